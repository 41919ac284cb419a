/*
 * Captures a handwritten signature on a SignaturePad, saves it as a JPEG file, and posts the file
 * on the default EventBus before closing. The pad's signed and cleared callbacks toggle the save
 * and clear buttons and the hint text, so the user can save only after drawing something. The
 * intent extra "from" decides which QmEvent fields are filled in, which lets a subscriber tell
 * which screen asked for the signature.
 */
package com.evrabex.kelego_olympic.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.event.QmEvent;
import com.evrabex.ysy_android.lib.custom_view.qm.SignaturePad;
import com.evrabex.ysy_android.lib.utils.UiUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class QmActivity extends BaseActivityWrapper {
    private SignaturePad mSignaturePad;
    private Button mClearButton;
    private Button mSaveButton;
    /**
     * Holds the last saved signature file. It is null until a save succeeds, and a failed save
     * leaves it null, so the screen stays open.
     */
    private File qmFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qm);
        setActionBarTitle("签名");
        // The flag applies only while this window is shown, so signing is not interrupted by the
        // screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 不灭屏
        mSignaturePad = findViewById(R.id.signature_pad);
        // The callbacks read mSaveButton and mClearButton, which are assigned only further down.
        // This works because the callbacks fire on later user input, after onCreate has assigned
        // both buttons.
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSigned() {
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
                findViewById(R.id.tv_text_sign_area_tip).setVisibility(View.GONE);
            }

            @Override
            public void onClear() {
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
                findViewById(R.id.tv_text_sign_area_tip).setVisibility(View.VISIBLE);
            }
        });
        mClearButton = findViewById(R.id.clear_button);
        mSaveButton = findViewById(R.id.save_button);
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignaturePad.clear();
            }
        });
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                // Writes the bitmap through UiUtils.saveMyBitmap with the fixed prefix qmPhoto and
                // a .jpg suffix. A null result means the save failed, and then no toast, event or
                // finish happens.
                qmFile = UiUtils.saveMyBitmap("qmPhoto", ".jpg", signatureBitmap, 100, QmActivity.this);
                if (qmFile != null) {
                    Toast.makeText(QmActivity.this, "签名保存成功", Toast.LENGTH_SHORT).show();
                    // Order-detail caller: the event carries the caller name as its target, plus
                    // orderId and orderType from the intent.
                    if (TextUtils.equals(getIntent().getStringExtra("from"), "OrderDetailDsdActivity")) {//点断拾签名
                        QmEvent qmEvent = new QmEvent(qmFile);
                        qmEvent.setTarget(getIntent().getStringExtra("from"));
                        qmEvent.setOrderId(getIntent().getStringExtra("orderId"));
                        qmEvent.setOrderType(getIntent().getStringExtra("orderType"));
                        EventBus.getDefault().post(qmEvent);
                    } else if (TextUtils.equals(getIntent().getStringExtra("from"), "GroupSignActivity")) {//团单签名
                        QmEvent qmEvent = new QmEvent(qmFile);
                        qmEvent.setTarget(getIntent().getStringExtra("from"));
                        EventBus.getDefault().post(qmEvent);
                    } else {
                        QmEvent qmEvent = new QmEvent(qmFile);//正常签名
                        qmEvent.setOrderId(getIntent().getStringExtra("orderId"));
                        qmEvent.setOrderType(getIntent().getStringExtra("orderType"));
                        EventBus.getDefault().post(qmEvent);
                    }
                    // The activity finishes only on a successful save, and only after the event
                    // has been posted.
                    finish();
                }
            }
        });

    }
}
