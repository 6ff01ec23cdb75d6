/*
 * Assigns an OrderMessagesViewholder's four text views and its separator view from the source view
 * by id. unbind nulls all five fields and the target reference.
 */
package com.dordarix.bycar.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;

public class OrderMessagesViewholder_ViewBinding<T extends OrderMessagesViewholder> implements Unbinder {
  protected T target;

  @UiThread
  public OrderMessagesViewholder_ViewBinding(T target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", AppCompatTextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", AppCompatTextView.class);
    // The field gotoOrderInfo is bound to the view with id order, so the field name and the layout
    // id differ.
    target.gotoOrderInfo = Utils.findRequiredViewAsType(source, R.id.order, "field 'gotoOrderInfo'", AppCompatTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
    // orderLine is looked up as a plain View, so no type check is made for it, unlike the text
    // views above.
    target.orderLine = Utils.findRequiredView(source, R.id.order_line, "field 'orderLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing this.target first means a second unbind throws rather than nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.time = null;
    target.gotoOrderInfo = null;
    target.title = null;
    target.orderLine = null;
  }
}
