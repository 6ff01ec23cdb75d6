/*
 * Connects a ComplainFragment to its inflated layout. The constructor looks up each required view
 * by id and stores it in a field of the fragment. It also sends clicks on the call image and the
 * commit text to the fragment's call() and commit(). unbind() reverses all of this once, clearing
 * those fields and both listeners; the fragment must not use the fields after that.
 */
package com.dordarix.bycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.bycar.R;

public class ComplainFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind() is detected.
   */
  private ComplainFragment target;

  /**
   * Kept only so unbind() can remove the listener attached to this view; viewCommitText serves the
   * same purpose.
   */
  private View viewCallImg;

  private View viewCommitText;

  @UiThread
  public ComplainFragment_ViewBinding(final ComplainFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent from source or the
    // view is not of the given class; the quoted text names the field in that message.
    target.question = Utils.findRequiredViewAsType(source, R.id.question, "field 'question'", AppCompatEditText.class);
    target.chooseQuestion = Utils.findRequiredViewAsType(source, R.id.choose_question_type, "field 'chooseQuestion'", RadioGroup.class);
    target.driverQuestion = Utils.findRequiredViewAsType(source, R.id.driver_question, "field 'driverQuestion'", AppCompatRadioButton.class);
    target.platformQuestion = Utils.findRequiredViewAsType(source, R.id.platform_question, "field 'platformQuestion'", AppCompatRadioButton.class);
    target.orderSn = Utils.findRequiredViewAsType(source, R.id.order_sn, "field 'orderSn'", AppCompatTextView.class);
    target.avatarDriver = Utils.findRequiredViewAsType(source, R.id.avatar_driver, "field 'avatarDriver'", CircleImageView.class);
    target.carBrandNum = Utils.findRequiredViewAsType(source, R.id.car_brand_num, "field 'carBrandNum'", AppCompatTextView.class);
    target.carOwer = Utils.findRequiredViewAsType(source, R.id.car_ower, "field 'carOwer'", AppCompatTextView.class);
    target.carOwerAverage = Utils.findRequiredViewAsType(source, R.id.car_ower_average, "field 'carOwerAverage'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.call_img, "method 'call'");
    viewCallImg = view;
    // A DebouncingOnClickListener ignores further clicks, on this or any other such listener,
    // until a reset it posts to the view has run. A fast double tap therefore reaches call() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.call();
      }
    });
    view = Utils.findRequiredView(source, R.id.commit_text, "method 'commit'");
    viewCommitText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.commit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplainFragment target = this.target;
    // A second unbind() fails here instead of reaching the view fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.question = null;
    target.chooseQuestion = null;
    target.driverQuestion = null;
    target.platformQuestion = null;
    target.orderSn = null;
    target.avatarDriver = null;
    target.carBrandNum = null;
    target.carOwer = null;
    target.carOwerAverage = null;

    viewCallImg.setOnClickListener(null);
    viewCallImg = null;
    viewCommitText.setOnClickListener(null);
    viewCommitText = null;
  }
}
