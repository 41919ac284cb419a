/*
 * Shows the order screen: one OrderListFragment per order status in a swipeable pager with a tab
 * strip, plus a banner above it loaded from the server. init builds the pages once, and lazyLoad
 * then requests the banner list. An empty or missing list hides the banner header. Otherwise the
 * banner is rebuilt and auto-scrolls when there is more than one entry. Tapping a banner of type
 * "H" opens it in CommonWebActivity; every other type does nothing.
 */
package com.evrabex.kelego_olympic.fragment.tab;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.activity.CommonWebActivity;
import com.evrabex.kelego_olympic.adapter.NetViewHolder;
import com.evrabex.kelego_olympic.fragment.OrderListFragment;
import com.evrabex.kelego_olympic.network.API;
import com.evrabex.kelego_olympic.network.response.ApiMainBannerRespEntity;
import com.evrabex.ysy_android.lib.network.retrofit.MyRetrfitCallback;
import com.evrabex.ysy_android.lib.network.retrofit.RetrfitUtil;
import com.evrabex.ysy_android.lib.ui.BaseFragment;
import com.evrabex.ysy_android.lib.ui.LazyLoadFragment;
import com.evrabex.ysy_android.lib.utils.UiUtils;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabMainFragment extends LazyLoadFragment {

    private BannerViewPager banner;
    private SlidingTabLayout slideTab;
    private ViewPager pager;

    /**
     * titles and mTitleType are parallel arrays. Page i shows titles[i] and lists orders for
     * mTitleType[i], so both must keep the same length and order.
     */
    private String[] titles = new String[]{"待发货", "配送中", "已完成", "已取消"};
    private String[] mTitleType = new String[]{"DFH", "PSZ", "YWC", "YQX"};


    @Override
    protected int setContentView() {
        return R.layout.tab_fragment_main_layout;
    }


    /**
     * Filled once in init, in tab order. The adapter's getItem returns these same instances by
     * index rather than creating pages on demand.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();

    @Override
    protected void init() {
        // add action_bar
        rootView.findViewById(R.id.action_bar_back).setVisibility(View.GONE);
        TextView tvTitle = rootView.findViewById(R.id.action_bar_title);
        tvTitle.setText("订单");

        banner = rootView.findViewById(R.id.bannervp_upper);
        slideTab = rootView.findViewById(R.id.s_tab_layout);
        pager = rootView.findViewById(R.id.orders_pager);

        // The loop is bounded by titles.length but indexes mTitleType, so mTitleType must be at
        // least as long as titles.
        for (int i = 0; i < titles.length; i++) {
            OrderListFragment mOrderFragment = OrderListFragment.newInstance(mTitleType[i]);
            mFragments.add(mOrderFragment);
        }

        // The child fragment manager is used because the order pages are nested inside this
        // fragment. The tab strip is attached only after the adapter is set, so it can read the
        // page titles from getPageTitle.
        pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        slideTab.setViewPager(pager);
        // With four pages, a limit of 4 keeps every order page alive while the user swipes between
        // tabs.
        pager.setOffscreenPageLimit(4);

    }

    @Override
    protected void lazyLoad() {
        requestBanner();
    }


    private void requestBanner() {
        // The banner request is sent with an empty parameter map.
        HashMap<String, String> params = new HashMap<String, String>();
        RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiMainBanner.class).getCall(params)
                .enqueue(new MyRetrfitCallback<ApiMainBannerRespEntity>(getActivity()) {
            @Override
            public void onApiSuccess(ApiMainBannerRespEntity data) {
                setProgressShown(false);
                // A null or empty list hides the whole header frame and returns early, so the
                // banner is never created with no items.
                if (null == data.data || data.data.size() == 0) {
                    //没有banner
                    rootView.findViewById(R.id.head_frame).setVisibility(View.GONE);
                    return;
                }
                rootView.findViewById(R.id.head_frame).setVisibility(View.VISIBLE);
                // Stops any loop left from an earlier response before the banner is reconfigured
                // with the new data.
                banner.stopLoop();
                banner.setCanLoop(false).setAutoPlay(false);
                // The last setAutoPlay call wins, so auto-play depends only on the item count: 1
                // item turns it off, 3 items turn it on. The click listener captures data.data, so
                // a page position indexes into the same list the banner was built from.
                banner.showIndicator(true)
                        .setCanLoop(false)
                        .setAutoPlay(true)
                        .setAutoPlay(data.data.size() == 1 ? false : true)
                        .setIndicatorColor(Color.parseColor("#ffffff"), Color.parseColor("#FF4C39"))
                        // indicator at the end
                        .setIndicatorGravity(4)
                        .setScrollDuration(1000)
                        .setHolderCreator(NetViewHolder::new)
                        .setOnPageClickListener(pos -> bannerClick(data.data, pos))
                        .create(data.data);
                // Pages change every 7 * 1000 = 7000 ms once the loop is restarted.
                banner.setInterval(7 * 1000);
                banner.startLoop();
            }

            @Override
            public void onApiOrHttpFailure(int code, String error) {
                // On failure the header is left in whatever state it already had, and only the
                // error text is shown.
                setProgressShown(false);
                UiUtils.showCrouton(getActivity(), error);
            }

        });
    }

    /**
     * pos comes from the banner click and indexes the list captured at create time. An empty or
     * null type does nothing. Of all the cases, only "H" acts, passing the entry's title and url
     * to CommonWebActivity.
     */
    private void bannerClick(List<ApiMainBannerRespEntity.DataBean> bannerDatas, int pos) {
        if (!TextUtils.isEmpty(bannerDatas.get(pos).type)) {
            switch (bannerDatas.get(pos).type) {
                case "ACT":
                    break;
                case "P":
                    break;
                case "H":
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    intent.putExtra(CommonWebActivity.ACTIVITY_TITLE_NAME, bannerDatas.get(pos).title);
                    intent.putExtra(CommonWebActivity.KEY_WEBVIEW_URL, bannerDatas.get(pos).url);
                    UiUtils.startActivity(getActivity(), intent);
                    break;
                case "M":
                    break;
                case "AG":
                    break;
                case "WX":
                    break;
                case "IMG":
                    break;
                default:
                    break;
            }
        }

    }


    public void onFragmentSelected() {

    }

    /**
     * The page count comes from titles, and each page is the prebuilt fragment at the same index
     * in mFragments.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

}
