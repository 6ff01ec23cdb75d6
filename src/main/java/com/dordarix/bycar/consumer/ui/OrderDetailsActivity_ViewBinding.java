/*
 * Connects the order details screen's layout to the activity's fields and click handlers, and
 * undoes that link. The constructor looks up each required id under the source view, casts it to
 * the field's type and stores it in the activity. A view that also gets a handler is kept in a
 * private field here, so that unbind can detach its listener later. unbind clears the activity's
 * fields, then the listeners, then hands over to the base binding, and a second call throws.
 * Binding must run on the UI thread once a layout holding every one of these ids is in place,
 * because any missing id makes the lookup throw.
 */
package com.dordarix.bycar.consumer.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;
import com.dordarix.bycar.widget.RangeSeekBar;

/**
 * Binds OrderDetailsActivity's views and handlers; right_img, the visible menu icon, opens the
 * cancel menu as cancel_order_popup does.
 */
public class OrderDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity being bound; unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private OrderDetailsActivity target;

  /**
   * Held only so that unbind can remove the long-click listener; the activity gets the same view
   * through orderSnText.
   */
  private View orderSnView;

  /**
   * This field and the ones after it each hold a view that has a click handler attached, so unbind
   * can detach it; the activity does not see these fields.
   */
  private View callImgView;

  private View postBtnView;

  private View shareImageView;

  private View chooseCouponTextView;

  private View complainTextView;

  private View resendCodeView;

  /**
   * cancel_order_popup and right_img both call cancelOrderMenu, so each needs its own field to
   * have its listener removed.
   */
  private View cancelOrderPopupView;

  private View rightImgView;

  /**
   * Uses the window's decor view as the lookup root, so ids are found anywhere in the activity's
   * window, not only inside its content layout.
   */
  @UiThread
  public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailsActivity_ViewBinding(final OrderDetailsActivity target, View source) {
    // The base binding runs first, with the same target and root, before this class fills its own
    // fields.
    super(target, source);

    this.target = target;

    // Reused for each view that gets both a field and a handler, so a single lookup serves both.
    View view;
    // The description string goes into the exception message when the id is absent or the view is
    // not an AppCompatTextView.
    target.goodsPrice = Utils.findRequiredViewAsType(source, R.id.goods_price, "field 'goodsPrice'", AppCompatTextView.class);
    target.sendTime = Utils.findRequiredViewAsType(source, R.id.send_time, "field 'sendTime'", AppCompatTextView.class);
    target.receiveName = Utils.findRequiredViewAsType(source, R.id.receive_name, "field 'receiveName'", AppCompatTextView.class);
    target.receivePhone = Utils.findRequiredViewAsType(source, R.id.receive_phone, "field 'receivePhone'", AppCompatTextView.class);
    target.receiveAddress = Utils.findRequiredViewAsType(source, R.id.receive_address, "field 'receiveAddress'", AppCompatTextView.class);
    target.carBrandNum = Utils.findRequiredViewAsType(source, R.id.car_brand_num, "field 'carBrandNum'", AppCompatTextView.class);
    target.carOwerAverage = Utils.findRequiredViewAsType(source, R.id.car_ower_average, "field 'carOwerAverage'", AppCompatTextView.class);
    target.carOwer = Utils.findRequiredViewAsType(source, R.id.car_ower, "field 'carOwer'", AppCompatTextView.class);
    // Bound as a plain View with no cast, so any widget type under order_info is accepted.
    target.orderView = Utils.findRequiredView(source, R.id.order_info, "field 'orderView'");
    target.goodsImg = Utils.findRequiredViewAsType(source, R.id.goods_img, "field 'goodsImg'", AppCompatImageView.class);
    target.deliveryNameText = Utils.findRequiredViewAsType(source, R.id.delivery_name, "field 'deliveryNameText'", AppCompatTextView.class);
    target.deliveryPhoneText = Utils.findRequiredViewAsType(source, R.id.delivery_phone, "field 'deliveryPhoneText'", AppCompatTextView.class);
    target.deliveryAddress = Utils.findRequiredViewAsType(source, R.id.delivery_address, "field 'deliveryAddress'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.order_sn, "field 'orderSnText' and method 'copyOrderSn'");
    // castView checks the type of the view already found instead of searching the tree again, so
    // the field and the listener share one instance.
    target.orderSnText = Utils.castView(view, R.id.order_sn, "field 'orderSnText'", AppCompatTextView.class);
    orderSnView = view;
    // The boolean from copyOrderSn is returned to Android: true consumes the long press, false
    // lets the framework go on handling it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.copyOrderSn();
      }
    });
    target.goodsType = Utils.findRequiredViewAsType(source, R.id.goods_type, "field 'goodsType'", AppCompatTextView.class);
    target.timeTitleText = Utils.findRequiredViewAsType(source, R.id.time_title_text, "field 'timeTitleText'", AppCompatTextView.class);
    target.pickCode = Utils.findRequiredViewAsType(source, R.id.pick_code, "field 'pickCode'", AppCompatTextView.class);
    target.expense = Utils.findRequiredViewAsType(source, R.id.expense, "field 'expense'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.call_img, "field 'callImg' and method 'call'");
    target.callImg = Utils.castView(view, R.id.call_img, "field 'callImg'", AppCompatImageView.class);
    callImgView = view;
    // ButterKnife's debouncing listener drops clicks on any debounced view until its posted
    // re-enable has run on the main thread, so a fast double tap calls call() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.call();
      }
    });
    // Layouts such as this one are bound as plain Views, presumably only so that the activity can
    // show or hide them.
    target.pickCodeLayout = Utils.findRequiredView(source, R.id.pick_code_layout, "field 'pickCodeLayout'");
    view = Utils.findRequiredView(source, R.id.post_btn, "field 'postBtn' and method 'post'");
    target.postBtn = Utils.castView(view, R.id.post_btn, "field 'postBtn'", AppCompatButton.class);
    postBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.post();
      }
    });
    target.hintText = Utils.findRequiredViewAsType(source, R.id.hint_text, "field 'hintText'", AppCompatTextView.class);
    target.driverInfoView = Utils.findRequiredView(source, R.id.driver_info, "field 'driverInfoView'");
    target.avatarDriver = Utils.findRequiredViewAsType(source, R.id.avatar_driver, "field 'avatarDriver'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.share_image, "field 'shareBtn' and method 'share'");
    target.shareBtn = Utils.castView(view, R.id.share_image, "field 'shareBtn'", AppCompatImageView.class);
    shareImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.choose_coupon_text, "field 'chooseCouponText' and method 'chooseCoupons'");
    target.chooseCouponText = Utils.castView(view, R.id.choose_coupon_text, "field 'chooseCouponText'", AppCompatTextView.class);
    chooseCouponTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseCoupons();
      }
    });
    target.couponLayout = Utils.findRequiredView(source, R.id.coupon_layout, "field 'couponLayout'");
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", RangeSeekBar.class);
    target.expenseDetailLayout = Utils.findRequiredView(source, R.id.expense_detail_layout, "field 'expenseDetailLayout'");
    target.securityMoneyText = Utils.findRequiredViewAsType(source, R.id.security_money_text, "field 'securityMoneyText'", AppCompatTextView.class);
    target.couponMoneyText = Utils.findRequiredViewAsType(source, R.id.coupon_money_text, "field 'couponMoneyText'", AppCompatTextView.class);
    target.couponMoneyLayout = Utils.findRequiredView(source, R.id.coupon_money_layout, "field 'couponMoneyLayout'");
    target.securityMoneyLayout = Utils.findRequiredView(source, R.id.security_money_layout, "field 'securityMoneyLayout'");
    target.totalMoneyText = Utils.findRequiredViewAsType(source, R.id.total_money_text, "field 'totalMoneyText'", AppCompatTextView.class);
    target.visitPickupText = Utils.findRequiredViewAsType(source, R.id.visit_pickup_text, "field 'visitPickupText'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.complain_text, "field 'complainText' and method 'complain'");
    target.complainText = Utils.castView(view, R.id.complain_text, "field 'complainText'", AppCompatTextView.class);
    complainTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.complain();
      }
    });
    view = Utils.findRequiredView(source, R.id.resend_code, "field 'resendCode' and method 'resend'");
    target.resendCode = Utils.castView(view, R.id.resend_code, "field 'resendCode'", AppCompatTextView.class);
    resendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resend();
      }
    });
    target.hintCost = Utils.findRequiredViewAsType(source, R.id.hint_cost, "field 'hintCost'", AppCompatTextView.class);
    target.orderExpense = Utils.findRequiredView(source, R.id.order_expense, "field 'orderExpense'");
    target.actualPayLayout = Utils.findRequiredView(source, R.id.actual_pay_layout, "field 'actualPayLayout'");
    target.actualPaytext = Utils.findRequiredViewAsType(source, R.id.actual_pay_text, "field 'actualPaytext'", AppCompatTextView.class);
    target.useableCouponText = Utils.findRequiredViewAsType(source, R.id.useable_coupon_text, "field 'useableCouponText'", AppCompatTextView.class);
    target.commitOrderLayout = Utils.findRequiredView(source, R.id.commit_order_layout, "field 'commitOrderLayout'");
    target.orderCostLayout = Utils.findRequiredView(source, R.id.order_cost_layout, "field 'orderCostLayout'");
    target.actualPayDivider = Utils.findRequiredView(source, R.id.actual_pay_divider, "field 'actualPayDivider'");
    target.urgentSeekbarLayout = Utils.findRequiredView(source, R.id.urgent_seekbar_layout, "field 'urgentSeekbarLayout'");
    target.commitOrderText = Utils.findRequiredViewAsType(source, R.id.commit_order_text, "field 'commitOrderText'", AppCompatTextView.class);
    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.urgentText = Utils.findRequiredViewAsType(source, R.id.urgent_text, "field 'urgentText'", AppCompatTextView.class);
    target.urgentLayout = Utils.findRequiredView(source, R.id.urgent_layout, "field 'urgentLayout'");
    target.urgentHintText = Utils.findRequiredViewAsType(source, R.id.urgent_hint_text, "field 'urgentHintText'", AppCompatTextView.class);
    target.newsLayout = Utils.findRequiredView(source, R.id.news_layout, "field 'newsLayout'");
    target.urgentPayText = Utils.findRequiredViewAsType(source, R.id.urgent_pay_text, "field 'urgentPayText'", AppCompatTextView.class);
    // cancel_order_popup has no field, only a handler, which is why the description names just the
    // method.
    view = Utils.findRequiredView(source, R.id.cancel_order_popup, "method 'cancelOrderMenu'");
    cancelOrderPopupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelOrderMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_img, "method 'cancelOrderMenu'");
    rightImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelOrderMenu();
      }
    });
  }

  /**
   * Reads the target into a local and nulls this.target before any clearing, so a second call
   * fails at the null check.
   */
  @Override
  public void unbind() {
    OrderDetailsActivity target = this.target;
    // A second unbind on the same binding ends here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to views of a layout that is being torn
    // down.
    target.goodsPrice = null;
    target.sendTime = null;
    target.receiveName = null;
    target.receivePhone = null;
    target.receiveAddress = null;
    target.carBrandNum = null;
    target.carOwerAverage = null;
    target.carOwer = null;
    target.orderView = null;
    target.goodsImg = null;
    target.deliveryNameText = null;
    target.deliveryPhoneText = null;
    target.deliveryAddress = null;
    target.orderSnText = null;
    target.goodsType = null;
    target.timeTitleText = null;
    target.pickCode = null;
    target.expense = null;
    target.callImg = null;
    target.pickCodeLayout = null;
    target.postBtn = null;
    target.hintText = null;
    target.driverInfoView = null;
    target.avatarDriver = null;
    target.shareBtn = null;
    target.scrollView = null;
    target.chooseCouponText = null;
    target.couponLayout = null;
    target.seekBar = null;
    target.expenseDetailLayout = null;
    target.securityMoneyText = null;
    target.couponMoneyText = null;
    target.couponMoneyLayout = null;
    target.securityMoneyLayout = null;
    target.totalMoneyText = null;
    target.visitPickupText = null;
    target.complainText = null;
    target.resendCode = null;
    target.hintCost = null;
    target.orderExpense = null;
    target.actualPayLayout = null;
    target.actualPaytext = null;
    target.useableCouponText = null;
    target.commitOrderLayout = null;
    target.orderCostLayout = null;
    target.actualPayDivider = null;
    target.urgentSeekbarLayout = null;
    target.commitOrderText = null;
    target.titleBar = null;
    target.urgentText = null;
    target.urgentLayout = null;
    target.urgentHintText = null;
    target.newsLayout = null;
    target.urgentPayText = null;

    // Each anonymous listener captures target, so removing it stops the views from keeping the
    // activity reachable after unbind.
    orderSnView.setOnLongClickListener(null);
    orderSnView = null;
    callImgView.setOnClickListener(null);
    callImgView = null;
    postBtnView.setOnClickListener(null);
    postBtnView = null;
    shareImageView.setOnClickListener(null);
    shareImageView = null;
    chooseCouponTextView.setOnClickListener(null);
    chooseCouponTextView = null;
    complainTextView.setOnClickListener(null);
    complainTextView = null;
    resendCodeView.setOnClickListener(null);
    resendCodeView = null;
    cancelOrderPopupView.setOnClickListener(null);
    cancelOrderPopupView = null;
    rightImgView.setOnClickListener(null);
    rightImgView = null;

    // Runs last, so the base binding's own cleanup follows this class's.
    super.unbind();
  }
}
