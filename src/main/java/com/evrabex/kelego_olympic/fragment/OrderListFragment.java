/*
 * Shows one paged list of orders, filtered by the status code passed in as the "tag" argument, and
 * lets users sign orders from it. requestData fetches the current page from the base class's
 * paging and merges it into dataList, which the adapter shares and renders. Through EventBus the
 * fragment reacts to a refresh string and to QmEvent signature images. A matching image is
 * uploaded first, its returned URL is then posted as the order's signature, and the list reloads.
 * Each row's sign-status icon and sign button are chosen from the order's status, its isSign and
 * clerkIsSign flags and the current user role.
 */
package com.evrabex.kelego_olympic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.activity.GroupSignActivity;
import com.evrabex.kelego_olympic.activity.OrderDetailDsdActivity;
import com.evrabex.kelego_olympic.activity.QmActivity;
import com.evrabex.kelego_olympic.adapter.ProductImgAdapter;
import com.evrabex.kelego_olympic.enumm.UserRole;
import com.evrabex.kelego_olympic.event.QmEvent;
import com.evrabex.kelego_olympic.listener.QmListener;
import com.evrabex.kelego_olympic.network.API;
import com.evrabex.kelego_olympic.network.response.OrderListRespEntity;
import com.evrabex.ysy_android.lib.AppContext;
import com.evrabex.ysy_android.lib.network.resp.BaseEntity;
import com.evrabex.ysy_android.lib.network.resp.UploadEntity;
import com.evrabex.ysy_android.lib.network.retrofit.MyRetrfitCallback;
import com.evrabex.ysy_android.lib.network.retrofit.RetrfitUtil;
import com.evrabex.ysy_android.lib.ui.BaseRefreshRecyclerViewFragment;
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

public class OrderListFragment extends BaseRefreshRecyclerViewFragment {

    /**
     * Posting this exact string on the default EventBus clears and reloads the list in every
     * registered instance.
     */
    public static final String ORDER_REFRESH = "OrderListFragment_ORDER_REFRESH";
    /**
     * Shared with the adapter created in getContentAdapter, so requestData only changes this list
     * and then notifies the adapter.
     */
    private List<OrderListRespEntity.DataBean> dataList = new ArrayList<>();
    private OrderListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and unregistered in onDestroy; both onEvent
        // methods depend on this registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //订单
    @Subscribe
    public void onEvent(String msg) {
        // The list is cleared and redrawn before autoRefresh so stale rows disappear at once
        // rather than after the reload returns.
        if (TextUtils.equals(msg, ORDER_REFRESH)) {
            dataList.clear();
            adapter.notifyDataSetChanged();
            smrtRefresh.autoRefresh();
        }
    }

    /**
     * Every registered instance receives each QmEvent; only an instance whose tag equals the
     * event's order type acts on it, and only when the event has no target. A null file is
     * ignored.
     */
    @Subscribe
    public void onEvent(QmEvent event) {
        //只处理没有指定target的事件
        if (!TextUtils.isEmpty(event.getTarget()))
            return;
        //只监听自己的tag
        if (!TextUtils.equals(event.getOrderType(), getArguments().getString("tag")))
            return;
        File file = event.getFile();
        if (file != null) {
            requestNetworkUpPic(file, event.getOrderId());
        }
    }

    private void requestNetworkUpPic(final File file, String orderId) {
        //显示加载资源
        setProgressShown(true);

        Map map = new HashMap<>();
        // Always labelled image/jpg, whatever the file's real type.
        RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), file);
        // The key closes the part name and appends a filename attribute; for photo.jpg it becomes
        // file"; filename="photo.jpg, so the part carries the name file plus the original file
        // name.
        map.put("file\"; filename=\"" + file.getName(), body);

        RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiImgUpload.class).myUpload(map)
                .enqueue(new MyRetrfitCallback<UploadEntity>(getActivity()) {
                    @Override
                    public void onApiSuccess(UploadEntity data) {
                        setProgressShown(false);
                        // Chains the second request: the uploaded image's fullUrl becomes the
                        // signature for this order, so a failed upload never reaches
                        // requestOrderSign.
                        requestOrderSign(data.data.fullUrl, orderId);
                    }

                    @Override
                    public void onApiOrHttpFailure(int errCode, String errMsg) {
                        setProgressShown(false);
                        UiUtils.showCrouton(getActivity(), "error==>" + errMsg + "图片上传中断");
                    }
                });
    }

    private void requestOrderSign(String url, String orderId) {
        setProgressShown(true);
        Map<String, String> params = new HashMap<>();
        // A single order id is sent under the plural key orderIds.
        params.put("orderIds", orderId);
        params.put("signature", url);
        RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiOrderSign.class).getCall(params)
                .enqueue(new MyRetrfitCallback<BaseEntity>(getActivity()) {
                    @Override
                    public void onApiSuccess(BaseEntity data) {
                        setProgressShown(false);
                        // The server's message is shown before the reload, so the user sees the
                        // result while the row's sign state refreshes.
                        UiUtils.showCrouton(getActivity(), data.message);
                        //刷新列表
                        smrtRefresh.autoRefresh();
                    }

                    @Override
                    public void onApiOrHttpFailure(int errCode, String errMsg) {
                        setProgressShown(false);
                        UiUtils.showCrouton(getActivity(), errMsg);
                    }

                });
    }

    /**
     * The status code stored as "tag" is read back as the list request's status filter, the
     * QmEvent filter and the controlPage check, so the fragment must be created through this
     * factory.
     */
    public static OrderListFragment newInstance(String status) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString("tag", status);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Any other tag hides the batch-sign entry; GroupSignActivity is opened without extras.
     */
    @Override
    protected void controlPage(View view) {
        //控制不同标签页的显示
        if (TextUtils.equals(getArguments().getString("tag"), "PSZ")
                || TextUtils.equals(getArguments().getString("tag"), "YWC")) {
            //只有配送中,已完成可以批量签名
            view.findViewById(R.id.tv_group_sign).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_group_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GroupSignActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            view.findViewById(R.id.tv_group_sign).setVisibility(View.GONE);
        }
    }


    /**
     * currentPage comes from the base class; page 1 replaces dataList, later pages append.
     * Example: page 1 returns 10 orders and the list holds 10; page 2 returns 8 and the list holds
     * 18. An empty merged list shows the no-data layout.
     */
    @Override
    public void requestData(SmartRefreshLayout smrtRefresh, RecyclerView recyclerView, BaseQuickAdapter adapter) {
        Map<String, String> params = new HashMap<>();
        params.put("status", getArguments().getString("tag"));
        params.put("page", currentPage + "");
        RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiOrderList.class).getCall(params)
                .enqueue(new MyRetrfitCallback<OrderListRespEntity>(getActivity()) {
                    @Override
                    public void onApiSuccess(OrderListRespEntity data) {
                        // Both the refresh and the load-more indicators are stopped, since either
                        // gesture may have triggered this request.
                        smrtRefresh.finishRefresh();
                        smrtRefresh.finishLoadMore();

                        if (currentPage == 1) {
                            dataList.clear();
                        }
                        dataList.addAll(data.data);
                        if (dataList.size() == 0) {
                            rootView.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                        } else {
                            rootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onApiOrHttpFailure(int errCode, String errMsg) {
                        smrtRefresh.finishRefresh();
                        smrtRefresh.finishLoadMore();
                        // A failed load-more asks for the same page next time.
                        if (currentPage > 1) {
                            // E.g. a failed load of page 3 sets currentPage back to 2; page 1 is
                            // never lowered to 0.
                            currentPage--;
                        }
                        UiUtils.showCrouton(getActivity(), errMsg);
                    }
                });
    }

    @Override
    public BaseQuickAdapter getContentAdapter() {
        // Built over the same dataList that requestData fills.
        adapter = new OrderListAdapter(R.layout.order_list_item_layout, dataList);
        adapter.setQmListener(new QmListener() {
            @Override
            public void onQm(OrderListRespEntity.DataBean order) {
                Intent intent = new Intent(getActivity(), QmActivity.class);
                intent.putExtra("orderId", order.id);
                // The row's status, not its orderType field, goes out under the orderType key; the
                // QmEvent handler compares an event's order type with this fragment's tag, which
                // is the status filter.
                intent.putExtra("orderType", order.status);
                startActivity(intent);
            }
        });
        return adapter;
    }


    /**
     * Binds order rows and forwards sign-button taps to the listener that getContentAdapter sets.
     */
    private class OrderListAdapter extends BaseQuickAdapter<OrderListRespEntity.DataBean, OrderListAdapter.ViewHolder> {
        private final List<OrderListRespEntity.DataBean> data;
        private QmListener listener;

        public OrderListAdapter(int layoutResId, List data) {
            super(layoutResId, data);
            this.data = data;
        }

        public void setQmListener(QmListener listener) {
            this.listener = listener;
        }

        @Override
        protected void convert(ViewHolder helper, OrderListRespEntity.DataBean order) {
            // A new ViewHolder wraps the row view on each bind, repeating its findViewById lookups
            // every time.
            ViewHolder holder = new ViewHolder(helper.itemView);
            holder.userOrderName.setText(order.customerName);
            holder.orderTime.setText(order.createTime);

            // A null or empty price shows as empty text.
            if (TextUtils.isEmpty(order.ordprice)) {
                holder.orderPrice.setText("");
            } else {
                holder.orderPrice.setText(order.ordprice);
            }

            holder.orderTotalCount.setText(order.prosAmt);

            // The more-products arrow shows only for more than three detail lines: 4 shows it,
            // while 3 or a null list hides it.
            if (order.detailList != null) {
                if (order.detailList.size() <= 3) {
                    holder.moreProImg.setVisibility(View.GONE);
                } else {
                    holder.moreProImg.setVisibility(View.VISIBLE);
                }
            } else {
                holder.moreProImg.setVisibility(View.GONE);
            }
            if (order.detailList != null) {
                ProductImgAdapter productImgAdapter = new ProductImgAdapter(mContext, order.detailList);
                holder.productGrid.setAdapter(productImgAdapter);
            }
            // The grid is made unclickable, unpressed and disabled so that it does not respond to
            // touches itself.
            holder.productGrid.setClickable(false);
            holder.productGrid.setPressed(false);
            holder.productGrid.setEnabled(false);


            holder.orderSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set before rows are tapped; getContentAdapter sets it
                    // right after constructing the adapter.
                    listener.onQm(order);
                }
            });

            holder.proDetailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("sttttttt", order.status + "|" + order.clerkIsSign + "|" + AppContext.getInstance().getUserRole());
                    // Passes the order's id, type, status, source, both sign flags and signature
                    // URL under keys defined by OrderDetailDsdActivity.
                    Intent intent = new Intent(getActivity(), OrderDetailDsdActivity.class);
                    intent.putExtra(OrderDetailDsdActivity.ORDER_ID, order.id);
                    intent.putExtra(OrderDetailDsdActivity.ORDER_TYPE, order.orderType);
                    intent.putExtra(OrderDetailDsdActivity.ORDER_STATUS, order.status);
                    intent.putExtra(OrderDetailDsdActivity.ORDER_SOURCE, order.orderSource);
                    intent.putExtra(OrderDetailDsdActivity.ORDER_IS_SIGN, order.isSign);
                    intent.putExtra(OrderDetailDsdActivity.ORDER_IS_CLERK_SIGN, order.clerkIsSign);
                    intent.putExtra(OrderDetailDsdActivity.ORDER_SIGN_URL, order.signature);
                    startActivity(intent);
                }
            });

            if (!TextUtils.isEmpty(order.status)) {
                switch (order.status) {
                    case "DFH":
                        break;
                    case "YQX":
                        break;
                    case "PSZ":
                        break;
                    case "YWC":
                        break;
                }
            }

            //订单签收标签显示
            holder.ivOrderSignStatus.setVisibility(View.VISIBLE);
            //不是（配送中或者已经签收状态的 ，隐藏这些）
            if (!TextUtils.equals("PSZ", order.status) && !TextUtils.equals("YWC", order.status)) {
                // Icon rules: a status other than PSZ or YWC hides it; isSign "1" shows the _ywc
                // icon; otherwise clerkIsSign "1" shows the wait_changguan_sign icon, and any
                // other value the daishoudian_signed icon.
                holder.ivOrderSignStatus.setVisibility(View.GONE);
            } else {
                if (TextUtils.equals("1", order.isSign)) {
                    //如果老板己完成签收
                    holder.ivOrderSignStatus.setVisibility(View.VISIBLE);
                    holder.ivOrderSignStatus.setImageResource(R.drawable.icon_order_sign_status_ywc);
                } else {
                    //老板未签收的情况

                    if (TextUtils.equals("1", order.clerkIsSign)) {
                        //如果业务员己完成签收,
                        holder.ivOrderSignStatus.setVisibility(View.VISIBLE);
                        holder.ivOrderSignStatus.setImageResource(R.drawable.icon_order_sign_status_wait_changguan_sign);
                    } else {
                        //老板未签收,业务员未签收
                        holder.ivOrderSignStatus.setVisibility(View.VISIBLE);
                        holder.ivOrderSignStatus.setImageResource(R.drawable.icon_order_sign_status_daishoudian_signed);
                    }
                }
            }

            //签收按钮的显示与隐藏
            if (!TextUtils.equals("PSZ", order.status) && !TextUtils.equals("YWC", order.status)) {
                // Button rules: hidden outside PSZ and YWC and once isSign is "1"; when only the
                // clerk has signed, shown to every role except CLERK; when neither has signed,
                // shown only to CLERK. The role is compared with UserRole.CLERK.toString(), which
                // is "CLERK", so any other role string, null included, takes the non-clerk branch.
                holder.orderSign.setVisibility(View.GONE);
            } else {
                // Visible by default here; each branch below may hide it again.
                holder.orderSign.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", order.isSign)) {
                    //老板签收后
                    holder.orderSign.setVisibility(View.GONE);
                } else if (TextUtils.equals("1", order.clerkIsSign)) {
                    //业务员签收后
                    if (TextUtils.equals(AppContext.getInstance().getUserRole(), UserRole.CLERK.toString())) {
                        //业务员信息,只能查看,不能签收
                        holder.orderSign.setVisibility(View.GONE);
                    } else {
                        //老板可以签收
                        holder.orderSign.setVisibility(View.VISIBLE);
                    }
                } else {
                    //情况2 老板未签收,业务员未签
                    if (TextUtils.equals(AppContext.getInstance().getUserRole(), UserRole.CLERK.toString())) {
                        //业务员要签收
                        holder.orderSign.setVisibility(View.VISIBLE);
                    } else {
                        //老板不需要签收
                        holder.orderSign.setVisibility(View.GONE);
                    }
                }

            }


        }

        /**
         * Looks up each row's views by id once per construction.
         */
        public class ViewHolder extends BaseViewHolder {
            public LinearLayout orderListLyout;
            public ImageView moreProImg;
            public TextView orderTotalCount, orderPrice;
            public LinearLayout proDetailsLayout;
            public TextView orderTime;
            public TextView userOrderName;
            public GridView productGrid;
            public LinearLayout orderSureLayout;
            public TextView orderSign;
            public ImageView ivOrderSignStatus;

            public ViewHolder(View itemView) {
                super(itemView);
                orderListLyout = itemView.findViewById(R.id.order_list_layout);
                moreProImg = itemView.findViewById(R.id.more_pro_img);
                orderPrice = itemView.findViewById(R.id.order_price_text);
                orderTotalCount = itemView.findViewById(R.id.product_count);
                userOrderName = itemView.findViewById(R.id.user_order_name);
                orderSign = itemView.findViewById(R.id.order_sign);
                orderSureLayout = itemView.findViewById(R.id.order_sure_layout);
                productGrid = itemView.findViewById(R.id.product_grid);
                orderTime = itemView.findViewById(R.id.order_time);
                proDetailsLayout = itemView.findViewById(R.id.pro_detail_layout);
                ivOrderSignStatus = itemView.findViewById(R.id.iv_order_sign_status);
            }
        }
    }
}
