/*
 * Binds AddAddressFragment's views. The constructor looks up each id in the given root view,
 * stores the views in the fragment's fields, and attaches debounced click listeners that call
 * chooseCommonAddress and chooseLinkman. unbind reverses this by clearing the fields and removing
 * the listeners, and it may run only once; a second call throws.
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

public class AddAddressFragment_ViewBinding implements Unbinder {
  private AddAddressFragment target;

  /**
   * These views are kept only so that unbind can remove the listeners attached to them.
   */
  private View commonAddressTextView;
  private View chooseLinkmanView;

  @UiThread
  public AddAddressFragment_ViewBinding(final AddAddressFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and its message names the
    // field and the method.
    view = Utils.findRequiredView(source, R.id.common_address_text, "field 'commonAddressText' and method 'chooseCommonAddress'");
    target.commonAddressText = Utils.castView(view, R.id.common_address_text, "field 'commonAddressText'", AppCompatTextView.class);
    commonAddressTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseCommonAddress();
      }
    });
    target.commonAddressDetailsText = Utils.findRequiredViewAsType(source, R.id.common_address_details_text, "field 'commonAddressDetailsText'", AppCompatEditText.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", AppCompatEditText.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneText'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.choose_linkman_img, "method 'chooseLinkman'");
    chooseLinkmanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseLinkman();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared first, so the null check above catches any repeat call.
    AddAddressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonAddressText = null;
    target.commonAddressDetailsText = null;
    target.nameText = null;
    target.phoneText = null;

    commonAddressTextView.setOnClickListener(null);
    commonAddressTextView = null;
    chooseLinkmanView.setOnClickListener(null);
    chooseLinkmanView = null;
  }
}
