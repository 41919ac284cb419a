/*
 * Tests the sale point list of user 10001 and the clerk editor. rows() renders the laid-out rows
 * as "point: name phone; " text and openList waits until that text matches, so assertions only
 * compare strings. Deleting a clerk goes through a confirm dialog, while adding and editing go
 * through AddSalePointDirectorActivity, whose input checks answer with toasts; after each change
 * the list reloads and the store is checked.
 */
package com.evrabex.kelego_olympic;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrabex.kelego_olympic.activity.AddSalePointDirectorActivity;
import com.evrabex.kelego_olympic.activity.MySalePointListActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My sale points, and adding / editing a clerk. */
@RunWith(RobolectricTestRunner.class)
public class SalePointsTest extends TestSupport {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** "point: name phone, ...; " for every laid-out row. */
    private static String rows(MySalePointListActivity list) {
        RecyclerView rv = list.findViewById(R.id.recv_my_sale_poit);
        StringBuilder sb = new StringBuilder();
        // Uses child views, so only rows that are laid out appear in the text.
        for (int i = 0; i < rv.getChildCount(); i++) {
            sb.append(text(rv.getChildAt(i), R.id.tv_sale_point_name)).append(':');
            ListView lv = rv.getChildAt(i).findViewById(R.id.lv_director_list);
            for (int j = 0; j < lv.getChildCount(); j++) {
                sb.append(' ').append(text(lv.getChildAt(j), R.id.tv_director_name)).append(' ')
                        .append(text(lv.getChildAt(j), R.id.tv_director_phone));
            }
            sb.append("; ");
        }
        return sb.toString();
    }

    private static View clerkRow(MySalePointListActivity list, int point) {
        RecyclerView rv = list.findViewById(R.id.recv_my_sale_poit);
        // First clerk row under the given point; null when the point has no clerk.
        return ((ListView) rv.getChildAt(point).findViewById(R.id.lv_director_list)).getChildAt(0);
    }

    private MySalePointListActivity openList(String expected) {
        loginAs("10001");
        MySalePointListActivity list = launch(MySalePointListActivity.class, new Intent());
        waitUntil(() -> rows(list).equals(expected));
        return list;
    }

    @Test
    public void salePointsWithClerksAndDeleteAfterConfirming() {
        MySalePointListActivity list = openList("东看台售点: 李娜 13800000002; 西看台售点: 王强 13800000003; 南广场售点:; ");
        clerkRow(list, 0).findViewById(R.id.tv_director_del).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除售点负责人李娜吗？", shadowOf(dialog).getMessage().toString());
        // The negative button cancels: user 10002 must still be in the store.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> true);
        assertEquals("李娜", server.getStore().user("10002").name);

        clerkRow(list, 0).findViewById(R.id.tv_director_del).performClick();
        // The positive button deletes the user from the store and the row from the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertNull(server.getStore().user("10002"));
        waitUntil(() -> rows(list).equals("东看台售点:; 西看台售点: 王强 13800000003; 南广场售点:; "));
    }

    @Test
    public void aFailedRefreshEndsTheIndicatorOnTheClearedList() {
        MySalePointListActivity list = openList("东看台售点: 李娜 13800000002; 西看台售点: 王强 13800000003; 南广场售点:; ");
        SmartRefreshLayout layout = list.findViewById(R.id.refreshLayout);
        serverDown(() -> {
            layout.autoRefresh();
            waitForToast("连接失败");
            // Uses the clock-advancing wait so the refresh animation can end.
            OrdersTabTest.until(() -> layout.getState() == RefreshState.None);
        });
        // A failed refresh leaves the list empty rather than keeping the old rows.
        assertEquals("", rows(list));
    }

    private static AddSalePointDirectorActivity save(Intent intent, String name, String phone) {
        // Each call launches a fresh editor from the same intent.
        return save(launch(AddSalePointDirectorActivity.class, intent), name, phone);
    }

    private static AddSalePointDirectorActivity save(AddSalePointDirectorActivity add, String name, String phone) {
        ((EditText) add.findViewById(R.id.et_director_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_director_phone)).setText(phone);
        add.findViewById(R.id.tv_sub).performClick();
        return add;
    }

    @Test
    public void addAndEditAClerkAreSavedAndTheListReloads() {
        MySalePointListActivity list = openList("东看台售点: 李娜 13800000002; 西看台售点: 王强 13800000003; 南广场售点:; ");
        RecyclerView rv = list.findViewById(R.id.recv_my_sale_poit);
        rv.getChildAt(2).findViewById(R.id.tv_add_sale_point_director).performClick();
        Intent intent = nextStarted();
        assertEquals("SP003", intent.getStringExtra(AddSalePointDirectorActivity.SLAE_NO));

        // Each entry is name, phone and expected toast: empty name, 10 digits, empty phone and 12
        // digits; the name is checked before the phone.
        String[][] refused = {{"", "13900000004", "请填写负责人姓名"}, {"赵敏", "1390000000", "请正确填写负责人电话"},
                {"赵敏", "", "请填写负责人电话"}, {"赵敏", "139000000045", "请正确填写负责人电话"}};
        for (String[] r : refused) {
            AddSalePointDirectorActivity add = save(intent, r[0], r[1]);
            waitForToast(r[2]);
            assertFalse(add.isFinishing());
        }
        // 13800000003 already belongs to another clerk, so it is refused and the store keeps 3
        // users.
        AddSalePointDirectorActivity add = save(intent, "赵敏", "13800000003");
        waitForToast("该手机号已被使用");
        assertFalse(add.isFinishing());
        assertEquals(3, server.getStore().users.size());

        add = save(intent, "赵敏", "13900000004");
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        // The new clerk appears under the third point, whose add button was used.
        waitUntil(() -> rows(list).endsWith("南广场售点: 赵敏 13900000004; "));

        clerkRow(list, 0).findViewById(R.id.tv_director_edit).performClick();
        Intent edit = nextStarted();
        AddSalePointDirectorActivity editor = launch(AddSalePointDirectorActivity.class, edit);
        // The editor is prefilled with the clerk's current phone.
        assertEquals("13800000002", text(editor.getWindow().getDecorView(), R.id.et_director_phone));
        save(editor, "李娜娜", "13800000012");
        waitForToast("修改成功");
        assertTrue(editor.isFinishing());
        // Editing changes the existing user 10002 instead of adding one.
        assertEquals("13800000012", server.getStore().user("10002").phone);
        waitUntil(() -> rows(list).startsWith("东看台售点: 李娜娜 13800000012; "));
    }
}
