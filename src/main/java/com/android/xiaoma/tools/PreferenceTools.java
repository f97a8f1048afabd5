/*
 * Lazy singleton that wraps the app's private SharedPreferences file. mPreferences stays null
 * until init is called with a Context.
 */
package com.android.xiaoma.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences
 */
public class PreferenceTools {

    private static final String PREF_NAME = "xiaoma_pref";

    private static PreferenceTools instance;

    private SharedPreferences mPreferences;

    private PreferenceTools() {
    }

    public static synchronized PreferenceTools getInstance() {
        if (instance == null) {
            instance = new PreferenceTools();
        }
        return instance;
    }

    public void init(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only. The framework hands back the same
        // SharedPreferences object for the same name, so calling init again is harmless.
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
