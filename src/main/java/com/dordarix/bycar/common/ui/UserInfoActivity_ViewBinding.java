/*
 * Binds the six profile views into a UserInfoActivity and sends clicks on the back view to the
 * activity's onClick. The constructor looks up each required view under the source view, after the
 * base class binds its own views. unbind nulls the fields, detaches the listener, releases the
 * base bindings last, and throws if it is called a second time.
 */
package com.dordarix.bycar.common.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;

public class UserInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UserInfoActivity target;

  private View backView;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.nickNameText = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickNameText'", AppCompatTextView.class);
    target.birthdayText = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthdayText'", AppCompatTextView.class);
    target.sexText = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sexText'", AppCompatTextView.class);
    target.professionText = Utils.findRequiredViewAsType(source, R.id.profession, "field 'professionText'", AppCompatTextView.class);
    target.signatureText = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signatureText'", AppCompatTextView.class);
    target.avtarImage = Utils.findRequiredViewAsType(source, R.id.avtar_image, "field 'avtarImage'", CircleImageView.class);
    // The back view is used only for its click handler and has no activity field, so it is kept
    // only in backView for unbind to detach. A missing id throws with this description.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // Unbinding a second time throws here, before the listener is touched on the already nulled
    // backView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nickNameText = null;
    target.birthdayText = null;
    target.sexText = null;
    target.professionText = null;
    target.signatureText = null;
    target.avtarImage = null;

    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}
