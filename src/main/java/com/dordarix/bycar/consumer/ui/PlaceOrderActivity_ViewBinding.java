/*
 * Binds the views of the place-order screen's layout to fields of a PlaceOrderActivity and routes
 * clicks on fourteen views to methods on that activity, then undoes all of it on unbind. The
 * constructor must run on the UI thread after the activity's content view exists, since every
 * lookup searches the given source view and fails if an id is absent. The base binding handles
 * whatever the parent activity declares, and this class adds the order-specific part on top.
 * Between construction and unbind, the activity's fields point at live views; afterwards they are
 * null, and the clickable views no longer hold listeners that reference the activity.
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

/**
 * Each private View field below keeps a clickable view only so unbind can detach its listener,
 * including views that have no matching field on the activity.
 */
public class PlaceOrderActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held so unbind can clear the activity's fields; it is the same object the click listeners call
   * into.
   */
  private PlaceOrderActivity target;
  /**
   * Holds the same view as target.postBtn, kept separately because unbind nulls the activity field
   * before detaching the listener.
   */
  private View postBtnView;
  private View callSenderBottomImgView;
  private View callImgView;
  private View complainTextView;
  private View expenseExplanView;
  private View resendCodeView;
  private View traceOrderView;
  private View callSenderImgView;
  private View callImgReceiverView;
  private View sharedImgView;
  private View driverSharedImgView;
  /**
   * The three payment-choice layouts are bound only for clicks; the activity never receives a
   * field for them, so these fields are their only references.
   */
  private View chooseZhifubaoLayoutView;
  private View chooseWeixinLayoutView;
  private View chooseDifferenceLayoutView;

  /**
   * Must run after the parent binding, which is why super comes first; any missing id or wrong
   * widget type aborts the whole binding with an IllegalStateException whose message includes the
   * quoted description string.
   */
  @UiThread
  public PlaceOrderActivity_ViewBinding(final PlaceOrderActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // A view that is both a field and a click target is looked up once as a plain View, cast for
    // the field, and also kept in the private field for unbind.
    view = Utils.findRequiredView(source, R.id.post_btn, "field 'postBtn' and method 'post'");
    target.postBtn = Utils.castView(view, R.id.post_btn, "field 'postBtn'", AppCompatButton.class);
    postBtnView = view;
    // ButterKnife's DebouncingOnClickListener drops a second click that arrives before the main
    // thread has handled the first, so a quick double tap on post is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.post();
      }
    });
    // findRequiredViewAsType combines the lookup and the cast, failing with the description text
    // when the id is missing or the view is not an AppCompatTextView.
    target.deliveryAddress = Utils.findRequiredViewAsType(source, R.id.delivery_address, "field 'deliveryAddress'", AppCompatTextView.class);
    target.receiveAddress = Utils.findRequiredViewAsType(source, R.id.receive_address, "field 'receiveAddress'", AppCompatTextView.class);
    target.expense = Utils.findRequiredViewAsType(source, R.id.expense, "field 'expense'", AppCompatTextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // These order-state layouts are bound as plain View with no cast, so any widget type in the
    // layout is accepted; the activity presumably toggles their visibility.
    target.orderPostedLayout = Utils.findRequiredView(source, R.id.order_posted_layout, "field 'orderPostedLayout'");
    target.orderRepostedLayout = Utils.findRequiredView(source, R.id.order_reposted_layout, "field 'orderRepostedLayout'");
    target.driverReceivedOrderLayout = Utils.findRequiredView(source, R.id.driver_received_order_layout, "field 'driverReceivedOrderLayout'");
    target.receivedOrderLayout = Utils.findRequiredView(source, R.id.received_order_layout, "field 'receivedOrderLayout'");
    target.driverCarryingLayout = Utils.findRequiredView(source, R.id.driver_carrying_layout, "field 'driverCarryingLayout'");
    target.orderExpense = Utils.findRequiredView(source, R.id.order_expense, "field 'orderExpense'");
    target.canceledOrderLayout = Utils.findRequiredView(source, R.id.canceled_order_layout, "field 'canceledOrderLayout'");
    target.receiverInfoLayout = Utils.findRequiredView(source, R.id.receiver_info_layout, "field 'receiverInfoLayout'");
    target.checkFailedLayout = Utils.findRequiredView(source, R.id.check_failed_layout, "field 'checkFailedLayout'");
    target.carryingLayout = Utils.findRequiredView(source, R.id.carrying_layout, "field 'carryingLayout'");
    target.pickCodeLayout = Utils.findRequiredView(source, R.id.pick_code_layout, "field 'pickCodeLayout'");
    target.waitPayLayout = Utils.findRequiredView(source, R.id.wait_pay_layout, "field 'waitPayLayout'");
    target.driverWaitPayLayout = Utils.findRequiredView(source, R.id.driver_wait_pay_layout, "field 'driverWaitPayLayout'");
    target.traceOrderLayout = Utils.findRequiredView(source, R.id.trace_order_layout, "field 'traceOrderLayout'");
    target.driverDelivered = Utils.findRequiredView(source, R.id.driver_delivered, "field 'driverDelivered'");
    target.delivered = Utils.findRequiredView(source, R.id.delivered, "field 'delivered'");
    target.senderInfoLayout = Utils.findRequiredView(source, R.id.sender_info, "field 'senderInfoLayout'");
    target.senderInfoBottomLayout = Utils.findRequiredView(source, R.id.sender_info_bottom, "field 'senderInfoBottomLayout'");
    target.sendTime = Utils.findRequiredViewAsType(source, R.id.send_time, "field 'sendTime'", AppCompatTextView.class);
    target.receiver = Utils.findRequiredViewAsType(source, R.id.receiver, "field 'receiver'", AppCompatTextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", AppCompatTextView.class);
    // The bottom sender image and call_sender_img further down both invoke callSender, so the same
    // action is reachable from two places in the layout.
    view = Utils.findRequiredView(source, R.id.call_sender_bottom_img, "field 'callSenderBottomImg' and method 'callSender'");
    target.callSenderBottomImg = Utils.castView(view, R.id.call_sender_bottom_img, "field 'callSenderBottomImg'", AppCompatImageView.class);
    callSenderBottomImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callSender();
      }
    });
    target.senderBottomName = Utils.findRequiredViewAsType(source, R.id.sender_bottom_name, "field 'senderBottomName'", AppCompatTextView.class);
    target.checkFailedText = Utils.findRequiredViewAsType(source, R.id.check_failed_text, "field 'checkFailedText'", AppCompatTextView.class);
    target.goodsName = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'goodsName'", AppCompatTextView.class);
    // callImg calls call(), which is a different method from callSender and callReceiver; three
    // separate phone actions are wired in this constructor.
    view = Utils.findRequiredView(source, R.id.call_img, "field 'callImg' and method 'call'");
    target.callImg = Utils.castView(view, R.id.call_img, "field 'callImg'", AppCompatImageView.class);
    callImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.call();
      }
    });
    // The complaint text is both a field and a click target; the field lets the activity change
    // its text or visibility, and the click runs complain.
    view = Utils.findRequiredView(source, R.id.complain_text, "field 'complainText' and method 'complain'");
    target.complainText = Utils.castView(view, R.id.complain_text, "field 'complainText'", AppCompatTextView.class);
    complainTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.complain();
      }
    });
    // The field and the method are both named expenseExplan on the activity, so the description
    // string names both.
    view = Utils.findRequiredView(source, R.id.expense_explan, "field 'expenseExplan' and method 'expenseExplan'");
    target.expenseExplan = Utils.castView(view, R.id.expense_explan, "field 'expenseExplan'", AppCompatTextView.class);
    expenseExplanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.expenseExplan();
      }
    });
    // payStyleLayout and the choice images are display-only fields; the clickable parts of the
    // payment picker are the layouts bound at the end of the constructor.
    target.payStyleLayout = Utils.findRequiredView(source, R.id.pay_style_layout, "field 'payStyleLayout'");
    target.chooseWeixinImg = Utils.findRequiredViewAsType(source, R.id.choose_weixin_img, "field 'chooseWeixinImg'", AppCompatImageView.class);
    target.chooseZhifubaoImg = Utils.findRequiredViewAsType(source, R.id.choose_zhifubao_img, "field 'chooseZhifubaoImg'", AppCompatImageView.class);
    target.orderSnText = Utils.findRequiredViewAsType(source, R.id.order_sn, "field 'orderSnText'", AppCompatTextView.class);
    target.carOwer = Utils.findRequiredViewAsType(source, R.id.car_ower, "field 'carOwer'", AppCompatTextView.class);
    target.carBrandNum = Utils.findRequiredViewAsType(source, R.id.car_brand_num, "field 'carBrandNum'", AppCompatTextView.class);
    target.avatarDriver = Utils.findRequiredViewAsType(source, R.id.avatar_driver, "field 'avatarDriver'", CircleImageView.class);
    target.remainText = Utils.findRequiredViewAsType(source, R.id.remain_text, "field 'remainText'", AppCompatTextView.class);
    target.chooseBalanceImg = Utils.findRequiredViewAsType(source, R.id.choose_balance_img, "field 'chooseBalanceImg'", AppCompatImageView.class);
    // resendCode stays a field so the activity can update its text, and the listener calls resend
    // on each debounced tap.
    view = Utils.findRequiredView(source, R.id.resend_code, "field 'resendCode' and method 'resend'");
    target.resendCode = Utils.castView(view, R.id.resend_code, "field 'resendCode'", AppCompatTextView.class);
    resendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resend();
      }
    });
    target.pickCode = Utils.findRequiredViewAsType(source, R.id.pick_code, "field 'pickCode'", AppCompatTextView.class);
    // The description names only a method: the trace_order view gets a listener but no activity
    // field, which is why traceOrderView is its only reference.
    view = Utils.findRequiredView(source, R.id.trace_order, "method 'traceOrder'");
    traceOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.traceOrder();
      }
    });
    // driver_info and order_info are stored under the field names driverInfoView and orderView, so
    // the id and the field name differ here.
    target.driverInfoView = Utils.findRequiredView(source, R.id.driver_info, "field 'driverInfoView'");
    target.orderView = Utils.findRequiredView(source, R.id.order_info, "field 'orderView'");
    target.driverCheckGoods = Utils.findRequiredViewAsType(source, R.id.driver_check_goods, "field 'driverCheckGoods'", AppCompatTextView.class);
    target.cancelContent = Utils.findRequiredViewAsType(source, R.id.cancel_content, "field 'cancelContent'", AppCompatTextView.class);
    target.cancelTitle = Utils.findRequiredViewAsType(source, R.id.cancel_title, "field 'cancelTitle'", AppCompatTextView.class);
    // Second binding of callSender, from the upper sender image; this view's listener is tracked
    // in callSenderImgView, separate from the bottom one.
    view = Utils.findRequiredView(source, R.id.call_sender_img, "field 'callSenderImg' and method 'callSender'");
    target.callSenderImg = Utils.castView(view, R.id.call_sender_img, "field 'callSenderImg'", AppCompatImageView.class);
    callSenderImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callSender();
      }
    });
    target.senderName = Utils.findRequiredViewAsType(source, R.id.sender_name, "field 'senderName'", AppCompatTextView.class);
    target.traceOrderText = Utils.findRequiredViewAsType(source, R.id.trace_order_text, "field 'traceOrderText'", AppCompatTextView.class);
    // Receiver calls go to callReceiver, separate from the sender and driver calls above.
    view = Utils.findRequiredView(source, R.id.call_img_receiver, "field 'callImgReceiver' and method 'callReceiver'");
    target.callImgReceiver = Utils.castView(view, R.id.call_img_receiver, "field 'callImgReceiver'", AppCompatImageView.class);
    callImgReceiverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callReceiver();
      }
    });
    target.receivedGoodsDesc = Utils.findRequiredViewAsType(source, R.id.received_goods_desc, "field 'receivedGoodsDesc'", AppCompatTextView.class);
    target.receiverPhoneLayout = Utils.findRequiredView(source, R.id.receiver_phone_layout, "field 'receiverPhoneLayout'");
    // shared_img and driver_shared_img both call share with no argument, so the activity cannot
    // tell from the call which of the two was tapped.
    view = Utils.findRequiredView(source, R.id.shared_img, "method 'share'");
    sharedImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    // Same share action as above, bound for the driver-side image and tracked in its own field so
    // both listeners can be removed.
    view = Utils.findRequiredView(source, R.id.driver_shared_img, "method 'share'");
    driverSharedImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    // The payment choices are bound only as click targets; the activity updates chooseZhifubaoImg,
    // chooseWeixinImg and chooseBalanceImg to show the selection.
    view = Utils.findRequiredView(source, R.id.choose_zhifubao_layout, "method 'chooseZhifubaoLayout'");
    chooseZhifubaoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseZhifubaoLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_weixin_layout, "method 'chooseWeixinLayout'");
    chooseWeixinLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseWeixinLayout();
      }
    });
    // Last binding: if any earlier lookup failed, the constructor stopped there and the views
    // after it were never bound.
    view = Utils.findRequiredView(source, R.id.choose_difference_layout, "method 'chooseDifferenceLayout'");
    chooseDifferenceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseDifferenceLayout();
      }
    });
  }

  /**
   * Expects a single call after a completed constructor: the listener fields are dereferenced
   * without null checks and are nulled at the end, so a second call would fail on postBtnView.
   */
  @Override
  public void unbind() {
    // Copied to a local because the private field is read many times below; the superclass cannot
    // modify this class's private field.
    PlaceOrderActivity target = this.target;

    // Parent bindings are released first, then this class's fields and listeners.
    super.unbind();

    // Every field the constructor assigned on the activity is cleared, including those that also
    // carry listeners, so the activity keeps no view references after unbind.
    target.postBtn = null;
    target.deliveryAddress = null;
    target.receiveAddress = null;
    target.expense = null;
    target.scrollView = null;
    target.orderPostedLayout = null;
    target.orderRepostedLayout = null;
    target.driverReceivedOrderLayout = null;
    target.receivedOrderLayout = null;
    target.driverCarryingLayout = null;
    target.orderExpense = null;
    target.canceledOrderLayout = null;
    target.receiverInfoLayout = null;
    target.checkFailedLayout = null;
    target.carryingLayout = null;
    target.pickCodeLayout = null;
    target.waitPayLayout = null;
    target.driverWaitPayLayout = null;
    target.traceOrderLayout = null;
    target.driverDelivered = null;
    target.delivered = null;
    target.senderInfoLayout = null;
    target.senderInfoBottomLayout = null;
    target.sendTime = null;
    target.receiver = null;
    target.phone = null;
    target.callSenderBottomImg = null;
    target.senderBottomName = null;
    target.checkFailedText = null;
    target.goodsName = null;
    target.callImg = null;
    target.complainText = null;
    target.expenseExplan = null;
    target.payStyleLayout = null;
    target.chooseWeixinImg = null;
    target.chooseZhifubaoImg = null;
    target.orderSnText = null;
    target.carOwer = null;
    target.carBrandNum = null;
    target.avatarDriver = null;
    target.remainText = null;
    target.chooseBalanceImg = null;
    target.resendCode = null;
    target.pickCode = null;
    target.driverInfoView = null;
    target.orderView = null;
    target.driverCheckGoods = null;
    target.cancelContent = null;
    target.cancelTitle = null;
    target.callSenderImg = null;
    target.senderName = null;
    target.traceOrderText = null;
    target.callImgReceiver = null;
    target.receivedGoodsDesc = null;
    target.receiverPhoneLayout = null;

    // Each listener is detached before its field is nulled; the listener captures the activity, so
    // leaving it on the view would keep the activity reachable for as long as the view lives.
    postBtnView.setOnClickListener(null);
    postBtnView = null;
    callSenderBottomImgView.setOnClickListener(null);
    callSenderBottomImgView = null;
    callImgView.setOnClickListener(null);
    callImgView = null;
    complainTextView.setOnClickListener(null);
    complainTextView = null;
    expenseExplanView.setOnClickListener(null);
    expenseExplanView = null;
    resendCodeView.setOnClickListener(null);
    resendCodeView = null;
    traceOrderView.setOnClickListener(null);
    traceOrderView = null;
    callSenderImgView.setOnClickListener(null);
    callSenderImgView = null;
    callImgReceiverView.setOnClickListener(null);
    callImgReceiverView = null;
    sharedImgView.setOnClickListener(null);
    sharedImgView = null;
    driverSharedImgView.setOnClickListener(null);
    driverSharedImgView = null;
    chooseZhifubaoLayoutView.setOnClickListener(null);
    chooseZhifubaoLayoutView = null;
    chooseWeixinLayoutView.setOnClickListener(null);
    chooseWeixinLayoutView = null;
    chooseDifferenceLayoutView.setOnClickListener(null);
    chooseDifferenceLayoutView = null;
  }
}
