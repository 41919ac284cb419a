// Stand-in for the BannerViewPager library's HolderCreator: a small replacement written from this app's callers.
package com.zhpan.bannerview.holder;

/**
 * Makes a new ViewHolder for each banner page.
 */
public interface HolderCreator<VH extends ViewHolder<?>> {

    VH createViewHolder();
}
