/*
 * Binds a VerifyPhoneFragment's next view, code button and code editor to its fields. It wires the
 * first two to handLoginVerify and handGetVerifyCode through debouncing listeners. unbind()
 * reverses all of this and may run only once.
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

public class VerifyPhoneFragment_ViewBinding implements Unbinder {
  private VerifyPhoneFragment target;

  private View nextClickView;
  private View getVerifyBtnView;

  @UiThread
  public VerifyPhoneFragment_ViewBinding(final VerifyPhoneFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.next, "field 'nextView' and method 'handLoginVerify'");
    // One lookup feeds both the field and the listener; castView throws if the view at R.id.next
    // is not an AppCompatTextView.
    target.nextView = Utils.castView(view, R.id.next, "field 'nextView'", AppCompatTextView.class);
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handLoginVerify();
      }
    });
    view = Utils.findRequiredView(source, R.id.get_verify_btn, "field 'getVerifyBtn' and method 'handGetVerifyCode'");
    target.getVerifyBtn = Utils.castView(view, R.id.get_verify_btn, "field 'getVerifyBtn'", AppCompatButton.class);
    getVerifyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handGetVerifyCode();
      }
    });
    // The editor is only a field, so it has no listener to remove later.
    target.verifyEditor = Utils.findRequiredViewAsType(source, R.id.verify_editor, "field 'verifyEditor'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the fragment reachable so its three fields can be cleared after
    // this.target is set to null, and that null makes any later call throw.
    VerifyPhoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextView = null;
    target.getVerifyBtn = null;
    target.verifyEditor = null;

    nextClickView.setOnClickListener(null);
    nextClickView = null;
    getVerifyBtnView.setOnClickListener(null);
    getVerifyBtnView = null;
  }
}
