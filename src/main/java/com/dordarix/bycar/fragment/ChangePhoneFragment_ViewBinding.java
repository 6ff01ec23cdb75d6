/*
 * Connects ChangePhoneFragment to its inflated layout. The constructor looks up each view by id,
 * assigns it to the fragment's matching field, and attaches click listeners that call
 * getVerifyCode, changePhone and confirmChangePhone. The three clickable views are also kept in
 * fields of their own so that unbind can detach their listeners. unbind clears every field it set
 * and may run only once, because a second call throws.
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

import com.dordarix.bycar.R;

public class ChangePhoneFragment_ViewBinding implements Unbinder {
  /**
   * A null target marks the bindings as cleared, and unbind checks for it.
   */
  private ChangePhoneFragment target;

  private View getVerifyBtnView;

  private View changePhoneBtnView;

  private View confirmChangeBtnView;

  @UiThread
  public ChangePhoneFragment_ViewBinding(final ChangePhoneFragment target, View source) {
    this.target = target;

    View view;
    target.confirmLayout = Utils.findRequiredView(source, R.id.confirm_layout, "field 'confirmLayout'");
    target.changeLayout = Utils.findRequiredView(source, R.id.change_layout, "field 'changeLayout'");
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", AppCompatTextView.class);
    // One lookup serves both the getVerifyBtn field and its click listener, and the description
    // names both for the error raised when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.get_verify_btn, "field 'getVerifyBtn' and method 'getVerifyCode'");
    target.getVerifyBtn = Utils.castView(view, R.id.get_verify_btn, "field 'getVerifyBtn'", AppCompatButton.class);
    getVerifyBtnView = view;
    // DebouncingOnClickListener ignores a click that closely follows another, so a fast double tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.getVerifyCode();
      }
    });
    target.newPhoneEditor = Utils.findRequiredViewAsType(source, R.id.new_phone_editor, "field 'newPhoneEditor'", AppCompatEditText.class);
    target.hintText = Utils.findRequiredViewAsType(source, R.id.hint_text, "field 'hintText'", AppCompatTextView.class);
    target.verifyEditor = Utils.findRequiredViewAsType(source, R.id.verify_editor, "field 'verifyEditor'", AppCompatEditText.class);
    // change_phone_btn and confirm_change_btn are bound only for their clicks; the fragment has no
    // field for them.
    view = Utils.findRequiredView(source, R.id.change_phone_btn, "method 'changePhone'");
    changePhoneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.changePhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_change_btn, "method 'confirmChangePhone'");
    confirmChangeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.confirmChangePhone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePhoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a later call fails at the check above.
    this.target = null;

    target.confirmLayout = null;
    target.changeLayout = null;
    target.phone = null;
    target.getVerifyBtn = null;
    target.newPhoneEditor = null;
    target.hintText = null;
    target.verifyEditor = null;

    // Removing the listeners stops these views from keeping the fragment reachable through the
    // anonymous listener classes.
    getVerifyBtnView.setOnClickListener(null);
    getVerifyBtnView = null;
    changePhoneBtnView.setOnClickListener(null);
    changePhoneBtnView = null;
    confirmChangeBtnView.setOnClickListener(null);
    confirmChangeBtnView = null;
  }
}
