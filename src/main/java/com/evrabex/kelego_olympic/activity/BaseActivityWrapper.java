/*
 * Activities extending it share one response to a login on another device: starting SplashActivity
 * from the given activity.
 */
package com.evrabex.kelego_olympic.activity;

import android.app.Activity;
import android.content.Intent;

import com.evrabex.ysy_android.lib.ui.BaseActivity;
import com.evrabex.ysy_android.lib.utils.UiUtils;

public class BaseActivityWrapper extends BaseActivity {
    @Override
    public void onMultiDeviceLogin(Activity activity) {
        UiUtils.startActivity(activity, new Intent(activity, SplashActivity.class));
    }
}
