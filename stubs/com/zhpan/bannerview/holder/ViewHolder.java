// Stand-in for the BannerViewPager library's ViewHolder: a small replacement written from this app's callers.
package com.zhpan.bannerview.holder;

import android.view.View;

/**
 * Builds one banner page: the pager inflates getLayoutId() and hands the view to onBind.
 */
public interface ViewHolder<T> {

    int getLayoutId();

    void onBind(View view, T data, int position, int size);
}
