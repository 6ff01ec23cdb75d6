/*
 * Fills a GoodsTypeViewHolder's name field with the required text view found by id in the source
 * view. unbind nulls that field and the target reference.
 */
package com.dordarix.bycar.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;

public class GoodsTypeViewHolder_ViewBinding<T extends GoodsTypeViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GoodsTypeViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.goodsTypeName = Utils.findRequiredViewAsType(source, R.id.goods_type_name, "field 'goodsTypeName'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because the target is nulled before the field, calling unbind twice throws instead of
    // silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goodsTypeName = null;
  }
}
