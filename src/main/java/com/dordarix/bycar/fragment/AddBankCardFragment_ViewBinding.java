/*
 * Generated ButterKnife binding for AddBankCardFragment: the constructor finds the form's three
 * views and the add button in the inflated layout and assigns them to the fragment, and unbind
 * releases them. The click goes through a DebouncingOnClickListener, so a quick second tap is
 * dropped instead of submitting the card twice.
 */
package com.dordarix.bycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;

public class AddBankCardFragment_ViewBinding implements Unbinder {
  private AddBankCardFragment target;

  /**
   * Kept so that unbind can remove the click listener from the add button.
   */
  private View addBtnView;

  @UiThread
  public AddBankCardFragment_ViewBinding(final AddBankCardFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.bankNum = Utils.findRequiredViewAsType(source, R.id.bank_num_text, "field 'bankNum'", AppCompatEditText.class);
    target.carderName = Utils.findRequiredViewAsType(source, R.id.carder_name, "field 'carderName'", AppCompatEditText.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.add_btn, "method 'add'");
    addBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBankCardFragment target = this.target;
    // A second call to unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bankNum = null;
    target.carderName = null;
    target.hint = null;

    addBtnView.setOnClickListener(null);
    addBtnView = null;
  }
}
