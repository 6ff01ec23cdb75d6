/*
 * Binds the balance screen's three text views and two tap handlers into the fragment, and undoes
 * that link. Unlike the activity bindings, it implements Unbinder directly and has only the
 * constructor that takes a root view, so the caller must pass the fragment's inflated layout.
 * unbind clears the fields, removes both listeners and throws if it is called twice. @CallSuper
 * requires any subclass that overrides unbind to call this version.
 */
package com.dordarix.bycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;

public class MyBalanceFragment_ViewBinding implements Unbinder {
  private MyBalanceFragment target;

  /**
   * These views only have handlers, no fragment fields, and are kept so that unbind can detach the
   * listeners.
   */
  private View applyWithdrawView;
  private View couponTextView;

  @UiThread
  public MyBalanceFragment_ViewBinding(final MyBalanceFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws, with the description text in the message.
    target.balanceText = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balanceText'", AppCompatTextView.class);
    target.couponCountText = Utils.findRequiredViewAsType(source, R.id.coupon_count_text, "field 'couponCountText'", AppCompatTextView.class);
    target.hintBankCardBind = Utils.findRequiredViewAsType(source, R.id.hint_bankcard_text, "field 'hintBankCardBind'", AppCompatTextView.class);
    // apply_withdraw and coupon_text are bound only as click targets, which is why the
    // descriptions name just a method.
    view = Utils.findRequiredView(source, R.id.apply_withdraw, "method 'applyWithdraw'");
    applyWithdrawView = view;
    // The debouncing listener lets through one click per main-thread pass across all debounced
    // views, so a double tap starts applyWithdraw once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyWithdraw();
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_text, "method 'gotoCouponList'");
    couponTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoCouponList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBalanceFragment target = this.target;
    // target is nulled before clearing begins, so a repeated unbind fails here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.balanceText = null;
    target.couponCountText = null;
    target.hintBankCardBind = null;

    // The listeners capture the fragment, so removing them stops the views from keeping it
    // reachable.
    applyWithdrawView.setOnClickListener(null);
    applyWithdrawView = null;
    couponTextView.setOnClickListener(null);
    couponTextView = null;
  }
}
