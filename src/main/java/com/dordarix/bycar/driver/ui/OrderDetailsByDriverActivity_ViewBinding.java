/*
 * Generated view binding for the driver's order details screen. The constructor assigns each bound
 * view to a field of the activity and attaches listeners that forward to the activity's post,
 * complain, share, call, callSender, cancelOrderMenu, traceOrder and copyOrderSn. Every view that
 * receives a listener is also kept in a field of this class, so unbind can null the activity's
 * view fields, then detach each listener, then let the base binding clear its own.
 */
package com.dordarix.bycar.driver.ui;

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

public class OrderDetailsByDriverActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OrderDetailsByDriverActivity target;

  /**
   * One reference per view with a listener, eight in all, used only by unbind to remove that
   * listener.
   */
  private View complainTextView;

  private View postBtnView;

  private View callReceiverView;

  private View rightImgView;

  private View orderInfoView;

  private View callSenderView;

  private View traceOrderView;

  private View shareImageView;

  @UiThread
  public OrderDetailsByDriverActivity_ViewBinding(OrderDetailsByDriverActivity target) {
    // With no root given, the binding searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailsByDriverActivity_ViewBinding(final OrderDetailsByDriverActivity target,
      View source) {
    // The base binding runs first, so views shared with BaseActivity are bound before the ones
    // below.
    super(target, source);

    this.target = target;

    View view;
    // For views that are both a field and a click target, the view is found once and then checked
    // with castView. castView throws if the type differs, naming the field in its error text.
    view = Utils.findRequiredView(source, R.id.post_btn, "field 'postBtn' and method 'post'");
    target.postBtn = Utils.castView(view, R.id.post_btn, "field 'postBtn'", AppCompatButton.class);
    postBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.post();
      }
    });
    target.deliveryAddress = Utils.findRequiredViewAsType(source, R.id.delivery_address, "field 'deliveryAddress'", AppCompatTextView.class);
    target.receiveAddress = Utils.findRequiredViewAsType(source, R.id.receive_address, "field 'receiveAddress'", AppCompatTextView.class);
    target.expense = Utils.findRequiredViewAsType(source, R.id.expense, "field 'expense'", AppCompatTextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // These layout containers are bound as plain View, with no type check.
    target.orderExpense = Utils.findRequiredView(source, R.id.order_expense, "field 'orderExpense'");
    target.senderInfoLayout = Utils.findRequiredView(source, R.id.sender_info, "field 'senderInfoLayout'");
    target.sendTime = Utils.findRequiredViewAsType(source, R.id.send_time, "field 'sendTime'", AppCompatTextView.class);
    target.receivePhone = Utils.findRequiredViewAsType(source, R.id.receive_phone, "field 'receivePhone'", AppCompatTextView.class);
    target.goodsPrice = Utils.findRequiredViewAsType(source, R.id.goods_price, "field 'goodsPrice'", AppCompatTextView.class);
    target.goodsType = Utils.findRequiredViewAsType(source, R.id.goods_type, "field 'goodsType'", AppCompatTextView.class);
    target.goodsImg = Utils.findRequiredViewAsType(source, R.id.goods_img, "field 'goodsImg'", AppCompatImageView.class);
    target.callImg = Utils.findRequiredViewAsType(source, R.id.call_img, "field 'callImg'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.complain_text, "field 'complainText' and method 'complain'");
    target.complainText = Utils.castView(view, R.id.complain_text, "field 'complainText'", AppCompatTextView.class);
    complainTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.complain();
      }
    });
    target.orderSnText = Utils.findRequiredViewAsType(source, R.id.order_sn, "field 'orderSnText'", AppCompatTextView.class);
    // The order info view gets a long-click listener rather than a click listener, so it is stored
    // in orderView and orderInfoView and cleared with setOnLongClickListener in unbind.
    view = Utils.findRequiredView(source, R.id.order_info, "field 'orderView' and method 'copyOrderSn'");
    target.orderView = view;
    orderInfoView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The boolean from copyOrderSn goes straight back to Android; true marks the long press as
        // handled.
        return target.copyOrderSn();
      }
    });
    target.senderName = Utils.findRequiredViewAsType(source, R.id.sender_name, "field 'senderName'", AppCompatTextView.class);
    target.commitOrderLayout = Utils.findRequiredView(source, R.id.commit_order_layout, "field 'commitOrderLayout'");
    target.commitOrderText = Utils.findRequiredViewAsType(source, R.id.commit_order_text, "field 'commitOrderText'", AppCompatTextView.class);
    target.totalMoneyText = Utils.findRequiredViewAsType(source, R.id.total_money_text, "field 'totalMoneyText'", AppCompatTextView.class);
    target.newsLayout = Utils.findRequiredView(source, R.id.news_layout, "field 'newsLayout'");
    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.receiveName = Utils.findRequiredViewAsType(source, R.id.receive_name, "field 'receiveName'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.share_image, "field 'shareBtn' and method 'share'");
    target.shareBtn = Utils.castView(view, R.id.share_image, "field 'shareBtn'", AppCompatImageView.class);
    shareImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    target.urgentText = Utils.findRequiredViewAsType(source, R.id.urgent_text, "field 'urgentText'", AppCompatTextView.class);
    target.incomeText = Utils.findRequiredViewAsType(source, R.id.income_text, "field 'incomeText'", AppCompatTextView.class);
    target.pickupGoodsTypeLayout = Utils.findRequiredView(source, R.id.pickup_goodstype_layout, "field 'pickupGoodsTypeLayout'");
    target.costLayout = Utils.findRequiredView(source, R.id.cost_layout, "field 'costLayout'");
    target.orderChangedHintText = Utils.findRequiredViewAsType(source, R.id.hint_order_changed_text, "field 'orderChangedHintText'", AppCompatTextView.class);
    target.urgentLayout = Utils.findRequiredView(source, R.id.urgent_layout, "field 'urgentLayout'");
    target.receiverLayout = Utils.findRequiredView(source, R.id.receiver_layout, "field 'receiverLayout'");
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar_driver, "field 'avatar'", CircleImageView.class);
    target.visitPickupText = Utils.findRequiredViewAsType(source, R.id.visit_pickup_text, "field 'visitPickupText'", AppCompatTextView.class);
    target.fetchTimeLayout = Utils.findRequiredView(source, R.id.fetch_time_layout, "field 'fetchTimeLayout'");
    // Views bound only for a method get no activity field; the reference kept here is the only
    // one, and unbind uses it.
    view = Utils.findRequiredView(source, R.id.call_receiver_img_layout, "method 'call'");
    callReceiverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.call();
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
    view = Utils.findRequiredView(source, R.id.call_img_layout, "method 'callSender'");
    callSenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callSender();
      }
    });
    view = Utils.findRequiredView(source, R.id.trace_order_img, "method 'traceOrder'");
    traceOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.traceOrder();
      }
    });
  }

  @Override
  public void unbind() {
    OrderDetailsByDriverActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every activity field set in the constructor is nulled here, so the activity no longer holds
    // views from the released layout.
    target.postBtn = null;
    target.deliveryAddress = null;
    target.receiveAddress = null;
    target.expense = null;
    target.scrollView = null;
    target.orderExpense = null;
    target.senderInfoLayout = null;
    target.sendTime = null;
    target.receivePhone = null;
    target.goodsPrice = null;
    target.goodsType = null;
    target.goodsImg = null;
    target.callImg = null;
    target.complainText = null;
    target.orderSnText = null;
    target.orderView = null;
    target.senderName = null;
    target.commitOrderLayout = null;
    target.commitOrderText = null;
    target.totalMoneyText = null;
    target.newsLayout = null;
    target.titleBar = null;
    target.receiveName = null;
    target.shareBtn = null;
    target.urgentText = null;
    target.incomeText = null;
    target.pickupGoodsTypeLayout = null;
    target.costLayout = null;
    target.orderChangedHintText = null;
    target.urgentLayout = null;
    target.receiverLayout = null;
    target.avatar = null;
    target.visitPickupText = null;
    target.fetchTimeLayout = null;

    // Listeners are detached after the fields are cleared; the long-click listener on the order
    // info view is removed through its own setter.
    postBtnView.setOnClickListener(null);
    postBtnView = null;
    complainTextView.setOnClickListener(null);
    complainTextView = null;
    orderInfoView.setOnLongClickListener(null);
    orderInfoView = null;
    shareImageView.setOnClickListener(null);
    shareImageView = null;
    callReceiverView.setOnClickListener(null);
    callReceiverView = null;
    rightImgView.setOnClickListener(null);
    rightImgView = null;
    callSenderView.setOnClickListener(null);
    callSenderView = null;
    traceOrderView.setOnClickListener(null);
    traceOrderView = null;

    // The base binding is released last, after everything this subclass bound.
    super.unbind();
  }
}
