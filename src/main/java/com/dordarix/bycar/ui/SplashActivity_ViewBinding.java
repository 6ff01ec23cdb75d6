/*
 * Binds SplashActivity's splash ImageView: the one-argument constructor uses the window's decor
 * view as the source, the base class binds its own fields first, then the required view with id
 * splash is assigned. unbind clears that field before the base fields and throws if the bindings
 * were already cleared.
 */
package com.dordarix.bycar.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;

public class SplashActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mSplashImage = Utils.findRequiredViewAsType(source, R.id.splash, "field 'mSplashImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashImage = null;

    super.unbind();
  }
}
