/*
 * Shows the two stored signatures for one order, read-only. onCreate binds the views with
 * ButterKnife before requestSign runs, because the network callbacks write to the bound image
 * views. requestSign sends the intent's orderId to the sign-check API and then, for each view,
 * either loads the returned signature with PicassoUtils or paints the view with the main
 * background colour. The back text view just finishes the activity.
 */
package com.evrabex.kelego_olympic.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.network.API;
import com.evrabex.kelego_olympic.network.response.SignCheckRespEntity;
import com.evrabex.ysy_android.lib.network.retrofit.MyRetrfitCallback;
import com.evrabex.ysy_android.lib.network.retrofit.RetrfitUtil;
import com.evrabex.ysy_android.lib.utils.PicassoUtils;
import com.evrabex.ysy_android.lib.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class QmCheckActivity extends BaseActivityWrapper {

    @BindView(R.id.riv_sale_point_sig)
    RoundedImageView rivSalePointSig;
    @BindView(R.id.riv_museum_manager_sig)
    RoundedImageView rivMuseumManagerSig;
    @BindView(R.id.tv_qm_check_back)
    TextView tvQmCheckBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qm_check);
        ButterKnife.bind(this);
        setActionBarTitle("签名");
        requestSign();
    }

    /**
     * 请求签名
     */
    private void requestSign() {
        // The progress indicator is switched off again in both the success and the failure
        // callback.
        setProgressShown(true);
        Map<String, String> params = new HashMap<String, String>();
        // orderId comes straight from the launching intent. If the extra is absent, the map holds
        // a null value under this key.
        params.put("orderId",getIntent().getStringExtra("orderId"));
        RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiSignCheck.class)
                .getCall(params).enqueue(new MyRetrfitCallback<SignCheckRespEntity>(getActivity()) {
            @Override
            public void onApiSuccess(SignCheckRespEntity response) {
                setProgressShown(false);
                // The venue signature goes into the museum-manager view and the point signature
                // into the sale-point view. A null or empty string shows the plain background
                // colour instead of loading an image.
                if (!TextUtils.isEmpty(response.data.venueSignature)) {
                    PicassoUtils.loadImg(response.data.venueSignature, rivMuseumManagerSig);
                } else {
                    rivMuseumManagerSig.setImageResource(R.color.main_bg_color);
                }
                if (!TextUtils.isEmpty(response.data.pointSignature)) {
                    PicassoUtils.loadImg(response.data.pointSignature, rivSalePointSig);
                } else {
                    rivSalePointSig.setImageResource(R.color.main_bg_color);
                }

            }

            @Override
            public void onApiOrHttpFailure(int apiCode, String message) {
                setProgressShown(false);
                UiUtils.showCrouton(getActivity(), message);
                // On failure, both views get the background colour, as in the empty-signature
                // case, after the error message has been shown.
                rivMuseumManagerSig.setImageResource(R.color.main_bg_color);
                rivSalePointSig.setImageResource(R.color.main_bg_color);
            }

        });
    }

    @OnClick(R.id.tv_qm_check_back)
    public void onViewClicked() {
        finish();
    }
}
