/*
 * Shows one message as a list row with its title, body and send time, plus a link that opens the
 * message's detail URL in a web view screen. setData stores the message and fills the views.
 * onClick reads the stored message, so the link does nothing until setData has run.
 */
package com.android.xiaoma.ui.widget.itemview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.logic.beans.MineMessage;
import com.android.xiaoma.ui.act.BaseActivity;
import com.android.xiaoma.ui.act.common.ShowWebViewAct;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineMesssageItemView extends LinearLayout implements View.OnClickListener {
    @ViewInject(R.id.message_name)
    private TextView message_name;
    @ViewInject(R.id.message_date)
    private TextView message_date;
    @ViewInject(R.id.message_content)
    private TextView message_content;
    @ViewInject(R.id.message_forward_detail)
    private TextView message_forward_detail;


    /**
     * Message last bound by setData; the link handler reads its title and detail URL.
     */
    private MineMessage mMineMessage;

    /**
     * Stops any animation still running on the row once it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    public MineMesssageItemView(Context context) {
        super(context);
        initViews();
    }

    public MineMesssageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MineMesssageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Unlike the other item views, no listener is put on the row here; only the link gets one, in
     * setData.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_item_mine_message, this);
        x.view().inject(this);
    }

    public void setData(MineMessage message) {
        mMineMessage = message;
        try {
            // Made visible again first, because an earlier message that failed to parse may have
            // hidden the date on this reused row.
            message_date.setVisibility(VISIBLE);
            // The send date must be epoch milliseconds as a string; "0" gives 1970-01-01 00:00
            // when the device is on UTC, since the format uses the default time zone.
            message_date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(message.getSendDate()))));
        } catch (Exception e) {
            // A null or non-numeric send date throws, and the date line is simply hidden.
            message_date.setVisibility(GONE);
        }
        message_name.setText(message.getMsgTitle());
        message_content.setText(message.getMsgInfo());
        // Set on every bind, replacing the same listener each time.
        message_forward_detail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_forward_detail:
                if (mMineMessage != null) {
                    Intent intent = new Intent();
                    intent.putExtra("title", mMineMessage.getMsgTitle());
                    intent.putExtra("url", mMineMessage.getMsgDetailURL());
                    // Navigates only from a BaseActivity; in any other context the tap is ignored.
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).jump2Act(ShowWebViewAct.class, intent);
                    }
                }
                break;
        }
    }
}
