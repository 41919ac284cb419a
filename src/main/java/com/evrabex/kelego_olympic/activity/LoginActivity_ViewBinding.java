/*
 * Finds the login screen's name and token inputs, the captcha countdown button and the submit text
 * from a view tree, and stores them in LoginActivity's fields. It also sends clicks on the button
 * and the submit text to the activity's onViewClicked. The constructor does all lookups and
 * listener setup, and unbind undoes them.
 */
package com.evrabex.kelego_olympic.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrabex.kelego_olympic.R;
import com.evrabex.ysy_android.lib.custom_view.ContainsEmojiEditText;
import com.evrabex.ysy_android.lib.custom_view.CountDownButton;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View view7f08003f;
    private View view7f08016b;

    /**
     * Uses the window's decor view as the root, so lookups search the whole activity layout; the
     * content view must already be set.
     */
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.etLoginName = Utils.findRequiredViewAsType(source, R.id.et_login_name, "field 'etLoginName'", ContainsEmojiEditText.class);
        target.etLoginToken = Utils.findRequiredViewAsType(source, R.id.et_login_token, "field 'etLoginToken'", ContainsEmojiEditText.class);
        // The view is kept in view7f08003f as well as in the typed field, so unbind can still
        // remove its listener after it clears the activity's fields.
        view = Utils.findRequiredView(source, R.id.bt_captcha, "field 'btCaptcha' and method 'onViewClicked'");
        target.btCaptcha = Utils.castView(view, R.id.bt_captcha, "field 'btCaptcha'", CountDownButton.class);
        view7f08003f = view;
        // DebouncingOnClickListener drops rapid repeat clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_submit, "field 'tvLoginSubmit' and method 'onViewClicked'");
        target.tvLoginSubmit = Utils.castView(view, R.id.tv_login_submit, "field 'tvLoginSubmit'", TextView.class);
        view7f08016b = view;
        // Both clickable views share one handler, so onViewClicked must tell them apart by the
        // view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind call throws instead of passing silently, because target is cleared on
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etLoginName = null;
        target.etLoginToken = null;
        target.btCaptcha = null;
        target.tvLoginSubmit = null;

        // Removing the listeners stops the views from holding the anonymous listeners, which refer
        // to the activity.
        view7f08003f.setOnClickListener(null);
        view7f08003f = null;
        view7f08016b.setOnClickListener(null);
        view7f08016b = null;
    }
}
