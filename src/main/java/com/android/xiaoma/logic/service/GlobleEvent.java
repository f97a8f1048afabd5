/*
 * Sends app-wide local broadcasts for user logout and login, so other parts of the app can react
 * to these events.
 */
package com.android.xiaoma.logic.service;

import android.content.Context;
import android.content.Intent;

import com.android.xiaoma.broadcast.BrocastAction;
import com.android.xiaoma.broadcast.CustomBroadcastUtils;
import com.android.xiaoma.logic.beans.AccountSuccessBean;

import org.xutils.x;

/**
 * 
 * 系统内通用的用户登录和登出事件
 *
 */
public class GlobleEvent {

	public static void userLogout(){
		// Takes the application context from x.app(), so callers need not pass one.
		CustomBroadcastUtils.sendLocalBroadcast(x.app(), new Intent(BrocastAction.BC_USER_LOGOUT));
	}


	public static void userLogin(Context context, AccountSuccessBean accountSuccessBean) {
		CustomBroadcastUtils.sendLocalUserLogin();
	}
}
