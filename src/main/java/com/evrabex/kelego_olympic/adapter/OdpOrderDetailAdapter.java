/*
 * Fills ListView rows with the product lines of an order through BaseCommonAdapter's
 * createViewHolder and bindView pair. The price line depends on tpType: an empty type gives a
 * coloured HTML "amount × price = total" line, while any other type shows only the amount, with
 * the extra marker shown only for "jszk". Each row's free items are rebuilt as inflated child
 * views inside the row's LinearLayout on every bind, and the same type decides which label those
 * child views get.
 */
package com.evrabex.kelego_olympic.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.network.response.OdpOrderDetailEntity;
import com.evrabex.ysy_android.lib.ui.BaseCommonAdapter;
import com.evrabex.ysy_android.lib.utils.PicassoUtils;

import java.util.List;

public class OdpOrderDetailAdapter extends BaseCommonAdapter {

    private Context mContext;
    /**
     * A raw list, the same reference passed to the base adapter; bindView casts each entry to
     * Details, so any other element type throws ClassCastException.
     */
    private List list;

    public OdpOrderDetailAdapter(Context context, List odpOrderList) {
        super(context, R.layout.list_item_odp_order_pro, odpOrderList);
        this.mContext = context;
        this.list = odpOrderList;
    }

    @Override
    protected Object createViewHolder(View convertView, Object it) {
        ViewHolder holder = new ViewHolder();
        holder.view = convertView.findViewById(R.id.list_item_odp_order_view);
        holder.picImg = convertView.findViewById(R.id.list_item_odp_order_pro_img);
        holder.nameTv = convertView.findViewById(R.id.list_item_odp_order_pro_name);
        holder.priceTv = convertView.findViewById(R.id.list_item_odp_order_pro_price);
        holder.zengpinTv = convertView.findViewById(R.id.list_item_odp_order_pro_price_zengpin);
        holder.layout = convertView.findViewById(R.id.list_item_odp_order_layout);
        return holder;
    }

    @Override
    protected void bindView(Object holderO, int position, View convertView) {
        ViewHolder holder = (ViewHolder) holderO;
        // Items are read by position from this list, so it must stay the same list the base
        // adapter counts.
        OdpOrderDetailEntity.OdpOrderDetail.Details item = (OdpOrderDetailEntity.OdpOrderDetail.Details) list.get(position);

        // The top view is shown only above the first row, position 0.
        if (position == 0) {
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.view.setVisibility(View.GONE);
        }

        PicassoUtils.loadImg(item.picture, holder.picImg);
        holder.nameTv.setText(item.name);
        // isEmpty is true for both null and "". For example, amt 2, vrkme "pcs", price 10 and
        // totalPrice 20 render as grey "2pcs × ", red "￥10", grey " = ", red "￥20".
        if (TextUtils.isEmpty(item.tpType)) {
            String str = "<font color=\"#6f6f6f\">" + item.amt + item.vrkme + " × </font><font color=\"#FF0000\">￥" + item.price + "</font>" +
                    "<font color=\"#6f6f6f\"> = </font><font color=\"#FF0000\">￥" + item.totalPrice + "</font>";
            holder.priceTv.setText(Html.fromHtml(str));
            holder.zengpinTv.setVisibility(View.GONE);
        } else {
            // Plain concatenation, so a null amt or vrkme shows as the text "null"; the result
            // still goes through Html.fromHtml, so any markup in the values is interpreted.
            String str = item.amt + item.vrkme;
            holder.priceTv.setText(Html.fromHtml(str));
            if (TextUtils.equals("jszk", item.tpType)) {
                holder.zengpinTv.setVisibility(View.VISIBLE);
            } else {
                holder.zengpinTv.setVisibility(View.GONE);
            }
        }


        // Clears first because convertView is recycled; without this, the free items of earlier
        // rows would pile up in the layout.
        holder.layout.removeAllViews();
        if (item.freeDetail != null && item.freeDetail.size() > 0) {
            holder.layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < item.freeDetail.size(); i++) {
                // Child views are added in list order.
                View view = createFreeView(item.freeDetail.get(i), item.tpType);
                holder.layout.addView(view);
            }
        } else {
            holder.layout.setVisibility(View.GONE);
        }
    }

    private View createFreeView(OdpOrderDetailEntity.OdpOrderDetail.Free free, String tpType) {
        // Inflating with a null parent drops the root layout params from the XML, and addView then
        // applies the LinearLayout defaults.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_odp_order_pro_layout, null);
        TextView statusTv = view.findViewById(R.id.list_item_odp_order_pro_layout_status);
        TextView titleTv = view.findViewById(R.id.list_item_odp_order_pro_layout_title);
        // "jszk" gets the 赠品 label; every other type, including an empty one, gets 后补奖励.
        if (TextUtils.equals("jszk", tpType)) {
            statusTv.setText("赠品");
        } else {
            statusTv.setText("后补奖励");
        }
        titleTv.setText(free.title);
        return view;
    }

    /**
     * A plain field holder, filled once in createViewHolder and cast back in bindView.
     */
    public static class ViewHolder {
        View view;
        ImageView picImg;
        TextView nameTv;
        TextView priceTv;
        TextView zengpinTv;
        LinearLayout layout;
    }
}
