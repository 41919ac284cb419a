/*
 * Shows an image from a URL in an ImageView through Picasso, with the default_img drawable as
 * placeholder while it loads. A null or empty URL sets that drawable directly instead of starting
 * a load.
 */
package com.evrabex.ysy_android.lib.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evrabex.ysy_android.lib.R;

public class PicassoUtils {
    public static void loadImg(String url, ImageView imageView){
        if(!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).placeholder(R.drawable.default_img).into(imageView);
        }else {
            imageView.setImageResource(R.drawable.default_img);
        }
    }
}
