/*
 * Activity base that shows a pull-to-refresh vertical list and leaves data loading to subclasses.
 * onCreate sets a fixed layout, configures the list and the refresh header and footer, installs
 * the subclass adapter, then calls requestData once. Pulling down resets currentPage to 1 and
 * loading more increments it, each before calling requestData, so requestData reads currentPage to
 * choose the page. Nothing here ends the refresh or load-more animation.
 */
package com.evrabex.ysy_android.lib.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evrabex.ysy_android.lib.R;

public abstract class BaseRefreshRecyclerViewActivity extends BaseActivity{
    private SmartRefreshLayout smrtRefresh;
    private RecyclerView recvContent;
    private BaseQuickAdapter adapter;

    /**
     * Page index shared with requestData: after two load-more pulls it is 3, and a pull-down sets
     * it back to 1.
     */
    public int currentPage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_refresh_recv_activity);

        smrtRefresh = this.findViewById(R.id.refreshLayout);
        recvContent = this.findViewById(R.id.rv_refresh);

        //设置 RecvView 管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recvContent.setLayoutManager(linearLayoutManager);

        //刷新配置
        smrtRefresh.setRefreshHeader(new ClassicsHeader(this));
        smrtRefresh.setRefreshFooter(new ClassicsFooter(this));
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


        // The adapter is attached before the first request so requestData can fill it.
        adapter = getContentAdapter();
        recvContent.setAdapter(adapter);

        // The initial load runs with currentPage 1.
        requestData(smrtRefresh,recvContent,adapter);

    }

    public abstract BaseQuickAdapter getContentAdapter();
    public abstract void requestData(SmartRefreshLayout smrtRefresh, RecyclerView recvContent, BaseQuickAdapter adapter);

}
