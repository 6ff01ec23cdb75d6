/*
 * Binds the tab widget of a DriverFragment to its view by id, and clears that field in unbind(),
 * which may run only once.
 */
package com.dordarix.bycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;
import com.dordarix.bycar.view.CustTabWidget;

public class DriverFragment_ViewBinding implements Unbinder {
  private DriverFragment target;

  @UiThread
  public DriverFragment_ViewBinding(DriverFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException if tab_widget is missing from source or is not a CustTabWidget.
    target.mTabWidget = Utils.findRequiredViewAsType(source, R.id.tab_widget, "field 'mTabWidget'", CustTabWidget.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabWidget = null;
  }
}
