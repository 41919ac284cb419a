/*
 * Binds the activity's two text inputs and its submit view from a view tree, and routes submit
 * clicks through a debouncing listener to onViewClicked; unbind clears all of these again.
 */
package com.evrabex.kelego_olympic.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrabex.kelego_olympic.R;
import com.evrabex.ysy_android.lib.custom_view.ContainsEmojiEditText;

public class AddSalePointDirectorActivity_ViewBinding implements Unbinder {
  private AddSalePointDirectorActivity target;

  private View tvSubView;

  public AddSalePointDirectorActivity_ViewBinding(AddSalePointDirectorActivity target) {
    // Uses the window's decor view as the root to search, so the layout must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public AddSalePointDirectorActivity_ViewBinding(final AddSalePointDirectorActivity target,
      View source) {
    this.target = target;

    View view;
    target.etDirectorName = Utils.findRequiredViewAsType(source, R.id.et_director_name, "field 'etDirectorName'", ContainsEmojiEditText.class);
    target.etDirectorPhone = Utils.findRequiredViewAsType(source, R.id.et_director_phone, "field 'etDirectorPhone'", ContainsEmojiEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_sub, "field 'tvSub' and method 'onViewClicked'");
    target.tvSub = Utils.castView(view, R.id.tv_sub, "field 'tvSub'", TextView.class);
    tvSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddSalePointDirectorActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etDirectorName = null;
    target.etDirectorPhone = null;
    target.tvSub = null;

    // Removing the listener drops its reference to the activity, which the anonymous click class
    // holds.
    tvSubView.setOnClickListener(null);
    tvSubView = null;
  }
}
