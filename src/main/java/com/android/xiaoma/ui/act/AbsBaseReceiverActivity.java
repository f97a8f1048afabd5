/*
 * Activity base that listens for app events through three channels (a process-local broadcast
 * receiver, a system-wide receiver and content observers) and routes each one to the overridable
 * onRc* hooks. The set of events is a bit mask in recevierState, which subclasses adjust before
 * the base onCreate runs. onCreate builds every filter and observer from the mask once, and skips
 * all registration while the mask equals RECEVIER_SATE_NONE. onDestroy undoes the registration
 * before the base onDestroy runs.
 */
package com.android.xiaoma.ui.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.android.xiaoma.broadcast.CustomBroadcast;
import com.android.xiaoma.broadcast.CustomBroadcastUtils;
import com.android.xiaoma.common.config.BroadcatStateConfig;

import java.util.Map;

/**
 * 事件接收器基类
 * <p/>
 * 1.监听通过广播方式通知的事件
 * 2.监听通过ContentResolver 某URI改变事件
 */
public class AbsBaseReceiverActivity extends FragmentActivity implements CustomBroadcast {
    private static final String TAG = AbsBaseReceiverActivity.class.getSimpleName();

    /**
     * Bit mask of subscribed events; it is only read when registering and unregistering, so
     * changing it after onCreate does not change what is received.
     */
    private int recevierState = BroadcatStateConfig.RECEVIER_SATE_NONE;    //需要接收的广播状态

    private Map<Integer, ContentObserver> mContentObservers = null;
    /**
     * Created with the activity and handed to the content observers, so their change callbacks are
     * posted on the thread that built this activity.
     */
    private Handler mObserverHandler = new Handler();
    private BroadcastReceiver mLocalReceiver = null;    //局部广播
    private BroadcastReceiver mSysReceiver = null;        //全局广播


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // System, local and database registration all read the same mask, so their filters match.
        registerSysReceiver();
        registerLocalReceiver();
        registerDatabaseChangeObserver();
    }

    /**
     * 要重载onDestroy 一定要先调用基类方法
     */
    @Override
    protected void onDestroy() {
        //注销全局系统广播
        unregisterSysReceiver();
        //注销局部广播
        unRegisterLocalReceiver();
        //注销数据变化监听
        unRegisterDatabaseChangeObserver();
        super.onDestroy();
    }

    /**
     * 注册App内部广播
     */
    private void registerLocalReceiver() {
        if (recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE) {
            // The filter is rebuilt from the mask on each call, while the receiver instance is
            // created once and reused.
            IntentFilter intentFilter = CustomBroadcastUtils.buildIntentFilter(recevierState);
            if (mLocalReceiver == null) {
                mLocalReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            // Both receivers hand the intent to the same dispatcher, passing this
                            // activity as the CustomBroadcast target whose onRc* hooks receive the
                            // event.
                            CustomBroadcastUtils.doBroadcastEvent(AbsBaseReceiverActivity.this, intent);
                        }
                    }
                };
            }
            // Registered with LocalBroadcastManager, so only broadcasts sent through that manager
            // inside this process arrive here.
            LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, intentFilter);
        }
    }

    /**
     * 注册系统外部广播
     */
    private void registerSysReceiver() {
        if (recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE) {
            IntentFilter intentFilter = CustomBroadcastUtils.buildIntentFilter(recevierState);
            if (mSysReceiver == null) {
                mSysReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            CustomBroadcastUtils.doBroadcastEvent(AbsBaseReceiverActivity.this, intent);
                        }
                    }
                };
            }
            // Registered on the activity context, so matching broadcasts from the system and from
            // other apps arrive here too.
            registerReceiver(mSysReceiver, intentFilter);
        }
    }

    /**
     * 监听数据变化
     */
    private void registerDatabaseChangeObserver() {
        if (recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE) {
            // The returned map keys each observer so it can be unregistered later; the activity is
            // passed both as context and as callback target.
            mContentObservers = CustomBroadcastUtils.buildObserver(this, mObserverHandler, this, recevierState);
        }
    }

    /**
     * 注销广播监听
     */
    private void unregisterSysReceiver() {
        // Skipped when nothing was registered, since unregisterReceiver throws for a receiver it
        // does not know.
        if (recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE && mSysReceiver != null) {
            unregisterReceiver(this.mSysReceiver);
        }
    }

    /**
     * 反注册局部广播管理器
     */
    private void unRegisterLocalReceiver() {
        if (recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE && mLocalReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
        }
    }

    /**
     * 销毁数据库事件订阅器
     */
    private void unRegisterDatabaseChangeObserver() {
        if (null == mContentObservers || mContentObservers.size() == 0) {
            return;
        }
        for (Integer key : mContentObservers.keySet()) {
            ContentObserver observer = mContentObservers.remove(key);
            // Each observer is taken out of the map and unregistered from the content resolver
            // before the map is dropped.
            getContentResolver().unregisterContentObserver(observer);
        }
        mContentObservers = null;
    }

    protected int brcGetReceiverState() {
        return recevierState;
    }

    /**
     * 添加订阅的标志，参考CustomBroadcastUtils中的常量，一定要在base方法之前调用
     *
     * @param state
     */
    protected void brcAddRecevierState(int state) {
        // Flags combine by OR, so adding flag 2 to a mask of 1 gives 3, and adding the same flag
        // twice has no further effect; the flags must be added before super.onCreate to take part
        // in registration.
        this.recevierState |= state;
    }

    /**
     * 清除指定订阅的标志，参考recevierState中的常量，一定要在base方法之前调用
     *
     * @param state
     */
    protected void brcClearRecevierState(int state) {
        // Clears only the given bits, so a mask of 3 cleared with 1 leaves 2.
        this.recevierState &= ~state;
    }

    /**
     * Each onRc* hook is empty here; subclasses override the ones whose flags they subscribe to.
     */
    @Override
    public void onRcUserLogin() {
    }

    @Override
    public void onRcDbTest() {
    }

    @Override
    public void onRcUserLogout() {
    }

    @Override
    public void onRcUserUpadte() {
    }

    @Override
    public void onRcUpdateUnreadMsgCount() {
    }

    @Override
    public void onRcConfigChange() {
    }

    @Override
    public void onRcLocationChange(Intent intent) {
    }

    @Override
    public void onRcClassJump(Intent intent) {
    }


    @Override
    public void onRcContactReady(Intent intent) {
    }

}
