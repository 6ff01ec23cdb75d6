/*
 * Butter Knife binding for ChangeAvatarNicknameFragment: the constructor looks up the avatar and
 * nickname views, stores them in the fragment's fields, and routes debounced clicks on the avatar
 * and on the completed button to changeAvatar and changeNickname. unbind clears the fields and
 * listeners and throws if called twice.
 */
package com.dordarix.bycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.bycar.R;

public class ChangeAvatarNicknameFragment_ViewBinding<T extends ChangeAvatarNicknameFragment> implements Unbinder {
  protected T target;

  private View viewAvatarImage;

  private View viewCompleted;

  @UiThread
  public ChangeAvatarNicknameFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the avatarImg field and the changeAvatar click.
    view = Utils.findRequiredView(source, R.id.avatar_image, "field 'avatarImg' and method 'changeAvatar'");
    target.avatarImg = Utils.castView(view, R.id.avatar_image, "field 'avatarImg'", CircleImageView.class);
    viewAvatarImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeAvatar();
      }
    });
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nicknameText, "field 'nickname'", AppCompatEditText.class);
    // completed is bound only for its click and has no field.
    view = Utils.findRequiredView(source, R.id.completed, "method 'changeNickname'");
    viewCompleted = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeNickname();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarImg = null;
    target.nickname = null;

    // Detaching the listeners drops their references to the fragment.
    viewAvatarImage.setOnClickListener(null);
    viewAvatarImage = null;
    viewCompleted.setOnClickListener(null);
    viewCompleted = null;

    this.target = null;
  }
}
