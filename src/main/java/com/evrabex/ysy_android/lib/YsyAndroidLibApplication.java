/*
 * Keeps the application context in a static field set during onCreate and tracks live activities
 * through lifecycle callbacks: an activity is added on create and removed on destroy. clearAllAct
 * finishes every activity still in the list. getContext returns null until onCreate has run.
 */
package com.evrabex.ysy_android.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base: keeps the application context and the live activities.
 */
public class YsyAndroidLibApplication extends Application {
    private static Context context;
    private final List<Activity> activities = new ArrayList<>();

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Activities are removed only on destroy, so stopped or background activities stay
                // in the list and are finished by clearAllAct too.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 关闭所有存活的Activity
     */
    public void clearAllAct() {
        // The loop runs over a copy because finishing an activity can lead to onActivityDestroyed
        // removing it from activities. Changing the list while iterating over it directly would
        // risk a ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
