/*
 * Tests the order-detail screen and the signature-check screen against the stub Store. openDetail
 * starts the detail screen with the same four extras an order row passes and waits for the product
 * list to load. The tests read product lines, the free-gift block and the footer facts, and sign
 * through the pad, covering both a server refusal and a success. A case table checks the sign area
 * for each role, status and flag set. The check-screen tests compare the loaded signatures pixel
 * by pixel with the stub's files, or with a placeholder when a signature is missing or the request
 * fails.
 */
package com.evrabex.kelego_olympic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrabex.kelego_olympic.activity.OrderDetailDsdActivity;
import com.evrabex.kelego_olympic.activity.QmActivity;
import com.evrabex.kelego_olympic.activity.QmCheckActivity;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apistub.Store;

import static com.evrabex.kelego_olympic.OrdersTabTest.signOnPad;
import static com.evrabex.kelego_olympic.OrdersTabTest.text;
import static com.evrabex.kelego_olympic.OrdersTabTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Order detail, and viewing the signatures. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends TestSupport {

    /** The detail screen as an order row opens it, once the order has loaded. */
    private OrderDetailDsdActivity openDetail(String orderId, String status, String isSign, String clerkIsSign) {
        // The intent extras say how the screen should treat the order before it loads, so the
        // status and sign flags passed here decide the sign area even when they differ from the
        // Store.
        OrderDetailDsdActivity detail = launch(OrderDetailDsdActivity.class, new Intent()
                .putExtra(OrderDetailDsdActivity.ORDER_ID, orderId).putExtra(OrderDetailDsdActivity.ORDER_STATUS, status)
                .putExtra(OrderDetailDsdActivity.ORDER_IS_SIGN, isSign).putExtra(OrderDetailDsdActivity.ORDER_IS_CLERK_SIGN, clerkIsSign));
        waitUntil(() -> ((ListView) detail.findViewById(R.id.fragment_odp_order_detail_list)).getAdapter() != null);
        return detail;
    }

    /**
     * Returns 1 or 0 instead of a boolean so results line up with the string case table and with
     * assertEquals.
     */
    private static int visible(View screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
    }

    @Test
    public void detailShowsProductsFreesAndFactsAndSignsThroughThePad() {
        loginAs("10002");
        Store.Order order = server.getStore().order("2608010024");
        // Borrows another order's frees so that this order's footer has exactly one free entry to
        // check.
        order.frees = server.getStore().order("2608150030").frees;
        OrderDetailDsdActivity detail = openDetail(order.id, "PSZ", "0", "0");
        ListView list = detail.findViewById(R.id.fragment_odp_order_detail_list);
        assertEquals(7, list.getAdapter().getCount());   // six lines and the footer
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("无糖可乐 500ml×24瓶", text(first, R.id.list_item_odp_order_pro_name));
        // The line total is boxes × unit price: 30 × ￥60.00 = ￥1800.00.
        assertEquals("30箱 × ￥60.00 = ￥1800.00", text(first, R.id.list_item_odp_order_pro_price));
        assertEquals(0, visible(first, R.id.list_item_odp_order_pro_price_zengpin));
        assertEquals("赠 纯净水 550ml×24瓶 1箱", text(first, R.id.list_item_odp_order_pro_layout_title));
        // Row 5 is a gift line: it shows only the quantity "2箱", shows the gift tag and hides the
        // nested gift layout.
        View gift = list.getAdapter().getView(5, null, list);
        assertEquals("2箱", text(gift, R.id.list_item_odp_order_pro_price));
        assertEquals(1, visible(gift, R.id.list_item_odp_order_pro_price_zengpin));
        assertEquals(0, visible(gift, R.id.list_item_odp_order_layout));

        View footer = list.getAdapter().getView(6, null, list);
        ViewGroup frees = footer.findViewById(R.id.fragment_odp_order_detail_footer_order_frees_layout);
        assertEquals(1, frees.getChildCount());
        assertEquals("后补奖励 冰柜陈列奖励 30.00", text(frees, R.id.list_item_odp_order_frees_layout_status) + " "
                + text(frees, R.id.list_item_odp_order_frees_layout_title) + " " + text(frees, R.id.list_item_odp_order_frees_layout_price));
        // Footer fields in display order, joined with '|' so one assertion covers them all.
        int[] facts = {R.id.fragment_odp_order_detail_footer_order_id, R.id.fragment_odp_order_detail_footer_order_time,
                R.id.fragment_odp_order_detail_footer_sh_address, R.id.fragment_odp_order_detail_footer_sh_time,
                R.id.fragment_odp_order_detail_footer_status, R.id.fragment_odp_order_detail_footer_remark,
                R.id.fragment_odp_order_detail_footer_ddje, R.id.fragment_odp_order_detail_footer_dw};
        StringBuilder shown = new StringBuilder();
        for (int id : facts) {
            shown.append(text(footer, id)).append('|');
        }
        assertEquals("2608010024|2026-08-01 12:12:00|奥体中心体育场东看台1层|2026-08-02 09:00-11:00|配送中|请送到北门卸货区|¥4698.00|1.135吨|",
                shown.toString());
        assertEquals("等待售点负责人签收", text(footer, R.id.tv_sign_status));

        order.clerkIsSign = true;   // signed elsewhere meanwhile: the server refuses
        footer.findViewById(R.id.tv_order_sign_action).performClick();
        Intent qm = waitForStarted(QmActivity.class);
        assertEquals("OrderDetailDsdActivity", qm.getStringExtra("from"));
        signOnPad(qm);
        waitForToast("订单2608010024当前不能由您签收");
        // After the refusal, the sign button stays visible so the user can try again.
        assertEquals(1, visible(footer, R.id.tv_order_sign_action));
        // Resets the flag so the next attempt is accepted by the server.
        order.clerkIsSign = false;

        footer.findViewById(R.id.tv_order_sign_action).performClick();
        signOnPad(waitForStarted(QmActivity.class));
        // A successful sign opens the check screen for the same order and leaves the success
        // toast.
        assertEquals(order.id, waitForStarted(QmCheckActivity.class).getStringExtra("orderId"));
        assertEquals("签收成功", ShadowToast.getTextOfLatestToast());
        assertTrue(order.clerkIsSign && order.pointSignature.startsWith(server.baseUrl() + "/files/upload/2_"));
        // The footer updates in place: the status text moves on and the sign button is hidden.
        assertEquals("待场馆经理签收", text(footer, R.id.tv_sign_status));
        assertEquals(0, visible(footer, R.id.tv_order_sign_action));

        footer.findViewById(R.id.tv_check_order_sign_detail).performClick();
        assertEquals(order.id, waitForStarted(QmCheckActivity.class).getStringExtra("orderId"));
    }

    @Test
    public void signAreaFollowsRoleStatusAndFlags() {
        // user, status, isSign, clerkIsSign -> sign button shown, status text (null: area hidden)
        String[][] cases = {
                {"10002", "PSZ", "0", "0", "1", "等待售点负责人签收"}, {"10002", "YWC", "0", "1", "0", "待场馆经理签收"},
                {"10002", "PSZ", "1", "1", "0", "售点和场馆均已签收"}, {"10002", "DFH", "0", "0", "0", null},
                {"10001", "YWC", "0", "1", "1", "待场馆经理签收"}, {"10001", "PSZ", "0", "0", "0", "等待售点负责人签收"},
                {"10001", "YWC", "1", "1", "0", "售点和场馆均已签收"}, {"10001", "YQX", "0", "0", "0", null}};
        for (String[] c : cases) {
            loginAs(c[0]);
            OrderDetailDsdActivity detail = openDetail("2608010024", c[1], c[2], c[3]);
            // Joins the whole case row into the assertion message, so a failure names the row that
            // broke.
            String what = String.join(" ", c);
            assertEquals(what, Integer.parseInt(c[4]), visible(detail.getWindow().getDecorView(), R.id.tv_order_sign_action));
            assertEquals(what, c[5] == null ? 0 : 1, visible(detail.getWindow().getDecorView(), R.id.ll_sign_status));
            if (c[5] != null) {
                assertEquals(what, c[5], text(detail.getWindow().getDecorView(), R.id.tv_sign_status));
            }
        }
        // isSign 1 with clerkIsSign 0 is an impossible combination. For both roles it gives the
        // "签名状态错误" toast and no sign button.
        for (String user : new String[]{"10002", "10001"}) {
            loginAs(user);
            // Clears earlier toasts so waitForToast cannot match one left over from the previous
            // user.
            ShadowToast.reset();
            OrderDetailDsdActivity detail = openDetail("2608010024", "YWC", "1", "0");
            waitForToast("签名状态错误");
            assertEquals(0, visible(detail.getWindow().getDecorView(), R.id.tv_order_sign_action));
        }
    }

    /**
     * Returns the bitmap behind the view's RoundedDrawable.
     */
    private static Bitmap shown(QmCheckActivity check, int id) {
        Drawable d = ((ImageView) check.findViewById(id)).getDrawable();
        return d instanceof RoundedDrawable ? ((RoundedDrawable) d).getSourceBitmap() : null;   // null until the answer
    }

    private static boolean isFile(Bitmap shown, String name) {
        // Compares every pixel with the stub server's file of that name, read from the test
        // classpath.
        return shown != null && shown.sameAs(BitmapFactory.decodeStream(OrderDetailTest.class.getResourceAsStream("/apistub/files/" + name)));
    }

    private boolean isBackground(Bitmap shown) {
        // The placeholder drawn when there is no signature is a bitmap 2 pixels wide whose first
        // pixel has the main background colour.
        return shown != null && shown.getWidth() == 2 && shown.getPixel(0, 0) == app.getColor(R.color.main_bg_color);
    }

    @Test
    public void checkScreenLoadsBothSignaturesAndTheBackCloses() {
        loginAs("10001");
        // This order has both signatures, so both views must end up showing the matching stub
        // files.
        QmCheckActivity check = launch(QmCheckActivity.class, new Intent().putExtra("orderId", "2607220039"));
        until(() -> isFile(shown(check, R.id.riv_sale_point_sig), "sign_point.png")
                && isFile(shown(check, R.id.riv_museum_manager_sig), "sign_venue.png"));
        check.findViewById(R.id.tv_qm_check_back).performClick();
        assertTrue(check.isFinishing());
    }

    @Test
    public void missingSignatureOrFailedRequestShowsTheBackground() {
        loginAs("10002");
        // This order has only the sale-point signature, so the venue-manager view keeps the
        // placeholder.
        QmCheckActivity half = launch(QmCheckActivity.class, new Intent().putExtra("orderId", "2608150034"));
        until(() -> isFile(shown(half, R.id.riv_sale_point_sig), "sign_point.png"));
        assertTrue(isBackground(shown(half, R.id.riv_museum_manager_sig)));
        loginAs("10003");   // an order of another sale point
        QmCheckActivity failed = launch(QmCheckActivity.class, new Intent().putExtra("orderId", "2608150034"));
        waitForToast("订单不存在");
        // A failed request leaves both views on the placeholder and opens no other screen.
        assertTrue(isBackground(shown(failed, R.id.riv_sale_point_sig)) && isBackground(shown(failed, R.id.riv_museum_manager_sig)));
        assertNull(nextStarted());
    }
}
