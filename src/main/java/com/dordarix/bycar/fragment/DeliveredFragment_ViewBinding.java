/*
 * Wires a DeliveredFragment to its layout by storing three views in fragment fields. It routes
 * clicks on four views to ok(), share(), gotoWallet() and reAcceptOrder(). The clickable views are
 * kept here so that unbind(), which may run once, can detach every listener.
 */
package com.dordarix.bycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;

public class DeliveredFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null value marks the binding as already released.
   */
  private DeliveredFragment target;

  private View viewOk;

  private View viewSharedImg;

  private View viewGotoWallet;

  private View viewReAcceptOrder;

  @UiThread
  public DeliveredFragment_ViewBinding(final DeliveredFragment target, View source) {
    this.target = target;

    View view;
    // The ok view is both a field and a click target. It is fetched once with findRequiredView,
    // then type-checked by castView, which throws IllegalStateException if it is not an
    // AppCompatTextView.
    view = Utils.findRequiredView(source, R.id.ok, "field 'okText' and method 'ok'");
    target.okText = Utils.castView(view, R.id.ok, "field 'okText'", AppCompatTextView.class);
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ok();
      }
    });
    target.rewardText = Utils.findRequiredViewAsType(source, R.id.reward_text, "field 'rewardText'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.shared_img, "field 'sharedImg' and method 'share'");
    target.sharedImg = Utils.castView(view, R.id.shared_img, "field 'sharedImg'", AppCompatImageView.class);
    viewSharedImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.share();
      }
    });
    // gotoWallet and reAcceptOrder have no field in the fragment, so only the reference kept here
    // for unbind() holds these views.
    view = Utils.findRequiredView(source, R.id.goto_wallet, "method 'gotoWallet'");
    viewGotoWallet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.gotoWallet();
      }
    });
    view = Utils.findRequiredView(source, R.id.re_accept_order, "method 'reAcceptOrder'");
    viewReAcceptOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.reAcceptOrder();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveredFragment target = this.target;
    // Rejects a second call, since the view references below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.okText = null;
    target.rewardText = null;
    target.sharedImg = null;

    viewOk.setOnClickListener(null);
    viewOk = null;
    viewSharedImg.setOnClickListener(null);
    viewSharedImg = null;
    viewGotoWallet.setOnClickListener(null);
    viewGotoWallet = null;
    viewReAcceptOrder.setOnClickListener(null);
    viewReAcceptOrder = null;
  }
}
