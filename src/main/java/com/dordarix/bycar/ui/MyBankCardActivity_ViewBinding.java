/*
 * Stores the title bar view on MyBankCardActivity, which uses its height to place the popup, and
 * routes taps on the right image to showSetChangeBank. unbind clears both before the base binding
 * releases its own views, and it throws if called twice.
 */
package com.dordarix.bycar.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;

public class MyBankCardActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyBankCardActivity target;

  private View rightImgView;

  @UiThread
  public MyBankCardActivity_ViewBinding(MyBankCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyBankCardActivity_ViewBinding(final MyBankCardActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The title bar is a plain View field with no listener; a missing id stops binding with an
    // IllegalStateException.
    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    view = Utils.findRequiredView(source, R.id.right_img, "method 'showSetChangeBank'");
    rightImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSetChangeBank();
      }
    });
  }

  @Override
  public void unbind() {
    MyBankCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;

    rightImgView.setOnClickListener(null);
    rightImgView = null;

    super.unbind();
  }
}
