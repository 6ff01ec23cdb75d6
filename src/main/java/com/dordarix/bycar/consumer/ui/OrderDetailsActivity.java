/*
 * Shows one delivery order and runs the actions on it: cancelling, paying, raising the urgent fee,
 * checking the pickup code, rating, sharing and complaining. The order arrives either serialized
 * in the intent or by sn through loadOrder. Each result lands in showOrderInfo, which hides the
 * shared panels and lets the state method for the order's status show its own. orderInfo,
 * actualPayAmount and isRequesting are shared by all these paths, and isRequesting keeps the
 * ten-second poll and message events from reloading while a request or payment is in flight.
 * Polling runs between onResume and onPause, and only while the status is not 0, 2 or 6.
 */
package com.dordarix.bycar.consumer.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.android.framewok.util.AlertDialogHelper;
import com.android.framewok.util.AppToast;
import com.android.framewok.util.ProgessDialogHelper;
import com.android.framewok.util.TLog;
import com.android.framewok.util.Util;
import com.android.framewok.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.bean.CancelEntity;
import com.dordarix.bycar.bean.OrderInfo;
import com.dordarix.bycar.bean.PayBalanceEntity;
import com.dordarix.bycar.bean.PayEntity;
import com.dordarix.bycar.bean.PayResult;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.bean.WechatPayEntity;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.common.ui.LoginActivity;
import com.dordarix.bycar.driver.ui.InLineInspectionActivity;
import com.dordarix.bycar.error.ServiceException;
import com.dordarix.bycar.event.MessageEvent;
import com.dordarix.bycar.event.UpdateOrderEvent;
import com.dordarix.bycar.event.UserEvent;
import com.dordarix.bycar.event.WeChatResultEvent;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.util.CryptoUtil;
import com.dordarix.bycar.util.AppConfig;
import com.dordarix.bycar.util.DateUtil;
import com.dordarix.bycar.util.JsonUtil;
import com.dordarix.bycar.util.PopupUtil;
import com.dordarix.bycar.util.ShareHelper;
import com.dordarix.bycar.util.ParamSigner;
import com.dordarix.bycar.widget.RangeSeekBar;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类名：订单详细界面
 */
public class OrderDetailsActivity extends BaseActivity implements RangeSeekBar.OnRangeChangeListener {

    @BindView(R.id.goods_price)
    AppCompatTextView goodsPrice;
    @BindView(R.id.send_time)
    AppCompatTextView sendTime;
    @BindView(R.id.receive_name)
    AppCompatTextView receiveName;
    @BindView(R.id.receive_phone)
    AppCompatTextView receivePhone;
    @BindView(R.id.receive_address)
    AppCompatTextView receiveAddress;
    @BindView(R.id.car_brand_num)
    AppCompatTextView carBrandNum;
    @BindView(R.id.car_ower_average)
    AppCompatTextView carOwerAverage;
    @BindView(R.id.car_ower)
    AppCompatTextView carOwer;
    /**
     * Panel with the goods and address details; hideAllViews hides it, and most state methods show
     * it again.
     */
    @BindView(R.id.order_info)
    View orderView;
    @BindView(R.id.goods_img)
    AppCompatImageView goodsImg;
    @BindView(R.id.delivery_name)
    AppCompatTextView deliveryNameText;
    @BindView(R.id.delivery_phone)
    AppCompatTextView deliveryPhoneText;
    @BindView(R.id.delivery_address)
    AppCompatTextView deliveryAddress;
    @BindView(R.id.order_sn)
    AppCompatTextView orderSnText;
    @BindView(R.id.goods_type)
    AppCompatTextView goodsType;
    @BindView(R.id.time_title_text)
    AppCompatTextView timeTitleText;
    @BindView(R.id.pick_code)
    AppCompatTextView pickCode;
    @BindView(R.id.expense)
    AppCompatTextView expense;
    @BindView(R.id.call_img)
    AppCompatImageView callImg;
    @BindView(R.id.pick_code_layout)
    View pickCodeLayout;
    /**
     * The label of this button decides what post() does. hideAllViews does not touch it, so its
     * text and visibility carry over between renders unless a state method or resetScrollLayout
     * sets them.
     */
    @BindView(R.id.post_btn)
    AppCompatButton postBtn;
    /**
     * Like postBtn, hideAllViews leaves this alone, so a hint from an earlier status stays until a
     * state method replaces or hides it.
     */
    @BindView(R.id.hint_text)
    AppCompatTextView hintText;
    @BindView(R.id.driver_info)
    View driverInfoView;
    @BindView(R.id.avatar_driver)
    CircleImageView avatarDriver;
    /**
     * Only showDeliveredState makes this visible, for orderType 0, and hideAllViews never hides it
     * again.
     */
    @BindView(R.id.share_image)
    AppCompatImageView shareBtn;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.choose_coupon_text)
    AppCompatTextView chooseCouponText;
    @BindView(R.id.coupon_layout)
    View couponLayout;
    /**
     * initData sizes this slider and registers the activity as its listener, so a finished drag
     * reaches onRangeChanged.
     */
    @BindView(R.id.seekbar)
    RangeSeekBar seekBar;
    @BindView(R.id.expense_detail_layout)
    View expenseDetailLayout;
    @BindView(R.id.security_money_text)
    AppCompatTextView securityMoneyText;
    @BindView(R.id.coupon_money_text)
    AppCompatTextView couponMoneyText;
    @BindView(R.id.coupon_money_layout)
    View couponMoneyLayout;
    @BindView(R.id.security_money_layout)
    View securityMoneyLayout;
    @BindView(R.id.total_money_text)
    AppCompatTextView totalMoneyText;
    @BindView(R.id.visit_pickup_text)
    AppCompatTextView visitPickupText;
    @BindView(R.id.complain_text)
    AppCompatTextView complainText;
    @BindView(R.id.resend_code)
    AppCompatTextView resendCode;
    @BindView(R.id.hint_cost)
    AppCompatTextView hintCost;
    @BindView(R.id.order_expense)
    View orderExpense;
    @BindView(R.id.actual_pay_layout)
    View actualPayLayout;
    @BindView(R.id.actual_pay_text)
    AppCompatTextView actualPaytext;
    @BindView(R.id.useable_coupon_text)
    AppCompatTextView useableCouponText;
    @BindView(R.id.commit_order_layout)
    View commitOrderLayout;
    @BindView(R.id.order_cost_layout)
    View orderCostLayout;
    @BindView(R.id.actual_pay_divider)
    View actualPayDivider;
    @BindView(R.id.urgent_seekbar_layout)
    View urgentSeekbarLayout;
    @BindView(R.id.commit_order_text)
    AppCompatTextView commitOrderText;
    @BindView(R.id.title_bar)
    View titleBar;
    /**
     * Holds the urgent fee followed by the yuan suffix; onRangeChanged strips the suffix and
     * parses the number back out of this text.
     */
    @BindView(R.id.urgent_text)
    AppCompatTextView urgentText;
    @BindView(R.id.urgent_layout)
    View urgentLayout;
    @BindView(R.id.urgent_hint_text)
    AppCompatTextView urgentHintText;
    /**
     * Notice panel that showAcceptedState shows or hides by elapsed time; the countdown handler
     * hides it when the count reaches zero.
     */
    @BindView(R.id.news_layout)
    View newsLayout;
    @BindView(R.id.urgent_pay_text)
    AppCompatTextView urgentPayText;
    /**
     * The order being shown. loadOrder replaces it whole, while the cancel, balance-pay and
     * urgent-fee responses patch single fields in place before re-rendering.
     */
    private OrderInfo orderInfo;
    /**
     * Read from the intent in initViews. loadOrder picks its API method by this value, and only 0
     * runs calculateAmount in showOrderInfo.
     */
    private int orderType = 0;
    /**
     * Payable amount as a BigDecimal string; it stays null until calculateAmount runs. The pay
     * menu shows and compares it, and requestUrgentFee shifts it by the change in fee.
     */
    private String actualPayAmount = null;
    /**
     * Holds the popup inflated most recently; the rating, pay and cancel menus each overwrite it.
     */
    private View popupView;
    /**
     * Request code that call() passes to requestPermissions and that onRequestPermissionsResult
     * matches.
     */
    private static final int REQUEST_CALL_PHONE = 12;
    /**
     * True until the first waiting-for-acceptance render sets the slider from orderInfo.urgent;
     * after that, later polls leave the slider where it is.
     */
    private boolean isSeekBarInitialized = true;
    /**
     * Set only by showAcceptedState. hideAllViews, the handler and onDestroy cancel it.
     */
    private Timer countdownTimer;
    /**
     * Static, so the choice is shared by all instances. The pay button dispatches 0 to balance, 1
     * to Alipay and 2 to WeChat.
     */
    private static int payType = 0;
    public static final int REQUEST_COUPON = 1001;
    /**
     * Built during field setup on the main thread, so handleMessage runs there even though the
     * Timer task posts from its own thread.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the remaining count, and only 0 acts. With countdownSeconds at 180,
            // the first tick sends 180 and the 181st tick sends 0, about three minutes later.
            switch (msg.what) {
                case 0:
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        // Nulling the field lets hideAllViews and onDestroy skip a timer that has
                        // already been cancelled.
                        countdownTimer = null;
                    }
                    resetScrollLayout();
                    newsLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Set from the intent or the created order; the event handlers and payment callbacks reload
     * with it, while polling reads orderInfo.order_sn instead.
     */
    private String orderSn;
    /**
     * Only ever decremented by the timer task and never restored, so a Timer created by a later
     * render keeps counting from whatever remains.
     */
    private int countdownSeconds = 180;
    /**
     * Bound when the pickup-code dialog is built. The text watcher hides it, and verifyPickupCode
     * shows it for a bad code.
     */
    private AppCompatTextView codeErrorText;
    /**
     * The latest text of the pickup-code field, copied in afterTextChanged and checked for length
     * in verifyPickupCode.
     */
    private String inputCode = null;
    /**
     * Shared by the pickup-code dialog and the urgent-fee dialog; whichever closes it sets it back
     * to null.
     */
    private AlertDialog dialog;
    private String cachedSn = null;
    private ShareHelper shareHelper;
    /**
     * Set before the cancel, pay and load requests and cleared in their callbacks; the poll and
     * onMessageChangedEvent skip reloading while it is true.
     */
    private boolean isRequesting = false;
    /**
     * Built once per activity instance with the activity as context; payWithWechat registers it
     * before each payment and sends the request through it.
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    public void initData() {
        // A non-empty title extra wins; otherwise the confirm-order title is shown until
        // showOrderInfo replaces it by status.
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            mTitleText.setText(getString(R.string.title_confirm_order));
        } else {
            mTitleText.setText(getIntent().getStringExtra("title"));
        }
        scrollView.setSmoothScrollingEnabled(true);
        shareHelper = new ShareHelper();

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The slider takes 15% of the screen height; on a 1920 px tall display that is (int)(1920
        // × 0.15) = 288 px.
        linearParams.height = (int) (ParamSigner.getDisplayMetrics(this).heightPixels * 0.15);
        seekBar.setLayoutParams(linearParams);
        seekBar.setOnRangeListener(this);
    }

    @Override
    public void initViews() {
        // A missing extra gives 0, the path that calculates amounts.
        orderType = getIntent().getIntExtra("order_type", 0);

        // from_where 1 loads the order from the server by sn and needs a stored token; with no
        // token the login screen opens and nothing loads.
        if (getIntent().getIntExtra("from_where", 0) == 1) {
            if (TextUtils.isEmpty(AppContext.getInstance().getProperty("user.token"))) {
                openActivity(LoginActivity.class);
            } else {
                orderSn = getIntent().getStringExtra("order_sn");
                if (orderSn != null)
                    loadOrder(orderSn);
            }
        } else if (getIntent().getIntExtra("from_where", 0) == 0) {
            // from_where 0 renders the order passed in directly, without a request. Any other
            // from_where value leaves the screen unfilled.
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("create_order_info");
            if (orderInfo != null) {
                orderSn = orderInfo.order_sn;
                showOrderInfo(orderInfo);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the poll that onPause stopped. It does nothing until orderInfo exists, and
        // startPolling will not create a second subscription.
        updatePollingState();
    }

    private void showOrderInfo(OrderInfo orderInfo) {
        // An empty value is shown as 0.
        goodsPrice.setText("物品价值：" + (TextUtils.isEmpty(orderInfo.value) ? "0" : orderInfo.value) + "元");
        if (TextUtils.isEmpty(orderInfo.goods_name)) {
            // goods_type counts from 1, so type 1 reads index 0 of the configured list; the name
            // from the server takes precedence when present.
            goodsType.setText(AppConfig.getGoodsTypes(this).get(orderInfo.goods_type - 1));
        } else {
            goodsType.setText(orderInfo.goods_name);
        }
        // Times arrive as Unix seconds and are multiplied by 1000 for milliseconds. The status
        // block below sets sendTime again, so this value only stands until then.
        sendTime.setText(TextUtils.isEmpty(orderInfo.send_time) ? "" : DateUtil.formatDateTime(Long.parseLong(orderInfo.send_time) * 1000));
        deliveryNameText.setText(TextUtils.isEmpty(orderInfo.sender_name) ? ("") : (orderInfo.sender_name));
        deliveryPhoneText.setText(TextUtils.isEmpty(orderInfo.sender_phone) ? ("") : (orderInfo.sender_phone));
        receiveName.setText(TextUtils.isEmpty(orderInfo.recipients_name) ? ("") : (orderInfo.recipients_name));
        receivePhone.setText(TextUtils.isEmpty(orderInfo.recipients_phone) ? ("") : (orderInfo.recipients_phone));
        deliveryAddress.setText((TextUtils.isEmpty(orderInfo.sender_addr) ? "" : orderInfo.sender_addr) + (TextUtils.isEmpty(orderInfo.sender_addr_detail) ? "" : orderInfo.sender_addr_detail));
        receiveAddress.setText((TextUtils.isEmpty(orderInfo.recipients_addr) ? "" : orderInfo.recipients_addr) + (TextUtils.isEmpty(orderInfo.recipients_addr_detail) ? "" : orderInfo.recipients_addr_detail));
        orderSnText.setText(TextUtils.isEmpty(orderInfo.order_sn) ? "" : orderInfo.order_sn);
        // The placeholder shows while the image loads or when goods_img cannot be loaded.
        Glide.with(this).load(orderInfo.goods_img).placeholder(R.mipmap.ic_defalult).crossFade().into(goodsImg);
        // Besides setting the amount texts, calculateAmount writes "0.00" into empty total_amount,
        // premium and urgent fields of orderInfo, which the urgent text below and requestUrgentFee
        // then read.
        if (orderType == 0) {
            calculateAmount();
        }
        // The text is set only when door equals "1"; any other value, or an empty one, clears it.
        if (!TextUtils.isEmpty(orderInfo.door) && orderInfo.door.equals("1")) {
            visitPickupText.setText("上门取件");
        } else {
            visitPickupText.setText("");
        }

        // Status 4 shows the payment time, falling back to the current time when pay_time is
        // empty.
        if (orderInfo.status == 4) {
            timeTitleText.setText("付款时间：");
            if (!TextUtils.isEmpty(orderInfo.pay_time)) {
                sendTime.setText(DateUtil.formatDateTime(Long.parseLong(orderInfo.pay_time) * 1000));
            } else {
                sendTime.setText(DateUtil.formatDateTime(System.currentTimeMillis()));
            }
        } else {
            timeTitleText.setText("取件时间：");
            // An order of type "2" shows a fixed immediate-pickup label in place of a scheduled
            // time.
            if (!TextUtils.isEmpty(orderInfo.type) && orderInfo.type.equals("2")) {
                sendTime.setText("立即取件");
            } else {
                sendTime.setText(TextUtils.isEmpty(orderInfo.send_time) ? "" : DateUtil.formatDateTime(Long.parseLong(orderInfo.send_time) * 1000));
            }
        }
        // The "元" suffix added here is what onRangeChanged strips before parsing.
        urgentText.setText((TextUtils.isEmpty(orderInfo.urgent) ? "0" : orderInfo.urgent) + "元");
        // Everything is hidden first, so each state method only turns on what it needs; statuses
        // with no case, such as 0 or 5, leave all these panels hidden.
        hideAllViews();
        switch (orderInfo.status) {
            case 1:
                mTitleText.setText("待接单");
                showWaitingOrderState();
                break;
            case 2:
                mTitleText.setText("已取消");
                showCancelledState();
                break;
            case 3:
                mTitleText.setText("已接单");
                showAcceptedState();
                break;
            case 4:
                mTitleText.setText("等待送达");
                showWaitingDeliveryState();
                break;
            case 8:
                mTitleText.setText("等待付款");
                showWaitingPaymentState();
                break;
            case 7:
                mTitleText.setText("验收失败");
                showInspectionFailedState();
                break;
            case 6:
                mTitleText.setText("成功送达");
                showDeliveredState();
                break;
        }
        // A status change from any response starts or stops polling here, for example when a
        // cancellation returns status 2.
        updatePollingState();
    }

    /**
     * Resets the panels shared between states. postBtn, hintText, shareBtn and resendCode are not
     * touched here.
     */
    private void hideAllViews() {
        newsLayout.setVisibility(View.GONE);
        orderView.setVisibility(View.GONE);
        driverInfoView.setVisibility(View.GONE);
        pickCodeLayout.setVisibility(View.GONE);
        commitOrderLayout.setVisibility(View.GONE);
        couponLayout.setVisibility(View.GONE);
        expenseDetailLayout.setVisibility(View.GONE);
        urgentSeekbarLayout.setVisibility(View.GONE);
        complainText.setVisibility(View.GONE);
        orderCostLayout.setVisibility(View.GONE);
        actualPayDivider.setVisibility(View.GONE);
        actualPayLayout.setVisibility(View.GONE);
        orderExpense.setVisibility(View.GONE);
        urgentLayout.setVisibility(View.GONE);
        urgentHintText.setVisibility(View.GONE);

        // The field keeps the cancelled Timer; showAcceptedState replaces it when it runs again.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * 待接单状态
     */
    private void showWaitingOrderState() {
        // The slider is set only once, and never while the user is dragging, so a poll arriving
        // mid-drag does not move it.
        if (!seekBar.isDragging() && isSeekBarInitialized) {
            // An urgent value of "3.00" sets the slider to 3.0; an empty value sets it to 0.
            seekBar.setValue(Float.parseFloat(TextUtils.isEmpty(orderInfo.urgent) ? "0" : orderInfo.urgent));
            seekBar.setOnlyGrow(true);
            isSeekBarInitialized = false;
        }
        urgentHintText.setVisibility(View.VISIBLE);
        orderExpense.setVisibility(View.VISIBLE);
        orderCostLayout.setVisibility(View.VISIBLE);
        urgentLayout.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
        newsLayout.setVisibility(View.VISIBLE);
        // The menu icon opens showCancelOrderMenu through the cancel_order_popup click binding.
        mRightBtn.setImageResource(R.mipmap.ic_menu);
        urgentSeekbarLayout.setVisibility(View.VISIBLE);
        // Also hides postBtn, so this state has no bottom button.
        resetScrollLayout();
    }

    /**
     * 送达状态
     */
    private void showDeliveredState() {
        // Fills the car and driver fields before the panel becomes visible below.
        showDriverInfo();
        postBtn.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        if (orderType == 0) {
            // A non-zero score means the order has already been rated, so the button offers a new
            // order and the hint is hidden but keeps its space; otherwise the button opens the
            // rating popup.
            if (!TextUtils.isEmpty(orderInfo.score) && Double.parseDouble(orderInfo.score) != 0) {
                postBtn.setText(R.string.send_order_again);
                hintText.setVisibility(View.INVISIBLE);
            } else {
                postBtn.setText("去评价");
            }

            hintText.setText("快件已成功送到收件人手中，\n感谢您的使用");
            orderExpense.setVisibility(View.VISIBLE);
            actualPayLayout.setVisibility(View.VISIBLE);
            shareBtn.setVisibility(View.VISIBLE);
        } else if (orderType == 1) {
            hintText.setText("已通过取件码获得物品，\n感谢您的使用");
            resetScrollLayout();
        }

        complainText.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
        driverInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * 取消状态
     */
    private void showCancelledState() {
        postBtn.setVisibility(View.VISIBLE);
        postBtn.setText(getString(R.string.send_order_again));
        orderExpense.setVisibility(View.VISIBLE);
        orderCostLayout.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
    }

    /**
     * 已接单状态
     */
    private void showAcceptedState() {
        // Accepted orders show the notice panel in two cases: once 30 minutes have passed since
        // send_time, or within 180 seconds of the driver accepting.
        Long now = System.currentTimeMillis();
        // With send_time 1000 (seconds), the cutoff is 1,000,000 + 1,800,000 = 2,800,000 ms.
        // send_time is only null-checked, so an empty string reaches parseLong here.
        if (orderInfo.send_time != null && now > (Long.parseLong(orderInfo.send_time) * 1000 + 30 * 60 * 1000)) {
            resetScrollLayout();
            newsLayout.setVisibility(View.VISIBLE);
            mRightBtn.setImageResource(R.mipmap.ic_menu);
        } else {
            // A driver_get_time of "0" is treated the same as missing.
            if (orderInfo.driver_get_time != null && !TextUtils.equals(orderInfo.driver_get_time, "0")) {
                // Elapsed time in whole seconds: accepted at 1000 s and now 1,100,000 ms gives
                // (1,100,000 − 1,000,000) / 1000 = 100 s, which is within 180, so the countdown
                // starts.
                Long timelapse = (now - Long.parseLong(orderInfo.driver_get_time) * 1000) / 1000;
                if (timelapse > 180) {
                    resetScrollLayout();
                    newsLayout.setVisibility(View.GONE);
                } else {
                    resetScrollLayout();
                    newsLayout.setVisibility(View.VISIBLE);
                    mRightBtn.setImageResource(R.mipmap.ic_menu);
                    // counts down once per second; the handler hides the news layout at zero
                    countdownTimer = new Timer();
                    // The first run is immediate, then one per second on the Timer's own thread;
                    // the Handler carries each value back to the main thread.
                    countdownTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Post-decrement sends the current count and then lowers it, so the
                            // sequence is 180, 179, … 0.
                            countdownHandler.sendEmptyMessage(countdownSeconds--);
                        }
                    }, 0, 1 * 1000);
                }
            } else {
                resetScrollLayout();
            }
        }

        showDriverInfo();
        // fullScroll posts its scroll, so it still applies after the panels below become visible.
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        urgentLayout.setVisibility(View.VISIBLE);
        orderExpense.setVisibility(View.VISIBLE);
        driverInfoView.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
        orderCostLayout.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText("请保持电话畅通，方便车主与您联系");
    }

    private void showDriverInfo() {
        // Brand and plate are joined by two spaces, with empty parts left blank.
        carBrandNum.setText((TextUtils.isEmpty(orderInfo.car_info) ? "" : orderInfo.car_info) + "  " + (TextUtils.isEmpty(orderInfo.car_num) ? "" : orderInfo.car_num));
        carOwer.setText(TextUtils.isEmpty(orderInfo.driver_name) ? "" : orderInfo.driver_name);
        // When the score is empty, the text from an earlier render stays.
        if (!TextUtils.isEmpty(orderInfo.driver_score)) {
            carOwerAverage.setText(orderInfo.driver_score + "分");
        }
        // Skipped once the activity is finishing, so Glide is not started for a closing activity.
        if (!this.isFinishing()) {
            // The avatar is decoded at 60 dp square in pixels, and the drawable is set by hand in
            // onResourceReady.
            Glide.with(this).load(orderInfo.avatar).placeholder(R.mipmap.ic_defalult).crossFade().into(new SimpleTarget(Util.dip2px(this, 60), Util.dip2px(this, 60)) {
                @Override
                public void onResourceReady(Object resource, GlideAnimation animation) {
                    avatarDriver.setImageDrawable((GlideBitmapDrawable) resource);
                }
            });
        }
    }

    /**
     * 验货失败状态
     */
    private void showInspectionFailedState() {
        // Scrolls to the bottom so the refusal reason is in view.
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        orderView.setVisibility(View.VISIBLE);
        orderExpense.setVisibility(View.VISIBLE);
        actualPayLayout.setVisibility(View.VISIBLE);
        urgentLayout.setVisibility(View.VISIBLE);
        // The hint appears only when the server gives a refusal reason; otherwise the hint keeps
        // whatever the previous render left.
        if (!TextUtils.isEmpty(orderInfo.refuse_reason)) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(getString(R.string.refuse_reason) + orderInfo.refuse_reason);
        }
        // Hides postBtn, so this state has no action button.
        resetScrollLayout();
    }

    /**
     * 送往中状态
     */
    private void showWaitingDeliveryState() {
        postBtn.setVisibility(View.VISIBLE);
        // The trace label makes post() open TraceOrderActivity.
        postBtn.setText(R.string.trace_order);
        hintCost.setText("订单金额");
        showDriverInfo();
        // The pickup code the recipient shows the driver; it is filled by the balance-payment
        // response or by a reload.
        pickCode.setText(TextUtils.isEmpty(orderInfo.order_code) ? "" : orderInfo.order_code);
        hintText.setText("收件人，向车主出示取件码即可取件");
        hintText.setVisibility(View.VISIBLE);
        driverInfoView.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
        pickCodeLayout.setVisibility(View.VISIBLE);

        // For orderType 0 the resend link is underlined and made clickable. For orderType 1 it is
        // hidden and not shown again on later renders.
        if (orderType == 0) {
            orderExpense.setVisibility(View.VISIBLE);
            orderCostLayout.setVisibility(View.VISIBLE);
            resendCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            resendCode.getPaint().setAntiAlias(true);
            resendCode.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (orderType == 1) {
            resendCode.setVisibility(View.GONE);
        }
    }

    /**
     * 待付款状态
     */
    private void showWaitingPaymentState() {
        // Skips the scroll while a popup is open, so a poll refresh does not move the page under
        // an open pay menu.
        if (!PopupUtil.isPopupShowing()) {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
        orderView.setVisibility(View.VISIBLE);
        driverInfoView.setVisibility(View.VISIBLE);
        expenseDetailLayout.setVisibility(View.VISIBLE);
        actualPayLayout.setVisibility(View.VISIBLE);
        orderCostLayout.setVisibility(View.VISIBLE);
        actualPayDivider.setVisibility(View.VISIBLE);

        showDriverInfo();
        orderExpense.setVisibility(View.VISIBLE);
        // Empty premium, coupon and urgent values show as 0.00; the coupon line carries a minus
        // sign because it is deducted.
        securityMoneyText.setText("¥ " + (TextUtils.isEmpty(orderInfo.premium) ? "0.00" : orderInfo.premium));
        couponMoneyText.setText("－¥ " + (TextUtils.isEmpty(orderInfo.coupon_sum) ? "0.00" : orderInfo.coupon_sum));
        urgentPayText.setText("¥ " + (TextUtils.isEmpty(orderInfo.urgent) ? "0.00" : orderInfo.urgent));
        hintCost.setText("运费：");
        // The pay label routes post() to showPayMenu.
        postBtn.setText(getString(R.string.pay_for_order));
        postBtn.setVisibility(View.VISIBLE);
        postBtn.setBackgroundResource(R.drawable.shape_yellow_button);
    }

    /**
     * Gives the scroll view full size with no bottom margin and hides postBtn; state methods that
     * need the button set it visible after this call.
     */
    private void resetScrollLayout() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = 0;
        scrollView.setLayoutParams(layoutParams);
        postBtn.setVisibility(View.GONE);
    }

    /**
     * Statuses 0, 2 and 6 stop polling; all others keep it running. It does nothing while
     * orderInfo is null.
     */
    private void updatePollingState() {
        if (orderInfo != null) {
            if (orderInfo.status == 0 || orderInfo.status == 2 || orderInfo.status == 6) {
                stopPolling();
            } else {
                startPolling();
            }
        }
    }

    @OnLongClick(R.id.order_sn)
    public boolean copyOrderSn() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", orderSnText.getText().toString());
        clipboard.setPrimaryClip(clip);
        AppToast.showShortText(this, "复制成功");
        return true;
    }

    @OnClick(R.id.call_img)
    public void call() {
        // On API 23 and above CALL_PHONE is a runtime permission. When it is missing, only the
        // request is made; onRequestPermissionsResult places no call, so the call happens on the
        // next tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CALL_PHONE);
            } else {
                // An empty driver_phone shows a toast instead of dialing.
                if (!TextUtils.isEmpty(orderInfo.driver_phone)) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderInfo.driver_phone)));
                } else {
                    AppToast.makeToast(this, getString(R.string.hint_not_found_driver_phone));
                }
            }
        } else {
            if (!TextUtils.isEmpty(orderInfo.driver_phone)) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderInfo.driver_phone)));
            } else {
                AppToast.makeToast(this, getString(R.string.hint_not_found_driver_phone));
            }
        }
    }

    @OnClick(R.id.cancel_order_popup)
    public void cancelOrderMenu() {
        // Bound to the cancel_order_popup id; showCancelOrderMenu also sets its own listener on
        // the popup copy of that view.
        showCancelOrderMenu();
    }

    @OnClick(R.id.choose_coupon_text)
    public void chooseCoupons() {
        // Opens the coupon list (display type 39) in FragmentDetailsActivity for a result under
        // REQUEST_COUPON.
        Intent intent = new Intent(this, FragmentDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", "选择优惠券");
        bundle.putInt(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 39);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_COUPON);
    }

    @OnClick(R.id.share_image)
    public void share() {
        // Sharing needs share_id from the server; without it only a failure toast appears.
        if (TextUtils.isEmpty(orderInfo.share_id)) {
            AppToast.makeToast(this, "分享失败");
        } else {
            // The link joins SHARE_URL with the stored mobile number and share_id as query
            // parameters.
            shareHelper.setShareContent(this,
                    "有东西着急送？领取迅达快递2017开年红包，首单3元起！",
                    "“迅达快递”为您提供顺风车物品快送服务，解决您送物的“急”需！首单3元起，快来体验吧！",
                    AppConfig.SHARE_URL
                            + "phone=" + AppContext.getInstance().getProperty("user.mobile")
                            + "&id=" + orderInfo.share_id,
                    1002);
            shareHelper.share();
        }
    }

    @OnClick(R.id.resend_code)
    public void resend() {
        // Asks the server to send the pickup code to the recipient again.
        resendPickupCode();
    }

    @OnClick(R.id.complain_text)
    public void complain() {
        // Opens the complaint screen (display type 31) with the whole order attached.
        Intent intent = new Intent(this, FragmentDetailsActivity.class);
        intent.putExtra("order", orderInfo);
        intent.putExtra("title", getString(R.string.complain));
        intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 31);
        startActivity(intent);
    }

    @OnClick(R.id.post_btn)
    public void post() {
        // Only the first four characters are compared with cancel_order, so a label that starts
        // with that text also matches; labels shorter than four characters skip this branch.
        if (postBtn.getText().toString().length() >= 4 && postBtn.getText().toString().substring(0, 4).equals(getString(R.string.cancel_order))) {
            // A null tag, or the clickable tag, allows the cancel confirmation; any other tag
            // makes the tap do nothing.
            if (postBtn.getTag() == null || postBtn.getTag().equals(getString(R.string.clickable))) {
                showCancelConfirmDialog();
            }
        } else if (postBtn.getText().equals(getString(R.string.send_order_again))) {
            Bundle bundle = new Bundle();
            // The coupon is cleared before the order is passed on, so the new order starts without
            // the old coupon amount.
            orderInfo.coupon_sum = "0";
            bundle.putSerializable("order", orderInfo);
            openActivity(SetOrderInfoActivity.class, true, bundle);
        } else if (postBtn.getText().equals(getString(R.string.pay_for_order))) {
            showPayMenu();
        } else if (postBtn.getText().equals(getString(R.string.in_line_inspection))) {
            // Passes the goods details and sn to InLineInspectionActivity.
            Intent intent = new Intent(context, InLineInspectionActivity.class);
            intent.putExtra("goods_name", orderInfo.goods_name);
            intent.putExtra("order_sn", orderInfo.order_sn);
            intent.putExtra("goods_value", orderInfo.value);
            intent.putExtra("goods_type", orderInfo.goods_type);
            intent.putExtra("goods_img", orderInfo.goods_img);
            context.startActivity(intent);
        } else if (postBtn.getText().equals(getString(android.R.string.ok))) {
            finish();
        } else if (postBtn.getText().equals(getString(R.string.delivery_goods))) {
            // The delivery label opens the six-digit pickup-code dialog.
            showFetchCodeDialog();
        } else if (postBtn.getText().equals(getString(R.string.trace_order))) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", orderInfo);
            openActivity(TraceOrderActivity.class, false, bundle);
        } else if (postBtn.getText().equals("去评价")) {
            // The rate label appears only in the delivered state while no score has been given.
            showRatingPopup();
        }
    }

    private void showFetchCodeDialog() {
        // Builds a dialog with an input field and six indicator views code0 to code5 that show how
        // many characters have been typed.
        final View layoutView = LayoutInflater.from(this).inflate(R.layout.dialog_fetch_code, null, false);
        codeErrorText = (AppCompatTextView) layoutView.findViewById(R.id.error_code_text);
        layoutView.findViewById(R.id.cancel_fetch_code_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing also clears the shared dialog field so other dialogs can reuse it.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        layoutView.findViewById(R.id.confirm_fetch_code_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only validates and sends; the dialog stays open until the server accepts
                // the code.
                verifyPickupCode();
            }
        });
        AppCompatEditText editText = (AppCompatEditText) layoutView.findViewById(R.id.focus_editor);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the previous error message.
                codeErrorText.setVisibility(View.INVISIBLE);
                inputCode = s.toString();
                // inputCount becomes length − 1, the index of the last indicator to show; an empty
                // field gives −1.
                int inputCount = TextUtils.isEmpty(s.toString()) ? 0 : s.toString().length();
                inputCount = inputCount - 1;
                // Each case shows the indicator at the new last position and hides the ones after
                // it, leaving earlier ones as they were. Typing a third character (case 2) shows
                // code2 and hides code3–code5, while deleting back to two characters (case 1)
                // hides code2. Lengths above six match no case.
                switch (inputCount) {
                    case -1:
                        layoutView.findViewById(R.id.code0).setVisibility(View.INVISIBLE);
                        layoutView.findViewById(R.id.code1).setVisibility(View.INVISIBLE);
                        layoutView.findViewById(R.id.code2).setVisibility(View.INVISIBLE);
                        layoutView.findViewById(R.id.code3).setVisibility(View.INVISIBLE);
                        layoutView.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                        layoutView.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 0:
                        layoutView.findViewById(R.id.code0).setVisibility(View.VISIBLE);
                        layoutView.findViewById(R.id.code1).setVisibility(View.INVISIBLE);
                        layoutView.findViewById(R.id.code2).setVisibility(View.INVISIBLE);
                        layoutView.findViewById(R.id.code3).setVisibility(View.INVISIBLE);
                        layoutView.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                        layoutView.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        layoutView.findViewById(R.id.code1).setVisibility(View.VISIBLE);
                        layoutView.findViewById(R.id.code2).setVisibility(View.INVISIBLE);
                        layoutView.findViewById(R.id.code3).setVisibility(View.INVISIBLE);
                        layoutView.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                        layoutView.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        layoutView.findViewById(R.id.code2).setVisibility(View.VISIBLE);
                        layoutView.findViewById(R.id.code3).setVisibility(View.INVISIBLE);
                        layoutView.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                        layoutView.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        layoutView.findViewById(R.id.code3).setVisibility(View.VISIBLE);
                        layoutView.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                        layoutView.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        layoutView.findViewById(R.id.code4).setVisibility(View.VISIBLE);
                        layoutView.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 5:
                        layoutView.findViewById(R.id.code5).setVisibility(View.VISIBLE);
                        break;

                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layoutView);
        // Stored in the shared dialog field so the cancel button and a successful verification can
        // dismiss it.
        dialog = builder.create();
        dialog.show();
    }

    private void showCancelConfirmDialog() {
        // The OK-side listener does nothing; only the cancel-side listener sends the cancellation.
        AlertDialogHelper.getInstance(this).showDialog(getString(R.string.wait_again), getString(android.R.string.ok), "", getString(R.string.hint_confirm_cancel_order), new AlertDialogHelper.OnOkClickListener() {
            @Override
            public void onOkClick() {
            }
        }, new AlertDialogHelper.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                // The cancellation method name goes to requestCancelOrder.
                requestCancelOrder("api.fd.takeoff");
            }
        });
    }

    /**
     * 计算支付金额
     */
    private void calculateAmount() {
        // Empty money fields are filled with "0.00" in orderInfo itself, so later readers see a
        // number.
        if (TextUtils.isEmpty(orderInfo.total_amount)) {
            orderInfo.total_amount = "0.00";
        }
        if (TextUtils.isEmpty(orderInfo.premium)) {
            orderInfo.premium = "0.00";
        }
        if (TextUtils.isEmpty(orderInfo.urgent)) {
            orderInfo.urgent = "0.00";
        }
        // BigDecimal keeps the sums exact, and the results keep two decimal places when the inputs
        // have them.
        BigDecimal totalAmount = new BigDecimal(orderInfo.total_amount);
        BigDecimal premium = new BigDecimal(orderInfo.premium);
        BigDecimal urgentFee = new BigDecimal(orderInfo.urgent);
        BigDecimal couponSum = new BigDecimal(TextUtils.isEmpty(orderInfo.coupon_sum) ? "0.00" : orderInfo.coupon_sum);
        // The coupon applies only to the base amount. With total 20.00, coupon 5.00, premium 1.00
        // and urgent 3.00, the pay amount is 15.00 + 1.00 + 3.00 = 19.00. With coupon 25.00 the
        // base drops out and the pay amount is 1.00 + 3.00 = 4.00.
        if (totalAmount.subtract(couponSum).doubleValue() <= 0) {
            actualPayAmount = premium.add(urgentFee).toString();
        } else {
            actualPayAmount = totalAmount.subtract(couponSum).add(premium).add(urgentFee).toString();
        }

        // While awaiting payment (status 8), the fee line shows the base total and the breakdown
        // shows the rest; in other statuses it shows the final payable amount.
        if (orderInfo.status == 8) {
            expense.setText("¥ " + totalAmount.toString());
        } else {
            expense.setText("¥ " + actualPayAmount);
        }
        actualPaytext.setText("¥ " + actualPayAmount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateOrderEvent event) {
        if (orderSn != null)
            loadOrder(orderSn);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UserEvent event) {
        if (orderSn != null)
            loadOrder(orderSn);
    }


    private void requestCancelOrder(String method) {
        // Setting isRequesting pauses polled reloads until one of the callbacks clears it.
        isRequesting = true;
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");
        params.put("order_sn", orderInfo.order_sn);

        // ParamSigner.sign prepares the parameter map for the call, and the ProgressTransformer
        // shows the cancel-wait text during it.
        ApiManager.getInstance().getApiService()
                .cancelOrder(ParamSigner.sign(params))
                .compose(new ProgressTransformer(getString(R.string.wait_to_cancel_order_tip)).forActivity(this))
                .subscribe(new BaseObserver<Response<CancelEntity>>(this) {
                    @Override
                    public void onSuccess(Response<CancelEntity> response) {
                        // postBtn is re-enabled on both success and failure.
                        isRequesting = false;
                        postBtn.setEnabled(true);
                        PopupUtil.dismiss();
                        ProgessDialogHelper.getInstance(OrderDetailsActivity.this).dismissProgressDialog();
                        if (response.isSuccess()) {
                            CancelEntity cancelEntity = response.result;
                            // Only sn and status come back; the rest of orderInfo is kept, and the
                            // re-render then shows the cancelled state and stops polling.
                            orderInfo.order_sn = cancelEntity.order_sn;
                            orderInfo.status = cancelEntity.status;
                            showOrderInfo(orderInfo);
                            // The update event is posted only when the screen was opened by sn
                            // (from_where 1).
                            if (getIntent().getIntExtra("from_where", 0) == 1)
                                EventBus.getDefault().post(new UpdateOrderEvent());
                        } else {
                            if (TextUtils.isEmpty(response.message)) {
                                AppToast.makeToast(OrderDetailsActivity.this, getString(R.string.failed));
                            } else {
                                AppToast.makeToast(OrderDetailsActivity.this, response.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failed request only shows the message; orderInfo stays as it was.
                        isRequesting = false;
                        postBtn.setEnabled(true);
                        AppToast.makeToast(OrderDetailsActivity.this, message);
                    }
                });
    }

    /**
     * 余额支付
     */
    private void payWithBalance(String totalFee) {
        // totalFee is the text shown in the pay menu. device_info is sent as "2".
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.pay");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");
        params.put("order_sn", orderInfo.order_sn);
        params.put("total_fee", totalFee);
        params.put("device_info", String.valueOf(2));

        // The progress transformer here uses forActivityWithFlag with true, not forActivity.
        ApiManager.getInstance().getApiService()
                .getPayBalance(ParamSigner.sign(params))
                .compose(new ProgressTransformer(getString(R.string.wait_to_pay_order_tip)).forActivityWithFlag(this, true))
                .subscribe(new BaseObserver<Response<PayBalanceEntity>>(this) {
                    @Override
                    public void onSuccess(Response<PayBalanceEntity> response) {
                        isRequesting = false;
                        postBtn.setEnabled(true);
                        // A success response with a null result falls through to the message
                        // toast.
                        if (response.isSuccess() && response.result != null) {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            PopupUtil.dismiss();
                            // The event is posted before orderInfo is updated, and the local
                            // re-render follows. The returned status, sn, code and pay time take
                            // effect, so the pay time and pickup code show at once.
                            EventBus.getDefault().post(new UpdateOrderEvent());
                            orderInfo.status = response.result.status;
                            orderInfo.order_sn = response.result.order_sn;
                            orderInfo.order_code = response.result.order_code;
                            orderInfo.pay_time = response.result.pay_time;
                            showOrderInfo(orderInfo);
                        } else if (!TextUtils.isEmpty(response.message)) {
                            AppToast.makeToast(OrderDetailsActivity.this, response.message);
                        } else {
                            AppToast.makeToast(OrderDetailsActivity.this, R.string.failed);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        isRequesting = false;
                        postBtn.setEnabled(true);
                        AppToast.makeToast(OrderDetailsActivity.this, message);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangedEvent(MessageEvent event) {
        // Status 0 never reloads here, and neither does a moment while a request is in flight.
        if (orderInfo != null && !isRequesting && orderInfo.status != 0)
            loadOrder(orderInfo.order_sn);
    }

    /**
     * Both the poll and the event handlers call this; it marks a request in flight so the poll
     * skips its ticks until the response arrives.
     */
    public void loadOrder(String orderSn) {
        isRequesting = true;
        String method = "api.fd.taking";
        // orderType 1 uses the holding method; 0 and any other value use taking.
        if (orderType == 0) {
            method = "api.fd.taking";
        } else if (orderType == 1) {
            method = "api.fd.holding";
        }

        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");
        params.put("order_sn", orderSn);
        // Sent as "longitude,latitude" from the stored user properties, in that order.
        params.put("location", AppContext.getInstance().getProperty("user.longitude") + "," + AppContext.getInstance().getProperty("user.latitude"));

        ApiManager.getInstance().getApiService()
                .getOrderInfo(ParamSigner.sign(params))
                .compose(new ProgressTransformer().forActivity(this))
                .subscribe(new BaseObserver<Response<OrderInfo>>(this) {
                    @Override
                    public void onSuccess(Response<OrderInfo> response) {
                        isRequesting = false;
                        // A success response with a null result leaves the current order on
                        // screen.
                        if (response.isSuccess()) {
                            if (response.result != null) {
                                orderInfo = response.result;
                                showOrderInfo(orderInfo);
                            }
                        } else {
                            // A server-side failure offers a dialog whose OK button closes the
                            // activity, falling back to the generic failure text.
                            String message = !TextUtils.isEmpty(response.message) ? response.message : getString(R.string.failed);
                            AlertDialogHelper.getInstance(OrderDetailsActivity.this).showDialog("返回", "", "", message, new AlertDialogHelper.OnOkClickListener() {
                                @Override
                                public void onOkClick() {
                                    finish();
                                }
                            }, new AlertDialogHelper.OnCancelClickListener() {
                                @Override
                                public void onCancelClick() {
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // A network failure gets the same dialog with the observer's message.
                        isRequesting = false;
                        AlertDialogHelper.getInstance(OrderDetailsActivity.this).showDialog("返回", "", "", message, new AlertDialogHelper.OnOkClickListener() {
                            @Override
                            public void onOkClick() {
                                finish();
                            }
                        }, new AlertDialogHelper.OnCancelClickListener() {
                            @Override
                            public void onCancelClick() {
                            }
                        });
                    }
                });
    }

    /**
     * Opens navigation to the given point in the first installed of two map apps, checked in
     * order; with neither installed a toast asks for one.
     */
    private void navigateToMap(String latitude, String longitude) {
        if (ParamSigner.isAppInstalled(this, "com.autonavi.minimap")) {
            AppToast.showShortText(this, getString(R.string.hint_navi_amap));
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            // The first app gets the coordinates directly in its navigation URI scheme.
            intent.setData(Uri.parse("androidamap://navi?sourceApplication=" + "迅达" + "&poiname=" + "zhangsan" + "&lat="
                    + latitude + "&lon=" + longitude + "&dev=" + 0 + "&style=" + 2));
            startActivity(intent); // 启动调用
        } else if (ParamSigner.isAppInstalled(this, "com.baidu.BaiduMap")) {
            // The second path converts the coordinates with CoordinateConverter from BAIDU type
            // before building a generic geo: URI.
            DPoint sourceLatLng = new DPoint();
            try {
                CoordinateConverter converter = new CoordinateConverter(this);
                sourceLatLng.setLatitude(Double.parseDouble(latitude));
                sourceLatLng.setLongitude(Double.parseDouble(longitude));
                converter.from(CoordinateConverter.CoordType.BAIDU);
                converter.coord(sourceLatLng);
                sourceLatLng = converter.convert();
            } catch (Exception e) {
                // If parsing or conversion throws, the point keeps whatever was set before the
                // failure and is still used below.
                e.printStackTrace();
            }
            AppToast.showShortText(this, getString(R.string.hint_navi_baidumap));
            // The geo URI puts latitude before longitude and adds a query label from resources.
            Uri uri = Uri.parse("geo:" + sourceLatLng.getLatitude() + "," + sourceLatLng.getLongitude() + "?q=" + getString(R.string.hint_navi_carry_goods));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            AppToast.showShortText(this, getString(R.string.hint_navi_install_map_app));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The granted flag is computed, but the body does nothing with it.
        if (requestCode == REQUEST_CALL_PHONE) {
            boolean isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isGranted) {

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the 10-second poll while the screen is not in front; onResume starts it again.
        stopPolling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cancels the countdown Timer so its thread does not keep posting to the handler
        // after the activity is gone.
        stopPolling();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * 支付宝支付
     */
    public void payWithAlipay(String totalFee) {
        // The JSON of PayEntity is encrypted and sent to get the signed order string; the Alipay
        // step then runs against that string.
        PayEntity payEntity = new PayEntity(orderInfo.order_sn, totalFee);
        ApiManager.getInstance().getApiService().getAlipaySignature(CryptoUtil.encrypt(JsonUtil.toJson(payEntity).getBytes()))
                .flatMap(new Function<String, Publisher<Map<String, String>>>() {
                    @Override
                    public Publisher<Map<String, String>> apply(final String encoded) throws Exception {
                        // fromCallable defers the blocking PayTask.payV2 call until subscription,
                        // on the io scheduler set below.
                        return Flowable.fromCallable(new Callable<Map<String, String>>() {
                            @Override
                            public Map<String, String> call() throws Exception {
                                return doPay();
                            }

                            public Map<String, String> doPay() throws Exception {
                                // Passing true lets the SDK show its loading indicator while it
                                // works.
                                return new PayTask(OrderDetailsActivity.this).payV2(encoded, true);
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
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PayResult>(this) {
                    @Override
                    public void onSuccess(PayResult payResult) {
                        isRequesting = false;
                        String resultStatus = payResult.getResultStatus();
                        TLog.error("resultStatus " + resultStatus);
                        // Only result status 9000 counts as success; any other status shows the
                        // failure toast.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            PopupUtil.dismiss();
                            EventBus.getDefault().post(new UpdateOrderEvent());
                            // Reloads the order so the paid status and pickup code appear;
                            // isRequesting was cleared just above, so the reload is not held back.
                            if (orderSn != null)
                                loadOrder(orderSn);
                            AppToast.showShortText(OrderDetailsActivity.this, getString(R.string.pay_success));
                        } else {
                            AppToast.showShortText(OrderDetailsActivity.this, getString(R.string.pay_failed));
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Only the flag is cleared here, so polling can resume; no toast is shown
                        // by this method.
                        isRequesting = false;
                    }
                });
    }

    /**
     * 微信支付
     */
    public void payWithWechat(String totalFee) {
        // Registers the app with the WeChat SDK before each payment request.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        PayEntity payEntity = new PayEntity(orderInfo.order_sn, totalFee);
        ApiManager.getInstance().getApiService().requestWechatPay(CryptoUtil.encrypt(JsonUtil.toJson(payEntity).getBytes()))
                .flatMap(new Function<WechatPayEntity, Publisher<PayReq>>() {
                    @Override
                    public Publisher<PayReq> apply(WechatPayEntity payEntity) throws Exception {
                        Flowable observable;
                        // An empty prepayid turns into a ServiceException with CODE_PAY_FAILED, so
                        // onFailure shows the failure toast.
                        if (TextUtils.isEmpty(payEntity.prepayid)) {
                            observable = Flowable.error(new ServiceException(ServiceException.CODE_PAY_FAILED));
                        } else {
                            PayReq req = new PayReq();
                            req.appId = "YOUR_WECHAT_APP_ID";
                            req.partnerId = payEntity.partnerid;
                            req.prepayId = payEntity.prepayid;
                            req.packageValue = payEntity.packageValue;
                            req.nonceStr = payEntity.noncestr;
                            req.timeStamp = payEntity.timestamp;
                            req.sign = payEntity.sign;
                            // Every field of PayReq comes from the server response except appId.
                            observable = Flowable.just(req);
                        }
                        return observable;
                    }
                })
                .compose(new ProgressTransformer(getString(R.string.wait_to_webchat_tip)).forActivity(this))
                .subscribe(new BaseObserver<PayReq>(this) {
                    @Override
                    public void onSuccess(PayReq req) {
                        PopupUtil.dismiss();
                        // Sending the request only hands off to WeChat; the outcome arrives later
                        // as a WeChatResultEvent in onPayResultRetruned, which clears
                        // isRequesting.
                        wxApi.sendReq(req);
                    }

                    @Override
                    public void onFailure(String message) {
                        AppToast.showShortText(OrderDetailsActivity.this, getString(R.string.pay_failed));
                    }
                });
    }

    /**
     * 取件码
     */
    private void verifyPickupCode() {
        // Only exactly six characters are sent; any other length shows the error text without a
        // request.
        if (TextUtils.isEmpty(inputCode) || inputCode.length() != 6) {
            codeErrorText.setVisibility(View.VISIBLE);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("method", "api.fd.oauthverifi");
            params.put("token", AppContext.getInstance().getProperty("user.token"));
            params.put("version", "v1_5");
            params.put("code", inputCode);
            // The code is checked against the order's sn on the server.
            params.put("order_sn", orderInfo.order_sn);

            ApiManager.getInstance().getApiService()
                    .finishTrip(ParamSigner.sign(params))
                    .compose(new ProgressTransformer(getString(R.string.loading)).forActivity(this))
                    .subscribe(new BaseObserver<Response>(this) {
                        @Override
                        public void onSuccess(Response response) {
                            if (response.isSuccess()) {
                                // Clears the stored order sn and notifies listeners before
                                // leaving.
                                AppContext.getInstance().setProperty("order.sn", "");
                                EventBus.getDefault().post(new UpdateOrderEvent());
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                Intent intent = new Intent(OrderDetailsActivity.this, FragmentDetailsActivity.class);
                                intent.putExtra("title", getString(R.string.delivered_successfully));
                                intent.putExtra("order", orderInfo);
                                intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 32);
                                startActivity(intent);
                                // After a successful check the screen opens the delivered page
                                // (display type 32) and finishes itself.
                                finish();
                            } else if (!TextUtils.isEmpty(response.message)) {
                                // A rejection with a message shows the dialog's own error text,
                                // not the server's message.
                                codeErrorText.setVisibility(View.VISIBLE);
                            } else {
                                AppToast.makeToast(OrderDetailsActivity.this, R.string.error_send);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            AppToast.makeToast(OrderDetailsActivity.this, message);
                        }
                    });
        }
    }

    /**
     * 请求发送取件码
     */
    private void resendPickupCode() {
        // Needs only the sn; the server sends the code to the recipient.
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.code");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");
        params.put("order_sn", orderInfo.order_sn);

        ApiManager.getInstance().getApiService()
                .sendRequest(ParamSigner.sign(params))
                .compose(new ProgressTransformer().forActivity(this))
                .subscribe(new BaseObserver<Response>(this) {
                    @Override
                    public void onSuccess(Response response) {
                        if (response.isSuccess()) {
                            AppToast.makeToast(OrderDetailsActivity.this, "已发给收件人");
                        } else if (!TextUtils.isEmpty(response.message)) {
                            AppToast.makeToast(OrderDetailsActivity.this, response.message);
                        } else {
                            AppToast.makeToast(OrderDetailsActivity.this, R.string.error_send);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        AppToast.makeToast(OrderDetailsActivity.this, message);
                    }
                });
    }

    /**
     * 微信支付返回结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultRetruned(WeChatResultEvent event) {
        // Clears the flag set by the pay button, since payWithWechat's callbacks leave it set.
        isRequesting = false;
        if (event.isSuccess) {
            // On success, listeners are notified and this screen reloads by sn to show the paid
            // state.
            EventBus.getDefault().post(new UpdateOrderEvent());
            AppToast.showShortText(OrderDetailsActivity.this, getString(R.string.pay_success));
            if (orderSn != null)
                loadOrder(orderSn);
        } else {
            AppToast.showShortText(OrderDetailsActivity.this, getString(R.string.pay_failed));
        }
    }

    /* 轮询相关 */
    @Nullable
    private Disposable pollingDisposable;

    /**
     * 开始轮询
     */
    private void startPolling() {
        // Creates a subscription only when none exists, so repeated calls from onResume and
        // showOrderInfo never stack up polls.
        if (pollingDisposable == null) {
            pollingDisposable = createPollingDisposable();
        }
    }

    /**
     * 中断轮询
     */
    private void stopPolling() {
        if (pollingDisposable != null) {
            // Disposing ends the interval; the field is cleared so a later startPolling builds a
            // fresh one.
            pollingDisposable.dispose();
            Log.e("polling", " mDisposable.isDisposed() : " + pollingDisposable.isDisposed());
            pollingDisposable = null;
        }
    }

    /**
     * 创建轮询事件
     */
    @NonNull
    private Disposable createPollingDisposable() {
        // Ticks every 10 seconds, with the first tick after 10 seconds. The interval is subscribed
        // on a new thread and observed on the main thread, where loadOrder and the view updates
        // run.
        return Flowable.interval(10, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long tick) throws Exception {
                Log.e("polling", " accept : " + tick);
                // A tick that finds a request in flight is skipped instead of queuing a second
                // load.
                if (!isRequesting) {
                    // Reads orderInfo.order_sn; polling is started only from updatePollingState
                    // after orderInfo is set.
                    loadOrder(orderInfo.order_sn);
                }
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangedEvent(UserEvent event) {
        // Reloads only when the intent carried an order_sn, that is, when the screen was opened by
        // sn.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("order_sn")))
            loadOrder(getIntent().getStringExtra("order_sn"));
    }


    /**
     * Rating chosen in the popup, as the whole-star count; showRatingPopup resets it to 5.
     */
    private int score = 0;

    public void showRatingPopup() {
        // Shows a bottom popup with a rating bar that starts at five stars; OK sends the rating
        // and cancel just closes.
        popupView = LayoutInflater.from(this).inflate(R.layout.layout_evaluate, null, false);
        AppCompatTextView cancel = (AppCompatTextView) popupView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupUtil.dismiss();
            }
        });

        SimpleRatingBar ratingBar = (SimpleRatingBar) popupView.findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // A fractional rating is truncated, so 4.5 stars sends 4.
                score = (int) rating;
            }
        });
        ratingBar.setRating(5);
        // score is set alongside setRating so that 5 is sent even when the user never touches the
        // bar.
        score = 5;
        AppCompatTextView ok = (AppCompatTextView) popupView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the request, so a failure only shows a toast.
                PopupUtil.dismiss();
                submitScore(score);
            }
        });

        PopupUtil.showAtLocation(OrderDetailsActivity.this, popupView, findViewById(R.id.main), 0, 0, Gravity.BOTTOM);
    }

    public void showPayMenu() {
        // Shows the payment popup with the amount and the balance, preselecting a method that the
        // balance allows.
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_pay_menu, null, false);
        final AppCompatImageView weixinImg = (AppCompatImageView) popupView.findViewById(R.id.choose_weixin_img);
        final AppCompatImageView zhifubaoImg = (AppCompatImageView) popupView.findViewById(R.id.choose_zhifubao_img);
        final AppCompatImageView balanceImg = (AppCompatImageView) popupView.findViewById(R.id.choose_balance_img);
        AppCompatTextView payText = (AppCompatTextView) popupView.findViewById(R.id.pay_text);
        final AppCompatTextView remainText = (AppCompatTextView) popupView.findViewById(R.id.remain_text);
        final AppCompatTextView needPayText = (AppCompatTextView) popupView.findViewById(R.id.need_pay_text);
        AppCompatTextView cancelText = (AppCompatTextView) popupView.findViewById(R.id.cancel_text);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupUtil.dismiss();
            }
        });
        // The amount shown here is later parsed back as the fee to pay.
        needPayText.setText("¥ " + actualPayAmount);
        remainText.setText(TextUtils.isEmpty(orderInfo.balance) ? "0.00" : orderInfo.balance);
        // Balance lower than the amount preselects WeChat (payType 2); otherwise balance (payType
        // 0). With balance 12.50 and amount 19.00, WeChat is chosen.
        if (Double.parseDouble(TextUtils.isEmpty(orderInfo.balance) ? "0.00" : orderInfo.balance) < Double.parseDouble(actualPayAmount)) {
            weixinImg.setVisibility(View.VISIBLE);
            zhifubaoImg.setVisibility(View.GONE);
            balanceImg.setVisibility(View.INVISIBLE);
            payType = 2;
        } else {
            weixinImg.setVisibility(View.GONE);
            zhifubaoImg.setVisibility(View.GONE);
            balanceImg.setVisibility(View.VISIBLE);
            payType = 0;
        }
        final View weixinLayout = popupView.findViewById(R.id.choose_weixin_layout);
        final View zhifubaoLayout = popupView.findViewById(R.id.choose_zhifubao_layout);
        final View differenceLayout = popupView.findViewById(R.id.choose_difference_layout);
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weixinImg.setVisibility(View.VISIBLE);
                zhifubaoImg.setVisibility(View.GONE);
                balanceImg.setVisibility(View.INVISIBLE);
                // Picking WeChat hides the other marks; the balance mark goes INVISIBLE rather
                // than GONE, so it keeps its space.
                payType = 2;
            }
        });
        zhifubaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zhifubaoImg.setVisibility(View.VISIBLE);
                weixinImg.setVisibility(View.GONE);
                balanceImg.setVisibility(View.INVISIBLE);
                // Picking Alipay sets payType 1.
                payType = 1;
            }
        });
        differenceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting balance works only when the balance covers the amount charged, as the
                // preselection above decides.
                if (Double.parseDouble(TextUtils.isEmpty(orderInfo.balance) ? "0.00" : orderInfo.balance) >= Double.parseDouble(actualPayAmount)) {
                    weixinImg.setVisibility(View.GONE);
                    zhifubaoImg.setVisibility(View.GONE);
                    balanceImg.setVisibility(View.VISIBLE);
                    payType = 0;
                }
            }
        });
        payText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks a request in flight before dispatching, which pauses polling during
                // payment.
                isRequesting = true;
                // The fee sent is the shown amount without the currency sign: "¥ 19.00" becomes
                // "19.00".
                String totalFee = needPayText.getText().toString().replace("¥", "").trim();
                TLog.error(totalFee);
                switch (payType) {
                    case 0:
                        payWithBalance(totalFee);
                        break;
                    case 1:
                        payWithAlipay(totalFee);
                        break;
                    case 2:
                        // WeChat payment goes ahead only when the client is installed; otherwise a
                        // toast appears and nothing is sent.
                        if (!ParamSigner.isWeixinInstalled(OrderDetailsActivity.this)) {
                            AppToast.showShortText(OrderDetailsActivity.this, "您的手机未安装微信客户端");
                        } else {
                            payWithWechat(totalFee);
                        }
                        break;
                }
            }
        });
        PopupUtil.showAtLocation(OrderDetailsActivity.this, popupView, findViewById(R.id.main), 0, 0, Gravity.BOTTOM);
    }

    /**
     * 取消订单菜单
     */
    public void showCancelOrderMenu() {
        // Shows a small popup under the title bar whose single entry opens the cancel
        // confirmation.
        popupView = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_order_menu, null, false);
        AppCompatTextView cancelOrderPopup = (AppCompatTextView) popupView.findViewById(R.id.cancel_order_popup);
        cancelOrderPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelConfirmDialog();
            }
        });
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // The y offset is the title bar height plus the top of the visible frame: a 144 px bar
        // under a 72 px status bar places the popup at 216 px.
        PopupUtil.showAtLocation(OrderDetailsActivity.this, popupView, titleBar, 0, titleBar.getMeasuredHeight() + frame.top, Gravity.TOP | Gravity.RIGHT);
    }

    @Override
    public void onRangeChanging(RangeSeekBar view, float min, float max, boolean isFromSet) {

    }

    @Override
    public void onRangeChanged(RangeSeekBar view, final float min, float max, boolean isFromSet) {
        // Reads the current fee back from urgentText: "3.00元" becomes 3.0.
        final float currentUrgent = Float.parseFloat(urgentText.getText().toString().trim().replace("元", ""));
        // Asks only when the whole-number value differs from the current fee and is above zero.
        // Moving from 3.0 to 5.7 gives 5, so the dialog asks to confirm 5 yuan; moving to 0.4
        // gives 0 and nothing happens.
        if (currentUrgent != (int) min && (int) min > 0) {
            View layoutView = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null, false);
            AppCompatTextView textView = (AppCompatTextView) layoutView.findViewById(R.id.dialog_content);
            textView.setText("为了司机更快接单" + "\n" + "确定加" + (int) min + "元加急费？");
            AppCompatTextView cancel = (AppCompatTextView) layoutView.findViewById(R.id.cancel);
            AppCompatTextView ok = (AppCompatTextView) layoutView.findViewById(R.id.ok);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // Declining puts the slider back at the current fee.
                    seekBar.setValue(currentUrgent);
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // Confirming sends the whole-number value as the new urgent fee.
                    requestUrgentFee((int) min);
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(layoutView);
            dialog = builder.create();
            // The dialog is built either way, but it is shown only while the activity is not
            // finishing.
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * 提交加急费用
     */
    private void requestUrgentFee(final int urgent) {
        // Sends the new total urgent fee; on success the slider, the fee text and the payable
        // amount are updated locally without a reload.
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.urgency");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");
        params.put("order_sn", orderInfo.order_sn);
        params.put("urgent", "" + urgent);

        ApiManager.getInstance().getApiService()
                .submitRequest(ParamSigner.sign(params))
                .compose(new ProgressTransformer("请稍候...").forActivityWithFlag(this, true))
                .subscribe(new BaseObserver<Response>(this) {
                    @Override
                    public void onSuccess(Response response) {
                        ProgessDialogHelper.getInstance(OrderDetailsActivity.this).dismissProgressDialog();
                        if (response.isSuccess()) {
                            // The slider is reset to the accepted fee, so the display matches what
                            // the server took.
                            seekBar.setOnlyGrow(true);
                            seekBar.setValue(urgent);
                            urgentText.setText(urgent + "元");
                            BigDecimal actualAmount = new BigDecimal(actualPayAmount);
                            BigDecimal newUrgentFee = new BigDecimal(urgent);
                            BigDecimal oldUrgentFee = new BigDecimal(orderInfo.urgent);
                            // Adjusts the payable amount by the change in urgent fee rather than
                            // recomputing it. For example, actual 10.00, new fee 5, and
                            // orderInfo.urgent 2.00 gives 10.00 + (5 - 2.00) = 13.00.
                            // orderInfo.urgent then takes the new fee, so a further raise is
                            // taken against it.
                            actualPayAmount = actualAmount.add((newUrgentFee.subtract(oldUrgentFee))).toString();
                            orderInfo.urgent = "" + urgent;
                            actualPaytext.setText("¥ " + actualPayAmount);
                        } else if (!TextUtils.isEmpty(response.message)) {
                            AppToast.makeToast(OrderDetailsActivity.this, response.message);
                        } else {
                            AppToast.makeToast(OrderDetailsActivity.this, R.string.error_send);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        AppToast.makeToast(OrderDetailsActivity.this, message);
                    }
                });
    }

    /**
     * 提交评分
     */
    private void submitScore(final int score) {
        // Sends the whole-star score for this order.
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.score");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");
        params.put("order_sn", orderInfo.order_sn);
        params.put("score", "" + score);

        ApiManager.getInstance().getApiService()
                .rateDriver(ParamSigner.sign(params))
                .compose(new ProgressTransformer("请稍候...").forActivity(this))
                .subscribe(new BaseObserver<Response>(this) {
                    @Override
                    public void onSuccess(Response response) {
                        ProgessDialogHelper.getInstance(OrderDetailsActivity.this).dismissProgressDialog();
                        if (response.isSuccess()) {
                            // After a rating is accepted the button offers a new order, matching
                            // how showDeliveredState treats a non-zero score.
                            postBtn.setText(R.string.send_order_again);
                            // The result is turned into text and shown as a toast.
                            if (!TextUtils.isEmpty("" + response.result)) {
                                AppToast.makeToast(OrderDetailsActivity.this, "" + response.result);
                            }
                        } else if (!TextUtils.isEmpty(response.message)) {
                            AppToast.makeToast(OrderDetailsActivity.this, response.message);
                        } else {
                            AppToast.makeToast(OrderDetailsActivity.this, R.string.error_send);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        AppToast.makeToast(OrderDetailsActivity.this, message);
                    }
                });
    }
}
