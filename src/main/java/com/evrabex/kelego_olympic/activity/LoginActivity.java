/*
 * Signs a user in with a phone number and a verification code. A text watcher enables the submit
 * view only while both fields are filled, and the click handler checks lengths again before
 * sending anything. requestCaptcha asks the server for a code and starts the countdown button.
 * requestLogin sends both values, stores the returned profile and token through
 * PreferenceSettings, then opens MainActivity and closes this screen. A countdown that is still
 * running is cancelled in onDestroy.
 */
package com.evrabex.kelego_olympic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrabex.kelego_olympic.MainActivity;
import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.network.API;
import com.evrabex.kelego_olympic.network.response.LoginResponseEntity;
import com.evrabex.ysy_android.lib.custom_view.ContainsEmojiEditText;
import com.evrabex.ysy_android.lib.custom_view.CountDownButton;
import com.evrabex.ysy_android.lib.network.resp.BaseEntity;
import com.evrabex.ysy_android.lib.network.retrofit.MyRetrfitCallback;
import com.evrabex.ysy_android.lib.network.retrofit.RetrfitUtil;
import com.evrabex.ysy_android.lib.utils.EditStatusListener;
import com.evrabex.ysy_android.lib.utils.PreferenceSettings;
import com.evrabex.ysy_android.lib.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class LoginActivity extends BaseActivityWrapper {
    @BindView(R.id.et_login_name)
    ContainsEmojiEditText etLoginName;
    @BindView(R.id.bt_captcha)
    CountDownButton btCaptcha;
    @BindView(R.id.et_login_token)
    ContainsEmojiEditText etLoginToken;
    @BindView(R.id.tv_login_submit)
    TextView tvLoginSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);


        // The watcher is given the submit view and both inputs; the callback below receives
        // isAllFill and switches the background and the enabled state together.
        EditStatusListener.textChangeListener textChangeListener = new EditStatusListener.textChangeListener(tvLoginSubmit);
        textChangeListener.addAllEditText(etLoginName, etLoginToken);
        EditStatusListener.setChangeListener(new EditStatusListener.IEditTextChangeListener() {
            @Override
            public void textChange(boolean isAllFill) {
                if (isAllFill) {
                    tvLoginSubmit.setBackgroundResource(R.drawable.full_rounded_42dp_height_shape);
                    tvLoginSubmit.setEnabled(true);
                } else {
                    tvLoginSubmit.setBackgroundResource(R.drawable.full_rounded_42dp_height_shape_unabled);
                    tvLoginSubmit.setEnabled(false);
                }
            }
        });
    }

    /**
     * Both buttons share one handler; checks run in order and stop at the first failure with its
     * own message.
     */
    @OnClick({R.id.bt_captcha, R.id.tv_login_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_captcha:
                if (TextUtils.isEmpty(etLoginName.getText().toString())) {
                    UiUtils.showCrouton(LoginActivity.this.getActivity(), "请填写手机号");
                } else {
                    // Only the length is checked: a 7-character entry shows the 11-digit prompt
                    // and sends nothing.
                    if (etLoginName.getText().toString().length() != 11) {
                        UiUtils.showCrouton(LoginActivity.this.getActivity(), "请填写11位手机号");
                    } else {
                        requestCaptcha();
                    }
                }
                break;
            case R.id.tv_login_submit:
                if (TextUtils.isEmpty(etLoginName.getText().toString())) {
                    UiUtils.showCrouton(LoginActivity.this.getActivity(), "请填写手机号");
                } else {
                    if (etLoginName.getText().toString().length() != 11) {
                        UiUtils.showCrouton(LoginActivity.this.getActivity(), "请填写11位手机号");
                    } else {
                        // Emptiness is checked again here even though the submit view is disabled
                        // while a field is empty; a 5-character code stops at the 6-digit prompt.
                        if (TextUtils.isEmpty(etLoginToken.getText().toString())) {
                            UiUtils.showCrouton(LoginActivity.this.getActivity(), "请填写验证码");
                        } else {
                            if (etLoginToken.getText().toString().length() != 6) {
                                UiUtils.showCrouton(LoginActivity.this.getActivity(), "请填写6位验证码");
                            } else {
                                requestLogin();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void requestLogin() {
        setProgressShown(true);
        Map<String, String> params = new HashMap<>();
        params.put("account", etLoginName.getText().toString());
        params.put("checkcode", etLoginToken.getText().toString());
        Call<LoginResponseEntity> call = RetrfitUtil.getRetrfitInstance(LoginActivity.this.getActivity()).create(API.ApiLogin.class).getCall(params);
        call.enqueue(new MyRetrfitCallback<LoginResponseEntity>(LoginActivity.this.getActivity()) {
            @Override
            public void onApiSuccess(LoginResponseEntity response) {
                LoginActivity.this.setProgressShown(false);
                // Eleven values, the token among them, are saved before MainActivity starts, so
                // that screen can read them straight away.
                PreferenceSettings.setSettingString(LoginActivity.this.getActivity(), PreferenceSettings.SettingsField.USER_STATUS, response.data.userStatus);
                PreferenceSettings.setSettingString(LoginActivity.this.getActivity(), PreferenceSettings.SettingsField.USER_PHOTO, response.data.userPhoto);
                PreferenceSettings.setSettingString(LoginActivity.this.getActivity(), PreferenceSettings.SettingsField.COLA_NAME, response.data.colaName);
                PreferenceSettings.setSettingString(LoginActivity.this.getActivity(), PreferenceSettings.SettingsField.ADDRESS, response.data.address);
                PreferenceSettings.setSettingString(LoginActivity.this.getActivity(), PreferenceSettings.SettingsField.PHONE, response.data.phone);
                PreferenceSettings.setSettingString(LoginActivity.this.getActivity(), PreferenceSettings.SettingsField.COLA_NUM, response.data.colaNum);
                PreferenceSettings.setSettingString(LoginActivity.this.getActivity(), PreferenceSettings.SettingsField.PERMIT_LIST, response.data.permitList);
                PreferenceSettings.setSettingString(LoginActivity.this.getActivity(), PreferenceSettings.SettingsField.USER_NAME, response.data.userName);
                PreferenceSettings.setSettingString(LoginActivity.this.getActivity(), PreferenceSettings.SettingsField.USER_ID, response.data.userId);
                PreferenceSettings.setSettingString(LoginActivity.this.getActivity(), PreferenceSettings.SettingsField.USER_ROLE, response.data.userRole);
                PreferenceSettings.setSettingString(LoginActivity.this.getActivity(), PreferenceSettings.SettingsField.TOKEN, response.data.token);

                Intent intent = new Intent(LoginActivity.this.getActivity(), MainActivity.class);
                startActivity(intent);
                // finish removes login from the back stack, so pressing Back in MainActivity does
                // not return here.
                finish();
            }

            @Override
            public void onApiOrHttpFailure(int code, String error_msg) {
                LoginActivity.this.setProgressShown(false);
                UiUtils.showCrouton(LoginActivity.this.getActivity(), error_msg);
            }
        });
    }

    /**
     * Only the phone number is sent; onViewClicked has already checked that it is 11 characters.
     */
    private void requestCaptcha() {
        setProgressShown(true);
        Map<String, String> params = new HashMap<>();
        params.put("account", etLoginName.getText().toString());
        Call<BaseEntity> call = RetrfitUtil.getRetrfitInstance(LoginActivity.this.getActivity()).create(API.ApiLoginCapctha.class).getCall(params);
        call.enqueue(new MyRetrfitCallback<BaseEntity>(LoginActivity.this.getActivity()) {
            @Override
            public void onApiSuccess(BaseEntity response) {
                LoginActivity.this.setProgressShown(false);
                UiUtils.showCrouton(LoginActivity.this.getActivity(), response.message);
                // The countdown starts only when it is not already running, so a second successful
                // request does not restart it.
                if (btCaptcha.isFinish()) {
                    btCaptcha.start();
                }
            }

            @Override
            public void onApiOrHttpFailure(int code, String error_msg) {
                LoginActivity.this.setProgressShown(false);
                UiUtils.showCrouton(LoginActivity.this.getActivity(), error_msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so that it does not keep ticking after the screen is
        // destroyed.
        if (!btCaptcha.isFinish()) {
            btCaptcha.cancel();
        }
    }
}
