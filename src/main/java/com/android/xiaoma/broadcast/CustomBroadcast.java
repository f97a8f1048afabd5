package com.android.xiaoma.broadcast;

import android.content.Intent;

/**
 * Callbacks that CustomBroadcastUtils calls for each matched broadcast action. The location,
 * contact and class-jump callbacks receive the intent for its extras, and onRcDbTest comes from a
 * content observer.
 */
public interface CustomBroadcast {
    /**
     * 用户登录
     */
    void onRcUserLogin();

    /**
     * 用户签出
     */
    void onRcUserLogout();

    /**
     * 用户更新
     */
    void onRcUserUpadte();

    /**
     * 用户更新未读消息数量
     */
    void onRcUpdateUnreadMsgCount();

    /**
     * 配置更新
     */
    void onRcConfigChange();

    /**
     * 地点改变通知
     */
    void onRcLocationChange(Intent intent);
    /**
     * 通讯录加载完毕
     */
    void onRcContactReady(Intent intent);

    /**
     * 跳转类
     */
    void onRcClassJump(Intent intent);
    /**
     * 测试数据读写 比较耗时
     */
    void onRcDbTest();
}
