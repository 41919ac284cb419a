/*
 * Tests the update check the splash makes on start, using the server's published version to bring
 * up the update dialog. Every test begins with the agreement accepted and the permissions granted,
 * so the splash goes straight to the check. updateDialog publishes a newer version, launches the
 * splash and returns the dialog it shows; the tests then click its buttons and see whether an
 * install, the login screen or the splash closing follows.
 */
package com.evrabex.kelego_olympic;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.evrabex.kelego_olympic.activity.LoginActivity;
import com.evrabex.kelego_olympic.activity.SplashActivity;
import com.evrabex.ysy_android.lib.utils.PreferenceSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version update, checked on the way through the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest extends TestSupport {

    @Before
    public void agreedAndGranted() {
        PreferenceSettings.setSettingBoolShowAggrmt(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Holds the splash from the latest updateDialog call, so a test can wait for it to finish.
     */
    private SplashActivity splash;

    private AlertDialog updateDialog(boolean force) {
        // 1.0.1 compares as newer than the app's 1.0.0, so the server answers with an update.
        server.getStore().version.newVersion = "1.0.1";
        server.getStore().version.force = force;
        // The latest dialog survives earlier launches in the same test, so waiting for a different
        // one avoids returning the previous update dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        splash = launch(SplashActivity.class, new Intent());
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void confirmDownloadsTheApkAndHandsItToTheInstaller() {
        // Lets the app request package installs, so the downloaded file is passed on to the
        // installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        AlertDialog dialog = updateDialog(false);
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // Takes started intents one by one until a VIEW intent appears, skipping any others.
        waitUntil(() -> (install[0] = nextStarted()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
        // The second shown dialog is the download progress, after the update alert, and it stands
        // at 100 once the file is complete.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getShownDialogs().get(1)).getProgress());
    }

    @Test
    public void cancelGoesOnAndAForcedUpdateHasOnlyConfirm() {
        // Cancelling an optional update goes on to login.
        updateDialog(false).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForStarted(LoginActivity.class);

        AlertDialog forced = updateDialog(true);
        assertEquals("确定", forced.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // A forced update hides the cancel button.
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void noLinkOrAFailedDownloadGoesOnUnlessTheUpdateIsForced() {
        // With no download link, confirming still goes on to login.
        server.getStore().version.apk = null;
        updateDialog(false).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForStarted(LoginActivity.class);

        // The server has no file at this path and answers 404, so the download fails.
        server.getStore().version.apk = "/files/missing.apk";
        updateDialog(false).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("下载失败，请检查网络");
        waitForStarted(LoginActivity.class);
        // A forced update whose download fails closes the splash and opens nothing.
        updateDialog(true).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(splash::isFinishing);
        assertNull(nextStarted());
    }

    @Test
    public void anEmptyAnswerShowsNetworkError() {
        // With no version published the server sends an empty body, which the app shows as a
        // network error; confirming that dialog closes the splash.
        server.getStore().version = null;
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("网络异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(splash::isFinishing);
    }
}
