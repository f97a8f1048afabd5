/*
 * Common contract of the error views, letting the factory return any of them.
 */
package com.android.xiaoma.ui.widget.error;

public interface IErrorWidget {
    void setException(Exception exception);

    void setErrorBean(Object error);

    void from(Class<?> clazz);
}
