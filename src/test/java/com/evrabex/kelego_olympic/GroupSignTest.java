/*
 * Robolectric tests for the group-sign screen, where the user picks several signable orders from a
 * paged list and signs them all with one signature. Each test logs in through TestSupport, opens
 * the screen and waits for the list to settle. It then drives the screen only through views (taps,
 * the submit button, the refresh layout's load-more) and checks both the rows on screen and the
 * stub server's Store. The helpers must be used in order: settle before reading rows, and tap
 * before reading marks, because each waits for the RecyclerView to finish binding. Several helpers
 * are reused from OrdersTabTest, including until, times, shows, stamp and signOnPad.
 */
package com.evrabex.kelego_olympic;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrabex.kelego_olympic.activity.GroupSignActivity;
import com.evrabex.kelego_olympic.activity.QmActivity;
import com.evrabex.kelego_olympic.fragment.OrderListFragment;
import com.evrabex.kelego_olympic.fragment.tab.TabMainFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import apistub.Store;

import static com.evrabex.kelego_olympic.OrdersTabTest.WAIT;
import static com.evrabex.kelego_olympic.OrdersTabTest.list;
import static com.evrabex.kelego_olympic.OrdersTabTest.row;
import static com.evrabex.kelego_olympic.OrdersTabTest.shows;
import static com.evrabex.kelego_olympic.OrdersTabTest.signOnPad;
import static com.evrabex.kelego_olympic.OrdersTabTest.stamp;
import static com.evrabex.kelego_olympic.OrdersTabTest.times;
import static com.evrabex.kelego_olympic.OrdersTabTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Group sign. */
@RunWith(RobolectricTestRunner.class)
public class GroupSignTest extends TestSupport {

    /** The clerk's signable orders (delivering or done, not signed by a clerk), newest first. */
    private List<Store.Order> signable() {
        // Mirrors the screen's query in the Store: sale point SP001, not yet clerk-signed, status
        // PSZ or YWC, ordered by the createTime string descending. The order must match the rows
        // exactly because the tests compare times index by index.
        return server.getStore().orders.stream().filter(o -> o.saleNo.equals("SP001") && !o.clerkIsSign
                && (o.status.equals("PSZ") || o.status.equals("YWC")))
                .sorted(Comparator.comparing((Store.Order o) -> o.createTime).reversed()).collect(Collectors.toList());
    }

    /**
     * Keeps list order, so the result can be compared with times(rv) from OrdersTabTest.
     */
    private static List<String> timesOf(List<Store.Order> orders) {
        return orders.stream().map(o -> o.createTime).collect(Collectors.toList());
    }

    /**
     * Waiting for the item count alone is not enough, because it can already match while a refresh
     * or load-more is still running. RefreshState.None means the layout is idle again, so the next
     * load-more or tap will not race it.
     */
    private static void settle(SmartRefreshLayout layout, RecyclerView rv, int count) {
        until(() -> rv.getAdapter().getItemCount() == count && layout.getState() == RefreshState.None);
    }

    /** The row on screen at pos. */
    private static View shown(RecyclerView rv, int pos) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // is scrolled into view first and the wait covers the layout pass.
        rv.scrollToPosition(pos);
        until(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void tap(RecyclerView rv, int pos) {
        // Waiting for the layout request to clear lets the row rebind with its new selection state
        // before marked() reads it.
        shown(rv, pos).performClick();
        until(() -> !rv.isLayoutRequested());
    }

    private static boolean marked(RecyclerView rv, int pos) {
        // A row counts as selected when its iv_is_select image shows icon_choose_ok.
        return shows(shown(rv, pos).findViewById(R.id.iv_is_select), R.drawable.icon_choose_ok);
    }

    @Test
    public void selectedOrdersAreSignedWithOneSignatureAndTheListsReload() {
        // User 10002 signs as the sale-point clerk, so the signable() filter on clerkIsSign
        // applies to this user.
        loginAs("10002");
        MainActivity main = launch(MainActivity.class, new Intent());
        // The first fragment is the orders tab, and pages maps each status page by its status
        // code.
        Map<String, OrderListFragment> pages = OrdersTabTest.pages((TabMainFragment) main.getSupportFragmentManager().getFragments().get(0));
        pages.get("PSZ").rootView.findViewById(R.id.tv_group_sign).performClick();
        GroupSignActivity group = launch(GroupSignActivity.class, waitForStarted(GroupSignActivity.class));
        SmartRefreshLayout layout = group.findViewById(R.id.refreshLayout);
        RecyclerView rv = group.findViewById(R.id.rv_refresh);
        List<Store.Order> orders = signable();
        // 21 signable orders span two pages: the first load shows 15 rows and one load-more brings
        // in the remaining 6.
        assertEquals(21, orders.size());
        settle(layout, rv, 15);
        layout.autoLoadMore();
        settle(layout, rv, 21);
        assertEquals(timesOf(orders), times(rv));

        // Row 2 is tapped twice, so its selection toggles on and then off, leaving only rows 0 and
        // 1 selected.
        for (int pos : new int[]{0, 1, 2, 2}) {
            tap(rv, pos);
        }
        assertTrue(marked(rv, 0) && marked(rv, 1));
        assertFalse(marked(rv, 2));
        group.findViewById(R.id.tv_group_sign_sub).performClick();
        // The signature pad is told where it was opened from through the "from" extra, and it
        // returns its result to that screen.
        Intent qm = waitForStarted(QmActivity.class);
        assertEquals("GroupSignActivity", qm.getStringExtra("from"));
        signOnPad(qm);
        waitForToast("签收成功");
        // Only the two selected orders are signed; the tapped-twice order stays unsigned.
        assertTrue(orders.get(0).clerkIsSign && orders.get(1).clerkIsSign);
        assertFalse(orders.get(2).clerkIsSign);
        assertTrue(orders.get(0).pointSignature.startsWith(server.baseUrl() + "/files/upload/1_"));
        // One uploaded signature URL is shared by every order signed in the batch.
        assertEquals(orders.get(0).pointSignature, orders.get(1).pointSignature);

        // After signing, the list reloads to its first page. With orders 0 and 1 gone, it shows
        // orders 2 to 16, which is subList(2, 17) with 15 entries.
        settle(layout, rv, 15);
        assertEquals(timesOf(orders.subList(2, 17)), times(rv));
        RecyclerView psz = list(pages.get("PSZ"));
        assertEquals("2608150018", orders.get(0).id);   // the first row of the PSZ page
        // The PSZ page of the main screen also reloads, so its first row, the newly signed order,
        // ends up showing the WAIT stamp.
        until(() -> stamp(row(psz, 0)) == WAIT);
    }

    @Test
    public void aFailedLoadMoreEndsAndIsAskedAgainAndRowsStaySelectableAfterTheSignatureScreen() {
        loginAs("10002");
        // A controller rather than launch, so the test can later pause, stop and restart the
        // activity itself.
        ActivityController<GroupSignActivity> screen = controller(GroupSignActivity.class, new Intent());
        GroupSignActivity group = screen.get();
        SmartRefreshLayout layout = group.findViewById(R.id.refreshLayout);
        RecyclerView rv = group.findViewById(R.id.rv_refresh);
        settle(layout, rv, 15);
        // While the server is down, load-more fails with a toast and the layout must return to
        // idle with the first 15 rows intact. Otherwise the second autoLoadMore below would not
        // run.
        serverDown(() -> {
            layout.autoLoadMore();
            waitForToast("连接失败");
            settle(layout, rv, 15);
        });
        layout.autoLoadMore();
        settle(layout, rv, 21);
        assertEquals(timesOf(signable()), times(rv));

        tap(rv, 0);
        group.findViewById(R.id.tv_group_sign_sub).performClick();
        waitForStarted(QmActivity.class);
        // Drives the lifecycle as if the user backed out of the pad without signing. The tap
        // afterwards must still add to the earlier selection rather than start a fresh one.
        screen.pause().stop().restart().resume();   // back without signing
        tap(rv, 1);
        assertTrue(marked(rv, 0) && marked(rv, 1));
    }

    @Test
    public void noOrdersOrNoneSelectedIsRefused() {
        loginAs("10002");
        GroupSignActivity group = launch(GroupSignActivity.class, new Intent());
        RecyclerView rv = group.findViewById(R.id.rv_refresh);
        settle(group.findViewById(R.id.refreshLayout), rv, 15);
        // Submitting with no row selected is refused with a toast.
        group.findViewById(R.id.tv_group_sign_sub).performClick();
        waitForToast("请先选择要签收的订单");
        // Selecting and then deselecting the same row leaves nothing selected, so the second
        // submit opens nothing either.
        tap(rv, 0);
        tap(rv, 0);
        group.findViewById(R.id.tv_group_sign_sub).performClick();
        assertNull(nextStarted());

        // Marking every order clerk-signed empties the list, which shows the no-data layout.
        // Submitting then gives a different toast from the nothing-selected case.
        server.getStore().orders.forEach(o -> o.clerkIsSign = true);
        GroupSignActivity empty = launch(GroupSignActivity.class, new Intent());
        until(() -> empty.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        empty.findViewById(R.id.tv_group_sign_sub).performClick();
        waitForToast("无订单");
        assertNull(nextStarted());
    }
}
