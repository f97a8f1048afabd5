/*
 * Holds fixed strings for the app: a host root, a nested API class of endpoint URLs and a nested
 * CHAT class with one key. Every endpoint is API_ROOT_DIR plus a slash and a path segment, so the
 * host is set in one place for all of them. Many endpoints share a segment, and only the
 * constant's name tells those requests apart in source. All values are compile-time constants, so
 * Java inlines them into the classes that read them, and those classes must be recompiled after a
 * change.
 */
package com.android.xiaoma.common;

/**
 *
 * 仅用于存储固定不变的值，建议使用 final 修饰.
 */
public class Constant {

    /**根目录地址**/
    public static final String API_ROOT_DIR = "http://service.example/api";

    /**
     * API_HOST is its own literal and is not derived from API_ROOT_DIR, so moving to another host
     * means editing both lines.
     */
    public static final String API_HOST = "http://service.example";


    public static final class API {

        public static final String POST_APPLY_INFO = Constant.API_ROOT_DIR + "/applyinfo"; //激活信息


        public static final String GET_SMS_CODE = Constant.API_ROOT_DIR + "/sendsmsinfo";
        /**
         * LOGIN, POST_REGISTER, PUT_USER_DETAIL and GET_USER_DETAIL are four equal strings on the
         * users segment, so a test like url.equals(LOGIN) is also true for the other three.
         */
        public static final String LOGIN = Constant.API_ROOT_DIR + "/users";
        public static final String POST_REGISTER = Constant.API_ROOT_DIR + "/users";
        public static final String PUT_USER_DETAIL = Constant.API_ROOT_DIR + "/users";

        public static final String POST_FORGOT_PASSWORD = Constant.API_ROOT_DIR + "/password";
        public static final String POST_UPLOAD_USER_TEL = Constant.API_ROOT_DIR + "/addressbook";

        public static final String POST_IMAGE = Constant.API_ROOT_DIR + "/bootpage"; //开机动画


        public static final String POST_UMENG_LOGIN = Constant.API_ROOT_DIR + "/umeng";

        public static final String POST_COMMENT = Constant.API_ROOT_DIR + "/comment";
        public static final String GET_COMMENT = Constant.API_ROOT_DIR + "/comment";

        public static final String GET_USER_DETAIL = Constant.API_ROOT_DIR + "/users";
        public static final String GET_HOME_CAROUSEL = Constant.API_ROOT_DIR + "/news";
        public static final String GET_NEWS_DETAIL = Constant.API_ROOT_DIR + "/news";  //资讯详情

        public static final String POST_LXGS = Constant.API_ROOT_DIR + "/liuxue";
        public static final String GET_LXGS = Constant.API_ROOT_DIR + "/liuxue";


        /**
         * GET_POINT and PSOT_SIGN share the signin segment, so the two names resolve to one URL.
         */
        public static final String GET_POINT = Constant.API_ROOT_DIR + "/signin";
        public static final String POST_COUPON_DETAIL = Constant.API_ROOT_DIR + "/couponsinfo";
        /**
         * GET_MIN_COUPON_DETAIL, POST_ADD_COUPON, POST_USE_COUPON and GET_MINE_LIST_COUPON all
         * point at couponsusered, while POST_COUPON_DETAIL and GET_LIST_YHJ share couponsinfo.
         */
        public static final String GET_MIN_COUPON_DETAIL = Constant.API_ROOT_DIR + "/couponsusered";
        public static final String GET_LIST_YHJ = Constant.API_ROOT_DIR + "/couponsinfo";
        public static final String GET_LEARN_DETAIL = Constant.API_ROOT_DIR + "/studys";
        public static final String POST_ADD_COUPON = Constant.API_ROOT_DIR + "/couponsusered";
        public static final String GET_LIST_LEARN = Constant.API_ROOT_DIR + "/studys";
        public static final String GET_MESSAGE = Constant.API_ROOT_DIR + "/immessage";
        public static final String GET_PLAY_LIST = Constant.API_ROOT_DIR + "/activity";
        public static final String GET_PLAY_DETAIL = Constant.API_ROOT_DIR + "/activity";
        public static final String GET_MINE_LEARN_DETAIL = Constant.API_ROOT_DIR + "/userstudy";

        public static final String POST_USE_COUPON = Constant.API_ROOT_DIR + "/couponsusered";
        public static final String PSOT_SIGN = Constant.API_ROOT_DIR + "/signin";
        public static final String GET_MINE_LIST_COUPON = Constant.API_ROOT_DIR + "/couponsusered";
        public static final String GET_MINE_LIST_LEARN = Constant.API_ROOT_DIR + "/userstudy";
        public static final String POST_LEARN_STATE = Constant.API_ROOT_DIR + "/userstudy";
        public static final String POST_JOIN_LEARN = Constant.API_ROOT_DIR + "/userstudy";
        public static final String POST_JOIN_PLAY = Constant.API_ROOT_DIR + "/activity";
        public static final String GET_MINE_MESSAGE_LEARN = Constant.API_ROOT_DIR + "/immessage";

        /**
         * GET_MINE_WORK_DETAIL, POST_WORK_STATE, GET_MINE_WORKS and POST_JOIN_WORK are one URL,
         * while GET_WORK_DETAIL and GET_LIST_WORK use the separate work segment.
         */
        public static final String GET_MINE_WORK_DETAIL = Constant.API_ROOT_DIR + "/userwork";
        public static final String POST_WORK_STATE = Constant.API_ROOT_DIR + "/userwork";
        public static final String GET_MINE_WORKS = Constant.API_ROOT_DIR + "/userwork";

        public static final String POST_JOIN_WORK = Constant.API_ROOT_DIR + "/userwork";
        public static final String GET_WORK_DETAIL = Constant.API_ROOT_DIR + "/work";
        public static final String GET_LIST_WORK = Constant.API_ROOT_DIR + "/work";
        public static final String GET_TEAM_USERS = Constant.API_ROOT_DIR + "/invitationrecord";
    }

    public static final class CHAT {
        /**
         * KEY_ID is a literal of its own and does not depend on API_ROOT_DIR, so host changes
         * leave it untouched.
         */
        public static final String KEY_ID = "erv6rf_";
    }
}
