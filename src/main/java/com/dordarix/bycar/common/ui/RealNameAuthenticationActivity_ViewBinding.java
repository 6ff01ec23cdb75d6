/*
 * Binds the views of RealNameAuthenticationActivity with Butter Knife. The constructor finds both
 * editors and both image views under the source view and assigns them to the activity's fields. It
 * also sends clicks on camera_id_img and submit to target.onClick through debouncing listeners.
 * unbind reverses this by clearing the fields and listeners, and it can run only once per binding.
 */
package com.dordarix.bycar.common.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;

public class RealNameAuthenticationActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held until unbind; a null value afterwards marks the binding as cleared.
   */
  private RealNameAuthenticationActivity target;

  /**
   * Kept here so unbind can remove the listener after the target's cameraIdImage field has been
   * nulled.
   */
  private View cameraIdImageView;

  private View submitView;

  @UiThread
  public RealNameAuthenticationActivity_ViewBinding(RealNameAuthenticationActivity target) {
    // Uses the window's decor view as the search root, so every bound id must be in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameAuthenticationActivity_ViewBinding(final RealNameAuthenticationActivity target,
      View source) {
    // The superclass binds the BaseActivity views before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    target.nameEditor = Utils.findRequiredViewAsType(source, R.id.name_editor, "field 'nameEditor'", AppCompatEditText.class);
    target.idNumberEditor = Utils.findRequiredViewAsType(source, R.id.id_number_editor, "field 'idNumberEditor'", AppCompatEditText.class);
    target.idImage = Utils.findRequiredViewAsType(source, R.id.id_img, "field 'idImage'", AppCompatImageView.class);
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.camera_id_img, "field 'cameraIdImage' and method 'onClick'");
    target.cameraIdImage = Utils.castView(view, R.id.camera_id_img, "field 'cameraIdImage'", AppCompatImageView.class);
    cameraIdImageView = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // so a double tap starts the action only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'onClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RealNameAuthenticationActivity target = this.target;
    // A second call to unbind fails here and does not touch the fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEditor = null;
    target.idNumberEditor = null;
    target.idImage = null;
    target.cameraIdImage = null;

    cameraIdImageView.setOnClickListener(null);
    cameraIdImageView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    // This class clears its own references first, then the superclass unbinds its views.
    super.unbind();
  }
}
