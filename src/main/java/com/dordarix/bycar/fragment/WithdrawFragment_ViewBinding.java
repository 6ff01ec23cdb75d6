/*
 * Wires WithdrawFragment's views and click handlers to the inflated layout. The constructor finds
 * each required view in source, casts it to the field type and assigns it on the fragment. For the
 * five clickable views it installs a DebouncingOnClickListener that calls the matching fragment
 * method. Those views are kept in fields so that unbind can detach their listeners. unbind then
 * clears all fourteen view fields on the fragment and works once; a second call throws
 * IllegalStateException because target is already null.
 */
package com.dordarix.bycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.bycar.R;

public class WithdrawFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private WithdrawFragment target;

  /**
   * Held only so that unbind can remove this view's click listener; the other View fields below
   * serve the same purpose.
   */
  private View addCardBtnView;

  private View exchangeTextView;

  private View withdrawBtnView;

  private View deleteBtnView;

  private View confirmBtnView;

  @UiThread
  public WithdrawFragment_ViewBinding(final WithdrawFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is not in
    // the layout.
    view = Utils.findRequiredView(source, R.id.add_card_btn, "field 'addCardBtn' and method 'addCard'");
    target.addCardBtn = Utils.castView(view, R.id.add_card_btn, "field 'addCardBtn'", AppCompatButton.class);
    addCardBtnView = view;
    // Forwards each click to the fragment method, with repeated quick clicks filtered by the
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addCard();
      }
    });
    target.noBankCardLayout = Utils.findRequiredView(source, R.id.no_bank_card_layout, "field 'noBankCardLayout'");
    target.bankCardLayout = Utils.findRequiredView(source, R.id.bank_card_layout, "field 'bankCardLayout'");
    view = Utils.findRequiredView(source, R.id.exchange_text, "field 'exchangeText' and method 'exchange'");
    target.exchangeText = Utils.castView(view, R.id.exchange_text, "field 'exchangeText'", AppCompatTextView.class);
    exchangeTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exchange();
      }
    });
    view = Utils.findRequiredView(source, R.id.withdraw_btn, "field 'withdrawBtn' and method 'withdraw'");
    target.withdrawBtn = Utils.castView(view, R.id.withdraw_btn, "field 'withdrawBtn'", AppCompatButton.class);
    withdrawBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.withdraw();
      }
    });
    target.withdrawLayout = Utils.findRequiredView(source, R.id.withdraw_layout, "field 'withdrawLayout'");
    target.successWithdrawLayout = Utils.findRequiredView(source, R.id.success_withdraw_layout, "field 'successWithdrawLayout'");
    // Views without a click handler are found and cast in a single call.
    target.withdrawHint = Utils.findRequiredViewAsType(source, R.id.withdraw_hint, "field 'withdrawHint'", AppCompatTextView.class);
    target.withdrawEditor = Utils.findRequiredViewAsType(source, R.id.withdraw_edit, "field 'withdrawEditor'", AppCompatEditText.class);
    target.bankCode = Utils.findRequiredViewAsType(source, R.id.bank_code, "field 'bankCode'", AppCompatTextView.class);
    target.bankLogo = Utils.findRequiredViewAsType(source, R.id.bank_logo, "field 'bankLogo'", CircleImageView.class);
    target.bankName = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'bankName'", AppCompatTextView.class);
    target.bankType = Utils.findRequiredViewAsType(source, R.id.bank_type, "field 'bankType'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn' and method 'deleteCard'");
    target.deleteBtn = Utils.castView(view, R.id.delete_btn, "field 'deleteBtn'", AppCompatTextView.class);
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteCard();
      }
    });
    // confirm_btn has a click handler but no field on the fragment, so it is held only in
    // confirmBtnView.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local first, so the fields can still be cleared after this.target is set
    // to null.
    WithdrawFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addCardBtn = null;
    target.noBankCardLayout = null;
    target.bankCardLayout = null;
    target.exchangeText = null;
    target.withdrawBtn = null;
    target.withdrawLayout = null;
    target.successWithdrawLayout = null;
    target.withdrawHint = null;
    target.withdrawEditor = null;
    target.bankCode = null;
    target.bankLogo = null;
    target.bankName = null;
    target.bankType = null;
    target.deleteBtn = null;

    // Removing the listeners stops the views, which may outlive this binding, from calling into
    // the fragment.
    addCardBtnView.setOnClickListener(null);
    addCardBtnView = null;
    exchangeTextView.setOnClickListener(null);
    exchangeTextView = null;
    withdrawBtnView.setOnClickListener(null);
    withdrawBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
