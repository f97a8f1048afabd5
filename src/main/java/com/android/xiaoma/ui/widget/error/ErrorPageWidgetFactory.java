/*
 * Chooses and builds the error view to show for a failed request. targetErrorWidgetClazz maps an
 * exception to a widget class. buildErrorWidget then creates that class, or one given directly, by
 * reflection through its single-argument Context constructor. All three widget classes the mapping
 * can return declare such a constructor.
 */
package com.android.xiaoma.ui.widget.error;

import android.content.Context;

import java.lang.reflect.Constructor;

import org.xutils.ex.HttpException;

public class ErrorPageWidgetFactory {
    /**
     * Created lazily on the first getInstance call and then kept in this static field.
     */
    private static ErrorPageWidgetFactory mErrorPageWidgetFactory;

    public static ErrorPageWidgetFactory getInstance() {
        if (mErrorPageWidgetFactory == null) {
            mErrorPageWidgetFactory = new ErrorPageWidgetFactory();
        }
        return mErrorPageWidgetFactory;
    }

    public IErrorWidget buildErrorWidget(Context context, Exception exception) {
        try {
            // Any reflection failure, such as a class without a (Context) constructor, is rethrown
            // below as a RuntimeException.
            Class<? extends IErrorWidget> clazz = targetErrorWidgetClazz(context.getClass(), exception);
            Constructor<? extends IErrorWidget> constructor = clazz.getDeclaredConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public IErrorWidget buildErrorWidget(Context context, Class<? extends IErrorWidget> errorWidgetClazz) {
        try {
            Constructor<? extends IErrorWidget> constructor = errorWidgetClazz.getDeclaredConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Example: an HttpException with code 404 gives Error404Widget, and 503 or 600 gives
     * Error500Widget. Code 302 or 601, or any other exception type, falls through to
     * PageErrorWidget.
     */
    public Class<? extends IErrorWidget> targetErrorWidgetClazz(Class<? extends Context> contextClazz, Exception exception) {
        if (exception instanceof HttpException) {
            HttpException _he = (HttpException) exception;
            if (_he.getCode() >= 400 && _he.getCode() < 500) {
                return Error404Widget.class;
            } else if (_he.getCode() >= 500 && _he.getCode() <= 600) {
                return Error500Widget.class;
            }
        }
        return PageErrorWidget.class;
    }
}
