/*
 * Binds the register screen's views into a RegisterActivity and sends clicks on six of them to the
 * activity's single onClick handler. The constructor finds each required view under the source
 * view, casts it to the field's type and stores it on the activity. The clickable views are also
 * kept in private fields so that unbind can detach their listeners. Superclass binding runs first
 * in the constructor and last in unbind, and an instance can be unbound only once.
 */
package com.dordarix.bycar.common.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;

public class RegisterActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already released,
   * and unbind checks this first.
   */
  private RegisterActivity target;

  /**
   * Holds each clickable view so unbind can remove its listener after the activity's fields have
   * been nulled.
   */
  private View nextView;
  private View completedView;
  private View getVerifyView;
  private View avatarView;
  private View skipView;
  private View protocolView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the root, so every id is looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    // Base bindings are created before the register fields, mirroring unbind, which releases them
    // last.
    super(target, source);

    this.target = target;

    View view;
    // A missing id or wrong view type makes ButterKnife throw, with this description naming the
    // field in the error message.
    target.phoneEditor = Utils.findRequiredViewAsType(source, R.id.phone_editor, "field 'phoneEditor'", AppCompatEditText.class);
    target.passwordEditor = Utils.findRequiredViewAsType(source, R.id.password_editor, "field 'passwordEditor'", AppCompatEditText.class);
    target.verifyEditor = Utils.findRequiredViewAsType(source, R.id.verify_editor, "field 'verifyEditor'", AppCompatEditText.class);
    target.confirmPwdEditor = Utils.findRequiredViewAsType(source, R.id.confirm_pwd_editor, "field 'confirmPwdEditor'", AppCompatEditText.class);
    // The two input layouts are stored as plain View with no cast, so any view type under these
    // ids is accepted.
    target.inputPhoneLayout = Utils.findRequiredView(source, R.id.input_phone_layout, "field 'inputPhoneLayout'");
    target.inputCodeLayout = Utils.findRequiredView(source, R.id.input_code_layout, "field 'inputCodeLayout'");
    // The description names both the field and the handler, so an error for a missing view reports
    // both uses; view is reused as scratch for each clickable view.
    view = Utils.findRequiredView(source, R.id.next, "field 'nextBtn' and method 'onClick'");
    target.nextBtn = Utils.castView(view, R.id.next, "field 'nextBtn'", Button.class);
    nextView = view;
    // The debouncing listener drops a click that arrives before the previous click's reset runs,
    // so a rapid double tap reaches onClick once. All six clickables share target.onClick, and the
    // view passed in is its only way to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.completed, "field 'completedBtn' and method 'onClick'");
    target.completedBtn = Utils.castView(view, R.id.completed, "field 'completedBtn'", Button.class);
    completedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.get_verify_btn, "field 'getVerifyBtn' and method 'onClick'");
    target.getVerifyBtn = Utils.castView(view, R.id.get_verify_btn, "field 'getVerifyBtn'", Button.class);
    getVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.instruction = Utils.findRequiredViewAsType(source, R.id.instruction, "field 'instruction'", TextView.class);
    view = Utils.findRequiredView(source, R.id.avatar_image, "field 'avatar' and method 'onClick'");
    target.avatar = Utils.castView(view, R.id.avatar_image, "field 'avatar'", CircleImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nicknameText = Utils.findRequiredViewAsType(source, R.id.nicknameText, "field 'nicknameText'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.skip_text, "field 'skipText' and method 'onClick'");
    target.skipText = Utils.castView(view, R.id.skip_text, "field 'skipText'", AppCompatTextView.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.protocol, "field 'protocol' and method 'onClick'");
    target.protocol = Utils.castView(view, R.id.protocol, "field 'protocol'", AppCompatTextView.class);
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The camera hint image is bound as a field only and gets no click listener.
    target.hintCameraImg = Utils.findRequiredViewAsType(source, R.id.hint_camera_img, "field 'hintCameraImg'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call fails here with a clear message instead of failing later on the already nulled
    // view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEditor = null;
    target.passwordEditor = null;
    target.verifyEditor = null;
    target.confirmPwdEditor = null;
    target.inputPhoneLayout = null;
    target.inputCodeLayout = null;
    target.nextBtn = null;
    target.completedBtn = null;
    target.getVerifyBtn = null;
    target.instruction = null;
    target.avatar = null;
    target.nicknameText = null;
    target.skipText = null;
    target.protocol = null;
    target.hintCameraImg = null;

    // Removing the listeners stops these views from keeping the anonymous listeners alive, and
    // those listeners hold a reference to target.
    nextView.setOnClickListener(null);
    nextView = null;
    completedView.setOnClickListener(null);
    completedView = null;
    getVerifyView.setOnClickListener(null);
    getVerifyView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;

    super.unbind();
  }
}
