/*
 * Base activity for screens that share a common action bar and placeholder views. Its helpers look
 * up fixed view ids (back button, title, right icon or text, no-data layout, progress container)
 * and quietly do nothing when the layout lacks them, so a subclass opts in by including those
 * views. The back button is rewired on every resume, and back navigation plays a custom exit
 * animation. A touch-down offers the soft keyboard a chance to hide, and getResources pins font
 * scale to 1. Subclasses must implement onMultiDeviceLogin and may override
 * setOnActionBarRightPressed.
 */
package com.evrabex.ysy_android.lib.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrabex.ysy_android.lib.R;
import com.evrabex.ysy_android.lib.utils.SoftKeyboardUtils;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Looked up again on every setProgressShown call rather than cached once.
     */
    private LinearLayout mProgressContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }






    @Override
    protected void onResume() {
        // This runs after subclasses have set their content view in onCreate, so the back view can
        // be found here.
        super.onResume();
        //执行导航栏左边后退button事件
        setTitleLeftBackAction();
    }

    /**
     * 执行导航栏左边后退button事件
     *
     */
    private void setTitleLeftBackAction() {
        // The back view is optional; layouts without action_bar_back are left alone.
        View actionbarBack = findViewById(R.id.action_bar_back);
        if (actionbarBack != null) {
            actionbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed so the custom exit animation below applies to the
                    // button too.
                    onBackPressed();
                }
            });
        }
    }

    public void setNoDataView(boolean isShow) {
        View noDataImage = findViewById(R.id.no_data_layout);
        // A missing layout is only logged, and callers get no error.
        if (noDataImage == null) {
            Log.i("BaseActivity", "缺少no_data_layout");
            return;
        }
        if (isShow) {
            noDataImage.setVisibility(View.VISIBLE);
        } else {
            noDataImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs right after super.onBackPressed so these animations replace the default transition
        // for that navigation.
        overridePendingTransition(
                R.anim.back_from_left, R.anim.back_to_right);
    }



    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        // A fresh default Configuration with fontScale 1 is applied on every call, so text size
        // ignores the system font-size setting.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        configuration.fontScale = 1;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }


    /**
     * Hook for a login from another device; subclasses must implement it, and nothing in this
     * class calls it.
     */
    public abstract void onMultiDeviceLogin(Activity context);

    //设置导航栏标题
    protected void setActionBarTitle(String title) {
        TextView actionbarTitle = findViewById(R.id.action_bar_title);
        if (actionbarTitle != null) {
            actionbarTitle.setText(title);
        }
    }

    /**
     * 顶部导航右边设置图片及点击事件
     *
     * @param resId 图片的res的ID
     */
    protected void setActionBarRightImg(int resId) {
        ImageView ivRightImg = findViewById(R.id.iv_icon_more);
        if (ivRightImg != null) {
            ivRightImg.setVisibility(View.VISIBLE);
            ivRightImg.setImageResource(resId);
            ivRightImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right icon and the right text both send clicks to this same hook.
                    setOnActionBarRightPressed();
                }
            });
        }
    }

    /**
     * Hides only the icon; the click listener set earlier stays attached.
     */
    protected void setActionBarRightImgHide(){
        ImageView ivRightImg = findViewById(R.id.iv_icon_more);
        if (ivRightImg != null) {
            ivRightImg.setVisibility(View.GONE);
        }
    }

    /**
     * 顶部导航右边设置文字点击事件
     */
    protected void setActionBarRightText(String text) {
        TextView rightText = findViewById(R.id.action_bar_rigth_text);
        if (rightText != null) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(text);
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnActionBarRightPressed();
                }
            });
        }
    }

    /**
     * Does nothing by default; override it to handle taps on the right action-bar item.
     */
    protected void setOnActionBarRightPressed() {

    }

    protected Activity getActivity() {
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN, once per gesture, and normal dispatch continues afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View view = getCurrentFocus();
            // Passes the event and the current focus, which may be null, to SoftKeyboardUtils,
            // which decides whether to hide the keyboard.
            SoftKeyboardUtils.hideKeyboard(ev, view, this);// 当用户点击屏幕的时候判断是否点击到EditText
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setProgressShown(boolean show) {
        mProgressContainer = findViewById(R.id.progress_container);
        if (mProgressContainer == null) {
            Log.i("BaseActivity", "mProgressContainer是空");
            return;
        }
        // Each call plays the fade animation, even if the container is already in the requested
        // state.
        if (show) {
            mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this,
                    android.R.anim.fade_in));
            mProgressContainer.setVisibility(View.VISIBLE);
        } else {
            mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this,
                    android.R.anim.fade_out));
            mProgressContainer.setVisibility(View.GONE);
        }
    }
}
