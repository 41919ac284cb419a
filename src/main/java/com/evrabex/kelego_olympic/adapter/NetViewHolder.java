/*
 * Supplies the page for each banner item: it inflates the single-image layout and uses Picasso to
 * load the item's picture URL into it, showing default_img until the download finishes.
 */
package com.evrabex.kelego_olympic.adapter;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.network.response.ApiMainBannerRespEntity;
import com.zhpan.bannerview.holder.ViewHolder;

public class NetViewHolder implements ViewHolder<ApiMainBannerRespEntity.DataBean> {

    @Override
    public void onBind(View view, ApiMainBannerRespEntity.DataBean data, int position, int size) {
        // The image view is looked up again on every bind because the holder keeps no fields.
        ImageView imageView = view.findViewById(R.id.iv_post_details_pic);
        Picasso.get().load(data.picture).placeholder(R.drawable.default_img).into(imageView);
    }


    @Override
    public int getLayoutId() {
        return R.layout.view_imageview;
    }
}
