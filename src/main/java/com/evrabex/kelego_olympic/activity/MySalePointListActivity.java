/*
 * Shows the user's sale points in a pull-to-refresh list whose clerks can be deleted. Rows come
 * from API.ApiSalePointList into dataList. The adapter holds that same list, so each change to it
 * is followed by notifyDataSetChanged. The list reloads on creation, on pull-to-refresh, after a
 * clerk is deleted, and when the String event REFRESH is posted on EventBus. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.evrabex.kelego_olympic.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.adapter.MySalePointsAdapter;
import com.evrabex.kelego_olympic.network.API;
import com.evrabex.kelego_olympic.network.response.MySalePointsRespEntity;
import com.evrabex.ysy_android.lib.network.resp.BaseEntity;
import com.evrabex.ysy_android.lib.network.retrofit.MyRetrfitCallback;
import com.evrabex.ysy_android.lib.network.retrofit.RetrfitUtil;
import com.evrabex.ysy_android.lib.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MySalePointListActivity extends BaseActivityWrapper {

    /**
     * Other code posts this exact string on EventBus to make this list reload.
     */
    public static final String REFRESH = "MySalePointListActivity_REFRESH";

    @BindView(R.id.recv_my_sale_poit)
    RecyclerView recvSalePoints;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    private List<MySalePointsRespEntity.DataBean> dataList = new ArrayList<>();
    private MySalePointsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sale_point_list);
        // Binding must come after setContentView, or the views will not be found.
        ButterKnife.bind(this);
        setActionBarTitle("我的售点");
        EventBus.getDefault().register(this);
        // Load-more is off, so one request returns the whole list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Rows are cleared at once so old entries vanish while the reload runs. adapter is
                // set later in onCreate, but this callback only runs after onCreate has finished,
                // so it is not null here.
                dataList.clear();
                adapter.notifyDataSetChanged();
                requestData();
            }
        });
        recvSalePoints.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the dataList instance itself, so clear and addAll change what it shows.
        adapter = new MySalePointsAdapter(MySalePointListActivity.this, dataList);
        recvSalePoints.setAdapter(adapter);
        adapter.setOnClerkDelListener(new MySalePointsAdapter.OnClerkDelListener() {
            @Override
            public void onDel(MySalePointsRespEntity.DataBean.ClerkListBean clerkListBean, String saleNo) {
                requestClerkDel(clerkListBean, saleNo);
            }
        });
        requestData();
    }

    /**
     * EventBus calls this for any posted String; only an exact match with REFRESH reloads, and
     * other strings are ignored.
     */
    @Subscribe
    public void onEvent(String event) {
        if (TextUtils.equals(event, REFRESH)) {
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the clerk id and sale number. On success the whole list is fetched again, not edited
     * locally. On failure the list stays as it was and the error message is shown.
     */
    private void requestClerkDel(MySalePointsRespEntity.DataBean.ClerkListBean clerkListBean, String saleNo) {
        setProgressShown(true);
        Map<String, String> map = new HashMap<>();
        map.put("clerkId", clerkListBean.id);
        map.put("saleNo", saleNo);
        RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiSalePointClerkDel.class).getCall(map).enqueue(new MyRetrfitCallback<BaseEntity>(getActivity()) {
            @Override
            public void onApiSuccess(BaseEntity entity) {
                setProgressShown(false);
                UiUtils.showCrouton(getActivity(), "删除成功");
                requestData();
            }

            @Override
            public void onApiOrHttpFailure(int errorCode, String errorMessage) {
                setProgressShown(false);
                UiUtils.showCrouton(getActivity(), errorMessage);
            }
        });
    }

    /**
     * Both callbacks hide the progress indicator and call finishRefresh, so the pull spinner stops
     * even when the load came from onCreate or an event.
     */
    private void requestData() {
        setProgressShown(true);
        // The map is empty, so the request sends no filter parameters.
        HashMap<String, String> map = new HashMap<>();
        RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiSalePointList.class).getCall(map).enqueue(new MyRetrfitCallback<MySalePointsRespEntity>(getActivity()) {
            @Override
            public void onApiSuccess(MySalePointsRespEntity entity) {
                setProgressShown(false);
                refreshLayout.finishRefresh();
                // Clearing again is needed because event and delete reloads did not clear first;
                // without it the rows would repeat. entity.data must be non-null, since addAll
                // receives it directly.
                dataList.clear();
                dataList.addAll(entity.data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onApiOrHttpFailure(int errorCode, String errorMessage) {
                setProgressShown(false);
                refreshLayout.finishRefresh();
                UiUtils.showCrouton(getActivity(), errorMessage);
            }
        });
    }
}
