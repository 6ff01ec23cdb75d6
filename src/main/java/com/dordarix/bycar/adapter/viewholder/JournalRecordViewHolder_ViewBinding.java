/*
 * Looks up a journal row's three required text views by id in the source view and assigns them to
 * the holder. unbind nulls the fields and the stored target.
 */
package com.dordarix.bycar.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;

public class JournalRecordViewHolder_ViewBinding<T extends JournalRecordViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public JournalRecordViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field names only label ButterKnife's error when an id is missing or has the wrong
    // view type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", AppCompatTextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The null check makes unbind single use: after the first call this.target is null and any
    // later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.time = null;
    target.money = null;
  }
}
