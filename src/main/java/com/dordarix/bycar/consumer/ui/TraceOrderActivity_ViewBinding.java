/*
 * Connects TraceOrderActivity to its layout. The constructor looks up each bound view by id under
 * the given root, assigns it to the activity's field, and attaches click listeners that call
 * complain, pickOrder, refresh, call and back. The one-argument constructor uses the activity
 * window's decor view as that root. unbind undoes the work by nulling the fields and detaching the
 * listeners, and it may run only once per binding.
 */
package com.dordarix.bycar.consumer.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.android.framewok.widget.CircleImageView;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;

/**
 * Keeps the target and every clickable view so that unbind can detach their listeners later.
 */
public class TraceOrderActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and cleared in unbind; null here means the bindings are gone.
   */
  private TraceOrderActivity target;

  private View complainView;

  private View acceptView;

  private View refreshView;

  private View callView;

  private View backView;

  @UiThread
  public TraceOrderActivity_ViewBinding(TraceOrderActivity target) {
    // The decor view contains the whole content layout, so every id below is searched there.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TraceOrderActivity_ViewBinding(final TraceOrderActivity target, View source) {
    // The base binding runs first, then this class's own fields are bound.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws, naming the field, when the id is missing from the layout, so a
    // layout change fails at bind time instead of leaving a null field.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.orderSn = Utils.findRequiredViewAsType(source, R.id.order_sn, "field 'orderSn'", AppCompatTextView.class);
    target.carOwer = Utils.findRequiredViewAsType(source, R.id.car_ower, "field 'carOwer'", AppCompatTextView.class);
    target.carBrandNum = Utils.findRequiredViewAsType(source, R.id.car_brand_num, "field 'carBrandNum'", AppCompatTextView.class);
    // Views that are both a field and a click target are looked up once, cast to the field type,
    // and kept for unbinding. Their debouncing listener drops a click that arrives too soon after
    // the previous one.
    view = Utils.findRequiredView(source, R.id.complain_text, "field 'complainText' and method 'complain'");
    target.complainText = Utils.castView(view, R.id.complain_text, "field 'complainText'", AppCompatTextView.class);
    complainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.complain();
      }
    });
    target.callImg = Utils.findRequiredViewAsType(source, R.id.call_img, "field 'callImg'", AppCompatImageView.class);
    target.avatarDriver = Utils.findRequiredViewAsType(source, R.id.avatar_driver, "field 'avatarDriver'", CircleImageView.class);
    target.addressLayout = Utils.findRequiredView(source, R.id.address_layout, "field 'addressLayout'");
    view = Utils.findRequiredView(source, R.id.accept_btn, "field 'acceptBtn' and method 'pickOrder'");
    target.acceptBtn = Utils.castView(view, R.id.accept_btn, "field 'acceptBtn'", AppCompatButton.class);
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickOrder();
      }
    });
    target.driverInfoLayout = Utils.findRequiredView(source, R.id.driver_info_layout, "field 'driverInfoLayout'");
    target.deliveryPositionEditor = Utils.findRequiredViewAsType(source, R.id.delivery_position, "field 'deliveryPositionEditor'", AppCompatTextView.class);
    target.receiveEditor = Utils.findRequiredViewAsType(source, R.id.receive_editor, "field 'receiveEditor'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.refresh_btn, "field 'refreshBtn' and method 'refresh'");
    target.refreshBtn = Utils.castView(view, R.id.refresh_btn, "field 'refreshBtn'", AppCompatImageView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refresh();
      }
    });
    target.driverInfo = Utils.findRequiredView(source, R.id.driver_info, "field 'driverInfo'");
    target.carOwerAverage = Utils.findRequiredViewAsType(source, R.id.car_ower_average, "field 'carOwerAverage'", AppCompatTextView.class);
    // call_img_layout and back_img have no field, only a click method; their views are kept just
    // so unbind can clear the listener.
    view = Utils.findRequiredView(source, R.id.call_img_layout, "method 'call'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.call();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_img, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    TraceOrderActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping views of a layout it no longer uses.
    target.mMapView = null;
    target.titleBar = null;
    target.mTitleText = null;
    target.orderSn = null;
    target.carOwer = null;
    target.carBrandNum = null;
    target.complainText = null;
    target.callImg = null;
    target.avatarDriver = null;
    target.addressLayout = null;
    target.acceptBtn = null;
    target.driverInfoLayout = null;
    target.deliveryPositionEditor = null;
    target.receiveEditor = null;
    target.refreshBtn = null;
    target.driverInfo = null;
    target.carOwerAverage = null;

    // Clearing the listeners removes each view's reference back to the activity.
    complainView.setOnClickListener(null);
    complainView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    callView.setOnClickListener(null);
    callView = null;
    backView.setOnClickListener(null);
    backView = null;

    // The base class unbinds last, after this class's fields and listeners.
    super.unbind();
  }
}
