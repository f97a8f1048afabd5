package com.android.xiaoma.ui.act.common;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.xiaoma.ui.act.AbsBaseTitleActivity;
import com.android.xiaoma.ui.widget.title.CommonTitleWidget;

/**
 * Shows the page at the "url" extra in a WebView under a title bar with the "title" extra.
 */
public class ShowWebViewAct extends AbsBaseTitleActivity {
    public static final String EXT_TITLE = "title";
    public static final String EXT_URL = "url";

    @Override
    protected View btaBuildCustomTitleWidget() {
        CommonTitleWidget titleWidget = new CommonTitleWidget(getContext());
        titleWidget.setTitle(getIntent().getStringExtra(EXT_TITLE));
        return titleWidget;
    }

    @Override
    public void initView() {
        WebView webView = new WebView(getContext());
        // Links followed inside the page stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXT_URL));
    }
}
