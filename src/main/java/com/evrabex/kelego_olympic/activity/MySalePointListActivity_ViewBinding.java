/*
 * Finds the refresh layout, the sale-point RecyclerView and the no-data text by id under a root
 * view, and stores them in MySalePointListActivity's fields. No click listeners are set, so unbind
 * only nulls those three fields.
 */
package com.evrabex.kelego_olympic.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evrabex.kelego_olympic.R;

public class MySalePointListActivity_ViewBinding implements Unbinder {
    private MySalePointListActivity target;

    /**
     * Defaults the root to the window's decor view; the content view must already be set.
     */
    public MySalePointListActivity_ViewBinding(MySalePointListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MySalePointListActivity_ViewBinding(MySalePointListActivity target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recvSalePoints = Utils.findRequiredViewAsType(source, R.id.recv_my_sale_poit, "field 'recvSalePoints'", RecyclerView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    }

    @Override
    public void unbind() {
        MySalePointListActivity target = this.target;
        // Once target is cleared, a second unbind call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recvSalePoints = null;
        target.tvNoData = null;
    }
}
