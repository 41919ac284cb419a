/*
 * Renders order entities as selectable list rows showing customer name, creation time, product
 * amount and a grid of product images. The rows take no action themselves: a tap only reports the
 * row's adapter position to an OnSelectListener. The adapter draws the item's isSelect flag but
 * never changes it, so whoever handles the callback must update the flag and refresh the list
 * before the check icon changes.
 */
package com.evrabex.kelego_olympic.adapter;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.listener.OnSelectListener;
import com.evrabex.kelego_olympic.network.response.OrderListRespEntity;

import java.util.List;

public class GroupSignOrderListAdapter extends BaseQuickAdapter<OrderListRespEntity.DataBean, GroupSignOrderListAdapter.ViewHolder> {
    /**
     * Can be null; taps are ignored until setOnSelectListener is called.
     */
    private OnSelectListener listener;
    /**
     * Same list reference that is handed to the base adapter.
     */
    private final List<OrderListRespEntity.DataBean> data;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a raw List; convert treats every element as an OrderListRespEntity.DataBean, so the
     * list must hold only that type.
     */
    public GroupSignOrderListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        this.data = data;
    }


    @Override
    protected void convert(final ViewHolder helper, OrderListRespEntity.DataBean item) {
        // Wraps helper.itemView in a fresh ViewHolder, so every view lookup runs again on each
        // bind; helper itself is used only for the click position below.
        final GroupSignOrderListAdapter.ViewHolder holder = new GroupSignOrderListAdapter.ViewHolder(helper.itemView);
        holder.userOrderName.setText(item.customerName);
        holder.orderTime.setText(item.createTime);
        // The price text is always set to an empty string.
        holder.orderPrice.setText("");
        holder.orderTotalCount.setText(item.prosAmt);
        if (item.detailList != null) {
            // The "more" indicator appears only past three detail entries: 3 entries hide it, 4
            // show it, and a null list hides it too.
            if (item.detailList.size() <= 3) {
                holder.moreProImg.setVisibility(View.GONE);
            } else {
                holder.moreProImg.setVisibility(View.VISIBLE);

            }
        } else {
            holder.moreProImg.setVisibility(View.GONE);

        }
        if (item.detailList != null) {
            // A new ProductImgAdapter is built on every bind from this item's detail list.
            ProductImgAdapter productImgAdapter = new ProductImgAdapter(mContext, item.detailList);
            holder.productGrid.setAdapter(productImgAdapter);

        }
        // The grid has its clickable, pressed and enabled states turned off, so it gives no press
        // feedback of its own.
        holder.productGrid.setClickable(false);
        holder.productGrid.setPressed(false);
        holder.productGrid.setEnabled(false);
        // The sign status icon and sign text are hidden for every row in this list.
        holder.ivOrderSignStatus.setVisibility(View.GONE);
        holder.orderSign.setVisibility(View.GONE);

        // The check icon only mirrors item.isSelect.
        if (item.isSelect) {
            holder.ivIsSelect.setImageResource(R.drawable.icon_choose_ok);
        } else {
            holder.ivIsSelect.setImageResource(R.drawable.icon_choose_no);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens, not when the row is bound, so it
                    // follows later inserts and removals. RecyclerView reports NO_POSITION (-1)
                    // while the row is being removed.
                    listener.onItemSelect(helper.getAdapterPosition());

                }
            }
        });
    }


    /**
     * Views are looked up once per construction; the fields are public so that convert can read
     * them directly.
     */
    public class ViewHolder extends BaseViewHolder {
        public LinearLayout orderListLyout;
        public ImageView moreProImg;
        public TextView orderPrice;
        public TextView orderTotalCount;
        public TextView userOrderName;
        public TextView orderSign;
        public LinearLayout orderSureLayout;
        public GridView productGrid;
        public TextView orderTime;
        public LinearLayout proDetailsLayout;
        public ImageView ivOrderSignStatus;
        public ImageView ivIsSelect;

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
            ivIsSelect = itemView.findViewById(R.id.iv_is_select);
        }
    }


}
