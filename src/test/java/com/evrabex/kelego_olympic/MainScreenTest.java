/*
 * Tests that the bottom navigation shows tabs by the logged-in user's role and that selecting a
 * tab moves the ViewPager to the matching page. It also checks that the mine page shows the user's
 * name from the stub server. User 10001 gets three tabs and user 10002 gets two.
 */
package com.evrabex.kelego_olympic;

import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Main screen: tabs by role, each tab's page. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends TestSupport {

    /**
     * Joins the menu titles with single spaces and trims the trailing one, so a whole tab bar
     * compares as one string.
     */
    private static String titles(Menu menu) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            sb.append(menu.getItem(i).getTitle()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void bossGetsThreeTabsAndMineShowsTheUserName() {
        loginAs("10001");
        MainActivity main = launch(MainActivity.class, new Intent());
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals("订单 订货汇总 我的", titles(nav.getMenu()));
        assertEquals(3, pager.getAdapter().getCount());
        // The menu item ids here are 1 and 2, the same as the page indexes they select.
        nav.setSelectedItemId(1);
        assertEquals(1, pager.getCurrentItem());
        nav.setSelectedItemId(2);
        assertEquals(2, pager.getCurrentItem());
        // Gives pending work a chance to run, so the user name has arrived before it is read.
        waitUntil(() -> true);
        assertEquals("张伟", ((TextView) main.findViewById(R.id.tv_sale_point_name)).getText().toString());
    }

    @Test
    public void otherRolesGetOrdersAndMine() {
        loginAs("10002");
        MainActivity main = launch(MainActivity.class, new Intent());
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals("订单 我的", titles(nav.getMenu()));
        assertEquals(2, pager.getAdapter().getCount());
        nav.setSelectedItemId(1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("李娜", ((TextView) main.findViewById(R.id.tv_sale_point_name)).getText().toString());
    }
}
