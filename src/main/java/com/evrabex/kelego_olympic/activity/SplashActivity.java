/*
 * Entry screen that decides where the app starts. It checks the stored licence-agreement flag and
 * then asks for storage and phone-state permissions. Once they are granted, it settles on a device
 * identifier (the IMEI, else an OAID, else a UUID from UiUtils), stores it, and hands off to the
 * version-update checker. goNext opens the login or main screen, depending on whether a user id is
 * stored, and runs only when that checker calls onNext. Each step starts from the previous step's
 * callback, so the order is fixed.
 */
package com.evrabex.kelego_olympic.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.evrabex.kelego_olympic.MainActivity;
import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.biz.VersonUpdateChecker;
import com.evrabex.kelego_olympic.tools.MiitHelper;
import com.evrabex.ysy_android.lib.permission.RxPermissionListener;
import com.evrabex.ysy_android.lib.permission.RxPermissionManager;
import com.evrabex.ysy_android.lib.utils.PreferenceSettings;
import com.evrabex.ysy_android.lib.utils.SystemUtil;
import com.evrabex.ysy_android.lib.utils.UiUtils;

public class SplashActivity extends BaseActivityWrapper {
    private FragmentActivity activity;
    private ProgressDialog pdDialog;
    /**
     * Read once in onCreate from preferences, defaulting to false when the value was never set.
     */
    private boolean isAgreedLicense;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        isAgreedLicense = PreferenceSettings.getSettingBoolShowAggrmt(this, false);
        // Without a stored agreement, the licence screen opens and this activity finishes and
        // returns, so no permission request or id lookup starts.
        if (!isAgreedLicense) {
            Intent intent = new Intent(SplashActivity.this, LicenseAggrementActivity.class);
            UiUtils.startActivity(SplashActivity.this, intent);
            finish();
            return;
        }
        activity = SplashActivity.this;
        RxPermissionManager.requestPermissions(activity, new RxPermissionListener() {
            @Override
            public void accept() {
                getOnlyId();
            }

            @Override
            public void refuse() {
                // A refusal only shows a message. The flow stops here and the splash screen stays
                // open.
                UiUtils.showCrouton(activity, "拒绝了权限");
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);

    }

    /**
     * 获取唯一ID
     */
    private void getOnlyId() {
        String imei = SystemUtil.getIMEI(this);
        // A null or empty IMEI falls back to the asynchronous OAID lookup through MiitHelper. A
        // non-empty IMEI is saved straight away.
        if (TextUtils.isEmpty(imei)) {
            //IMEI为空时获取oaid，获取不到则使用UUID
            MiitHelper miitHelper =
                    new MiitHelper(new MiitHelper.AppIdsUpdater() {
                        @Override
                        public void OnIdsAvalid(String oaid) {
                            if (!TextUtils.isEmpty(oaid)) {
                                saveImei(oaid);
                            } else {
                                String androidId = UiUtils.getUUID(SplashActivity.this);
                                saveImei(androidId);
                            }
                        }

                        @Override
                        public void OnIdsInAvalid(int code) {
                            // For any code other than 1008614 and 0, a UUID is saved. For those
                            // two codes nothing is saved here, so this path never reaches the
                            // update check or goNext.
                            if (code != 1008614 && code != 0) {
                                String androidId = UiUtils.getUUID(SplashActivity.this);
                                saveImei(androidId);
                            }
                        }
                    });
            miitHelper.getDeviceIds(this);
        } else {
            saveImei(imei);
        }
    }

    private void saveImei(String imei) {
        Log.i("Splash_imei", "IMEI--->" + imei);
        PreferenceSettings.setSettingStringIMEI(this, imei);
        // The checker is not kept in a variable. Navigation continues only when it calls back
        // onNext.
        new VersonUpdateChecker(this, new VersonUpdateChecker.OnNextCallback() {
            @Override
            public void onNext() {
                goNext();
            }
        });
    }

    private void goNext() {
        // The stored user id serves as the login token. An empty value, which is also the default,
        // sends the user to the login screen.
        String token = PreferenceSettings.getSettingString(this,
                PreferenceSettings.SettingsField.USER_ID, "");
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        // Finishing after either start removes the splash screen from the back stack.
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }
}
