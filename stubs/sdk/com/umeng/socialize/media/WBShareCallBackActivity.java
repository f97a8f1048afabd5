// Stand-in for the Umeng share SDK (not rebuilt here): the screen Weibo returns to after a share; logs the reply and closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("WBShareCallBack", "weibo reply " + getIntent());
        finish();
    }
}
