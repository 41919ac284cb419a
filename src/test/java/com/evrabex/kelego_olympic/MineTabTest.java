/*
 * Tests the mine tab's menu list, its pull-to-refresh, and logout. openMineTab must run first: it
 * logs in, opens the main screen on the tab index for that role and stores main and menu in the
 * fields. The click helper finds an entry by its shown text, clicks it and returns the Intent it
 * started, so each test can check where every entry leads.
 */
package com.evrabex.kelego_olympic;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evrabex.kelego_olympic.activity.AboutUsActivity;
import com.evrabex.kelego_olympic.activity.LoginActivity;
import com.evrabex.kelego_olympic.activity.MySalePointListActivity;
import com.evrabex.kelego_olympic.activity.PDFDatabaseActivity;
import com.evrabex.ysy_android.lib.utils.PreferenceSettings;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine tab and logout. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends TestSupport {
    /**
     * Set by openMineTab and shared with click, so a test must call openMineTab before anything
     * else.
     */
    private MainActivity main;
    private ListView menu;

    /**
     * The mine tab's index depends on the role: 2 for user 10001, who has three tabs, and 1 for
     * user 10002, who has two.
     */
    private void openMineTab(String userId, int tab) {
        loginAs(userId);
        main = launch(MainActivity.class, new Intent());
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(tab);
        menu = main.findViewById(R.id.lv_menu_items);
        // The menu loads from the server after the tab opens, so the wait holds back until more
        // than two entries are present.
        waitUntil(() -> menu.getAdapter().getCount() > 2);
    }

    private Intent click(String key) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each row is built through the adapter's getView to read its tv_menu_name text, so an
            // entry is matched by its label rather than its position.
            if (key.equals(((android.widget.TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.tv_menu_name)).getText().toString())) {
                menu.performItemClick(null, i, i);
                // Returns the next started Intent, which may be null for entries that open
                // nothing, such as 版本更新.
                return nextStarted();
            }
        }
        // Fails with the missing label so the test shows which entry was not found.
        throw new AssertionError("no entry " + key);
    }

    @Test
    public void entriesOpenTheirScreens() {
        openMineTab("10001", 2);
        assertEquals(6, menu.getAdapter().getCount());
        assertEquals(MySalePointListActivity.class.getName(), click("我的售点").getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), click("关于我们").getComponent().getClassName());
        Intent privacy = click("隐私协议");
        assertEquals(PDFDatabaseActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("kele_go_privacy.pdf", privacy.getStringExtra("asset_file_path"));
        assertEquals("kele_user_agreement.pdf", click("用户协议").getStringExtra("asset_file_path"));
        Intent dial = click("联系客服");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The customer-service entry opens the dialer with a tel: URI and does not call directly.
        assertEquals("tel:4008101234", dial.getDataString());
        click("版本更新");
        waitForToast("当前版本已是最新");
    }

    @Test
    public void clerkMenuReloadsOnPullToRefresh() {
        openMineTab("10002", 1);
        assertEquals(5, menu.getAdapter().getCount());
        // Removing an item from the Store takes effect only after a pull-to-refresh fetches the
        // menu again, giving 4 entries instead of 5.
        server.getStore().menus.removeIf(item -> "关于我们".equals(item.key));
        ((SmartRefreshLayout) main.findViewById(R.id.smt_refresh_container)).autoRefresh();
        // Advances the main looper's clock by two seconds so the refresh layout's delayed steps
        // can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> menu.getAdapter().getCount() == 4);
    }

    @Test
    public void logoutAsksThenClearsEverythingAndOpensLogin() {
        openMineTab("10001", 2);
        main.findViewById(R.id.tv_exit_account).performClick();
        // The negative button cancels: the screen stays open and the stored user id is kept.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> true);
        assertFalse(main.isFinishing());
        assertEquals("10001", PreferenceSettings.getSettingString(app, PreferenceSettings.SettingsField.USER_ID, ""));

        main.findViewById(R.id.tv_exit_account).performClick();
        // The positive button clears the stored user id, opens LoginActivity and finishes the main
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForStarted(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", PreferenceSettings.getSettingString(app, PreferenceSettings.SettingsField.USER_ID, ""));
    }
}
