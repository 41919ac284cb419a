/*
 * Shows the consent text with its two bracketed titles as red links, each opening
 * PDFDatabaseActivity on a bundled PDF asset. Agreeing stores the consent flag through
 * PreferenceSettings, starts SplashActivity and closes this screen. Disagreeing shows a two-button
 * dialog.
 */
package com.evrabex.kelego_olympic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrabex.kelego_olympic.R;
import com.evrabex.ysy_android.lib.ui.BaseActivity;
import com.evrabex.ysy_android.lib.utils.DialogUtil;
import com.evrabex.ysy_android.lib.utils.PreferenceSettings;
import com.evrabex.ysy_android.lib.utils.UiUtils;

public class LicenseAggrementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The span offsets in initAgreementView index into this exact text, so any edit to the wording
     * must update them.
     */
    private final String TEXT_AGREEMENT = "关于您个人信息的相关问题请详见《可乐Go运动版用户协议》和《可乐Go运动版隐私政策》" +
            "全文，请您认真阅读并充分理解。我们会不断完善技术和安全管理，保护您的个人信息。";
    private Button btAgree;
    private Button btDisagree;

    /**
     * Left empty, so this screen takes no action on that base-class callback.
     */
    @Override
    public void onMultiDeviceLogin(Activity activity) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_aggrement);
        setActionBarTitle("");

        TextView tvAgreement = findViewById(R.id.tv_aggrement);
        btAgree = findViewById(R.id.bt_agree);
        btDisagree = findViewById(R.id.bt_disagree);
        btDisagree.setOnClickListener(this);
        btAgree.setOnClickListener(this);
        tvAgreement.setText(initAgreementView());
        // LinkMovementMethod makes the ClickableSpans respond to taps; without it they would only
        // be colored.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableStringBuilder initAgreementView() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(TEXT_AGREEMENT);

        // Both links pass the same three extras and differ only in the title and the asset file
        // name.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LicenseAggrementActivity.this, PDFDatabaseActivity.class);
                intent.putExtra(PDFDatabaseActivity.LOCAL_PATH, PDFDatabaseActivity.ASSET_FILE);
                intent.putExtra(PDFDatabaseActivity.TITLE, "用户协议");
                intent.putExtra(PDFDatabaseActivity.ASSET_FILE_PATH, "kele_user_agreement.pdf");
                UiUtils.startActivity(LicenseAggrementActivity.this, intent);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LicenseAggrementActivity.this, PDFDatabaseActivity.class);
                intent.putExtra(PDFDatabaseActivity.LOCAL_PATH, PDFDatabaseActivity.ASSET_FILE);
                intent.putExtra(PDFDatabaseActivity.TITLE, "隐私政策");
                intent.putExtra(PDFDatabaseActivity.ASSET_FILE_PATH, "kele_go_privacy.pdf");
                UiUtils.startActivity(LicenseAggrementActivity.this, intent);
            }
        };
        // Ranges are end-exclusive: 15 to 28 covers characters 15 through 27, the first bracketed
        // title with its brackets, and 29 to 42 covers the second, skipping the joining character
        // at 28.
        spannableString.setSpan(clickableSpan1, 15, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(clickableSpan2, 29, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the same two ranges red so that the links stand out.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 15, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 29, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_agree:
                // The flag is written before SplashActivity starts, so it is already stored when
                // that screen runs.
                PreferenceSettings.setSettingBoolShowAggrmt(LicenseAggrementActivity.this, true);
                Intent intent = new Intent(LicenseAggrementActivity.this, SplashActivity.class);
                UiUtils.startActivity(this, intent);
                finish();
                break;
            case R.id.bt_disagree:
                DialogUtil.showDialogTwoBtnCallBack(this,
                        "十分抱歉，若您不同意《可乐GO注册协议和隐私条款》，我们将无法为您提供服务",
                        "我再想想", "关闭应用",
                        new DialogUtil.UiUtilsTwoBtnCallback() {
                            @Override
                            public void leftClickListener() {
                                // The left-button callback finishes this activity.
                                finish();
                            }

                            @Override
                            public void rightClickListener() {
                            }
                        });
                break;
        }
    }
}
