/*
 * Lists orders page by page for batch sign-off, lets the user tick rows, and signs every ticked
 * order with one signature image. Pull-to-refresh and load-more both go through requestData, which
 * fills dataList, the list the adapter was built over. The submit button copies the ticked
 * orderIds into listIds and opens QmActivity. When a QmEvent addressed to this screen arrives with
 * a file, requestNetworkUpPic uploads it and requestGroupSign sends the returned URL together with
 * listIds. So listIds must stay unchanged from submit until the sign request is built.
 */
package com.evrabex.kelego_olympic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.adapter.GroupSignOrderListAdapter;
import com.evrabex.kelego_olympic.event.QmEvent;
import com.evrabex.kelego_olympic.fragment.OrderListFragment;
import com.evrabex.kelego_olympic.listener.OnSelectListener;
import com.evrabex.kelego_olympic.network.API;
import com.evrabex.kelego_olympic.network.response.OrderListRespEntity;
import com.evrabex.ysy_android.lib.network.resp.BaseEntity;
import com.evrabex.ysy_android.lib.network.resp.UploadEntity;
import com.evrabex.ysy_android.lib.network.retrofit.MyRetrfitCallback;
import com.evrabex.ysy_android.lib.network.retrofit.RetrfitUtil;
import com.evrabex.ysy_android.lib.utils.DataUtil;
import com.evrabex.ysy_android.lib.utils.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class GroupSignActivity extends BaseActivityWrapper {
    @BindView(R.id.rv_refresh)
    RecyclerView rvRefresh;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * This is a 1-based page index sent as "page". Pull-to-refresh resets it to 1 and each
     * load-more adds one, which a failed load-more takes back. After two load-mores the request
     * carries page=3, size=15.
     */
    private int currentPage = 1;
    /**
     * Rows per request, sent as "size"; nothing here changes it.
     */
    private int pageSize = 15;

    /**
     * The adapter is built over this same list object, and the code only clears it, appends to it
     * and flips isSelect, then notifies the adapter, so it must not be replaced by a new list.
     */
    private List<OrderListRespEntity.DataBean> dataList = new ArrayList<>();
    private GroupSignOrderListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_sign);
        ButterKnife.bind(this);
        setActionBarTitle("批量签收");

        //事件注册
        EventBus.getDefault().register(this);

        // Both gestures go through requestData and differ only in the page number; refresh
        // restarts at page 1, which requestData reads to decide whether to drop old rows.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Bumped before the call; the failure path in requestData takes it back.
                currentPage++;
                requestData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                requestData();
            }
        });
        rvRefresh.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        adapter = new GroupSignOrderListAdapter(R.layout.order_group_sign_order_list_item_layout, dataList);
        rvRefresh.setAdapter(adapter);

        // Toggling starts working here; the submit handler removes this listener and later steps
        // re-add it.
        setAdapterSelectListener();
        findViewById(R.id.tv_group_sign_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList.size() == 0) {
                    UiUtils.showCrouton(GroupSignActivity.this.getActivity(), "无订单");
                } else {
                    // Rebuilt on every submit from the isSelect flags, in list order, and read
                    // later by requestGroupSign. Example: rows 0 and 2 ticked out of 3 gives two
                    // ids, row 0's first.
                    listIds.clear();
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isSelect) {
                            listIds.add(dataList.get(i).orderId);
                        }
                    }
                    if (listIds.size() == 0) {
                        UiUtils.showCrouton(GroupSignActivity.this.getActivity(), "请先选择要签收的订单");
                    } else {
                        // Removing the listener stops rows from being toggled while the signature
                        // screen is open. onResume puts it back when this screen shows again.
                        adapter.setOnSelectListener(null);
                        Intent intent = new Intent(GroupSignActivity.this.getActivity(),QmActivity.class);
                        // onEvent only acts on a QmEvent whose target equals this same string.
                        intent.putExtra("from","GroupSignActivity");
                        startActivity(intent);

                    }
                }
            }
        });
        requestData();
    }

    /**
     * Each call replaces the previous listener, so it can be called from onCreate, onResume and
     * after a successful sign.
     */
    private void setAdapterSelectListener() {
        adapter.setOnSelectListener(new OnSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // position indexes dataList directly; the tick state lives in the data beans, and
                // the whole list is redrawn after each flip.
                if (dataList.get(position).isSelect) {
                    dataList.get(position).isSelect = false;
                } else {
                    dataList.get(position).isSelect = true;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the listener removed before opening the signature screen; onResume also runs
        // right after onCreate, so on first show the listener is set twice.
        setAdapterSelectListener();
    }

    @Subscribe
    public void onEvent(QmEvent event){
        // QmEvents addressed to any other target are ignored, and so is an event without a file.
        if(TextUtils.equals(event.getTarget(),"GroupSignActivity")){
            File file = event.getFile();
            if(file!=null){
                requestNetworkUpPic(file);
            }
        }
    }

    private void requestNetworkUpPic(File file) {
        setProgressShown(true);
        Map<String, RequestBody> images = new HashMap<>();
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        images.put("file\"; filename=\"" + file.getName(), requestBody);
        Call<UploadEntity> call = RetrfitUtil.getRetrfitInstance(GroupSignActivity.this.getActivity()).create(API.ApiImgUpload.class).myUpload(images);
        call.enqueue(new MyRetrfitCallback<UploadEntity>(GroupSignActivity.this.getActivity()) {
            @Override
            public void onApiSuccess(UploadEntity response) {
                GroupSignActivity.this.setProgressShown(false);
                // The uploaded image's fullUrl becomes the signature value; the progress indicator
                // is hidden first because requestGroupSign shows its own.
                requestGroupSign(response.data.fullUrl);
            }

            @Override
            public void onApiOrHttpFailure(int code, String error_msg) {
                GroupSignActivity.this.setProgressShown(false);
                UiUtils.showCrouton(GroupSignActivity.this.getActivity(), "error==>" + error_msg + "图片上传中断");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscriber stays registered from onCreate to onDestroy, so it still receives QmEvent
        // while another activity is on top and this one is only paused.
        EventBus.getDefault().unregister(this);
    }

    private void requestGroupSign(String url) {
        setProgressShown(true);
        Map<String, String> params = new HashMap<>();
        params.put("signature", url);
        // Uses the ids gathered at submit time, joined into one string by
        // DataUtil.commaSplitconvert.
        params.put("orderIds", DataUtil.commaSplitconvert(listIds));
        Call<BaseEntity> call = RetrfitUtil.getRetrfitInstance(GroupSignActivity.this.getActivity()).create(API.ApiOrderSign.class).getCall(params);
        call.enqueue(new MyRetrfitCallback<BaseEntity>(GroupSignActivity.this.getActivity()) {
            @Override
            public void onApiSuccess(BaseEntity response) {
                GroupSignActivity.this.setProgressShown(false);
                setAdapterSelectListener();
                UiUtils.showCrouton(GroupSignActivity.this.getActivity(), response.message);
                // autoRefresh fires the onRefresh listener, so the page resets to 1 and the list
                // reloads; ORDER_REFRESH is then posted on the EventBus for any subscriber that
                // reloads on it.
                refreshLayout.autoRefresh();
                EventBus.getDefault().post(OrderListFragment.ORDER_REFRESH);
            }

            @Override
            public void onApiOrHttpFailure(int code, String error_msg) {
                GroupSignActivity.this.setProgressShown(false);
                UiUtils.showCrouton(GroupSignActivity.this.getActivity(), error_msg);
            }
        });
    }


    /**
     * Written only by the submit click and read by requestGroupSign.
     */
    List<String> listIds = new ArrayList<>();

    /**
     * One request per page; the reply replaces all rows when currentPage is 1 and is appended
     * otherwise. Example: page 2 returning 15 rows after page 1's 15 leaves 30 rows.
     */
    private void requestData() {
        setProgressShown(true);
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(currentPage));
        params.put("size", String.valueOf(pageSize));

        Call<OrderListRespEntity> call = RetrfitUtil.getRetrfitInstance(GroupSignActivity.this.getActivity()).create(API.ApiOrderGroupSignList.class).getCall(params);
        call.enqueue(new MyRetrfitCallback<OrderListRespEntity>(GroupSignActivity.this.getActivity()) {
            @Override
            public void onApiSuccess(OrderListRespEntity response) {
                GroupSignActivity.this.setProgressShown(false);
                // Either gesture may have led here, so both are ended.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                /*加载第一页时清空旧数据*/
                if (currentPage == 1) {
                    dataList.clear();
                }
                dataList.addAll(response.data);
                adapter.notifyDataSetChanged();

                // Tested on the whole list, so the empty view appears only when nothing is loaded
                // at all, such as page 1 coming back empty.
                if (dataList.size() == 0) {
                    findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                }
            }

            @Override
            public void onApiOrHttpFailure(int code, String error_msg) {
                GroupSignActivity.this.setProgressShown(false);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A failed load-more asks for the same page next time.
                if (currentPage > 1) {
                    currentPage--;
                }
                UiUtils.showCrouton(GroupSignActivity.this.getActivity(), error_msg);

            }
        });
    }
}
