package com.android.xiaoma.ui.act.common;

/**
 * A news page (carousel or news row): like ShowWebViewAct, started with the extras "title", "url"
 * and "newsId" (the NewsBean id, which the page itself does not need).
 */
public class ShowDetailWebViewAct extends ShowWebViewAct {
}
