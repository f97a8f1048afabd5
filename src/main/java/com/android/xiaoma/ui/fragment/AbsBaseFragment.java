/*
 * Starts other screens from a fragment and forwards loading-indicator requests to the host
 * activity. Navigation all funnels into jump2ActForResult. A BaseActivity host performs the jump
 * itself. For a plain Activity host, the fragment builds the Intent, starts it and applies a slide
 * transition. Any other context, or one that UITools reports as finished, is ignored. The progress
 * methods only act when the host is an AbsBaseTitleActivity.
 */
package com.android.xiaoma.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.xiaoma.R;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.act.AbsBaseTitleActivity;
import com.android.xiaoma.ui.act.BaseActivity;

/**
 * fragment 基类
 */
public abstract class AbsBaseFragment extends AbsBaseReceiverFragment {

    /**
     * Passes request code 0, which jump2ActForResult reads as "no result wanted".
     */
    public void jump2Act(Context startI, Class<? extends Context> cls, Intent copyI) {
        jump2ActForResult(0, startI, cls, copyI);
    }

    public void jump2Act(Context startI, Class<? extends Context> cls) {
        jump2ActForResult(0, startI, cls, null);
    }

    /**
     * A requestCode of 0 means a plain start, and any other value (for example 5) takes the result
     * path, so 0 cannot serve as a real request code here.
     */
    public void jump2ActForResult(int requestCode, Context startI, Class<? extends Context> cls, Intent copyI) {
        if (!UITools.isContextFinish(startI)) {
            if (startI instanceof BaseActivity) {
                if (requestCode != 0) {
                    ((BaseActivity) startI).jump2Act4Result(cls, copyI, requestCode);
                } else {
                    ((BaseActivity) startI).jump2Act(cls, copyI);
                }
            } else if (startI instanceof Activity) {

                // Only the flags, action and extras of copyI carry over to the new intent; its
                // data and categories are not copied.
                Intent intent = new Intent(startI, cls);
                if (copyI != null) {
                    intent.setFlags(copyI.getFlags());
                    intent.setAction(copyI.getAction());
                    intent.putExtras(copyI);
                }


                if (requestCode != 0) {
                    // Started through the fragment rather than the activity, so the result is
                    // delivered to this fragment's onActivityResult.
                    this.startActivityForResult(intent, requestCode);
                } else {
                    this.startActivity(intent);
                }
                ((Activity) startI).overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_left_out);
            }
        }
    }

    /**
     * 如果fragment所在容器为一个正常的activity
     */
    public void btaShowProgressView() {
        // Only an AbsBaseTitleActivity host has a progress view to show; any other host is left
        // alone.
        Context _cx = getActivity();
        if (!UITools.isContextFinish(_cx) && _cx instanceof AbsBaseTitleActivity) {
            ((AbsBaseTitleActivity) _cx).btaShowProgressView();
        }
    }

    /**
     * 如果fragment所在容器为一个正常的activity
     */
    public void btaHideProgressView() {
        Context _cx = getActivity();
        if (!UITools.isContextFinish(_cx) && _cx instanceof AbsBaseTitleActivity) {
            ((AbsBaseTitleActivity) _cx).btaHideProgressView();
        }
    }
}
