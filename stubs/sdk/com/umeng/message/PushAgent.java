// Stand-in for the Umeng push SDK (not rebuilt here): takes the app's push registration request and logs it.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

    public static boolean DEBUG = false;

    private static final String TAG = "PushAgent";

    private static PushAgent instance;

    private final Context context;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new PushAgent(app != null ? app : context);
        }
        return instance;
    }

    /** Asks for push registration; with no push server here it is only recorded in the log. */
    public void enable() {
        Log.i(TAG, "push registration requested for " + context.getPackageName());
    }
}
