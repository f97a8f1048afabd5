/*
 * Process-wide singleton that keeps the logged-in account in memory and mirrors it to a serialized
 * file under the private config directory. init must run first: it stores the application context
 * that the login and update notices use, and it reads the saved file back, so a login survives a
 * restart. userLogin, updateUserDetail and userLogout each change mUser first, then the file, then
 * announce the change. Readers get mUser.clone() or a fresh empty bean from getUserInfo, never the
 * stored object itself.
 */
package com.android.xiaoma.logic.service;

import android.content.Context;
import android.content.Intent;

import com.android.xiaoma.broadcast.BrocastAction;
import com.android.xiaoma.broadcast.CustomBroadcastUtils;
import com.android.xiaoma.common.GlobalVariable;
import com.android.xiaoma.logic.beans.AccountSuccessBean;
import com.android.xiaoma.tools.IOTools;

import java.io.File;

/**
 * 登录用户信息：登录结果保存在私有配置目录，重启后仍为登录状态。
 * 登录、更新、登出都会发出本地广播（BC_USER_LOGIN / BC_USER_UPDATE / BC_USER_LOGOUT）。
 */
public class UserInfoService {

    private static final String USER_FILE_NAME = "user_info.obj";

    /**
     * Created lazily in getInstance under the class lock, so concurrent first calls still share
     * one instance.
     */
    private static UserInfoService instance;

    private Context mContext;
    private AccountSuccessBean mUser;

    public static synchronized UserInfoService getInstance() {
        if (instance == null) {
            instance = new UserInfoService();
        }
        return instance;
    }

    private UserInfoService() {
    }

    /**
     * 读回上次保存的登录用户（没有则为未登录）
     */
    public void init(Context context) {
        // Keeping the application context rather than the one passed in stops the singleton from
        // holding on to a short-lived Activity.
        mContext = context.getApplicationContext();
        Object user = IOTools.readObject(getUserFilePath());
        // A missing file, a failed read (which gives null), and a file holding some other type all
        // end up as logged out.
        mUser = user instanceof AccountSuccessBean ? (AccountSuccessBean) user : null;
    }

    /**
     * 登录成功：保存用户并通知
     */
    public void userLogin(AccountSuccessBean user) {
        mUser = user;
        // The write's boolean result is not checked. The user counts as logged in for this run
        // whatever the write returns.
        IOTools.writeObject(getUserFilePath(), user);
        GlobleEvent.userLogin(mContext, getUserInfo());
    }

    public boolean isUserLogin() {
        return mUser != null;
    }

    /**
     * 返回用户信息的副本，未登录时为空对象（不会返回 null）；修改后用 updateUserDetail 保存
     */
    public AccountSuccessBean getUserInfo() {
        return mUser == null ? new AccountSuccessBean() : mUser.clone();
    }

    public String getLoginUserId() {
        // Returns an empty string when logged out, so callers can concatenate it without a null
        // check.
        return mUser == null ? "" : mUser.getUid();
    }

    public void updateUserDetail(AccountSuccessBean user) {
        // Without a logged-in user, the update is dropped, so this method cannot be used to log
        // someone in. A null argument is ignored as well.
        if (mUser == null || user == null) {
            return;
        }
        // The stored value is a clone, so later edits to the caller's object do not reach mUser
        // until the caller saves again.
        mUser = user.clone();
        IOTools.writeObject(getUserFilePath(), mUser);
        CustomBroadcastUtils.sendLocalBroadcast(mContext, new Intent(BrocastAction.BC_USER_UPDATE));
    }

    public void userLogout() {
        mUser = null;
        // The delete result is ignored; a file that is already absent leaves the logout
        // unaffected.
        new File(getUserFilePath()).delete();
        GlobleEvent.userLogout();
    }

    /**
     * 私有配置目录，以分隔符结尾
     */
    public String getPrivateConfigPath() {
        return GlobalVariable.getInstance().getConfigPath();
    }

    private String getUserFilePath() {
        // Relies on the config path ending with a separator; for example "dir/" gives
        // "dir/user_info.obj".
        return getPrivateConfigPath() + USER_FILE_NAME;
    }
}
