/*
 * Exercises the main orders tab: the banner, the four status pages DFH, PSZ, YWC and YQX, paging
 * and refresh, the stamp and sign button per row, and signing a PSZ order from the list.
 * openOrders logs in, launches MainActivity, takes its first fragment as the TabMainFragment and
 * hands it to pages(), which keys each child OrderListFragment by its "tag" argument and waits
 * until every page has loaded. Rows are read by binding fresh view holders through the adapter,
 * and expected() derives from the server's store which creation times a page must list. Some
 * static helpers, such as until, are also called from other test classes.
 */
package com.evrabex.kelego_olympic;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrabex.kelego_olympic.activity.CommonWebActivity;
import com.evrabex.kelego_olympic.activity.OrderDetailDsdActivity;
import com.evrabex.kelego_olympic.activity.QmActivity;
import com.evrabex.kelego_olympic.fragment.OrderListFragment;
import com.evrabex.kelego_olympic.fragment.tab.TabMainFragment;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import apistub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders tab, and signing one order from the list. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTabTest extends TestSupport {
    /**
     * Drawable ids of the three stamps a row can show; stamp() returns one of them, 0 when the
     * stamp is hidden and -1 for any other picture.
     */
    static final int NEW = R.drawable.icon_order_sign_status_daishoudian_signed;
    static final int WAIT = R.drawable.icon_order_sign_status_wait_changguan_sign;
    static final int DONE = R.drawable.icon_order_sign_status_ywc;

    /**
     * Set by openOrders; a second call in the same test replaces it.
     */
    private TabMainFragment tab;

    /** Waits while letting the clock run: the refresh layout's animations and Picasso's delayed batches need it. */
    static void until(BooleanSupplier condition) {
        waitUntil(() -> {
            // Each poll first advances the main looper's clock by 100 ms and only then checks the
            // condition, so time-driven work keeps moving while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The main screen of the user, its four status pages by status once each has loaded. */
    Map<String, OrderListFragment> openOrders(String userId) {
        loginAs(userId);
        MainActivity main = launch(MainActivity.class, new Intent());
        // Assumes the tab is the first fragment of the activity; the cast fails otherwise.
        tab = (TabMainFragment) main.getSupportFragmentManager().getFragments().get(0);
        return pages(tab);
    }

    static Map<String, OrderListFragment> pages(TabMainFragment tab) {
        Map<String, OrderListFragment> pages = new HashMap<>();
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // Two pages with the same tag would overwrite each other and make the size check below
            // fail.
            pages.put(f.getArguments().getString("tag"), (OrderListFragment) f);
        }
        assertEquals(4, pages.size());
        // A page counts as loaded when it has rows or shows its empty layout, so a page with no
        // orders also ends the wait.
        until(() -> pages.values().stream().allMatch(p -> list(p).getAdapter().getItemCount() > 0
                || p.rootView.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE));
        return pages;
    }

    /** Waits until the page holds count rows and its refresh layout is at rest again. */
    static void settle(OrderListFragment page, int count) {
        // Both checks are needed: the row count can be reached while the loading indicator is
        // still animating, and only RefreshState.None means it has finished.
        until(() -> list(page).getAdapter().getItemCount() == count && page.smrtRefresh.getState() == RefreshState.None);
    }

    static RecyclerView list(OrderListFragment page) {
        return page.rootView.findViewById(R.id.rv_refresh);
    }

    /** Row pos as the list's adapter binds it. */
    static View row(RecyclerView rv, int pos) {
        // Creates and binds a holder of view type 0 for pos, independent of which rows are laid
        // out, so rows off screen can be read too.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, pos);
        return holder.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static List<String> times(RecyclerView rv) {
        List<String> times = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            times.add(text(row(rv, i), R.id.order_time));
        }
        return times;
    }

    /** Creation times of a sale point's orders in one status, newest first, as the list must show them. */
    List<String> expected(String saleNo, String status) {
        // Descending string order equals newest first only while times share one fixed-width
        // format, such as day + " 08:00:00".
        return server.getStore().orders.stream().filter(o -> o.saleNo.equals(saleNo) && o.status.equals(status))
                .map(o -> o.createTime).sorted(Comparator.reverseOrder()).collect(Collectors.toList());
    }

    static boolean shows(ImageView iv, int drawable) {
        // Compares bitmap pixels rather than drawable objects, since the view holds its own
        // drawable instance.
        return ((BitmapDrawable) iv.getDrawable()).getBitmap().sameAs(((BitmapDrawable) iv.getContext().getDrawable(drawable)).getBitmap());
    }

    /** The stamp a row shows (0 when hidden). */
    static int stamp(View row) {
        ImageView iv = row.findViewById(R.id.iv_order_sign_status);
        if (iv.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // A visible stamp matching none of the three yields -1, which fails any assertRow
        // expecting a real stamp.
        for (int id : new int[]{NEW, WAIT, DONE}) {
            if (shows(iv, id)) {
                return id;
            }
        }
        return -1;
    }

    void assertRow(OrderListFragment page, String orderId, int stamp, boolean signButton) {
        RecyclerView rv = list(page);
        // Finds the row by creation time, so it assumes times are unique within a page.
        String time = server.getStore().order(orderId).createTime;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            if (text(row, R.id.order_time).equals(time)) {
                // The order id is the assertion message, so a failure names the row.
                assertEquals(orderId, stamp, stamp(row));
                assertEquals(orderId, signButton, row.findViewById(R.id.order_sign).getVisibility() == View.VISIBLE);
                return;
            }
        }
        throw new AssertionError(orderId + " not listed");
    }

    @Test
    public void bannerAndStatusPagesWithPagingRefreshAndEmptyView() {
        // Removes every YQX order so that page has to show its empty layout.
        server.getStore().orders.removeIf(o -> o.status.equals("YQX"));
        Map<String, OrderListFragment> pages = openOrders("10002");
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.head_frame).getVisibility());
        ViewGroup banner = (ViewGroup) ((ViewGroup) tab.getView().findViewById(R.id.bannervp_upper)).getChildAt(0);
        assertEquals(2, banner.getChildCount());
        ImageView picture = banner.getChildAt(0).findViewById(R.id.iv_post_details_pic);
        until(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 48);   // banner1.png, not the placeholder
        banner.getChildAt(1).performClick();   // type IMG: nothing opens
        assertNull(nextStarted());
        banner.getChildAt(0).performClick();
        Intent web = waitForStarted(CommonWebActivity.class);
        assertEquals("赛事配送须知", web.getStringExtra("CommonWebActivity_ACTIVITY_TITLE_NAME"));
        assertEquals(server.baseUrl() + "/files/notice.html", web.getStringExtra("CommonWebActivity_KEY_WEBVIEW_URL"));

        assertEquals(expected("SP001", "DFH"), times(list(pages.get("DFH"))));
        assertEquals(expected("SP001", "YWC"), times(list(pages.get("YWC"))));
        List<String> psz = expected("SP001", "PSZ");
        // With 22 PSZ orders the list shows 10, load more brings 20 then 22, and a refresh drops
        // back to the first 10.
        assertEquals(22, psz.size());
        RecyclerView rv = list(pages.get("PSZ"));
        assertEquals(psz.subList(0, 10), times(rv));
        pages.get("PSZ").smrtRefresh.autoLoadMore();
        settle(pages.get("PSZ"), 20);
        pages.get("PSZ").smrtRefresh.autoLoadMore();
        settle(pages.get("PSZ"), 22);
        assertEquals(psz, times(rv));
        pages.get("PSZ").smrtRefresh.autoRefresh();
        settle(pages.get("PSZ"), 10);
        assertEquals(psz.subList(0, 10), times(rv));

        for (String status : new String[]{"DFH", "PSZ", "YWC", "YQX"}) {
            View root = pages.get(status).rootView;
            assertEquals(status, status.equals("YQX"), root.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
            // Only YQX shows the empty layout, and the group sign button shows only on PSZ and
            // YWC.
            assertEquals(status, status.equals("PSZ") || status.equals("YWC"), root.findViewById(R.id.tv_group_sign).getVisibility() == View.VISIBLE);
        }
        // Clicks the laid-out holder, not a freshly bound one, so the list's own listener handles
        // it.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pro_detail_layout).performClick();
        Intent detail = waitForStarted(OrderDetailDsdActivity.class);
        assertEquals("2608150018", detail.getStringExtra(OrderDetailDsdActivity.ORDER_ID));
        assertEquals("PSZ", detail.getStringExtra(OrderDetailDsdActivity.ORDER_STATUS));
        assertEquals("0", detail.getStringExtra(OrderDetailDsdActivity.ORDER_IS_CLERK_SIGN));
    }

    @Test
    public void aFailedLoadMoreEndsTheIndicatorAndAsksForTheSamePageAgain() {
        OrderListFragment psz = openOrders("10002").get("PSZ");
        // While the server is down a load more toasts and the page keeps its 10 rows; the next
        // load more then brings rows 11 to 20, so the failed page was asked for again.
        serverDown(() -> {
            psz.smrtRefresh.autoLoadMore();
            waitForToast("连接失败");
            settle(psz, 10);
        });
        psz.smrtRefresh.autoLoadMore();
        settle(psz, 20);
        assertEquals(expected("SP001", "PSZ").subList(0, 20), times(list(psz)));
    }

    @Test
    public void stampAndSignButtonFollowStatusFlagsAndRole() {
        Map<String, OrderListFragment> clerk = openOrders("10002");
        // For clerk 10002 the sign button shows on the NEW stamp and not on WAIT.
        assertRow(clerk.get("DFH"), "2608150006", 0, false);
        assertRow(clerk.get("PSZ"), "2608150014", NEW, true);
        assertRow(clerk.get("PSZ"), "2608150034", WAIT, false);
        assertRow(clerk.get("YWC"), "2607220039", DONE, false);
        assertRow(clerk.get("YWC"), "2607220043", WAIT, false);
        assertRow(clerk.get("YQX"), "2607220047", 0, false);
        // For boss 10001 the sign button moves to the WAIT row instead.
        Map<String, OrderListFragment> boss = openOrders("10001");
        assertRow(boss.get("PSZ"), "2608150014", NEW, false);
        assertRow(boss.get("PSZ"), "2608150034", WAIT, true);
        assertRow(boss.get("YWC"), "2607220039", DONE, false);
    }

    /** Draws on the pad the intent opens and saves the signature. */
    static void signOnPad(Intent qm) {
        QmActivity pad = launch(QmActivity.class, qm);
        // One stroke is enough to enable the save button.
        SignaturePadTest.drawStroke(pad.findViewById(R.id.signature_pad));
        pad.findViewById(R.id.save_button).performClick();
    }

    @Test
    public void signButtonUploadsTheSignatureSignsAndReloads() throws Exception {
        Map<String, OrderListFragment> pages = openOrders("10002");
        RecyclerView rv = list(pages.get("PSZ"));
        Store.Order order = server.getStore().order("2608150018");
        assertEquals(order.createTime, text(row(rv, 0), R.id.order_time));
        order.clerkIsSign = true;   // signed elsewhere meanwhile: the server refuses
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_sign).performClick();
        signOnPad(waitForStarted(QmActivity.class));
        // The refusal toast names the order, and below the flag is reset so the second attempt can
        // succeed.
        waitForToast("订单2608150018当前不能由您签收");
        order.clerkIsSign = false;

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_sign).performClick();
        Intent qm = waitForStarted(QmActivity.class);
        assertEquals("2608150018", qm.getStringExtra("orderId"));
        signOnPad(qm);
        waitForToast("签收成功");
        assertTrue(order.clerkIsSign);
        // Signing as clerk sets only clerkIsSign; isSign stays false.
        assertFalse(order.isSign);
        assertEquals(2, server.getStore().uploads.size());   // one upload per signature, by the PSZ page only
        assertTrue(order.pointSignature.startsWith(server.baseUrl() + "/files/upload/2_"));
        // After the reload the first row shows the WAIT stamp and its sign button is gone.
        until(() -> stamp(row(rv, 0)) == WAIT);
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.order_sign).getVisibility());
    }
}
