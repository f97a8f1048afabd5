/*
 * Implements xUtils' Callback.CommonCallback with empty bodies for any result type T;
 * GlobalApiTask.getSMSCode passes an anonymous subclass of it when no reply handling is needed.
 */
package com.android.xiaoma.logic.api;

import org.xutils.common.Callback;

/**
 * 接口回调的默认实现：各方法为空，子类只重载需要的方法。
 * onFinished 在 onSuccess 或 onError 之后总会调用一次。
 */
public class DefaultCommonCallbackImp<T> implements Callback.CommonCallback<T> {

    public DefaultCommonCallbackImp() {
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
