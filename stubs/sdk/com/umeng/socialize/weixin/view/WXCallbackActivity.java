// Stand-in for the Umeng share SDK (not rebuilt here): the screen WeChat returns to after a share; logs the reply and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("WXCallback", "wechat reply " + getIntent());
        finish();
    }
}
