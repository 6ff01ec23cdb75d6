/*
 * Binds the wallet's three text views into a UserWalletActivity and sends clicks on the withdraw
 * button and the coupon row to the activity's own no-argument methods. Both clickable views are
 * kept in fields so that unbind can detach their listeners. Base bindings are created first and
 * released last, and unbind may run only once.
 */
package com.dordarix.bycar.common.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;

public class UserWalletActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UserWalletActivity target;

  private View withdrawView;
  private View couponView;

  @UiThread
  public UserWalletActivity_ViewBinding(UserWalletActivity target) {
    // Uses the window's decor view as the root, so all ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserWalletActivity_ViewBinding(final UserWalletActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.balanceText = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balanceText'", AppCompatTextView.class);
    target.couponCountText = Utils.findRequiredViewAsType(source, R.id.coupon_count_text, "field 'couponCountText'", AppCompatTextView.class);
    target.hintBankCardBind = Utils.findRequiredViewAsType(source, R.id.hint_bankcard_text, "field 'hintBankCardBind'", AppCompatTextView.class);
    // Unlike onClick-style bindings, this listener drops the clicked view and calls applyWithdraw
    // with no argument; the description names only the method, because no field holds this view.
    view = Utils.findRequiredView(source, R.id.withdraw_btn, "method 'applyWithdraw'");
    withdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyWithdraw();
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_layout, "method 'gotoCouponList'");
    couponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoCouponList();
      }
    });
  }

  @Override
  public void unbind() {
    UserWalletActivity target = this.target;
    // Unbinding a second time throws here, before the already nulled listener views are touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.balanceText = null;
    target.couponCountText = null;
    target.hintBankCardBind = null;

    withdrawView.setOnClickListener(null);
    withdrawView = null;
    couponView.setOnClickListener(null);
    couponView = null;

    super.unbind();
  }
}
