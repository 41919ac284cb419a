package com.evrabex.ysy_android.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class UiUtils {

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void showCrouton(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The app's files dir, without a trailing separator: callers append the file name directly.
     */
    public static String getTempFilePath(Context context) {
        return String.valueOf(context.getFilesDir());
    }

    /**
     * Writes the bitmap as JPEG to cacheDir/dirName/(time + suffix); null if writing fails.
     */
    public static File saveMyBitmap(String dirName, String suffix, Bitmap bitmap, int quality, Context context) {
        File dir = new File(context.getCacheDir(), dirName);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + suffix);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * This device's id: a random UUID made on the first call and kept in a settings file of its own.
     */
    public static String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ysy_preference_uuid.xml", Context.MODE_PRIVATE);
        String uuid = preferences.getString("UUID", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("UUID", uuid).apply();
        }
        return uuid;
    }

    /**
     * 打开拨号界面
     */
    public static void call1(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static boolean isApkInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
