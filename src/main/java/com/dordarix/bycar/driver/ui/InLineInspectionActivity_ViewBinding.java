/*
 * Generated view binding that assigns five views to fields of the inspection activity and sends
 * clicks on next and refuse to its onClick. It keeps both clickable views so unbind can detach
 * their listeners after clearing the view fields.
 */
package com.dordarix.bycar.driver.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;

public class InLineInspectionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private InLineInspectionActivity target;

  /**
   * Kept only so unbind can remove the listener it set on each of these two views.
   */
  private View nextView;

  private View refuseView;

  @UiThread
  public InLineInspectionActivity_ViewBinding(InLineInspectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InLineInspectionActivity_ViewBinding(final InLineInspectionActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mGoodsType = Utils.findRequiredViewAsType(source, R.id.goods_type, "field 'mGoodsType'", TextView.class);
    target.mGoodsValue = Utils.findRequiredViewAsType(source, R.id.goods_price, "field 'mGoodsValue'", TextView.class);
    target.goodsImg = Utils.findRequiredViewAsType(source, R.id.goods_img, "field 'goodsImg'", AppCompatImageView.class);
    target.userUploadedImg = Utils.findRequiredViewAsType(source, R.id.user_uploaded_img, "field 'userUploadedImg'", AppCompatImageView.class);
    // The description "method 'onClick'" appears in the error thrown when the layout lacks this
    // id.
    view = Utils.findRequiredView(source, R.id.next, "method 'onClick'");
    nextView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a quick double tap cannot submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refuse, "method 'onClick'");
    refuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    InLineInspectionActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mGoodsType = null;
    target.mGoodsValue = null;
    target.goodsImg = null;
    target.userUploadedImg = null;

    // Each listener is removed before its view reference is dropped, so the views no longer reach
    // the activity through a listener.
    nextView.setOnClickListener(null);
    nextView = null;
    refuseView.setOnClickListener(null);
    refuseView = null;

    super.unbind();
  }
}
