/*
 * Attaches debouncing click listeners from an UnbindBankFragment's forget-password text and unbind
 * button to its forgetPwd() and unbind() methods, and removes them again. No fragment field is
 * set. The two views are kept only here, so that unbind() can detach their listeners.
 */
package com.dordarix.bycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;

public class UnbindBankFragment_ViewBinding implements Unbinder {
  private UnbindBankFragment target;

  private View forgetPwdView;
  private View unbindButtonView;

  @UiThread
  public UnbindBankFragment_ViewBinding(final UnbindBankFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.forget_pwd_text, "method 'forgetPwd'");
    forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.unbind_btn, "method 'unbind'");
    unbindButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unbind();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind() already ran, so a second call throws instead of touching the
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    unbindButtonView.setOnClickListener(null);
    unbindButtonView = null;
  }
}
