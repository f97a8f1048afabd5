/*
 * Process-wide registry of open activities, held as weak references so registered activities can
 * still be garbage-collected. BaseActivity adds each activity in onCreate and removes it in
 * onDestroy. AppExit finishes every one still alive and empties the list. getInstance creates the
 * single instance under the class lock, and the list methods lock on that instance.
 */
package com.android.xiaoma.ui.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理应用中打开的 Activity，退出应用时将它们全部关闭
 */
public class AppManager {

    private static AppManager instance;

    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    public synchronized void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            // Removal also prunes entries whose activity has already been collected.
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    /**
     * 退出应用：关闭所有打开的 Activity
     */
    public synchronized void AppExit(Context context) {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            // Activities already finishing are skipped so finish() is not requested twice.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
