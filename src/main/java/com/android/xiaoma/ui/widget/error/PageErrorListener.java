/*
 * Reload callback that the 404, 500 and empty-message views call when tapped.
 */
package com.android.xiaoma.ui.widget.error;

public interface PageErrorListener {
    void onReload();
}
