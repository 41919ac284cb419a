/*
 * Reads the app's version name from the package manager, and checks whether a given activity class
 * is the root activity of any running task.
 */
package com.evrabex.ysy_android.lib.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class SystemInfo {
    public static String currentVersion(Context context) {
        String appName = context.getApplicationContext().getPackageName();//包名
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // Returned when the package lookup fails, since that exception is caught and ignored.
        String versionName = "1.0"; // 版本名
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(appName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 指定类名的activity 是否已经在栈中了
     * @param context
     * @param mainActivity
     * @return
     */
    public static boolean isExsitMianActivity(Context context,Class<?> mainActivity) {
        // resolveActivity gives null when no installed activity matches the class. The method then
        // answers false without querying any tasks.
        ComponentName activityComponentName = new Intent(context,mainActivity)
                .resolveActivity(context.getPackageManager());

        if (activityComponentName != null) {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am
                    .getRunningTasks(10);

            for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
                // Only up to 10 running tasks are inspected, and each is matched on its base
                // activity, the one at the root of the task. The class sitting higher in some
                // task's stack therefore does not count.
                if (taskInfo.baseActivity.equals(activityComponentName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
