/*
 * Base class for the app's activities. onCreate registers each instance with AppManager, then
 * calls the subclass's setContentView() and initView() in that order, and onDestroy removes it
 * from AppManager again. The jump2Act helpers start another activity and play the slide-left
 * transition. The Intent-copying variants build their Intent through buildIntent.
 */
package com.android.xiaoma.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.xiaoma.R;
import com.android.xiaoma.ui.utils.AppManager;

/**
 * Activity 基类
 * <p/>
 * onCreate 先初始化事件接收(AbsBaseReceiverActivity)，再调用 setContentView() 构建界面，最后 initView()。
 */
public abstract class BaseActivity<A, B> extends AbsBaseReceiverActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering right after super.onCreate lets AppExit finish this activity. The matching
        // removeActivity call is in onDestroy.
        AppManager.getInstance().addActivity(this);
        // initView runs only after setContentView() has built the screen, so subclasses can use
        // their views in it.
        setContentView();
        initView();
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 构建界面
     */
    public abstract void setContentView();

    /**
     * 界面构建完毕后初始化控件
     */
    public abstract void initView();

    public Context getContext() {
        return this;
    }

    public void jump2Act(Context context, Class<? extends Context> cls) {
        context.startActivity(new Intent(context, cls));
        // overridePendingTransition acts on this activity, not on the passed context, and it must
        // follow startActivity so the slide applies to this switch.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * copyI 可为 null；其 flags、action 和 extras 会带到新的 Intent 上
     */
    public void jump2Act(Class<? extends Context> cls, Intent copyI) {
        startActivity(buildIntent(cls, copyI));
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    public void jump2Act4Result(Class<? extends Context> cls, Intent copyI, int requestCode) {
        startActivityForResult(buildIntent(cls, copyI), requestCode);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * The new Intent always targets cls from this activity. When copyI is given, its flags are
     * OR-ed in, its action is set, and its extras are merged; its component is not carried over.
     */
    private Intent buildIntent(Class<? extends Context> cls, Intent copyI) {
        Intent intent = new Intent(this, cls);
        if (copyI != null) {
            intent.addFlags(copyI.getFlags());
            intent.setAction(copyI.getAction());
            intent.putExtras(copyI);
        }
        return intent;
    }
}
