/*
 * Checks the screens around first start: the licence agreement and its two choices, the about
 * screen and the shared web page screen. Each test launches the screen directly or follows the
 * splash to it, clicks views or spans, and then checks the started intent, the saved agreement
 * flag, the shown texts or the URL the WebView loaded.
 */
package com.evrabex.kelego_olympic;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrabex.kelego_olympic.activity.AboutUsActivity;
import com.evrabex.kelego_olympic.activity.CommonWebActivity;
import com.evrabex.kelego_olympic.activity.LicenseAggrementActivity;
import com.evrabex.kelego_olympic.activity.PDFDatabaseActivity;
import com.evrabex.kelego_olympic.activity.SplashActivity;
import com.evrabex.ysy_android.lib.utils.PreferenceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Licence agreement, about us, web page. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest extends TestSupport {

    @Test
    public void firstStartShowsAgreementWhoseLinkOpensTheBundledPdf() {
        // No agreement flag is saved yet, so the splash opens the licence screen; the test then
        // launches that screen with the very intent the splash sent.
        launch(SplashActivity.class, new Intent());
        LicenseAggrementActivity license = launch(LicenseAggrementActivity.class, waitForStarted(LicenseAggrementActivity.class));
        Spanned text = (Spanned) ((TextView) license.findViewById(R.id.tv_aggrement)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The agreement text carries two links; the second, the privacy policy, is checked here.
        assertEquals(2, links.length);
        assertEquals("《可乐Go运动版隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // Calling the span's click directly opens the PDF screen through an intent that names a
        // bundled asset.
        links[1].onClick(null);
        Intent pdf = waitForStarted(PDFDatabaseActivity.class);
        assertEquals("kele_go_privacy.pdf", pdf.getStringExtra("asset_file_path"));
        PDFDatabaseActivity screen = launch(PDFDatabaseActivity.class, pdf);
        assertEquals("隐私政策", ((TextView) screen.findViewById(R.id.action_bar_title)).getText().toString());
        // The PDF screen shows no toast while loading the asset.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreeStoresTheFlagAndReturnsToSplash() {
        LicenseAggrementActivity license = launch(LicenseAggrementActivity.class, new Intent());
        license.findViewById(R.id.bt_agree).performClick();
        // Agreeing saves the flag, starts the splash again and closes the licence screen.
        assertTrue(PreferenceSettings.getSettingBoolShowAggrmt(app, false));
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(license.isFinishing());
    }

    @Test
    public void disagreeAsksThenStaysOrCloses() {
        LicenseAggrementActivity license = launch(LicenseAggrementActivity.class, new Intent());
        license.findViewById(R.id.bt_disagree).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("我再想想", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The positive button keeps the user on the licence screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that holds at once still idles the main looper one time, so work posted by
        // the click runs before the check.
        waitUntil(() -> true);
        assertFalse(license.isFinishing());

        license.findViewById(R.id.bt_disagree).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关闭应用", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button closes the screen without saving the flag.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(license::isFinishing);
        assertFalse(PreferenceSettings.getSettingBoolShowAggrmt(app, false));
    }

    @Test
    public void aboutUsShowsTheManifestVersionName() {
        AboutUsActivity about = launch(AboutUsActivity.class, new Intent());
        // The text is built from the manifest's version name, 1.0.0 in the test build.
        assertEquals("可乐go运动版——版本1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void webPageShowsTitleAndLoadsUrl() {
        // These two extra keys carry the title and the address the web screen reads.
        Intent intent = new Intent().putExtra("CommonWebActivity_ACTIVITY_TITLE_NAME", "活动")
                .putExtra("CommonWebActivity_KEY_WEBVIEW_URL", server.baseUrl() + "/files/page.html");
        CommonWebActivity web = launch(CommonWebActivity.class, intent);
        assertEquals("活动", ((TextView) web.findViewById(R.id.action_bar_title)).getText().toString());
        // Robolectric's WebView records the last URL passed to it instead of fetching the page.
        assertEquals(server.baseUrl() + "/files/page.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
