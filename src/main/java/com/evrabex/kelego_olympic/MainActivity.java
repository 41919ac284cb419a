/*
 * Hosts the main screen: a bottom navigation bar whose items switch the pages of a ViewPager that
 * holds lazily created tab fragments. onCreate reads the user role, fills the title and icon
 * lists, builds the menu from them and then attaches the adapter. blIsThree is shared by the click
 * listener and the adapter so that both follow the same page layout. The fragment fields and mPos
 * are shared too: the adapter creates the fragments and the listener notifies them when their page
 * becomes current.
 */
package com.evrabex.kelego_olympic;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evrabex.kelego_olympic.activity.BaseActivityWrapper;
import com.evrabex.kelego_olympic.fragment.tab.TabGoodsOrderSumFragment;
import com.evrabex.kelego_olympic.fragment.tab.TabMainFragment;
import com.evrabex.kelego_olympic.fragment.tab.TabMineFragment;
import com.evrabex.ysy_android.lib.AppContext;
import com.evrabex.ysy_android.lib.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivityWrapper {

    private BottomNavigationView navView;
    private ViewPager mViewPager;
    private TabMainFragment tab1Fragment;
    private TabGoodsOrderSumFragment tab2Fragment;
    private TabMineFragment tab3Fragment;
    /**
     * Index of the page last shown. It starts at 0, which matches the first page, and it is a page
     * index, not a fragment slot, so for a non-BOSS the mine tab is position 1.
     */
    private int mPos;

    /**
     * Titles and icons are kept in parallel: entry i of each list becomes menu item i, so both
     * lists must grow together.
     */
    private List<String> mNavigationTitleList = new ArrayList<>();
    private List<Integer> mNavigationDrawableList = new ArrayList<>();


    /**
     * Set from the role in onCreate: the page count and the click mapping use the three-page
     * layout for a BOSS only.
     */
    private boolean blIsThree = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStausBar();
        navView = findViewById(R.id.nav_view);
        mViewPager = findViewById(R.id.view_pager);

        // The role decides the menu items and, through blIsThree, the pages.
        boolean isBoss = "BOSS".equals(AppContext.getInstance().getUserRole());
        blIsThree = isBoss;

        // 只有BOSS显示订货汇总
        if (isBoss) {
            mNavigationTitleList.add("订单");
            mNavigationDrawableList.add(R.drawable.drawable_order);
            mNavigationTitleList.add("订货汇总");
            mNavigationDrawableList.add(R.drawable.drawable_sum);
            mNavigationTitleList.add("我的");
            mNavigationDrawableList.add(R.drawable.drawable_mine);
        } else {
            mNavigationTitleList.add("订单");
            mNavigationDrawableList.add(R.drawable.drawable_order);
            mNavigationTitleList.add("我的");
            mNavigationDrawableList.add(R.drawable.drawable_mine);
        }


        // A null tint keeps the drawables' own colours instead of tinting them with the view's
        // colour.
        navView.setItemIconTintList(null);
        // Matches on the item's text, so each case string must equal a title added above; a title
        // with no case falls to the default and the selection is refused by returning false.
        navView.setOnNavigationItemSelectedListener(item -> {

            if (blIsThree) {
                //条目点击监听
                switch (item.toString()) {
                    case "订单":
                        mViewPager.setCurrentItem(0, false);
                        // onFragmentSelected fires only when the fragment already exists and the
                        // page actually changes, so tapping the current tab again does nothing
                        // extra.
                        if (null != tab1Fragment && mPos != 0) {
                            tab1Fragment.onFragmentSelected();
                        }
                        mPos = 0;
                        return true;
                    case "订货汇总":
                        mViewPager.setCurrentItem(1, false);
                        if (null != tab2Fragment && mPos != 1) {
                            tab2Fragment.onFragmentSelected();
                        }
                        mPos = 1;
                        return true;
                    case "我的":
                        mViewPager.setCurrentItem(2, false);
                        if (null != tab3Fragment && mPos != 2) {
                            tab3Fragment.onFragmentSelected();
                        }
                        mPos = 2;
                        return true;
                    default:
                        break;
                }
                return false;
            } else {
                //条目点击监听
                switch (item.toString()) {
                    case "订单":
                        mViewPager.setCurrentItem(0, false);
                        if (null != tab1Fragment && mPos != 0) {
                            tab1Fragment.onFragmentSelected();
                        }
                        mPos = 0;
                        return true;
                    case "我的":
                        // For a non-BOSS the second page holds tab3Fragment, so mine maps to index
                        // 1 here, not 2.
                        mViewPager.setCurrentItem(1, false);
                        if (null != tab3Fragment && mPos != 1) {
                            tab3Fragment.onFragmentSelected();
                        }
                        mPos = 1;
                        return true;
                    default:
                        break;
                }
                return false;
            }

        });


        // Must run after the lists are filled, since it builds the menu from them; item ids equal
        // the list indices, so id 0 is the orders item.
        initBottomNavigationView();
        navView.setSelectedItemId(0);


        MainFragmentAdapter mainFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mainFragmentAdapter);
        // With at most three pages, a limit of 3 keeps every page loaded once it has been created.
        mViewPager.setOffscreenPageLimit(3);

    }


    private void initBottomNavigationView() {
        for (int i = 0; i < mNavigationTitleList.size(); i++) {
            navView.getMenu().add(Menu.NONE, i, Menu.NONE, mNavigationTitleList.get(i));
            navView.getMenu().getItem(i).setIcon(mNavigationDrawableList.get(i));
        }
    }

    /**
     * Makes the status bar translucent over the content and asks for dark status text; if that
     * call returns false, a fixed colour is set instead.
     */
    private void setStausBar() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    class MainFragmentAdapter extends FragmentPagerAdapter {
        public MainFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            if (blIsThree) {
                if (i == 0) {
                    if (null == tab1Fragment) {
                        tab1Fragment = new TabMainFragment();
                    }
                    return tab1Fragment;
                } else if (i == 1) {
                    if (null == tab2Fragment) {
                        tab2Fragment = new TabGoodsOrderSumFragment();
                    }
                    return tab2Fragment;
                } else {
                    if (null == tab3Fragment) {
                        tab3Fragment = new TabMineFragment();
                    }
                    return tab3Fragment;
                }
            } else {
                if (i == 0) {
                    if (null == tab1Fragment) {
                        tab1Fragment = new TabMainFragment();
                    }
                    return tab1Fragment;
                } else {
                    if (null == tab3Fragment) {
                        tab3Fragment = new TabMineFragment();
                    }
                    return tab3Fragment;
                }
            }

        }


        @Override
        public int getCount() {
            if (blIsThree) {
                return 3;
            } else {
                return 2;
            }
        }
    }
}
