/*
 * A splash screen: full screen with no title bar, it enables push through PushAgent and, 1.5
 * seconds later, opens MainTabActivity with a fade and finishes. onDestroy removes the pending
 * runnable so a splash left early opens nothing.
 */
package com.android.xiaoma.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.android.xiaoma.R;
import com.umeng.message.PushAgent;

public class WelActivity extends BaseActivity {
    @Override
    public void setContentView() {
    }

    @Override
    public void initView() {
        forwardAct8fadeAnim(MainTabActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are set before super.onCreate, because requestWindowFeature must come
        // before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
    }

    @Override
    protected void onDestroy() {
        // A splash closed early (Back) opens nothing and lets go of this activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void forwardAct8fadeAnim(final Class<? extends Activity> target) {
        // Posted on mHandler so onDestroy can cancel it by clearing that handler's queue.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getContext(), target);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }, 1500);
    }

    Handler mHandler = new Handler();
}
