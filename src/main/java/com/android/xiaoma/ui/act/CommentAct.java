/*
 * Comment screen for one item, named by the "id" extra, with "style" choosing the kind. When
 * isCommentState is 1, it hides the input and button and loads the existing comment into
 * comment_text. Otherwise it lets the user submit text through comment_done. Both paths show the
 * progress view before the GlobalApiTask call and hide it in onFinished. Both treat a reply whose
 * info.status is not 1 as an error and show info.message as a toast.
 */
package com.android.xiaoma.ui.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.tools.UITools;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 评价: a finished work (style 1) or training (style 2). isCommentState 0 writes a comment, 1 shows
 * the one already written.
 */
@ContentView(R.layout.act_comment)
public class CommentAct extends AbsBaseTitleActivity implements View.OnClickListener {

    /**
     * Intent extra keys: callers put the id as a String and the state and style as ints.
     */
    public static final String EXT_ID = "id";
    public static final String EXT_STATE = "isCommentState";
    public static final String EXT_STYLE = "style";

    @ViewInject(R.id.comment_input)
    private EditText comment_input;
    @ViewInject(R.id.comment_text)
    private TextView comment_text;
    @ViewInject(R.id.comment_done)
    private Button comment_done;

    private String mId;
    private int mStyle;

    @Override
    public void initView() {
        setTitle("评价");
        mId = getIntent().getStringExtra(EXT_ID);
        // A missing style extra falls back to 1.
        mStyle = getIntent().getIntExtra(EXT_STYLE, 1);
        // Only 1 means read-only; a missing extra, 0 or any other value takes the write path.
        if (getIntent().getIntExtra(EXT_STATE, 0) == 1) {
            comment_input.setVisibility(View.GONE);
            comment_done.setVisibility(View.GONE);
            comment_text.setVisibility(View.VISIBLE);
            btaShowProgressView();
            GlobalApiTask.getComment(mId, mStyle, new DefaultCommonCallbackImp<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    JSONObject jsonState = result.optJSONObject("info");
                    // The server's own failure is sent through onError as an Exception carrying
                    // info.message, so it is shown the same way as a network error.
                    if (jsonState.optInt("status") != 1) {
                        onError(new Exception(jsonState.optString("message")), false);
                    } else {
                        JSONObject data = result.optJSONObject("data");
                        // A reply without a data object clears the text instead of failing.
                        comment_text.setText(data == null ? null : data.optString("content"));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    UITools.ShowHttpErrorCustomToast(getContext(), ex);
                }

                @Override
                public void onFinished() {
                    btaHideProgressView();
                }
            });
        } else {
            // The click listener is set only in write mode; in read mode the button is hidden and
            // never wired.
            comment_done.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_done:
                String content = comment_input.getText().toString();
                // Whitespace-only input is rejected; for example, "   " trims to empty. The
                // untrimmed text is what gets sent.
                if (TextUtils.isEmpty(content.trim())) {
                    UITools.ShowLogicErrorCustomToast(getContext(), "请填写评价内容");
                    return;
                }
                btaShowProgressView();
                GlobalApiTask.postComment(mId, mStyle, content, new DefaultCommonCallbackImp<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        JSONObject jsonState = result.optJSONObject("info");
                        if (jsonState.optInt("status") != 1) {
                            onError(new Exception(jsonState.optString("message")), false);
                        } else {
                            UITools.ShowSuccessCustomToast(getContext(), "评价成功");
                            // The screen closes only on success; on error it stays open with the
                            // typed text so the user can retry.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        UITools.ShowHttpErrorCustomToast(getContext(), ex);
                    }

                    @Override
                    public void onFinished() {
                        // onFinished runs after success and error alike, so the progress view is
                        // always hidden.
                        btaHideProgressView();
                    }
                });
                break;
            default:
                break;
        }
    }
}
