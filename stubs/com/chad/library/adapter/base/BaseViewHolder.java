// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder: a small replacement written from this app's callers.
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder; callers use the inherited itemView and getAdapterPosition.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
