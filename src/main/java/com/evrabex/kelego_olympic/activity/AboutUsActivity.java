/*
 * Shows the about screen: it sets the title and builds the version text from a fixed app-name
 * prefix followed by the current version reported by SystemInfo.
 */
package com.evrabex.kelego_olympic.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evrabex.kelego_olympic.R;
import com.evrabex.ysy_android.lib.utils.SystemInfo;

public class AboutUsActivity extends BaseActivityWrapper {

    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setActionBarTitle("关于我们");
        tvVersion = findViewById(R.id.tv_version);

        tvVersion.setText("可乐go运动版——版本" + SystemInfo.currentVersion(this));
    }
}
