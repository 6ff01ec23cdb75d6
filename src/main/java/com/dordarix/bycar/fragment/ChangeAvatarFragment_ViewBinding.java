/*
 * Butter Knife view binding for ChangeAvatarFragment: the constructor finds each required view in
 * the inflated layout, stores it in the fragment's fields, and attaches debounced click listeners
 * that call upload and addAvatar. unbind undoes all of this and may run only once.
 */
package com.dordarix.bycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.bycar.R;

public class ChangeAvatarFragment_ViewBinding<T extends ChangeAvatarFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener; the fragment's uploadBtn field refers to the same
   * view.
   */
  private View viewUploadBtn;

  private View viewAddAvatarImg;

  @UiThread
  public ChangeAvatarFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.chooseAvatarLayout = Utils.findRequiredView(source, R.id.choose_avatar_layout, "field 'chooseAvatarLayout'");
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar_img, "field 'avatar'", CircleImageView.class);
    // upload_btn is looked up once and serves both as the uploadBtn field and as the click source.
    view = Utils.findRequiredView(source, R.id.upload_btn, "field 'uploadBtn' and method 'upload'");
    target.uploadBtn = Utils.castView(view, R.id.upload_btn, "field 'uploadBtn'", AppCompatButton.class);
    viewUploadBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.upload();
      }
    });
    target.avatarRecyclerView = Utils.findRequiredViewAsType(source, R.id.avatar_recycler_view, "field 'avatarRecyclerView'", RecyclerView.class);
    target.scrollView = Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    // add_avatar_img has no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.add_avatar_img, "method 'addAvatar'");
    viewAddAvatarImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addAvatar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chooseAvatarLayout = null;
    target.avatar = null;
    target.uploadBtn = null;
    target.avatarRecyclerView = null;
    target.scrollView = null;

    // Removing the listeners stops the views from holding the fragment through them.
    viewUploadBtn.setOnClickListener(null);
    viewUploadBtn = null;
    viewAddAvatarImg.setOnClickListener(null);
    viewAddAvatarImg = null;

    this.target = null;
  }
}
