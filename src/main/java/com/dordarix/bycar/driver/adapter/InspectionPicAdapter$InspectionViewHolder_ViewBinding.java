/*
 * Connects an InspectionPicAdapter.InspectionViewHolder to its item view. The constructor stores
 * the holder and fills its image field from the inflated layout, and unbind later clears that
 * field and the stored holder.
 */
package com.dordarix.bycar.driver.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;

public class InspectionPicAdapter$InspectionViewHolder_ViewBinding<T extends InspectionPicAdapter.InspectionViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public InspectionPicAdapter$InspectionViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Looks up inspection_image in source and casts it to ImageView. The lookup fails if the view
    // is absent or of another type.
    target.inspectionImage = Utils.findRequiredViewAsType(source, R.id.inspection_image, "field 'inspectionImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inspectionImage = null;

    this.target = null;
  }
}
