/*
 * Holds the action strings for the app's local broadcasts. Each one is PACKAGE_NAME followed by
 * ".action." and a suffix, so BC_USER_LOGIN ends in ".action.user_login". CustomBroadcastUtils
 * maps some of them to filter flags and callbacks.
 */
package com.android.xiaoma.broadcast;

public class BrocastAction {

	private static final String PACKAGE_NAME = "com.bjb.bjo2o";

	private static final String APP_PREFIX_ACTION = PACKAGE_NAME + ".action.";

	public static final String BC_USER_LOGIN = APP_PREFIX_ACTION + "user_login";

	public static final String BC_USER_LOGOUT = APP_PREFIX_ACTION + "user_logout";

	public static final String BC_USER_UPDATE = APP_PREFIX_ACTION + "user_update";

	public static final String BC_CHAT_LOGIN = APP_PREFIX_ACTION + "chatLogin";

	public static final String BC_USER_CONFLICT = APP_PREFIX_ACTION + "user_conflict";

	public static final String BC_NEW_MSG = APP_PREFIX_ACTION + "im_new_message";
	/**
	 * Matched in CustomBroadcastUtils by RECEVIER_SATE_USER_UNREAD_MSG and delivered as
	 * onRcUpdateUnreadMsgCount.
	 */
	public static final String BC_USER_UN_READ_MSG = APP_PREFIX_ACTION + "user_unread_msg";

	public static final String BC_CONFIG_CHANGE_MSG = APP_PREFIX_ACTION + "config_change_msg";

	public static final String BC_LOCATION_CHANGE_MSG = APP_PREFIX_ACTION + "locationAction";

	public static final String BC_REFRESH_CONTACT_FINISH = APP_PREFIX_ACTION + "contactReady";
	//首页跳转
	public static final String BC_CLASS_JUMP = APP_PREFIX_ACTION + "classJump";

}
