/*
 * Looks up the four required text views of a delivery order row by id in the source view and
 * stores them in the holder's fields. unbind nulls those fields and drops the target reference.
 */
package com.dordarix.bycar.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;

public class DeliveryOrdersViewHolder_ViewBinding<T extends DeliveryOrdersViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DeliveryOrdersViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup expects the id to exist in the row and to be an AppCompatTextView; the quoted
    // field name identifies the field in ButterKnife's error if it does not.
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", AppCompatTextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", AppCompatTextView.class);
    target.deliveryAddress = Utils.findRequiredViewAsType(source, R.id.delivery_address, "field 'deliveryAddress'", AppCompatTextView.class);
    target.receiveAddress = Utils.findRequiredViewAsType(source, R.id.receive_address, "field 'receiveAddress'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here because this.target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.status = null;
    target.dateText = null;
    target.deliveryAddress = null;
    target.receiveAddress = null;
  }
}
