/*
 * Turns an order row's product list into image cells. getCount caps the rows at three, so getItem
 * and getView are only asked for the first three items, however many the order holds. Each cell is
 * inflated once and then reused through convertView, and Picasso loads the item's picture into it.
 */
package com.evrabex.kelego_olympic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.network.response.OrderListRespEntity;
import com.evrabex.ysy_android.lib.utils.PicassoUtils;

import java.util.List;

/**
 * Product pictures of one order row. At most three are shown; the row's own more_pro_img marks
 * the orders with more.
 */
public class ProductImgAdapter extends BaseAdapter {
    private static final int MAX_SHOWN = 3;
    private final Context context;
    private final List<OrderListRespEntity.DataBean.DetailListBean> list;

    public ProductImgAdapter(Context context, List<OrderListRespEntity.DataBean.DetailListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, a list of 5 gives 3, and a list of 2 gives 2.
        return list == null ? 0 : Math.min(list.size(), MAX_SHOWN);
    }

    @Override
    public OrderListRespEntity.DataBean.DetailListBean getItem(int position) {
        // Positions stay below getCount, so this never reads past the third item even when the
        // list is longer.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the AdapterView adds the returned view itself; a
            // recycled convertView skips inflating.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_img, parent, false);
        }
        ImageView ivProductImg = convertView.findViewById(R.id.iv_product_img);
        // An empty picture url shows default_img.
        PicassoUtils.loadImg(getItem(position).picture, ivProductImg);
        return convertView;
    }
}
