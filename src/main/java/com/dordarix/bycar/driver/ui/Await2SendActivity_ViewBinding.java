package com.dordarix.bycar.driver.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;
import com.dordarix.bycar.view.CustTabWidget;

public class Await2SendActivity_ViewBinding extends BaseActivity_ViewBinding {
  private Await2SendActivity target;

  @UiThread
  public Await2SendActivity_ViewBinding(Await2SendActivity target) {
    // With no root given, the binding searches the window's decor view, which holds the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Await2SendActivity_ViewBinding(Await2SendActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if tab_widget is absent or is not a CustTabWidget, so a layout
    // change shows up at binding time.
    target.mTabWidget = Utils.findRequiredViewAsType(source, R.id.tab_widget, "field 'mTabWidget'", CustTabWidget.class);
  }

  @Override
  public void unbind() {
    Await2SendActivity target = this.target;
    // A null target means unbind already ran, so calling it twice throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabWidget = null;

    super.unbind();
  }
}
