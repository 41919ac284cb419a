/*
 * Fragment version of the pull-to-refresh list base. onCreateView inflates a fixed layout, and
 * onViewCreated wires the vertical list, the refresh header and footer, and the subclass adapter.
 * It then calls controlPage and finally requestData. Pulling down resets currentPage to 1 and
 * loading more increments it before each requestData call, so requestData reads currentPage to
 * pick the page. smrtRefresh and rootView are public, so subclasses can reach them directly.
 */
package com.evrabex.ysy_android.lib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evrabex.ysy_android.lib.R;

public abstract class BaseRefreshRecyclerViewFragment extends BaseFragment{
    public SmartRefreshLayout smrtRefresh;
    public View rootView;
    private RecyclerView recvContent;
    private BaseQuickAdapter adapter;

    /**
     * Shared with requestData; it starts at 1, goes back to 1 on refresh and increases by one on
     * each load-more.
     */
    public int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent container, so the layout root's params are not resolved
        // against it.
        this.rootView = inflater.inflate(R.layout.layout_base_refresh_recv_fragment,null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Wiring waits until onViewCreated, when the inflated view is guaranteed to exist.
        initView(view);

    }

    private void initView(View rootView) {
        smrtRefresh = rootView.findViewById(R.id.refreshLayout);
        recvContent = rootView.findViewById(R.id.rv_refresh);

        //设置 RecvView 管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recvContent.setLayoutManager(linearLayoutManager);

        //刷新配置
        smrtRefresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        smrtRefresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        // The callbacks read the adapter field when they fire, so they see the adapter assigned
        // below.
        smrtRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                currentPage++;
                requestData(smrtRefresh,recvContent,adapter);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage = 1;
                requestData(smrtRefresh,recvContent,adapter);
            }
        });

        adapter = getContentAdapter();
        recvContent.setAdapter(adapter);
        // Runs after the adapter is attached and before the first request, so a subclass can
        // adjust the page before data loads.
        controlPage(rootView);
        requestData(smrtRefresh,recvContent,adapter);
    }


    /**
     * Hook for subclass-specific setup of the root view.
     */
    protected abstract void controlPage(View rootView);

    public abstract BaseQuickAdapter getContentAdapter();

    public abstract void requestData(SmartRefreshLayout smrtRefresh, RecyclerView recvContent,BaseQuickAdapter adapter);
}
