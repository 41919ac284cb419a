/*
 * Adds or edits a sale point's person in charge. onCreate reads an optional clerk entry from the
 * intent and pre-fills the fields. The submit click validates the input and sends the change; on
 * success it posts a refresh event and closes. Whether an entry arrived decides between ADD and
 * EDIT, and the sale number always comes from the SLAE_NO extra.
 */
package com.evrabex.kelego_olympic.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.network.API;
import com.evrabex.kelego_olympic.network.response.MySalePointsRespEntity;
import com.evrabex.ysy_android.lib.custom_view.ContainsEmojiEditText;
import com.evrabex.ysy_android.lib.network.resp.BaseEntity;
import com.evrabex.ysy_android.lib.network.retrofit.MyRetrfitCallback;
import com.evrabex.ysy_android.lib.network.retrofit.RetrfitUtil;
import com.evrabex.ysy_android.lib.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddSalePointDirectorActivity extends BaseActivityWrapper {

    @BindView(R.id.et_director_name)
    ContainsEmojiEditText etDirectorName;
    @BindView(R.id.et_director_phone)
    ContainsEmojiEditText etDirectorPhone;
    @BindView(R.id.tv_sub)
    TextView tvSub;
    public static final String SLAE_NO = "AddSalePointDirectorActivity_SLAE_NO";
    public static final String CLERK_ENTITY_KEY = "AddSalePointDirectorActivity_CLERK_ENTITY_KEY";
    /**
     * Null when the screen is opened for a new person; otherwise it is the entry being edited,
     * whose id is sent as clerkId.
     */
    private MySalePointsRespEntity.DataBean.ClerkListBean entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sale_point_director);
        ButterKnife.bind(this);
        setActionBarTitle("添加售点负责人");
        entity = (MySalePointsRespEntity.DataBean.ClerkListBean) getIntent().getSerializableExtra(CLERK_ENTITY_KEY);
        if (null != entity) {
            etDirectorName.setText(entity.name);
            etDirectorPhone.setText(entity.phone);
        }
    }

    @OnClick(R.id.tv_sub)
    public void onViewClicked() {

        // The checks run in order and stop at the first failure: empty name, empty phone, then a
        // phone whose length is not 11 characters. Only the length is checked, not the characters
        // themselves.
        if (TextUtils.isEmpty(etDirectorName.getText().toString())) {
            UiUtils.showCrouton(this, "请填写负责人姓名");
            return;
        }

        if (TextUtils.isEmpty(etDirectorPhone.getText().toString())) {
            UiUtils.showCrouton(this, "请填写负责人电话");
            return;
        }
        if (etDirectorPhone.getText().toString().length() != 11) {
            UiUtils.showCrouton(this, "请正确填写负责人电话");
            return;
        }

        // The progress indicator is cleared in both callbacks, so every request that starts here
        // also ends it.
        setProgressShown(true);
        Map<String, String> map = new HashMap<>();
        if (null == entity) {
            map.put("changeType", "ADD");
        } else {
            map.put("changeType", "EDIT");
            map.put("clerkId", entity.id);
        }
        // Read from the intent on each submit; if the extra is missing, the map gets a null value.
        map.put("saleNo", getIntent().getStringExtra(SLAE_NO));
        map.put("clerkName", etDirectorName.getText().toString());
        map.put("clerkPhone", etDirectorPhone.getText().toString());

        RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiSalePointClerkEdit.class)
                .getCall(map)
                .enqueue(new MyRetrfitCallback<BaseEntity>(getActivity()) {
                    @Override
                    public void onApiSuccess(BaseEntity data) {
                        setProgressShown(false);
                        UiUtils.showCrouton(getActivity(), data.message);
                        //刷新售点列表
                        EventBus.getDefault().post(MySalePointListActivity.REFRESH);
                        finish();

                    }

                    @Override
                    public void onApiOrHttpFailure(int resultCode, String message) {
                        setProgressShown(false);
                        UiUtils.showCrouton(getActivity(), message);
                    }
                });
    }
}
