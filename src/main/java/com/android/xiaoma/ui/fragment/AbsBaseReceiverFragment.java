/*
 * Lets a fragment react to app events delivered by system broadcasts, local broadcasts and content
 * observers, chosen by a bit mask. onCreate registers all three kinds from the mask and onDestroy
 * removes them again. Incoming intents are routed through CustomBroadcastUtils.doBroadcastEvent,
 * which calls the CustomBroadcast hooks at the bottom of the class; those hooks do nothing until a
 * subclass overrides them. The mask has to be filled with brcAddRecevierState before
 * super.onCreate runs, because changes made afterwards register nothing new.
 */
package com.android.xiaoma.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.android.xiaoma.broadcast.CustomBroadcast;
import com.android.xiaoma.broadcast.CustomBroadcastUtils;
import com.android.xiaoma.common.config.BroadcatStateConfig;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AbsBaseReceiverFragment extends Fragment implements CustomBroadcast {
    private static final String TAG = "AbsBaseReceiverActivity";

    /**
     * Bit mask of subscribed event types; while it is RECEVIER_SATE_NONE, every register step is
     * skipped and so are the receiver unregister steps.
     */
    private int recevierState = BroadcatStateConfig.RECEVIER_SATE_NONE;

    /**
     * Filled by CustomBroadcastUtils.buildObserver in onCreate and keyed by Integer; onDestroy
     * empties it and sets it back to null.
     */
    private Map<Integer, ContentObserver> mContentObservers = null; // 记录各种监听器
    /**
     * Bound to the Looper of the thread that constructs the fragment, and passed to buildObserver
     * for the observers it creates.
     */
    private Handler mObserverHandler = new Handler();

    private BroadcastReceiver mLocalReceiver = null;
    private BroadcastReceiver mSysReceiver = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration uses getActivity(), which is already attached when onCreate runs.
        registerSysReceiver();
        registerLocalReceiver();
        registerDatabaseChangeObserver();
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so the host activity is still reachable for unregistering.
        unregisterSysReceiver();
        unRegisterLocalReceiver();
        unRegisterDatabaseChangeObserver();
        super.onDestroy();
    }


    //注册本地广播
    private void registerLocalReceiver() {
        if (recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE) {


            //*** 使用localReceiver处理相关广播接收
            IntentFilter intentFilter = CustomBroadcastUtils.buildIntentFilter(recevierState);
            // Created once and reused if registration runs again on the same instance.
            if (mLocalReceiver == null) {
                mLocalReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            CustomBroadcastUtils.doBroadcastEvent(AbsBaseReceiverFragment.this, intent);
                        }
                    }
                };
            }
            // LocalBroadcastManager only delivers intents sent through it within this process, so
            // this receiver complements the system receiver, which uses an identical filter.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalReceiver, intentFilter);
        }
    }


    private void registerSysReceiver() {
        if (recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE) {
            IntentFilter intentFilter = CustomBroadcastUtils.buildIntentFilter(recevierState);
            if (mSysReceiver == null) {
                mSysReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            CustomBroadcastUtils.doBroadcastEvent(AbsBaseReceiverFragment.this, intent);
                        }
                    }
                };
            }
            // Registered on the host activity, so onDestroy must unregister it from that same
            // activity.
            getActivity().registerReceiver(mSysReceiver, intentFilter);
        }
    }

    private void registerDatabaseChangeObserver() {
        if (recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE) {
            mContentObservers = CustomBroadcastUtils.buildObserver(getActivity(), mObserverHandler, this, recevierState);
        }
    }


    private void unregisterSysReceiver() {
        // Checks the current mask, so the mask must not drop to NONE after onCreate, or a receiver
        // registered earlier is never unregistered.
        if (recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE && mSysReceiver != null) {
            getActivity().unregisterReceiver(mSysReceiver);
        }
    }


    private void unRegisterLocalReceiver() {
        if (recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE && mLocalReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalReceiver);
        }
    }

    private void unRegisterDatabaseChangeObserver() {
        // Nothing to remove when no observers were built, for example when the mask was NONE
        // during onCreate.
        if (mContentObservers == null || mContentObservers.size() == 0) {
            return;
        }
        Set<Integer> _ctypes = mContentObservers.keySet();
        Iterator<Integer> _cts = _ctypes.iterator();
        ContentObserver _currOb;
        while (_cts.hasNext()) {
            Integer _key = _cts.next();
            _currOb = mContentObservers.get(_key);
            // 通过迭代器移除，避免遍历中修改集合
            _cts.remove();
            // Each observer is detached from the host activity's ContentResolver.
            getActivity().getContentResolver().unregisterContentObserver(_currOb);
        }
        // Set to null so that a second call returns early.
        mContentObservers = null;
    }

    protected int brcGetReceiverState() {
        return recevierState;
    }

    /**
     * 追加监听类型（注册监听器，在onCreate中有效）
     */
    protected void brcAddRecevierState(int intRecevierType) {
        // OR only adds bits: a mask of 0b001 plus type 0b100 becomes 0b101, and adding a bit that
        // is already set changes nothing.
        recevierState = recevierState | intRecevierType;
    }

    protected void brcClearRecevierState(int intRecevierType) {
        // AND with the complement clears only the given bits: 0b101 cleared by 0b001 leaves 0b100.
        recevierState = recevierState & ~intRecevierType;
    }


    /**
     * Every event hook defaults to doing nothing; subclasses override the ones matching the bits
     * they subscribed to.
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
    public void onRcClassJump(Intent i) {

    }

    @Override
    public void onRcContactReady(Intent intent) {

    }

}
