/*
 * Turns each server call into one static method that builds xUtils RequestParams and starts the
 * request, handing back its Cancelable. Most methods go through get or post; the profile updates
 * send PUT directly, and the two image uploads use syncUpload, which blocks and drives the
 * callback itself. All of them build parameters in buildParams, which adds uid when asked and
 * turns alternating name and value arguments into query or body parameters. Callbacks get the
 * reply parsed as a JSONObject.
 */
package com.android.xiaoma.logic.api;

import com.android.xiaoma.common.Constant;
import com.android.xiaoma.logic.service.UserInfoService;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 所有服务端接口。回复格式 {"info":{"status","message"},"data","total"}，由各回调自己解析。
 * 除短信验证码、注册、登录和重置密码外，每个请求都带上当前登录用户 uid（未登录为 ""）。
 */
public class GlobalApiTask {

    /********************************** 资讯、消息 **********************************/

    /** page -1：首页/公社的短列表；type 1 轮播，2 资讯 */
    public static Callback.Cancelable getNewsList(int page, int type, Callback.CommonCallback<JSONObject> cb) {
        // page and type go in the query string next to uid.
        return get(Constant.API.GET_HOME_CAROUSEL, true, cb, "page", page, "type", type);
    }

    /** 最新消息 id（data.maxID） */
    public static Callback.Cancelable getImMessage(String userId, Callback.CommonCallback<JSONObject> cb) {
        // The caller supplies uid here, so withUid is false and the parameter is not sent twice.
        return get(Constant.API.GET_MESSAGE, false, cb, "uid", userId);
    }

    public static Callback.Cancelable getMessageList(int page, Callback.CommonCallback<JSONObject> cb) {
        // Paged lists pass the page number as a query parameter.
        return get(Constant.API.GET_MINE_MESSAGE_LEARN, true, cb, "page", page);
    }

    /********************************** 实习兼职 **********************************/

    public static Callback.Cancelable getWorkList(int page, Callback.CommonCallback<JSONObject> cb) {
        return get(Constant.API.GET_LIST_WORK, true, cb, "page", page);
    }

    public static Callback.Cancelable getWorkDetail(String id, Callback.CommonCallback<JSONObject> cb) {
        return get(Constant.API.GET_WORK_DETAIL, true, cb, "id", id);
    }

    public static Callback.Cancelable joinWork(String id, Callback.CommonCallback<JSONObject> cb) {
        // Joining posts id and uid in the request body.
        return post(Constant.API.POST_JOIN_WORK, true, cb, "id", id);
    }

    public static Callback.Cancelable getMineWorkList(int page, Callback.CommonCallback<JSONObject> cb) {
        return get(Constant.API.GET_MINE_WORKS, true, cb, "page", page);
    }

    public static Callback.Cancelable getMineWorkDetail(String id, Callback.CommonCallback<JSONObject> cb) {
        return get(Constant.API.GET_MINE_WORK_DETAIL, true, cb, "id", id);
    }

    /** state 11 取消，14 开始，15 结束 */
    public static Callback.Cancelable changeMineWorkState(String id, int state, Callback.CommonCallback<JSONObject> cb) {
        // state goes through String.valueOf, so 14 is sent as the text "14".
        return post(Constant.API.POST_WORK_STATE, true, cb, "id", id, "state", state);
    }

    public static Callback.Cancelable applyInfo(String id, Callback.CommonCallback<JSONObject> cb) {
        return post(Constant.API.POST_APPLY_INFO, true, cb, "id", id);
    }

    /********************************** 培训 **********************************/

    public static Callback.Cancelable getLearnList(int page, Callback.CommonCallback<JSONObject> cb) {
        return get(Constant.API.GET_LIST_LEARN, true, cb, "page", page);
    }

    public static Callback.Cancelable getLearnDetail(String id, Callback.CommonCallback<JSONObject> cb) {
        return get(Constant.API.GET_LEARN_DETAIL, true, cb, "id", id);
    }

    public static Callback.Cancelable joinLearn(String id, Callback.CommonCallback<JSONObject> cb) {
        return post(Constant.API.POST_JOIN_LEARN, true, cb, "id", id);
    }

    public static Callback.Cancelable getMineLearnList(int page, Callback.CommonCallback<JSONObject> cb) {
        return get(Constant.API.GET_MINE_LIST_LEARN, true, cb, "page", page);
    }

    public static Callback.Cancelable getMineLearnDetail(String id, Callback.CommonCallback<JSONObject> cb) {
        return get(Constant.API.GET_MINE_LEARN_DETAIL, true, cb, "id", id);
    }

    public static Callback.Cancelable changeMineLearnState(String id, int state, Callback.CommonCallback<JSONObject> cb) {
        // Same body as changeMineWorkState, sent to the training endpoint.
        return post(Constant.API.POST_LEARN_STATE, true, cb, "id", id, "state", state);
    }

    /********************************** 活动 **********************************/

    public static Callback.Cancelable getPlayList(int page, Callback.CommonCallback<JSONObject> cb) {
        return get(Constant.API.GET_PLAY_LIST, true, cb, "page", page);
    }

    public static Callback.Cancelable getPlayDetail(String id, Callback.CommonCallback<JSONObject> cb) {
        return get(Constant.API.GET_PLAY_DETAIL, true, cb, "id", id);
    }

    public static Callback.Cancelable joinPlay(String id, Callback.CommonCallback<JSONObject> cb) {
        return post(Constant.API.POST_JOIN_PLAY, true, cb, "id", id);
    }

    /********************************** 优惠券 **********************************/

    public static Callback.Cancelable getYhjList(int page, Callback.CommonCallback<JSONObject> cb) {
        return get(Constant.API.GET_LIST_YHJ, true, cb, "page", page);
    }

    public static Callback.Cancelable getCouponDetail(String id, Callback.CommonCallback<JSONObject> cb) {
        return get(Constant.API.POST_COUPON_DETAIL, true, cb, "id", id);
    }

    public static Callback.Cancelable joinCoupon(String id, Callback.CommonCallback<JSONObject> cb) {
        return post(Constant.API.POST_ADD_COUPON, true, cb, "id", id);
    }

    public static Callback.Cancelable getMineCouponList(int page, Callback.CommonCallback<JSONObject> cb) {
        return get(Constant.API.GET_MINE_LIST_COUPON, true, cb, "page", page);
    }

    public static Callback.Cancelable getMineCouponDetail(String id, Callback.CommonCallback<JSONObject> cb) {
        return get(Constant.API.GET_MIN_COUPON_DETAIL, true, cb, "id", id);
    }

    /** state 21：兑换 */
    public static Callback.Cancelable useCoupon(String id, int state, Callback.CommonCallback<JSONObject> cb) {
        return post(Constant.API.POST_USE_COUPON, true, cb, "id", id, "state", state);
    }

    /********************************** 签到、留学公社、团队 **********************************/

    public static Callback.Cancelable getPoint(Callback.CommonCallback<JSONObject> cb) {
        // No parameters besides uid.
        return get(Constant.API.GET_POINT, true, cb);
    }

    public static Callback.Cancelable postSign(int point, Callback.CommonCallback<JSONObject> cb) {
        // The points value goes in the body as decimal text.
        return post(Constant.API.PSOT_SIGN, true, cb, "point", point);
    }

    public static Callback.Cancelable getLxgsDetail(Callback.CommonCallback<JSONObject> cb) {
        return get(Constant.API.GET_LXGS, true, cb);
    }

    public static Callback.Cancelable postLxgs(String country, String school, String date, String state, Callback.CommonCallback<JSONObject> cb) {
        // Fields passed as null are left out by buildParams, not sent as "null".
        return post(Constant.API.POST_LXGS, true, cb, "country", country, "school", school, "date", date, "state", state);
    }

    public static Callback.Cancelable getMineTeamUser(int page, String invitationCode, Callback.CommonCallback<JSONObject> cb) {
        // A null invitationCode is simply not sent.
        return get(Constant.API.GET_TEAM_USERS, true, cb, "page", page, "invitationCode", invitationCode);
    }

    /********************************** 评论 **********************************/

    /** style 1 实习，2 培训 */
    public static Callback.Cancelable postComment(String id, int style, String content, Callback.CommonCallback<JSONObject> cb) {
        // style picks the kind of item the comment is on; content goes in the body.
        return post(Constant.API.POST_COMMENT, true, cb, "id", id, "style", style, "content", content);
    }

    public static Callback.Cancelable getComment(String id, int style, Callback.CommonCallback<JSONObject> cb) {
        // Reads comments with the same id and style pair, sent as query parameters.
        return get(Constant.API.GET_COMMENT, true, cb, "id", id, "style", style);
    }

    /********************************** 账号 **********************************/

    /** type 10 注册，20 重置密码；验证码由短信送达，不读回复（回调用匿名子类，xUtils 由其泛型参数定结果类型） */
    public static Callback.Cancelable getSMSCode(String tel, int type) {
        // Sent without uid; tel and type go in the query string.
        return get(Constant.API.GET_SMS_CODE, false, new DefaultCommonCallbackImp<JSONObject>() {
        }, "tel", tel, "type", type);
    }

    /** 登录成功时 data 为 AccountSuccessBean */
    public static Callback.Cancelable login(String tel, String pwd, Callback.CommonCallback<JSONObject> cb) {
        // Credentials go in the POST body, not the URL, and no uid is attached.
        return post(Constant.API.LOGIN, false, cb, "tel", tel, "pwd", pwd);
    }

    public static Callback.Cancelable register(String tel, String pwd, String smsCode, String realName, String sex, Callback.CommonCallback<JSONObject> cb) {
        return post(Constant.API.POST_REGISTER, false, cb, "tel", tel, "pwd", pwd, "smsCode", smsCode, "realName", realName, "sex", sex);
    }

    public static Callback.Cancelable forgotPassword(String tel, String pwd, String code, Callback.CommonCallback<JSONObject> cb) {
        return post(Constant.API.POST_FORGOT_PASSWORD, false, cb, "tel", tel, "pwd", pwd, "code", code);
    }

    public static Callback.Cancelable getUserDetail(String userId, Callback.CommonCallback<JSONObject> cb) {
        // The caller supplies uid, so withUid is false.
        return get(Constant.API.GET_USER_DETAIL, false, cb, "uid", userId);
    }

    /** 为 null 的字段不提交 */
    public static Callback.Cancelable putUserDetail(String netName, String rname, String usex, String bodyHeight, String address, String weixin, String qq, Callback.CommonCallback<JSONObject> cb) {
        // PUT is passed to buildParams so addParam puts every field in the body; x.http().request
        // is used because get and post cover only those two methods.
        return x.http().request(HttpMethod.PUT, buildParams(Constant.API.PUT_USER_DETAIL, HttpMethod.PUT, true,
                "netName", netName, "rname", rname, "usex", usex, "bodyHeight", bodyHeight, "address", address, "weixin", weixin, "qq", qq), cb);
    }

    /** 认证信息：学校、专业、年级，为 null 的字段不提交 */
    public static Callback.Cancelable putUserDetail2(String school, String pro, String grade, Callback.CommonCallback<JSONObject> cb) {
        // Same endpoint as putUserDetail, carrying only the verification fields.
        return x.http().request(HttpMethod.PUT, buildParams(Constant.API.PUT_USER_DETAIL, HttpMethod.PUT, true,
                "school", school, "pro", pro, "grade", grade), cb);
    }

    /** 同步上传头像，须在工作线程调用，回调在调用线程执行 */
    public static void syncUploadHeaderImage(File file, Callback.CommonCallback<JSONObject> cb) {
        // The part name tells the server which image this file is.
        syncUpload("headerImage", file, cb);
    }

    /** 同步上传学生证照片，须在工作线程调用，回调在调用线程执行 */
    public static void syncUploadStudentImage(File file, Callback.CommonCallback<JSONObject> cb) {
        syncUpload("studentImage", file, cb);
    }

    /********************************** 内部 **********************************/

    private static Callback.Cancelable get(String url, boolean withUid, Callback.CommonCallback<JSONObject> cb, Object... keyValues) {
        // With GET every parameter, uid included, lands in the query string.
        return x.http().get(buildParams(url, HttpMethod.GET, withUid, keyValues), cb);
    }

    private static Callback.Cancelable post(String url, boolean withUid, Callback.CommonCallback<JSONObject> cb, Object... keyValues) {
        // With POST every parameter goes in the form body.
        return x.http().post(buildParams(url, HttpMethod.POST, withUid, keyValues), cb);
    }

    /**
     * GET 的参数放查询串，其余放请求体；值为 null 的参数不发送。
     */
    private static RequestParams buildParams(String url, HttpMethod method, boolean withUid, Object... keyValues) {
        RequestParams params = new RequestParams(url);
        if (withUid) {
            // uid comes first and is placed like the other fields, in the query or the body.
            addParam(params, method, "uid", UserInfoService.getInstance().getLoginUserId());
        }
        // Arguments come in name and value pairs; i + 1 < length drops a trailing name with no
        // value. Example: ("page", 2, "type", null) sends only page=2, and non-String values
        // become text through String.valueOf.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                // Each name must be a String, or the cast throws ClassCastException.
                addParam(params, method, (String) keyValues[i], String.valueOf(keyValues[i + 1]));
            }
        }
        return params;
    }

    private static void addParam(RequestParams params, HttpMethod method, String name, String value) {
        // Only GET uses the query string; POST and PUT use the body.
        if (method == HttpMethod.GET) {
            params.addQueryStringParameter(name, value);
        } else {
            params.addBodyParameter(name, value);
        }
    }

    /**
     * multipart 上传，阻塞当前线程；onSuccess 或 onError 只调用一次，随后 onFinished。
     */
    private static void syncUpload(String partName, File file, Callback.CommonCallback<JSONObject> cb) {
        // POST to the profile endpoint with just uid; the file is the only other part.
        RequestParams params = buildParams(Constant.API.PUT_USER_DETAIL, HttpMethod.POST, true);
        // Multipart encoding is needed to carry the file's bytes.
        params.setMultipart(true);
        params.addBodyParameter(partName, file);
        JSONObject result = null;
        Throwable error = null;
        try {
            // postSync blocks until the reply is parsed into a JSONObject; any failure, network or
            // parse, is caught as error.
            result = x.http().postSync(params, JSONObject.class);
        } catch (Throwable ex) {
            error = ex;
        }
        if (error != null) {
            // isOnCallback false: the request itself failed, and onSuccess is not called.
            cb.onError(error, false);
        } else {
            try {
                cb.onSuccess(result);
            } catch (Throwable ex) {
                // An exception thrown by the callback's own onSuccess comes back through onError
                // with isOnCallback true.
                cb.onError(ex, true);
            }
        }
        // Runs after either branch, on the calling thread.
        cb.onFinished();
    }
}
