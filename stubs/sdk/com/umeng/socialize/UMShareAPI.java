// Stand-in for the Umeng share SDK (not rebuilt here): takes the results the platform clients would send back.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class UMShareAPI {

    private static final String TAG = "UMShareAPI";

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Activity activity) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** No platform client runs here, so a result is only logged. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "activity result " + requestCode + "/" + resultCode + " " + data);
    }
}
