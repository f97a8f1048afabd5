package com.android.xiaoma.logic.service;

import android.content.Context;

import com.android.xiaoma.logic.beans.AccountSuccessBean;

/**
 * 
 * 系统内通用的用户登录和登出事件
 *
 */
public class GlobleEvent {

	public static void userLogout(){

	}


	public static void userLogin(Context context, AccountSuccessBean accountSuccessBean) {

	}
}
