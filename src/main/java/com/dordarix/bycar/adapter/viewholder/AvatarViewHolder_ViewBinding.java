/*
 * Fills an AvatarViewHolder's two image fields by looking up the required views by id in the given
 * source view. unbind later nulls both fields and its own target reference.
 */
package com.dordarix.bycar.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;

public class AvatarViewHolder_ViewBinding<T extends AvatarViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AvatarViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImg'", AppCompatImageView.class);
    target.chooseImg = Utils.findRequiredViewAsType(source, R.id.choose_avatar, "field 'chooseImg'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target reference is cleared before the fields, so a second unbind finds it null and
    // throws; each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImg = null;
    target.chooseImg = null;
  }
}
