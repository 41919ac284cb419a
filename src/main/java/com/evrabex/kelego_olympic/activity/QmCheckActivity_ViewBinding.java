/*
 * Binds QmCheckActivity's annotated fields to views found under a source view and routes the back
 * view's click to onViewClicked through a debouncing listener. unbind reverses this by nulling the
 * fields and detaching the listener. It may run only once, because a second call finds target
 * already cleared and throws.
 */
package com.evrabex.kelego_olympic.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.evrabex.kelego_olympic.R;

public class QmCheckActivity_ViewBinding implements Unbinder {
  private QmCheckActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was added to.
   */
  private View tvQmCheckBackView;

  public QmCheckActivity_ViewBinding(QmCheckActivity target) {
    // With no explicit source, the window's decor view is searched, so the content view must
    // already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public QmCheckActivity_ViewBinding(final QmCheckActivity target, View source) {
    this.target = target;

    View view;
    target.rivSalePointSig = Utils.findRequiredViewAsType(source, R.id.riv_sale_point_sig, "field 'rivSalePointSig'", RoundedImageView.class);
    target.rivMuseumManagerSig = Utils.findRequiredViewAsType(source, R.id.riv_museum_manager_sig, "field 'rivMuseumManagerSig'", RoundedImageView.class);
    // The error label names both the field and the method, because this one view serves both.
    view = Utils.findRequiredView(source, R.id.tv_qm_check_back, "field 'tvQmCheckBack' and method 'onViewClicked'");
    target.tvQmCheckBack = Utils.castView(view, R.id.tv_qm_check_back, "field 'tvQmCheckBack'", TextView.class);
    tvQmCheckBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    QmCheckActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rivSalePointSig = null;
    target.rivMuseumManagerSig = null;
    target.tvQmCheckBack = null;

    tvQmCheckBackView.setOnClickListener(null);
    tvQmCheckBackView = null;
  }
}
