/*
 * Shows one delivery order to one of three viewers chosen by the "order_type" extra: the consumer
 * who posted it, the receiver, or the driver. The order either arrives serialized from the
 * previous screen or is fetched by order number, and bindOrderInfo fills the fields, hides every
 * state layout, then reveals one set chosen by status and viewer. The single bottom button acts on
 * its own current label, so each show* method sets that label and post() picks the action from it.
 * Network calls send signed parameter maps through ApiManager, then rebind or finish, while
 * EventBus carries order updates out and WeChat results in; orderInfo, payType and the countdown
 * timer are shared by all of these paths.
 */
package com.dordarix.bycar.consumer.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchResult;
import com.amap.api.services.nearby.UploadInfo;
import com.android.framewok.util.Util;
import com.android.framewok.util.AlertDialogHelper;
import com.android.framewok.util.TLog;
import com.android.framewok.util.AppToast;
import com.android.framewok.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.base.LocalWebActivity;
import com.dordarix.bycar.bean.CancelEntity;
import com.dordarix.bycar.bean.CreateOrderEntity;
import com.dordarix.bycar.bean.OrderInfo;
import com.dordarix.bycar.bean.PayBalanceEntity;
import com.dordarix.bycar.bean.PayEntity;
import com.dordarix.bycar.bean.PayResult;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.bean.WechatPayEntity;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.driver.ui.InLineInspectionActivity;
import com.dordarix.bycar.event.FinishSetOrderInfoEvent;
import com.dordarix.bycar.event.UpdateOrderEvent;
import com.dordarix.bycar.event.WeChatResultEvent;
import com.dordarix.bycar.error.ServiceException;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.util.ParamSigner;
import com.dordarix.bycar.util.AppConfig;
import com.dordarix.bycar.util.DateUtil;
import com.dordarix.bycar.util.CryptoUtil;
import com.dordarix.bycar.util.JsonUtil;
import com.dordarix.bycar.util.ShareHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements NearbyListener so that the asynchronous upload started by uploadNearbyInfo reports
 * back through onNearbyInfoUploaded; the other two callbacks are required by the interface and
 * left empty.
 */
public class PlaceOrderActivity extends BaseActivity implements NearbySearch.NearbyListener{
    @BindView(R.id.order_info)
    View orderView;
    @BindView(R.id.goods_name)
            AppCompatTextView goodsName;
    @BindView(R.id.car_brand_num)
            AppCompatTextView carBrandNum;
    @BindView(R.id.send_time)
            AppCompatTextView sendTime;
    @BindView(R.id.expense)
            AppCompatTextView expense;
    @BindView(R.id.expense_explan)
            AppCompatTextView expenseExplan;
    @BindView(R.id.receiver)
            AppCompatTextView receiver;
    @BindView(R.id.phone)
            AppCompatTextView phone;
    @BindView(R.id.delivery_address)
            AppCompatTextView deliveryAddress;
    @BindView(R.id.receive_address)
            AppCompatTextView receiveAddress;
    /**
     * Shows the order number. Every request below sends orderInfo.order_sn, not this text.
     */
    @BindView(R.id.order_sn)
            AppCompatTextView orderSnText;
    @BindView(R.id.receiver_phone_layout)
    View receiverPhoneLayout;
    /**
     * Shows order_code, the pick-up code. requestPayOrder refreshes it from the pay response
     * before rebinding.
     */
    @BindView(R.id.pick_code)
            AppCompatTextView pickCode;
    @BindView(R.id.sender_name)
            AppCompatTextView senderName;
    @BindView(R.id.driver_info)
    View driverInfoView;
    @BindView(R.id.avatar_driver)
    CircleImageView avatarDriver;
    @BindView(R.id.car_ower)
            AppCompatTextView carOwer;
    @BindView(R.id.cancel_content)
    AppCompatTextView cancelContent;
    @BindView(R.id.receiver_info_layout)
    View receiverInfoLayout;
    @BindView(R.id.received_goods_desc)
            AppCompatTextView receivedGoodsDesc;
    @BindView(R.id.complain_text)
    AppCompatTextView complainText;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.order_posted_layout)
    View orderPostedLayout;
    @BindView(R.id.order_reposted_layout)
    View orderRepostedLayout;
    @BindView(R.id.canceled_order_layout)
    View canceledOrderLayout;
    @BindView(R.id.driver_wait_pay_layout)
    View driverWaitPayLayout;
    @BindView(R.id.wait_pay_layout)
    View waitPayLayout;
    @BindView(R.id.carrying_layout)
    View carryingLayout;
    @BindView(R.id.driver_carrying_layout)
            View driverCarryingLayout;
    @BindView(R.id.received_order_layout)
    View receivedOrderLayout;
    @BindView(R.id.driver_received_order_layout)
            View driverReceivedOrderLayout;
    @BindView(R.id.check_failed_layout)
    View checkFailedLayout;
    @BindView(R.id.driver_delivered)
    View driverDelivered;
    @BindView(R.id.delivered)
    View delivered;
    /**
     * The button's label decides what post() does. Its tag holds the countdown's clickable flag,
     * which post() checks before it offers a cancel.
     */
    @BindView(R.id.post_btn)
    AppCompatButton postBtn;
    @BindView(R.id.sender_info)
    View senderInfoLayout;
    @BindView(R.id.sender_info_bottom)
    View senderInfoBottomLayout;
    @BindView(R.id.sender_bottom_name)
            AppCompatTextView senderBottomName;
    @BindView(R.id.call_img_receiver)
    AppCompatImageView callImgReceiver;
    @BindView(R.id.call_img)
    AppCompatImageView callImg;
    @BindView(R.id.call_sender_bottom_img)
    AppCompatImageView callSenderBottomImg;
    @BindView(R.id.call_sender_img)
    AppCompatImageView callSenderImg;
    @BindView(R.id.check_failed_text)
            AppCompatTextView checkFailedText;
    @BindView(R.id.driver_check_goods)
            AppCompatTextView driverCheckGoods;
    @BindView(R.id.remain_text)
            AppCompatTextView remainText;
    @BindView(R.id.cancel_title)
            AppCompatTextView cancelTitle;
    @BindView(R.id.trace_order_text)
            AppCompatTextView traceOrderText;
    @BindView(R.id.trace_order_layout)
    View traceOrderLayout;
    @BindView(R.id.order_expense)
    View orderExpense;
    @BindView(R.id.pick_code_layout)
    View pickCodeLayout;
    @BindView(R.id.resend_code)
    AppCompatTextView resendCode;
    @BindView(R.id.pay_style_layout)
    View payStyleLayout;
    @BindView(R.id.choose_zhifubao_img)
    AppCompatImageView chooseZhifubaoImg;
    @BindView(R.id.choose_weixin_img)
    AppCompatImageView chooseWeixinImg;
    @BindView(R.id.choose_balance_img)
    AppCompatImageView chooseBalanceImg;
    /**
     * post() reads it: 0 pays from the balance, 1 pays with Alipay, 2 pays with WeChat.
     * bindOrderInfo and the choose* handlers overwrite it whenever the pay layout is shown.
     */
    private int payType = 0;

    /**
     * Taken and given this activity as listener in initViews; onDestroy releases the shared
     * instance.
     */
    private NearbySearch nearbySearch;
    private ShareHelper shareHelper;
    private int orderType = 0;  // 0 consumer 1 receiver 2 driver
    private OrderInfo orderInfo;
    private int cancelCount = 0;
    // the timer to count down
    private Timer countdownTimer;
    /**
     * Seconds left in the three-minute window after a driver takes the order. The timer thread
     * lowers it on each tick and sends it as the message code.
     */
    private int countdownSeconds =180;
    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, the
     * main thread, so ticks sent from the Timer's background thread update the button on the UI
     * thread.
     */
    private Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Code 0 means the countdown has ended: stop ticking, grey the button and tag it so
            // that post() ignores presses.
            if(msg.what==0){

                countdownTimer.cancel();
                postBtn.setText("取消订单");
                postBtn.setBackgroundResource(R.drawable.shape_gray_button);
                postBtn.setTag("不可点击");
            }else {
                // Status 8 is the payment state, so a late tick must not overwrite the pay label.
                // Otherwise 80 seconds left shows as the cancel label followed by "   (80)".
                if(orderInfo.status != 8){
                    postBtn.setText("取消订单   ("+msg.what+")");
                    postBtn.setTag("可点击");
                }
            }
        }
    };
    private long lastUpdateTime = 0;
    /**
     * Parsed in bindOrderInfo from the "lon,lat" sender_location string. uploadNearbyInfo sends it
     * as the order's point, so it is null until an order with a location has been bound.
     */
    private LatLonPoint senderLocation;
    /**
     * Points at the error label inside the fetch-code dialog now shown. It is reassigned each time
     * showFetchCodeDialog builds a new dialog.
     */
    private AppCompatTextView errorCodeText;
    private AlertDialog fetchCodeDialog;
    /**
     * Holds the text last typed in the fetch-code dialog. verifyFetchCode sends it only when it is
     * exactly six characters.
     */
    private String fetchCode = null;
    private String orderSn;
    /**
     * Set to 1 by an UpdateOrderEvent with checked 1 and never reset. From then on loadOrder
     * fetches without the progress dialog.
     */
    private int refreshFlag = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_place_order1;
    }

    @Override
    public void initViews() {
        // The title extra is optional; an empty or missing one falls back to the default
        // confirm-order title.
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            mTitleText.setText("确认订单");
        } else {
            mTitleText.setText(getIntent().getStringExtra("title"));
        }
        // The nearby listener is registered here, before initData can bind an order, so the upload
        // made by publishOrder always has a listener.
        nearbySearch = NearbySearch.getInstance(getApplicationContext());
        nearbySearch.addNearbyListener(this);

        scrollView.setSmoothScrollingEnabled(true);
        shareHelper = new ShareHelper();
        // The share text and link are set once here. share() only opens the share action.
        shareHelper.setShareContent(this, "绿色生活，【派客】开始！",
                "探索健康绿色的寄送方式，发现周围急切需要帮助的人们，个性你的出行吧！",
                "http://app.courier.example/h5/Download-app.html", 2);
    }

    @Override
    public void initData() {
        // orderType must be read before loading or binding, because loadOrder picks its API method
        // and bindOrderInfo picks its layouts from it.
        orderType = getIntent().getIntExtra("order_type", 0);
        // from_where 1 fetches the order by number. 0, which is also the default when the extra is
        // missing, binds the serialized order passed in. Any other value binds nothing.
        if(getIntent().getIntExtra("from_where",0)==1){
            orderSn = getIntent().getStringExtra("order_sn");
            if(orderSn!=null){
                loadOrder(orderSn);
            }
        }else if(getIntent().getIntExtra("from_where",0)==0){
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("create_order_info");
            if(orderInfo!=null){
                bindOrderInfo(orderInfo);
            }
        }
    }

    // bind the orderInfo to the layout
    private void bindOrderInfo(OrderInfo info){
        // Each optional text field falls back to an empty string, so null or empty server values
        // never reach setText as null.
        goodsName.setText(TextUtils.isEmpty(info.goods_name)?"":info.goods_name);
        // send_time holds epoch seconds as a string. It is multiplied by 1000 to get milliseconds
        // for formatTime, and a non-empty value that is not numeric throws NumberFormatException
        // here.
        sendTime.setText(TextUtils.isEmpty(info.send_time)?"": DateUtil.formatTime(Long.parseLong(info.send_time)*1000L));
        receiver.setText(TextUtils.isEmpty(info.recipients_name)?"":info.recipients_name);
        phone.setText(TextUtils.isEmpty(info.recipients_phone)?"":info.recipients_phone);
        // Base address and detail are joined with no separator. For example, base "A Road" and
        // detail "No. 5" display as "A RoadNo. 5".
        deliveryAddress.setText((TextUtils.isEmpty(info.sender_addr)?"":info.sender_addr)+(TextUtils.isEmpty(info.sender_addr_detail)?"":info.sender_addr_detail));
        receiveAddress.setText((TextUtils.isEmpty(info.recipients_addr)?"":info.recipients_addr)+(TextUtils.isEmpty(info.recipients_addr_detail)?"":info.recipients_addr_detail));
        orderSnText.setText(TextUtils.isEmpty(info.order_sn)?"":info.order_sn);
        pickCode.setText(TextUtils.isEmpty(info.order_code)?"":info.order_code);
        cancelCount = info.cancel_number;
        // A refuse_reason of "0" counts as no reason. This block only makes the label visible;
        // showCancelledByUserState is the path that hides it again.
        if(!TextUtils.isEmpty(info.refuse_reason) && !info.refuse_reason.equals("0")){
            cancelContent.setVisibility(View.VISIBLE);
            cancelContent.setText("拒绝原因："+info.refuse_reason);
        }
        // should hide all layout in scrollview
        hideAllLayouts();

        // Status picks the state, and for most statuses the viewer picks between the driver's
        // variant and the consumer's or receiver's. A status or viewer pair with no branch, such
        // as status 5 or the receiver at status 2, leaves only the text fields filled.
        switch (info.status){

            // Status 0 only reveals the bottom button and keeps whatever label it has. post()
            // publishes the order when that label is the publish label.
            case 0:
                postBtn.setVisibility(View.VISIBLE);
                break;
            case 1:
                orderView.setVisibility(View.VISIBLE);
                complainText.setVisibility(View.GONE);
                orderPostedLayout.setVisibility(View.VISIBLE);
                postBtn.setText("取消订单");
                postBtn.setVisibility(View.VISIBLE);
                // A "type" extra of 1 marks a reposted order, so the reposted banner replaces the
                // posted one. showPostedAnimation makes the same check.
                if(getIntent().getIntExtra("type",-1)==1){
                    orderRepostedLayout.setVisibility(View.VISIBLE);
                    orderPostedLayout.setVisibility(View.GONE);
                }

                break;
            case 2:
                if(orderType ==2){
                    showCancelledByUserState();
                }else if(orderType ==0){
                    showCanceledState();
                }
                break;
            case 3:
                if(orderType ==2){
                    showInspectionState();
                }else if(orderType ==0){
                    showPostedCountdown();
                }
                break;
            case 4:
                if(orderType ==2){
                    showDeliveringState();
                }else if(orderType ==0 || orderType ==1){
                    showCarryingState();
                }
                break;
            case 6:
                if(orderType ==2){
                    showDriverDeliveredState();
                }else if(orderType ==0 || orderType ==1){
                    showDeliveredState();
                }
                break;
            case 7:
                // Status 7 is shown the same way to every viewer: no bottom button, the failure
                // layout, and the cancel reason when one is present.
                resetScrollLayout();
                if(!TextUtils.isEmpty(info.refuse_reason)){
                    checkFailedText.setText("取消原因:"+info.refuse_reason);
                }
                checkFailedLayout.setVisibility(View.VISIBLE);
                orderView.setVisibility(View.VISIBLE);
                break;
            case 8:
                // Status 8 is a payment wait. The driver waits for the consumer to pay, and the
                // consumer gets the payment choices through showPayState.
                if(orderType ==2) {
                    showWaitPayState();
                } else if(orderType ==0) {
                    showPayState();
                }
                break;
        }

        senderBottomName.setText(TextUtils.isEmpty(info.sender_name)?"":info.sender_name);
        senderName.setText(TextUtils.isEmpty(info.sender_name)?"":info.sender_name);
        carBrandNum.setText((TextUtils.isEmpty(info.car_info)?"":info.car_info)+"  "+
        (TextUtils.isEmpty(info.car_num)?"":info.car_num));
        carOwer.setText(TextUtils.isEmpty(info.driver_name)?"":info.driver_name);

        // The pay layout is visible only after showPayState, that is status 8 for the consumer. If
        // the balance does not cover total_amount, WeChat is preselected. Otherwise the balance is
        // preselected. An empty balance counts as 0.00; total_amount must parse as a number at this
        // point. For example, balance "5.00" and total "12.00" gives payType 2.
        if (payStyleLayout.getVisibility() == View.VISIBLE) {
            remainText.setText(TextUtils.isEmpty(info.balance)?"0.00":info.balance);
            if(Double.parseDouble(TextUtils.isEmpty(info.balance)?"0.00":info.balance) < Double.parseDouble(info.total_amount)){
                chooseWeixinImg.setVisibility(View.VISIBLE);
                chooseZhifubaoImg.setVisibility(View.GONE);
                chooseBalanceImg.setVisibility(View.INVISIBLE);
                payType = 2;
            } else {
                chooseWeixinImg.setVisibility(View.GONE);
                chooseZhifubaoImg.setVisibility(View.GONE);
                chooseBalanceImg.setVisibility(View.VISIBLE);
                payType = 0;
            }

        }

        // Glide loads the avatar URL into a 60dp square target and sets the result on
        // avatarDriver. The default avatar shows while it loads or if nothing arrives.
        Glide.with(this)
                .load(info.avatar)
                .placeholder(R.mipmap.ic_default_avatar)
                .crossFade()
                .into(new SimpleTarget<GlideDrawable>(Util.dip2px(this, 60f), Util.dip2px(this, 60f)) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable>
                            glideAnimation) {
                        avatarDriver.setImageDrawable(resource);
                    }
                });


        // The driver sees the freight and the consumer sees the total; the receiver gets no price
        // text. An empty value picks the double 0.00, which prints as "0.0", so the label reads
        // "0.0元".
        if(orderType==2) {
            expense.setText((TextUtils.isEmpty(info.freight)? 0.00: info.freight)+"元");
        }else if(orderType==0){
            expense.setText((TextUtils.isEmpty(info.total_amount)? 0.00: info.total_amount)+"元");
        }

        // sender_location is "longitude,latitude", so index 1 is the latitude. For example,
        // "116.40,39.90" gives LatLonPoint(39.90, 116.40), and a string with no comma throws
        // ArrayIndexOutOfBoundsException.
        if(!TextUtils.isEmpty(info.sender_location)) {
            senderLocation = new LatLonPoint(Double.parseDouble(info.sender_location.split(",")[1]),
                    Double.parseDouble(info.sender_location.split(",")[0]));
        }
    }

    /**
     * Resets every state-specific layout to GONE so that exactly one state's set can be shown
     * after it.
     */
    private void hideAllLayouts() {
        orderPostedLayout.setVisibility(View.GONE);
        orderRepostedLayout.setVisibility(View.GONE);
        canceledOrderLayout.setVisibility(View.GONE);
        driverWaitPayLayout.setVisibility(View.GONE);
        waitPayLayout.setVisibility(View.GONE);
        carryingLayout.setVisibility(View.GONE);
        driverCarryingLayout.setVisibility(View.GONE);
        receivedOrderLayout.setVisibility(View.GONE);
        driverReceivedOrderLayout.setVisibility(View.GONE);
        checkFailedLayout.setVisibility(View.GONE);
        driverDelivered.setVisibility(View.GONE);
        delivered.setVisibility(View.GONE);
        traceOrderLayout.setVisibility(View.GONE);
        orderView.setVisibility(View.GONE);
        driverInfoView.setVisibility(View.GONE);
        senderInfoLayout.setVisibility(View.GONE);
        senderInfoBottomLayout.setVisibility(View.GONE);
        payStyleLayout.setVisibility(View.GONE);
        pickCodeLayout.setVisibility(View.GONE);
        // countdownTimer is null until showPostedCountdown first runs, so it is checked before
        // cancelling.
        if(countdownTimer!=null) {
            countdownTimer.cancel();
        }
    }

    // goods delivered, shown to the consumer or the receiver
    private void showDeliveredState() {
        // resetScrollLayout hides the bottom button, because a delivered order has no further
        // action here.
        resetScrollLayout();
        delivered.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
        // The receiver gets a thanks message, and the sender's contact block at the bottom takes
        // the place of the receiver block.
        if(orderType==1){
            receivedGoodsDesc.setText("您已获得物品\n感谢使用");
            receiverInfoLayout.setVisibility(View.GONE);
            senderInfoBottomLayout.setVisibility(View.VISIBLE);
        }
        driverInfoView.setVisibility(View.VISIBLE);
        // Hides the call icon in the driver block once the goods are delivered.
        callImg.setVisibility(View.GONE);
        expenseExplan.setVisibility(View.GONE);
        orderExpense.setVisibility(View.GONE);
    }

    //  driver has delivered goods
    private void showDriverDeliveredState() {
        // The driver's delivered view shows the sender block without its call icon and hides the
        // receiver phone row. resetScrollLayout runs last and drops the bottom button.
        receiverPhoneLayout.setVisibility(View.GONE);
        driverDelivered.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
        senderInfoLayout.setVisibility(View.VISIBLE);
        complainText.setVisibility(View.GONE);
        callSenderImg.setVisibility(View.GONE);
        expenseExplan.setVisibility(View.GONE);
        orderExpense.setVisibility(View.GONE);
        resetScrollLayout();
    }

    // show canceled state
    private void showCanceledState() {
        // This label makes post() reopen SetOrderInfoActivity with type 1 and the current order,
        // so the consumer can repost the cancelled order.
        postBtn.setText("再发一次");
        complainText.setVisibility(View.GONE);
        receivedOrderLayout.setVisibility(View.GONE);
        orderView.setVisibility(View.VISIBLE);
        canceledOrderLayout.setVisibility(View.VISIBLE);
        postBtn.setVisibility(View.VISIBLE);
    }

    // show cancelled by user state
    private void showCancelledByUserState() {
        // Only onRefresh sets userCancelled, just before it reloads. A cancellation found by that
        // refresh shows the notice and a confirm button that finishes the screen, and the flag is
        // cleared so that later binds take the quiet branch.
        if(userCancelled){
            cancelContent.setVisibility(View.VISIBLE);
            cancelContent.setText("因为您未按时接收货物，用户已取消订单");
            postBtn.setText("确定");
            postBtn.setVisibility(View.VISIBLE);
            userCancelled = false;
        }else {
            cancelContent.setVisibility(View.INVISIBLE);
            cancelContent.setText("");
            resetScrollLayout();
        }
        cancelTitle.setText("已取消订单");
        complainText.setVisibility(View.GONE);
        orderView.setVisibility(View.VISIBLE);
        canceledOrderLayout.setVisibility(View.VISIBLE);
    }

    // driver has taken the order, the consumer may still cancel within the countdown
    private void showPostedCountdown() {
        // There are three cases. More than 30 minutes past send time, cancel stays open with no
        // countdown. With no driver pickup time, the button is hidden. Otherwise a 180-second
        // window from the pickup time decides whether cancel is still open.
        Long now = System.currentTimeMillis();
        // over 30 minutes after send time and times up directly
        if(orderInfo.send_time!=null && now > Long.parseLong(orderInfo.send_time)*1000L+1800*1000L ){
            postBtn.setText("取消订单");
            postBtn.setBackgroundResource(R.drawable.shape_yellow_button);
            postBtn.setTag("可点击");
        }else {
            // A driver_get_time of "0" is treated like a missing one.
            if(orderInfo.driver_get_time == null || TextUtils.equals(orderInfo.driver_get_time,"0")){
                resetScrollLayout();
            }else {
                // Seconds since pickup = (now in ms − pickup seconds × 1000) / 1000. For example,
                // a pickup 100 seconds ago gives 100, which is within the 180-second window.
                Long duration = (now - Long.parseLong(orderInfo.driver_get_time) * 1000L) / 1000L;
                if (duration > 180L) { // times up
                    postBtn.setText("取消订单");
                    postBtn.setBackgroundResource(R.drawable.shape_gray_button);
                    postBtn.setTag("不可点击");
                } else {
                    // Continuing the example: 180 − 100 leaves 80 seconds, so the label reads
                    // "(80)" and the timer counts 80, 79 … down to 0, where the handler greys the
                    // button.
                    countdownSeconds = (int) (180L - duration);
                    postBtn.setText("取消订单" + "   (" + countdownSeconds + ")");
                    postBtn.setBackgroundResource(R.drawable.shape_yellow_button);
                    postBtn.setTag("可点击");
                    // A previous timer has already been cancelled by hideAllLayouts at the start
                    // of bindOrderInfo, so replacing the reference does not leave an older timer
                    // ticking.
                    countdownTimer = new Timer();
                    countdownTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread with no delay and then every second. It
                            // sends the current value, then lowers it, so the first message
                            // repeats the label already set.
                            timerHandler.sendEmptyMessage(countdownSeconds--);
                        }
                    }, 0, 1000);
                }
            }
        }

        // These lines run in every branch above: the driver's details and the taken-order layout
        // replace the posted banner.
        orderPostedLayout.setVisibility(View.GONE);
        receivedOrderLayout.setVisibility(View.VISIBLE);
        driverInfoView.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
        postBtn.setVisibility(View.VISIBLE);
    }

    // show the state that driver should inspect goods in a specific period
    private void showInspectionState() {
        // send_time is parsed here with no null check, so a driver order at status 3 needs a
        // numeric send_time. The deadline is 30 minutes after it.
        if(System.currentTimeMillis() > Long.parseLong(orderInfo.send_time)*1000L+1800*1000L){ // over 30 minutes after send time
            SpannableString spannableString = new SpannableString("您已超出系统规定的验收货物时间");
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red_text_0e)), 0,
                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            driverCheckGoods.setText(spannableString);
        }else{
            // The span starts after the two-character prefix and covers exactly the time text. For
            // example, a 5-character time is coloured from index 2 to 7.
            String time = DateUtil.formatTime(Long.parseLong(orderInfo.send_time)*1000L+1800*1000L);
            SpannableString spannableString = new SpannableString("请于"+time+"前验收货物");
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red_text_0e)), 2,
                    time.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            driverCheckGoods.setText(spannableString);
        }
        driverReceivedOrderLayout.setVisibility(View.VISIBLE);
        // The inspect label makes post() open InLineInspectionActivity. Setting complainText to
        // the cancel label makes complain() open the cancel dialog instead of a complaint.
        postBtn.setText("验收物品");
        complainText.setText("取消订单");
        senderInfoLayout.setVisibility(View.VISIBLE);
        receiverInfoLayout.setVisibility(View.GONE);
        orderView.setVisibility(View.VISIBLE);
        postBtn.setVisibility(View.VISIBLE);
    }

    // show ongoing state, driver's state
    private void showDeliveringState() {
        postBtn.setVisibility(View.VISIBLE);
        // The delivered label makes post() open the fetch-code dialog, where the driver enters the
        // receiver's code to finish the trip.
        postBtn.setText("物品送达");
        receiverInfoLayout.setVisibility(View.VISIBLE);
        receiverPhoneLayout.setVisibility(View.GONE);
        // Replaces the receiver block's layout params to add a 50dp bottom margin below it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, Util.dip2px(this,50f));
        receiverInfoLayout.setLayoutParams(layoutParams);
        callImgReceiver.setVisibility(View.VISIBLE);
        // This label makes traceOrder() open outside navigation to the destination instead of
        // order tracking.
        traceOrderText.setText("路线导航");

        traceOrderLayout.setVisibility(View.VISIBLE);
        complainText.setVisibility(View.GONE);
        senderInfoLayout.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
        driverCarryingLayout.setVisibility(View.VISIBLE);
        orderExpense.setVisibility(View.GONE);
        expenseExplan.setVisibility(View.GONE);
    }

    // show carrying state
    private void showCarryingState() {
        resetScrollLayout();
        traceOrderLayout.setVisibility(View.VISIBLE);
        driverInfoView.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
        carryingLayout.setVisibility(View.VISIBLE);
        // Shows the pick-up code to the consumer or receiver while the goods are on the way.
        pickCodeLayout.setVisibility(View.VISIBLE);
        orderExpense.setVisibility(View.GONE);
        expenseExplan.setVisibility(View.GONE);
        if(orderType==1){
            senderInfoBottomLayout.setVisibility(View.VISIBLE);
            receiverInfoLayout.setVisibility(View.GONE);
        }
        // The underline and link movement make the resend text look and act like a link. Its click
        // goes to resend(), which asks the server to send the code again.
        resendCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        resendCode.getPaint().setAntiAlias(true);//抗锯齿
        resendCode.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // show wait pay confirmation state
    private void showWaitPayState(){
        // The driver waiting for payment gets no bottom button. Cancelling goes through
        // complainText, which is set to the cancel label.
        resetScrollLayout();
        complainText.setText("取消订单");
        senderInfoLayout.setVisibility(View.VISIBLE);
        driverWaitPayLayout.setVisibility(View.VISIBLE);
        receiverInfoLayout.setVisibility(View.GONE);
        orderView.setVisibility(View.VISIBLE);
    }

    // show user pay state
    private void showPayState(){
        // showPayState can run with a countdown already going, so the timer is stopped before the
        // pay controls appear.
        if(countdownTimer !=null) {
            countdownTimer.cancel();
        }
        orderView.setVisibility(View.VISIBLE);
        driverInfoView.setVisibility(View.VISIBLE);
        waitPayLayout.setVisibility(View.VISIBLE);
        // bindOrderInfo checks this visibility after its switch to preselect a payment method, so
        // that check must stay below the switch.
        payStyleLayout.setVisibility(View.VISIBLE);
        postBtn.setText("付款");
        postBtn.setVisibility(View.VISIBLE);
        postBtn.setBackgroundResource(R.drawable.shape_yellow_button);
        expenseExplan.setVisibility(View.GONE);
    }

    // let the scroll view fill the screen and hide the bottom button
    private void resetScrollLayout() {
        // A fresh FrameLayout params object replaces any earlier one and drops the bottom margin,
        // so the scroll area fills the screen once the bottom button is gone.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.bottomMargin = 0;
        scrollView.setLayoutParams(lp);
        postBtn.setVisibility(View.GONE);
    }

    // call the sender or the driver by phone
    @OnClick(R.id.call_img)
    public void call(){
        // The driver dials the sender, and the consumer or receiver dials the driver. ACTION_CALL
        // places the call directly, which Android allows only with the CALL_PHONE permission.
        if(orderType ==2) {
            if (!TextUtils.isEmpty(orderInfo.sender_phone)) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderInfo.sender_phone));
                startActivity(intent);
            } else {
                AppToast.showShortText(this, "未找到发件人电话");
            }
        } else if(orderType ==0 || orderType ==1) {
            if (!TextUtils.isEmpty(orderInfo.driver_phone)) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderInfo.driver_phone));
                startActivity(intent);
            } else {
                AppToast.showShortText(this, "未找到司机电话");
            }
        }
    }

    @OnClick(R.id.call_img_receiver)
    public void callReceiver(){
        // Used by the driver while delivering. An empty recipient phone shows a toast instead of
        // dialing.
        if(!TextUtils.isEmpty(orderInfo.recipients_phone)){
            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+orderInfo.recipients_phone));
            startActivity(intent);
        } else {
            AppToast.showShortText(this,"未找到收件人电话");
        }

    }

    /**
     * Both the top and bottom sender blocks use this handler.
     */
    @OnClick({R.id.call_sender_img, R.id.call_sender_bottom_img})
    public void callSender(){
        if(!TextUtils.isEmpty(orderInfo.sender_phone)){
            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ orderInfo.sender_phone));
            startActivity(intent);
        } else {
            AppToast.showShortText(this,"未找到用户电话");
        }
    }

    @OnClick({R.id.share_img1, R.id.share_img})
    public void share() {
        shareHelper.share();
    }

    @OnClick(R.id.resend_code)
    public void resend(){
        sendFetchCode();
    }

    @OnClick(R.id.trace_order)
    public void traceOrder(){
        // Dispatches on the label text. showDeliveringState sets the navigation label; the
        // tracking label opens TraceOrderActivity with the whole order. Any other label does
        // nothing.
        if(traceOrderText.getText().equals("路线导航")){
            openNavigation();
        } else if(traceOrderText.getText().equals("跟踪订单")){
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", orderInfo);
            openActivity(TraceOrderActivity.class,false,bundle);
        }
    }

    @OnClick(R.id.complain_text)
    public void complain(){
        // The complaint label opens the shared details screen with display type 31 and the order.
        // The cancel label, set in the driver states, opens the daily-limited cancel dialog.
        if(complainText.getText().equals("投诉")){
            Intent intent = new Intent(this, FragmentDetailsActivity.class);
            intent.putExtra("order",orderInfo);
            intent.putExtra("title","投诉");
            intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE,31);
            startActivity(intent);
        } else if(complainText.getText().equals("取消订单")){
            showCancelOrderDialog();
        }
    }

    @OnClick(R.id.choose_zhifubao)
    public void chooseZhifubaoLayout() {
        // Alipay is payType 1. The balance tick becomes INVISIBLE, not GONE, so it keeps its space
        // in the row.
        chooseZhifubaoImg.setVisibility(View.VISIBLE);
        chooseWeixinImg.setVisibility(View.GONE);
        chooseBalanceImg.setVisibility(View.INVISIBLE);
        payType = 1;
    }

    @OnClick(R.id.choose_weixin)
    public void chooseWeixinLayout() {
        chooseWeixinImg.setVisibility(View.VISIBLE);
        chooseZhifubaoImg.setVisibility(View.GONE);
        chooseBalanceImg.setVisibility(View.INVISIBLE);
        payType = 2;
    }

    @OnClick(R.id.choose_difference)
    public void chooseDifferenceLayout() {
        // The balance can only be picked when it covers the total; otherwise the tap is ignored.
        // For example, balance "20.00" and total "12.00" select it, and an empty balance counts as
        // 0.00.
        if (Double.parseDouble(TextUtils.isEmpty(orderInfo.balance) ? "0.00" : orderInfo.balance) >= Double.parseDouble(orderInfo.total_amount)) {
            chooseWeixinImg.setVisibility(View.GONE);
            chooseZhifubaoImg.setVisibility(View.GONE);
            chooseBalanceImg.setVisibility(View.VISIBLE);
            payType = 0;
        }
    }

    @OnClick(R.id.expense_explan)
    public void expenseExplan() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "费用说明");
        bundle.putString("url", AppConfig.EXPENSE_URL);
        openActivity(LocalWebActivity.class,false,bundle);
    }

    @OnClick(R.id.post_btn)
    public void post(){
        // The label is compared by its first four characters, so countdown labels such as the
        // cancel label plus "   (80)" also match. A null tag or the clickable tag opens the
        // confirm dialog, and the grey tag set when time runs out blocks it.
        if(postBtn.getText().toString().length()>=4 && postBtn.getText().toString().substring(0,4).equals("取消订单")){
            if(postBtn.getTag()==null || postBtn.getTag().equals("可点击")) {
                showTakeOffDialog();
            }
        }else if(postBtn.getText().equals("发布订单")){
            // Scrolls to the top, then publishes; showPostedAnimation later slides the posted
            // banner in there.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            publishOrder();
        }else if(postBtn.getText().equals("再发一次")){
            Bundle bundle = new Bundle();
            bundle.putInt("type",1);
            bundle.putSerializable("order",orderInfo);
            openActivity(SetOrderInfoActivity.class,true,bundle);
        } else if (postBtn.getText().equals("付款")) {
            // payType comes from the preselection in bindOrderInfo or from a choose* tap: 0 uses
            // the server balance call, while 1 and 2 go through the outside payment apps.
            switch (payType) {
                case 0:
                    requestPayOrder();
                    break;
                case 1:
                    payWithAlipay();
                    break;
                case 2:
                    payWithWechat();
                    break;
            }
        } else if(postBtn.getText().equals("验收物品")){
            // Passes the goods details along with the order number so the inspection screen has
            // them without fetching the order.
            Intent intent = new Intent(context, InLineInspectionActivity.class);
            intent.putExtra("goods_name", orderInfo.goods_name);
            intent.putExtra("order_sn", orderInfo.order_sn);
            intent.putExtra("goods_value", orderInfo.value);
            intent.putExtra("goods_weight", orderInfo.weight);
            intent.putExtra("goods_type", orderInfo.goods_type);
            context.startActivity(intent);
        }else if(postBtn.getText().equals("确定")){
            finish();
        }else if(postBtn.getText().equals("物品送达")){
            // The driver finishes delivery by entering the six-character code the receiver holds.
            showFetchCodeDialog();
        }
    }

    // 显示取货码填写对话框
    private void showFetchCodeDialog(){
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_fetch_code,null,false);
        // errorCodeText is reassigned to this dialog's label, so verifyFetchCode and the text
        // watcher always talk to the dialog now shown.
        errorCodeText = (AppCompatTextView) dialogLayout.findViewById(R.id.error_code_text);
        dialogLayout.findViewById(R.id.cancel_fetch_code_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the reference after dismissing lets the success path in verifyFetchCode
                // skip the dismiss when the dialog has already been closed.
                if(fetchCodeDialog!=null && fetchCodeDialog.isShowing()){
                    fetchCodeDialog.dismiss();
                    fetchCodeDialog = null;
                }
            }
        });
        dialogLayout.findViewById(R.id.confirm_fetch_code_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            verifyFetchCode();
            }
        });
        AppCompatEditText editor = (AppCompatEditText) dialogLayout.findViewById(R.id.focus_editor);
        editor.addTextChangedListener(new TextWatcher() {
            @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            // Any change hides the last error, and the full text is kept in fetchCode for
            // verifyFetchCode.
            errorCodeText.setVisibility(View.INVISIBLE);
            fetchCode = editable.toString();
            int len = TextUtils.isEmpty(editable.toString())?0:editable.toString().length();
            // len − 1 is the index of the newest character, and that digit box becomes visible
            // while later boxes hide. For example, typing a third character hits case 2 and shows
            // code2. Boxes before it stay as earlier keystrokes left them, and lengths above six
            // match no case.
            switch (--len){
                case -1:
                    dialogLayout.findViewById(R.id.code0).setVisibility(View.INVISIBLE);
                    dialogLayout.findViewById(R.id.code1).setVisibility(View.INVISIBLE);
                    dialogLayout.findViewById(R.id.code2).setVisibility(View.INVISIBLE);
                    dialogLayout.findViewById(R.id.code3).setVisibility(View.INVISIBLE);
                    dialogLayout.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                    dialogLayout.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                    break;
                case 0:
                    dialogLayout.findViewById(R.id.code0).setVisibility(View.VISIBLE);
                    dialogLayout.findViewById(R.id.code1).setVisibility(View.INVISIBLE);
                    dialogLayout.findViewById(R.id.code2).setVisibility(View.INVISIBLE);
                    dialogLayout.findViewById(R.id.code3).setVisibility(View.INVISIBLE);
                    dialogLayout.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                    dialogLayout.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    dialogLayout.findViewById(R.id.code1).setVisibility(View.VISIBLE);
                    dialogLayout.findViewById(R.id.code2).setVisibility(View.INVISIBLE);
                    dialogLayout.findViewById(R.id.code3).setVisibility(View.INVISIBLE);
                    dialogLayout.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                    dialogLayout.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    dialogLayout.findViewById(R.id.code2).setVisibility(View.VISIBLE);
                    dialogLayout.findViewById(R.id.code3).setVisibility(View.INVISIBLE);
                    dialogLayout.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                    dialogLayout.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    dialogLayout.findViewById(R.id.code3).setVisibility(View.VISIBLE);
                    dialogLayout.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                    dialogLayout.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    dialogLayout.findViewById(R.id.code4).setVisibility(View.VISIBLE);
                    dialogLayout.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    dialogLayout.findViewById(R.id.code5).setVisibility(View.VISIBLE);
                    break;
            }
        }
    });
        // show the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        fetchCodeDialog = builder.create();
        fetchCodeDialog.show();
}

    // dialog to confirm cancelling the order, at most twice a day
    private void showCancelOrderDialog() {
        // Two cancellations a day are allowed. Any cancel_number other than 2 opens the dialog
        // with 2 − cancel_number left, so one used shows one chance left.
        if(orderInfo.cancel_number==2){
            AppToast.showShortText(this,"您今天的取消次数已用完");
        }else {
            AlertDialogHelper.showConfirmDialog(PlaceOrderActivity.this, "再等一下", "确定", "确定取消订单吗？","您今天剩" + (2-orderInfo.cancel_number)+ "次取消订单机会",
                    new AlertDialogHelper.OnCancelClickListener() {
                        @Override
                        public void onCancelClick() {

                        }
                    },new AlertDialogHelper.OnOkClickListener() {
                        @Override
                        public void onOkClick() {
                            // The confirm button calls the giveup method. This dialog is reached
                            // through complainText in the driver states.
                            requestOrderAction("api.fd.giveup");
                        }
                    });
        }
    }

    // dialog to sure if take off the new order
    private void showTakeOffDialog() {
        // Reached from the bottom button's cancel label; the confirm button calls the takeoff
        // method through the same request as giveup.
        AlertDialogHelper.showConfirmDialog(PlaceOrderActivity.this, "再等一下", "确定", "", "确定取消订单吗？",
                new AlertDialogHelper.OnCancelClickListener() {
                    @Override
                    public void onCancelClick() {

                    }
                },new AlertDialogHelper.OnOkClickListener() {
                    @Override
                    public void onOkClick() {
                        requestOrderAction("api.fd.takeoff");
                    }
                });
    }

    /**
     * A reposted order shows the reposted banner without animation. A new post slides its banner
     * down from −180px. The scroll area slides from −270px over the same 500ms, and the button
     * becomes cancel, which post() routes to the takeoff dialog.
     */
    private void showPostedAnimation(){
        if(getIntent().getIntExtra("type",-1)==1){
            orderRepostedLayout.setVisibility(View.VISIBLE);
            orderPostedLayout.setVisibility(View.GONE);
        }else {
            orderPostedLayout.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(orderPostedLayout, "translationY", -180f, 0f).setDuration(500).start();
        }

        complainText.setVisibility(View.GONE);
        orderView.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(scrollView, "translationY", -270f, 0f).setDuration(500).start();
        postBtn.setText("取消订单");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateOrderEvent event){
        // checked 0 closes the screen. checked 1 sets refreshFlag and reloads silently, but only
        // if an order is already bound.
        if(event.getChecked() == 0){
            finish();
        } else if(event.getChecked() == 1) {
            refreshFlag = 1;
            if(orderInfo!=null)
            loadOrder(orderInfo.order_sn);
        }
    }

    // publish the new consumer order
    private void publishOrder(){
        // Every request sends the method, the stored user token, version v1 and the order number
        // through ParamSigner.sign.
        Map<String,String> params = new HashMap<>();
        params.put("method","api.fd.publish");
        params.put("token",AppContext.getInstance().getProperty("user.token"));
        params.put("version","v1");
        params.put("order_sn",orderInfo.order_sn);
        ApiManager.getInstance().getApiService().publishOrder(ParamSigner.sign(params))
                .compose(new ProgressTransformer(getString(R.string.wait_to_submit_order_tip)).forActivity(this))
                .subscribe(new BaseObserver<Response<CreateOrderEntity>>(this) {
            @Override
            public void onSuccess(Response<CreateOrderEntity> response) {
                handleResponse(response);
            }

            @Override
            public void onFailure(String message) {
                postBtn.setEnabled(true);
                AppToast.showShortText(PlaceOrderActivity.this,getString(R.string.error_send));
            }

            public void handleResponse(Response<CreateOrderEntity> response) {
                postBtn.setEnabled(true);
                if (response.isSuccess()) {
                    CreateOrderEntity entity = response.result;
                    Log.e("SK",entity.order_sn);
                    // The server's reply is copied into the order in place: its pay_amount becomes
                    // total_amount, and its status and premium replace the old values.
                    orderInfo.order_sn = entity.order_sn;
                    orderInfo.total_amount = entity.pay_amount;
                    orderInfo.premium = entity.premium;
                    orderInfo.status = entity.status;
                    // The order is uploaded under its new number at the sender point from the last
                    // bind; the result arrives later in onNearbyInfoUploaded.
                    uploadNearbyInfo(entity.order_sn);

                    // A new order (from_where 0) tells the order-setup screen to finish through
                    // FinishSetOrderInfoEvent, and a reloaded one (1) tells listeners to refresh.
                    if(getIntent().getIntExtra("from_where",0)==0){
                        EventBus.getDefault().post(new FinishSetOrderInfoEvent());
                    } else if(getIntent().getIntExtra("from_where",0)==1){
                        EventBus.getDefault().post(new UpdateOrderEvent());
                    }
                    // The animation replaces a full rebind here, so the status layouts are not
                    // rebuilt from the new status.
                    showPostedAnimation();
                }else {
                    AppToast.showShortText(PlaceOrderActivity.this, R.string.error_send);
                }
            }
        });
    }

    // cancel the order with the given api method
    private void requestOrderAction( String method) {
        // Shared by the driver's giveup and the consumer's takeoff; only the method name differs.
        Map<String,String> params = new HashMap<>();
        params.put("method",method);
        params.put("token",AppContext.getInstance().getProperty("user.token"));
        params.put("version","v1");
        params.put("order_sn",orderInfo.order_sn);
        ApiManager.getInstance().getApiService().cancelOrder(ParamSigner.sign(params))
                .compose(new ProgressTransformer(getString(R.string.wait_to_cancel_order_tip)).forActivity(this))
                .subscribe(new BaseObserver<Response<CancelEntity>>(this) {
            @Override
            public void onSuccess(Response<CancelEntity> response) {
                handleResponse(response);
            }

            @Override
            public void onFailure(String message) {
                postBtn.setEnabled(true);
                AppToast.showShortText(PlaceOrderActivity.this,getString(R.string.failed));
            }

            public void handleResponse(Response<CancelEntity> response) {
                postBtn.setEnabled(true);
                if(response.isSuccess()){
                    // update the order list and the service status key
                    if (orderType == 2) {
                        EventBus.getDefault().post(new UpdateOrderEvent());
                        AppContext.getInstance().setProperty("service", "false");
                        AlertDialogHelper.dismissDialog();
                        finish();
                    } else if(orderType ==0){
                        // A consumer's cancel rebinds with the status the server returns, so the
                        // screen moves to that status's layout. Order lists are told only when
                        // this screen was opened from one (from_where 1).
                        CancelEntity entity =response.result;
                        orderInfo.order_sn = entity.order_sn;
                        orderInfo.status = entity.status;
                        bindOrderInfo(orderInfo);
                        if(getIntent().getIntExtra("from_where",0)==1){
                            EventBus.getDefault().post(new UpdateOrderEvent());
                        }
                    }
                }else {
                    // A failure with a server message shows that message; otherwise a generic
                    // failure toast appears.
                    if(TextUtils.isEmpty(response.message)){
                        AppToast.showShortText(PlaceOrderActivity.this,getString(R.string.failed));
                    }else {
                        AppToast.showShortText(PlaceOrderActivity.this,response.message);
                    }
                }

            }
        });
    }

    // request to pay order
    private void requestPayOrder(){
        // Pays from the account balance: total_fee is the total_amount string as received, and
        // device_info is sent as "2".
        Map<String,String> params = new HashMap<>();
        params.put("method","api.fd.pay");
        params.put("token",AppContext.getInstance().getProperty("user.token"));
        params.put("version","v1");
        params.put("order_sn",orderInfo.order_sn);
        params.put("total_fee",orderInfo.total_amount);
        params.put("device_info","2");
        ApiManager.getInstance().getApiService().getPayBalance(ParamSigner.sign(params))
                .compose(new ProgressTransformer(getString(R.string.wait_to_pay_order_tip)).forActivity(this))
                .subscribe(new BaseObserver<Response<PayBalanceEntity>>(this) {
            @Override
            public void onSuccess(Response<PayBalanceEntity> response) {
                handleResponse(response);
            }

            @Override
            public void onFailure(String message) {
                postBtn.setEnabled(true);
                AppToast.showShortText(PlaceOrderActivity.this,R.string.failed);
            }

            public void handleResponse(Response<PayBalanceEntity> response) {
                postBtn.setEnabled(true);
                // A success needs a non-null result. The new status, number and pick code are
                // copied in and the order rebound, which moves the screen to the paid state.
                if (response.isSuccess() && response.result!=null) {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    EventBus.getDefault().post(new UpdateOrderEvent());
                    orderInfo.status = response.result.status;
                    orderInfo.order_sn = response.result.order_sn;
                    orderInfo.order_code = response.result.order_code;
                    bindOrderInfo(orderInfo);
                }else if(!TextUtils.isEmpty(response.message)){
                    AppToast.showShortText(PlaceOrderActivity.this,response.message);
                }else {
                    AppToast.showShortText(PlaceOrderActivity.this,R.string.failed);
                }
            }
        });
    }

    /**
     * Created when the activity object is built. payWithWechat registers the app id on it before
     * each request, and its requests go to the WeChat app.
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    /**
     * Setting userCancelled before the reload makes a resulting driver cancel state show the
     * user-cancelled notice once.
     */
    protected void onRefresh() {
        if (orderInfo != null) {
            userCancelled = true;
            loadOrder(orderInfo.order_sn);
        }
    }

    // load order info by orderSn
    public void loadOrder(String orderSn){
        // The method is chosen by viewer: consumer, receiver and driver each have their own. The
        // generic getorder method is used only for an orderType outside 0 to 2.
        String method = "api.fd.getorder";
        if(orderType ==0){
            method = "api.fd.taking";
        } else if(orderType ==1){
            method = "api.fd.holding";
        } else if (orderType == 2) {
            method = "api.fd.picking";
        }
        Map<String,String> params = new HashMap<>();
        params.put("method",method);
        params.put("token",AppContext.getInstance().getProperty("user.token"));
        params.put("version","v1");
        params.put("order_sn",orderSn);
        // A silent refresh sets its own io and main-thread schedulers and shows no progress
        // dialog. The first load goes through ProgressTransformer with a loading message.
        if(refreshFlag == 1){
               ApiManager.getInstance().getApiService().getOrderInfo(ParamSigner.sign(params))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Response<OrderInfo>>(this) {
                @Override
                public void onSuccess(Response<OrderInfo> response) {
                    handleResponse(response);
                }
                @Override
                public void onFailure(String message) {
                    // A failed load closes the screen, since there is no order to show.
                    AppToast.showShortText(PlaceOrderActivity.this,R.string.failed);
                    AlertDialogHelper.dismissDialog();
                    finish();
                }
                public void handleResponse(Response<OrderInfo> response) {
                    if (response.isSuccess()) {
                        // A success with a null result keeps the order already bound and changes
                        // nothing on screen.
                        if(response.result!=null) {
                            orderInfo = response.result;
                            bindOrderInfo(orderInfo);
                        }
                    }else {
                        if(!TextUtils.isEmpty(response.message)){
                            AppToast.showShortText(PlaceOrderActivity.this,response.message);
                        }else {
                            AppToast.showShortText(PlaceOrderActivity.this,R.string.failed);
                        }
                        AlertDialogHelper.dismissDialog();
                        finish();
                    }
                }
            });
        }else {
            ApiManager.getInstance().getApiService().getOrderInfo(ParamSigner.sign(params))
                    .compose(new ProgressTransformer(getString(R.string.loading)).forActivity(this))
                    .subscribe(new BaseObserver<Response<OrderInfo>>(this) {
                @Override
                public void onSuccess(Response<OrderInfo> response) {
                    handleResponse(response);
                }
                @Override
                public void onFailure(String message) {
                    AppToast.showShortText(PlaceOrderActivity.this,R.string.failed);
                    AlertDialogHelper.dismissDialog();
                    finish();
                }
                public void handleResponse(Response<OrderInfo> response) {
                    if (response.isSuccess()) {
                        if(response.result!=null) {
                            orderInfo = response.result;
                            bindOrderInfo(orderInfo);
                        }
                    }else {
                        if(!TextUtils.isEmpty(response.message)){
                            AppToast.showShortText(PlaceOrderActivity.this,response.message);
                        }else {
                            AppToast.showShortText(PlaceOrderActivity.this,R.string.failed);
                        }
                        AlertDialogHelper.dismissDialog();
                        finish();
                    }
                }
            });
        }

    }

    // open the navigation app
    private void openNavigation() {
        // dest_location is "longitude,latitude"; when it is null, navigation is skipped without a
        // message.
        if(orderInfo.dest_location == null) return ;
        // AMap is tried first, then Baidu Map, then a toast; AMap takes its latitude and longitude
        // as separate URI parameters.
        if (ParamSigner.isAppInstalled(this, "com.autonavi.minimap")) {
            AppToast.showShortText(this, "即将用高德地图打开导航");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            //将功能Scheme以URI的方式传入data
            Uri uri = Uri.parse("androidamap://navi?sourceApplication="+"派客"+"&poiname="+"fangheng"+"&lat="
                    +orderInfo.dest_location.split(",")[1]+"&lon="+orderInfo.dest_location.split(",")[0]+"&dev="+0+"&style="+2);
            intent.setData(uri);
            startActivity(intent);
        } else if (ParamSigner.isAppInstalled(this, "com.baidu.BaiduMap")) {
            DPoint desLocation = new DPoint();
            try {
                // The point is converted with AMap's CoordinateConverter, from the Baidu
                // coordinate type. If any step throws, the point keeps whatever values were set
                // before the throw.
                CoordinateConverter converter =  new CoordinateConverter(this);
                desLocation.setLatitude(Double.parseDouble(orderInfo.dest_location.split(",")[1]));
                desLocation.setLongitude(Double.parseDouble(orderInfo.dest_location.split(",")[0]));
                desLocation = converter.from(CoordinateConverter.CoordType.BAIDU).coord(desLocation).convert();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppToast.showShortText(this, "即将用百度地图打开导航");

            // A generic geo: URI with latitude,longitude and a query label is sent as ACTION_VIEW
            // for the installed map app to open.
            Uri uri = Uri.parse("geo:"+desLocation.getLatitude()+","+desLocation.getLongitude()+"?q=" + "送件路线导航");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            AppToast.showShortText(this, "请安装第三方地图方可导航");
        }
    }

    // upload the order number with the sender location to the nearby service
    private void uploadNearbyInfo(String orderSn) {
        // upload by point
        UploadInfo info = new UploadInfo();
        // The order number is used as the nearby user ID, so the order is stored at the sender's
        // point under its own number.
        info.setCoordType(1);
        info.setPoint(senderLocation);
        info.setUserID(orderSn);
        nearbySearch.uploadNearbyInfoAsyn(info);
    }



    @Override
    public void onUserInfoCleared(int i) {

    }

    @Override
    public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult, int i) {

    }

    @Override
    public void onNearbyInfoUploaded(int resultCode) {
        // Only logs the upload result code; neither success nor failure changes the screen.
        Log.e("Sk",""+resultCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // NearbySearch is a shared instance taken in initViews, so it is released when this screen
        // ends, as is the cancel countdown.
        NearbySearch.destroy();
        // Stops the countdown so its Timer thread does not keep sending messages after the screen
        // is gone.
        if(countdownTimer!=null) {
            countdownTimer.cancel();
        }
    }

    public void payWithAlipay(){
        // The order number and total are serialized to JSON, encrypted by CryptoUtil and sent; the
        // reply string is then handed to the Alipay SDK as the order payload.
        final PayEntity payEntity = new PayEntity(orderInfo.order_sn, orderInfo.total_amount);
        ApiManager.getInstance().getApiService().getAlipaySignature(CryptoUtil.encrypt(JsonUtil.toJson(payEntity).getBytes()))
                .flatMap(new Function<String, org.reactivestreams.Publisher<Map<String, String>>>() {
                    @Override
                    public org.reactivestreams.Publisher<Map<String, String>> apply(final String payload) throws Exception {
                        // payV2 blocks until the user leaves the Alipay page, so it is wrapped in
                        // fromCallable and runs on the io scheduler set below, never on the main
                        // thread.
                        return Flowable.fromCallable(new Callable<Map<String, String>>() {
                            @Override
                            public Map<String, String> call() throws Exception {
                                PayTask alipayTask = new PayTask(PlaceOrderActivity.this);
                                // The second argument asks the SDK to show its own loading view.
                                return alipayTask.payV2(payload, true);
                            }
                        });
                    }
                })
                .map(new Function<Map<String, String>, PayResult>() {
                    @Override
                    public PayResult apply(Map<String, String> payResultMap) throws Exception {
                        return new PayResult(payResultMap);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PayResult>(this) {
                    @Override
                    public void onSuccess(PayResult response) {
                        handlePayResult(response);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        AppToast.showShortText(PlaceOrderActivity.this, "支付失败");
                    }

                    public void handlePayResult(PayResult payResult) {
                        // 9000 means the payment succeeded
                        String resultStatus = payResult.getResultStatus();
                        TLog.log("resultStatus " + resultStatus);
                        if (TextUtils.equals(resultStatus, "9000")) {
                            EventBus.getDefault().post(new UpdateOrderEvent());
                            AppToast.showShortText(PlaceOrderActivity.this, "支付成功");
                        } else {
                            AppToast.showShortText(PlaceOrderActivity.this, "支付失败");
                        }
                    }
                });

    }

    /**
     * Set only by onRefresh and cleared by showCancelledByUserState, so the user-cancelled notice
     * shows just once per refresh.
     */
    boolean userCancelled = false;
    public void payWithWechat(){
        // Registers the app id before every payment so wxApi is ready for sendReq.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        final PayEntity payEntity = new PayEntity(orderInfo.order_sn, orderInfo.total_amount);
        TLog.log("orderInfo.order_sn " + orderInfo.order_sn);
        ApiManager.getInstance().getApiService().requestWechatPay(CryptoUtil.encrypt(JsonUtil.toJson(payEntity).getBytes()))
                .flatMap(new Function<WechatPayEntity, org.reactivestreams.Publisher<PayReq>>() {
                    @Override
                    public org.reactivestreams.Publisher<PayReq> apply(WechatPayEntity entity) throws Exception {
                        // An empty prepay id turns into a pay-failed ServiceException, which ends
                        // in onFailure and its failure toast.
                        if (TextUtils.isEmpty(entity.prepayid)) {
                            return Flowable.error(new ServiceException(ServiceException.CODE_PAY_FAILED));
                        }

                        // Every PayReq field comes from the server reply except appId, which is
                        // fixed here.
                        final PayReq request = new PayReq();
                        request.appId = "YOUR_WECHAT_APP_ID";
                        request.partnerId = entity.partnerid;
                        request.prepayId = entity.prepayid;
                        request.packageValue = entity.packageValue;
                        request.nonceStr = entity.noncestr;
                        request.timeStamp = entity.timestamp;
                        request.sign = entity.sign;

                        return Flowable.just(request);
                    }
                }).compose(new ProgressTransformer("正在调起微信客户端，请稍候...").forActivity(this))
                .subscribe(new BaseObserver<PayReq>(this) {
                    @Override
                    public void onSuccess(PayReq response) {
                        handleWxRequest(response);
                    }

                    public void handleWxRequest(PayReq request) {
                        TLog.log("onNext ");
                        // sendReq only hands the request to the WeChat app. The outcome comes back
                        // later as a WeChatResultEvent, handled in onPayResultRetruned.
                        wxApi.sendReq(request);
                    }

                    @Override
                    public void onFailure(String message) {
                        TLog.log("_onError ");
                        AppToast.showShortText(PlaceOrderActivity.this, "支付失败");
                    }
                });
    }

    // verify the fetch code to complete the order
    private void verifyFetchCode(){
        // Anything other than exactly six characters, which is the number of digit boxes, shows
        // the error label and sends no request.
        if(TextUtils.isEmpty(fetchCode) || fetchCode.length()!=6 ){
            errorCodeText.setVisibility(View.VISIBLE);
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("method","api.fd.oauthverifi");
        params.put("token",AppContext.getInstance().getProperty("user.token"));
        params.put("version","v1");
        params.put("code",fetchCode);
        params.put("order_sn",orderInfo.order_sn);
        ApiManager.getInstance().getApiService().finishTrip(ParamSigner.sign(params))
                .compose(new ProgressTransformer(getString(R.string.loading)).forActivity(this))
                .subscribe(new BaseObserver<Response>(this) {
            @Override
            public void onSuccess(Response response) {
                handleResponse(response);
            }

            public void handleResponse(Response response) {
                if (response.isSuccess()) {
                    // A verified code ends the driver's trip: the service flag is cleared and
                    // lists refresh. Then the details screen opens with display type 32 and this
                    // activity finishes.
                    AppContext.getInstance().setProperty("service", "false");
                    EventBus.getDefault().post(new UpdateOrderEvent());
                    if(fetchCodeDialog!=null && fetchCodeDialog.isShowing()){
                        fetchCodeDialog.dismiss();
                        fetchCodeDialog = null;
                    }
                    AlertDialogHelper.dismissDialog();
                    Intent intent = new Intent(PlaceOrderActivity.this, FragmentDetailsActivity.class);
                    intent.putExtra("title","完成订单");
                    intent.putExtra("order",orderInfo);
                    intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE,32);
                    startActivity(intent);
                    finish();
                } else if(!TextUtils.isEmpty(response.message)){
                    errorCodeText.setVisibility(View.VISIBLE);
                }else {
                    AppToast.showShortText(PlaceOrderActivity.this, R.string.error_send);
                }
            }

            @Override
            public void onFailure(String message) {
                AppToast.showShortText(PlaceOrderActivity.this, R.string.error_send);
            }
        });
    }

    // send the fetch code to receiver
    private void sendFetchCode(){
        // Triggered by the resend link while the goods are carried. The server sends the code to
        // the receiver, and this screen only toasts the outcome.
        Map<String,String> params = new HashMap<>();
        params.put("method","api.fd.code");
        params.put("token",AppContext.getInstance().getProperty("user.token"));
        params.put("version","v1");
        params.put("order_sn",orderInfo.order_sn);
        ApiManager.getInstance().getApiService().sendRequest(ParamSigner.sign(params))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Response>(this) {
            @Override
            public void onSuccess(Response response) {
                handleResponse(response);
            }

            public void handleResponse(Response response) {
                if (response.isSuccess()) {
                    AppToast.showShortText(PlaceOrderActivity.this, "已发给收件人");
                } else if(!TextUtils.isEmpty(response.message)) {
                    AppToast.showShortText(PlaceOrderActivity.this, response.message);
                }else {
                    AppToast.showShortText(PlaceOrderActivity.this, R.string.error_send);
                }
            }

            @Override
            public void onFailure(String message) {
                AppToast.showShortText(PlaceOrderActivity.this, R.string.error_send);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultRetruned(WeChatResultEvent event){
        // Sent after the WeChat app returns. On success, lists refresh and the screen closes; on
        // failure the screen stays so another method can be tried.
        if(event.isSuccess){
            EventBus.getDefault().post(new UpdateOrderEvent());
            AppToast.showShortText(PlaceOrderActivity.this, "支付成功");
            finish();
        }else{
            AppToast.showShortText(PlaceOrderActivity.this, "支付失败");
        }
    }


}
