/*
 * Drives the splash screen and the SMS login screen through Robolectric against the local API
 * server that TestSupport reseeds before each test. The splash tests set the agreement flag,
 * answer the permission request by hand and read the next started intent to see where the splash
 * went. The login tests type into the screen's fields, click its buttons, wait for a toast or a
 * started screen, then read the saved preferences.
 */
package com.evrabex.kelego_olympic;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.evrabex.kelego_olympic.activity.LoginActivity;
import com.evrabex.kelego_olympic.activity.SplashActivity;
import com.evrabex.ysy_android.lib.custom_view.CountDownButton;
import com.evrabex.ysy_android.lib.utils.PreferenceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash flow and login. */
@RunWith(RobolectricTestRunner.class)
public class SplashLoginTest extends TestSupport {
    /**
     * The three permissions the splash asks for, in the order the hand-made result arrays below
     * follow.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Marks the licence as accepted; without it the splash opens the licence screen instead, as
     * StartScreensTest shows.
     */
    private void agreed() {
        PreferenceSettings.setSettingBoolShowAggrmt(app, true);
    }

    @Test
    public void grantedStartSavesAUuidAndOpensLogin() {
        agreed();
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        // No permission is granted yet, so the splash has asked for them; Robolectric only records
        // that request, so the test sends the answer itself.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Granting on the application first makes later permission checks agree with the three
        // GRANTED results passed next.
        shadowOf(app).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitForStarted(LoginActivity.class);
        String saved = PreferenceSettings.getSettingStringIMEI(app, "");
        // A UUID in its usual text form is 36 characters, 32 hex digits and 4 hyphens, which is
        // what this pattern accepts.
        assertTrue(saved.matches("[0-9a-f-]{36}"));
        assertTrue(splash.isFinishing());
        // a second start keeps the id the first start saved
        PreferenceSettings.setSettingStringIMEI(app, "");
        // The permissions granted above stay granted, so this launch needs no answer by hand.
        launch(SplashActivity.class, new Intent());
        waitForStarted(LoginActivity.class);
        assertEquals(saved, PreferenceSettings.getSettingStringIMEI(app, ""));
    }

    @Test
    public void savedUserOpensMainAndRefusedPermissionsStop() {
        agreed();
        // A saved user id sends the splash to the main screen rather than to login.
        loginAs("10001");
        shadowOf(app).grantPermissions(PERMISSIONS);
        launch(SplashActivity.class, new Intent());
        waitForStarted(MainActivity.class);

        shadowOf(app).denyPermissions(PERMISSIONS);
        // With a rationale to show for each permission, the refusal below is not a "never ask
        // again" one.
        for (String permission : PERMISSIONS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitForToast("拒绝了权限");
        // Drains every intent started after the main screen; any left must have no component, so
        // no screen of the app opened after the refusal.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            assertNull(next.getComponent());
        }
        assertFalse(splash.isFinishing());
    }

    @Test
    public void smsCodeLoginSavesProfileAndToken() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800000002");
        // The server knows this phone; sending the code starts the button's countdown.
        login.findViewById(R.id.bt_captcha).performClick();
        waitForToast("验证码已发送");
        assertFalse(((CountDownButton) login.findViewById(R.id.bt_captcha)).isFinish());
        ((EditText) login.findViewById(R.id.et_login_token)).setText(server.smsCode("13800000002"));
        assertTrue(login.findViewById(R.id.tv_login_submit).isEnabled());
        login.findViewById(R.id.tv_login_submit).performClick();
        waitForStarted(MainActivity.class);
        // The server's seed data maps this phone to user 10002 with the CLERK role, and the saved
        // token must be the one the server issued at login.
        assertEquals("10002", PreferenceSettings.getSettingString(app, PreferenceSettings.SettingsField.USER_ID, ""));
        assertEquals("CLERK", PreferenceSettings.getSettingString(app, PreferenceSettings.SettingsField.USER_ROLE, ""));
        assertEquals(server.getStore().tokens.get("10002"),
                PreferenceSettings.getSettingString(app, PreferenceSettings.SettingsField.TOKEN, ""));
    }

    private void submit(LoginActivity login, int button, String phone, String code, String message) {
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_token)).setText(code);
        // Clearing earlier toasts makes the wait match a fresh one; without it a repeated message,
        // such as the empty-phone one shown by both buttons, would match the old toast at once.
        ShadowToast.reset();
        login.findViewById(button).performClick();
        waitForToast(message);
    }

    @Test
    public void badPhoneOrCodeIsRefusedAndAWrongCodeGetsTheServerMessage() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        submit(login, R.id.bt_captcha, "", "", "请填写手机号");
        submit(login, R.id.bt_captcha, "1380000000", "", "请填写11位手机号");
        // A refused phone does not start the countdown.
        assertTrue(((CountDownButton) login.findViewById(R.id.bt_captcha)).isFinish());
        submit(login, R.id.tv_login_submit, "", "123456", "请填写手机号");
        submit(login, R.id.tv_login_submit, "138000000021", "123456", "请填写11位手机号");
        submit(login, R.id.tv_login_submit, "13800000002", "", "请填写验证码");
        submit(login, R.id.tv_login_submit, "13800000002", "12345", "请填写6位验证码");
        // None of the refused attempts reached the server, so no code exists for the phone yet.
        assertNull(server.smsCode("13800000002"));
        submit(login, R.id.bt_captcha, "13800000002", "", "验证码已发送");
        // Picks a code sure to differ from the real one: if the server drew 000000, 111111 is used
        // instead.
        String wrong = server.smsCode("13800000002").equals("000000") ? "111111" : "000000";
        submit(login, R.id.tv_login_submit, "13800000002", wrong, "验证码错误");
        // The wrong code leaves the login screen in place with no screen started and no user
        // saved.
        assertNull(nextStarted());
        assertEquals("", PreferenceSettings.getSettingString(app, PreferenceSettings.SettingsField.USER_ID, ""));
    }
}
