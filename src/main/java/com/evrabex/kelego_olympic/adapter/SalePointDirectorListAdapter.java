/*
 * Lists the clerks of one sale point, each row showing name and phone with edit and delete
 * actions. Edit starts AddSalePointDirectorActivity directly, passing the clerk entity and the
 * saleNo given at construction. Delete first asks for confirmation in a two-button dialog, and
 * only the right button forwards the clerk to OnClerkActionListener.onDel. The adapter never
 * removes the clerk itself or calls onEdit, so the list changes only if the listener's owner
 * refreshes it.
 */
package com.evrabex.kelego_olympic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.activity.AddSalePointDirectorActivity;
import com.evrabex.kelego_olympic.network.response.MySalePointsRespEntity;
import com.evrabex.ysy_android.lib.ui.BaseCommonAdapter;
import com.evrabex.ysy_android.lib.utils.DialogUtil;

import java.util.List;

public class SalePointDirectorListAdapter extends BaseCommonAdapter<MySalePointsRespEntity.DataBean.ClerkListBean> {
    /**
     * The same list reference given to the base adapter, so the positions in bindView index it
     * directly.
     */
    private final List<MySalePointsRespEntity.DataBean.ClerkListBean> array;
    private Activity activity;
    private OnClerkActionListener listener;
    /**
     * Set once at construction and added to every edit intent, so the editor knows which sale
     * point the clerk belongs to.
     */
    private String saleNo;

    public SalePointDirectorListAdapter(Activity context, int layoutResId, List<MySalePointsRespEntity.DataBean.ClerkListBean> listData, String saleNo) {
        // The activity serves both as the base adapter's context and, below, to start activities
        // and show dialogs.
        super(context, layoutResId, listData);
        array = listData;
        this.activity = context;
        this.saleNo = saleNo;
    }

    public void setOnClerkActionListener(OnClerkActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder createViewHolder(View convertView, Object t) {
        ViewHolder holder = new ViewHolder();
        holder.tvName = convertView.findViewById(R.id.tv_director_name);
        holder.tvPhone = convertView.findViewById(R.id.tv_director_phone);
        holder.tvEditAction = convertView.findViewById(R.id.tv_director_edit);
        holder.tvDelAction = convertView.findViewById(R.id.tv_director_del);
        return holder;
    }

    @Override
    protected void bindView(Object holderO, int position, View convertView) {
        ViewHolder holder = (ViewHolder) holderO;

        holder.tvName.setText(array.get(position).name);
        holder.tvPhone.setText(array.get(position).phone);
        // Both click listeners are replaced on every bind, so a recycled row acts on the clerk it
        // currently shows.
        holder.tvEditAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, AddSalePointDirectorActivity.class);
                // The clerk bean can only be sent as an extra if it is Serializable or Parcelable;
                // the index is the position captured at bind time.
                i.putExtra(AddSalePointDirectorActivity.CLERK_ENTITY_KEY, array.get(position));
                i.putExtra(AddSalePointDirectorActivity.SLAE_NO, saleNo);
                activity.startActivity(i);

            }
        });
        holder.tvDelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog message ends with the clerk's name.
                DialogUtil.showDialogTwoBtnCallBack(activity, "确认删除售点负责人" + array.get(position).name + "吗？", "确定", "取消", new DialogUtil.UiUtilsTwoBtnCallback() {
                    @Override
                    public void rightClickListener() {
                        // Without a listener, confirming does nothing.
                        if (listener != null) {
                            listener.onDel(array.get(position));
                        }
                    }

                    @Override
                    public void leftClickListener() {

                    }
                });
            }
        });

    }

    public class ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvEditAction;
        TextView tvDelAction;
    }

    /**
     * Only onDel is called from this class.
     */
    public interface OnClerkActionListener {
        void onDel(MySalePointsRespEntity.DataBean.ClerkListBean item);

        void onEdit(MySalePointsRespEntity.DataBean.ClerkListBean item);
    }


    private void requestClerkDel() {

    }
}
