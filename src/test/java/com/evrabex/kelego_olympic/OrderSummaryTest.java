/*
 * Checks the order summary tab that user 10001 sees on the main screen, driving it under
 * Robolectric and asserting on the texts the tab renders. openTab must run first: it logs in,
 * launches MainActivity, switches the bottom navigation to the summary and keeps that fragment's
 * root view, which every other helper reads. rows() flattens the list adapter into one comparable
 * string, totals() joins the two count labels, and pick and query drive the date pickers and the
 * query button. The first test covers the grouping switches and the web page a row opens; the
 * second covers range validation, a filtered query and reset.
 */
package com.evrabex.kelego_olympic;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrabex.kelego_olympic.activity.CommonWebActivity;
import com.evrabex.kelego_olympic.fragment.tab.TabGoodsOrderSumFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Order summary tab (BOSS). */
@RunWith(RobolectricTestRunner.class)
public class OrderSummaryTest extends TestSupport {
    /**
     * Base path of the statistics page a row opens; assertions prepend server.baseUrl() and expect
     * type and date parameters to follow the userId.
     */
    private static final String PAGE = "/api/cola/app/olympics/common/toStatistics?userId=10001";
    /**
     * Root view of the summary fragment, set only by openTab; helpers called before it fail on
     * null.
     */
    private View root;

    private void openTab() {
        loginAs("10001");
        MainActivity main = launch(MainActivity.class, new Intent());
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(1);
        // Scans every fragment for the summary one; if none matches, root stays null and the wait
        // below fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabGoodsOrderSumFragment) {
                root = f.getView();
            }
        }
        // Waits for the unfiltered totals so each test starts from loaded data rather than the
        // layout's initial texts.
        waitUntil(() -> totals().equals("24单 4单"));
    }

    private String totals() {
        return text(root, R.id.tv_num_left) + " " + text(root, R.id.tv_num_right);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private View row(int i) {
        ListView lv = root.findViewById(R.id.lv_bottom_points);
        // Asks the adapter for a freshly inflated view on every call, so rows are read whether or
        // not they are laid out.
        return lv.getAdapter().getView(i, null, lv);
    }

    private String rows() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ((ListView) root.findViewById(R.id.lv_bottom_points)).getAdapter().getCount(); i++) {
            sb.append(text(row(i), R.id.tv_sale_point_type)).append(' ')
                    .append(text(row(i), R.id.tv_all_content).replaceAll("[^0-9.\n]", "").replace('\n', ',')).append("; ");
        }
        return sb.toString();
    }

    private Intent openRow(int i) {
        row(i).performClick();
        return waitForStarted(CommonWebActivity.class);
    }

    private static String title(Intent web) {
        return web.getStringExtra("CommonWebActivity_ACTIVITY_TITLE_NAME");
    }

    private static String url(Intent web) {
        return web.getStringExtra("CommonWebActivity_KEY_WEBVIEW_URL");
    }

    private void pick(int id, Calendar day) {
        root.findViewById(id).performClick();
        // Relies on the click having shown a DatePickerDialog as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, which is what updateDate expects, so it is passed
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close so the chosen date is on the label before the next step.
        waitUntil(() -> !picker.isShowing());
    }

    /**
     * Used only where the query must be refused with the given toast.
     */
    private void query(String refusal) {
        root.findViewById(R.id.tv_time_query_action).performClick();
        waitForToast(refusal);
    }

    @Test
    public void totalsRowsSwitchAndRowOpensTheStatisticsPage() throws Exception {
        openTab();
        assertEquals("东看台售点 36,21,3,4,75504.00; 西看台售点 8,2,1,2,10794.00; 南广场售点 2,1,0,0,3966.00; ", rows());
        root.findViewById(R.id.tv_stadium_sum_switch).performClick();
        // The venue switch merges the three points into one row: 36+8+2=46 and
        // 75504.00+10794.00+3966.00=90264.00.
        assertEquals("奥体中心体育场 46,24,4,6,90264.00; ", rows());
        Intent web = openRow(0);
        assertEquals("场馆统计详情", title(web));
        // No range was chosen, so endTime and startTime stay empty.
        assertEquals(server.baseUrl() + PAGE + "&type=VENUE&endTime=&startTime=", url(web));
        try (InputStream in = new URL(url(web)).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<td>南广场售点</td><td>2</td><td>1</td>"));
        }
        root.findViewById(R.id.tv_sale_point_sum_switch).performClick();
        assertTrue(rows().startsWith("东看台售点 36,"));
    }

    @Test
    public void queryNeedsAnOrderedRangeAndResetClearsIt() {
        Calendar today = Calendar.getInstance(), yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(today.getTime());
        // Moves two orders to today so a today-to-today range matches exactly those two.
        server.getStore().order("2608150038").createTime = day + " 08:00:00";
        server.getStore().order("2607080037").createTime = day + " 09:00:00";
        openTab();
        // The checks come in order: missing start, missing finish, then a finish before the start.
        query("请选择开始时间");
        pick(R.id.tv_time_start, today);
        assertEquals(day, text(root, R.id.tv_time_start));
        query("请选择结束时间");
        pick(R.id.tv_time_finish, yesterday);
        query("结束时间需要大于开始时间");
        // Refused queries leave the unfiltered totals in place.
        assertEquals("24单 4单", totals());

        pick(R.id.tv_time_finish, today);
        root.findViewById(R.id.tv_time_query_action).performClick();
        waitUntil(() -> totals().equals("1单 1单"));
        assertEquals("东看台售点 0,0,0,0,0.00; 西看台售点 1,0,1,0,1368.00; 南广场售点 1,1,0,0,2598.00; ", rows());
        Intent web = openRow(2);
        assertEquals("售点统计详情", title(web));
        // A sale point row adds its customerId and carries the chosen day as both bounds.
        assertEquals(server.baseUrl() + PAGE + "&type=POINT&customerId=SP003&endTime=" + day + "&startTime=" + day, url(web));

        root.findViewById(R.id.tv_time_reset).performClick();
        waitUntil(() -> totals().equals("24单 4单"));
        // Reset brings back the placeholder labels and, below, an unfiltered page URL.
        assertEquals("请选择开始日期 请选择结束日期", text(root, R.id.tv_time_start) + " " + text(root, R.id.tv_time_finish));
        assertTrue(url(openRow(0)).endsWith("&endTime=&startTime="));
    }
}
