package com.android.xiaoma.ui.act.common;

/**
 * A news page (carousel or news row): like ShowWebViewAct, started with the extras "title", "url"
 * and "newsId" (the NewsBean id).
 */
public class ShowDetailWebViewAct extends ShowWebViewAct {
    public static final String EXT_NEWS_ID = "newsId";
}
