/*
 * Shows one row per sale point with its name, an "add director" link and a nested non-scrolling
 * list of that point's clerks. The nested list is run by a SalePointDirectorListAdapter built on
 * every bind. Delete requests from the nested list are passed on to this adapter's
 * OnClerkDelListener with the owning saleNo attached, so a single listener can serve every row.
 * The nested adapter's edit button starts the editor activity itself.
 */
package com.evrabex.kelego_olympic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.activity.AddSalePointDirectorActivity;
import com.evrabex.kelego_olympic.network.response.MySalePointsRespEntity;
import com.evrabex.ysy_android.lib.custom_view.ListViewNoScroll;

import java.util.List;

public class MySalePointsAdapter extends BaseQuickAdapter<MySalePointsRespEntity.DataBean, MySalePointsAdapter.ViewHolder> {
    private final List<MySalePointsRespEntity.DataBean> data;
    /**
     * Used both to start activities and as the nested adapter's context, which shows its confirm
     * dialog on it.
     */
    private final Activity activity;
    /**
     * Can be null; delete requests are then dropped.
     */
    private OnClerkDelListener listener;

    public MySalePointsAdapter(Activity activity, List<MySalePointsRespEntity.DataBean> data) {
        super(R.layout.sale_points_list_item_layout, data);
        this.activity = activity;
        this.data = data;
    }

    public class ViewHolder extends BaseViewHolder {
        private final TextView tvSalePointName;
        private final TextView tvAddSalePointDirector;
        private final ListViewNoScroll lvDirectorList;


        public ViewHolder(View itemView) {
            super(itemView);
            tvSalePointName = itemView.findViewById(R.id.tv_sale_point_name);
            tvAddSalePointDirector = itemView.findViewById(R.id.tv_add_sale_point_director);
            lvDirectorList = itemView.findViewById(R.id.lv_director_list);
        }
    }

    public void setOnClerkDelListener(OnClerkDelListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder helper, MySalePointsRespEntity.DataBean item) {
        helper.tvSalePointName.setText(item.salesName);
        // The click listener is replaced on each bind, so a recycled row always opens the editor
        // for the sale point it currently shows.
        helper.tvAddSalePointDirector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, AddSalePointDirectorActivity.class);
                // Only the saleNo is sent, with no clerk entity, which starts the editor for a new
                // director under this sale point.
                i.putExtra(AddSalePointDirectorActivity.SLAE_NO, item.saleNo);
                activity.startActivity(i);
            }
        });
        // Built from this item's clerkList and saleNo; the saleNo is what the nested edit buttons
        // put into their intents.
        SalePointDirectorListAdapter adapter = new SalePointDirectorListAdapter(activity, R.layout.item_cater_director_list_layout, item.clerkList, item.saleNo);
        adapter.setOnClerkActionListener(new SalePointDirectorListAdapter.OnClerkActionListener() {
            @Override
            public void onDel(MySalePointsRespEntity.DataBean.ClerkListBean item2) {
                if (listener != null) {
                    // The clerk is paired with this row's saleNo, so the receiver gets both the
                    // person and the sale point.
                    listener.onDel(item2, item.saleNo);
                }
            }

            @Override
            public void onEdit(MySalePointsRespEntity.DataBean.ClerkListBean item) {

            }
        });
        helper.lvDirectorList.setAdapter(adapter);

    }


    /**
     * Implemented by the screen that owns this list in order to carry out clerk deletions.
     */
    public interface OnClerkDelListener {
        void onDel(MySalePointsRespEntity.DataBean.ClerkListBean item, String saleNo);
    }
}
