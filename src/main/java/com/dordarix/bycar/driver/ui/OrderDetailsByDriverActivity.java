/*
 * Shows one delivery order to the driver by fetching it by order number and switching the visible
 * sections and the single action button according to the order's numeric status. Every fetch goes
 * through loadOrderDetail. On success it stores the result in orderInfo and calls showOrderInfo,
 * which fills the views, picks a layout and then starts or stops a 10-second polling loop that
 * calls loadOrderDetail again. The action button's current text doubles as the state that post()
 * dispatches on: accepting the order, inspecting goods, entering a six-digit pickup code, or
 * leaving. The isRequesting flag is shared by loads, cancels and the poller, and lets poll ticks
 * and message events skip a reload while a request is in flight.
 */
package com.dordarix.bycar.driver.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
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
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.android.framewok.util.AlertDialogHelper;
import com.android.framewok.util.AppToast;
import com.android.framewok.util.TLog;
import com.android.framewok.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.bean.CancelEntity;
import com.dordarix.bycar.bean.OrderInfo;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.common.ui.LoginActivity;
import com.dordarix.bycar.consumer.ui.TraceOrderActivity;
import com.dordarix.bycar.event.AwaitOrderEvent;
import com.dordarix.bycar.event.MessageEvent;
import com.dordarix.bycar.event.UpdateOrderEvent;
import com.dordarix.bycar.event.UserEvent;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.ui.MainActivity;
import com.dordarix.bycar.util.AppConfig;
import com.dordarix.bycar.util.DateUtil;
import com.dordarix.bycar.util.ParamSigner;
import com.dordarix.bycar.util.PopupUtil;
import com.dordarix.bycar.util.ShareHelper;
import com.dordarix.bycar.util.SoundPlayer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailsByDriverActivity extends BaseActivity {
    /**
     * Views bound by resource id; showOrderInfo and the show...Layout methods switch their
     * visibility per order status.
     */
    @BindView(R.id.post_btn)
    AppCompatButton postBtn;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.sender_info)
    View senderInfoLayout;

    @BindView(R.id.order_info)
    View orderView;

    @BindView(R.id.news_layout)
    View newsLayout;

    @BindView(R.id.commit_order_layout)
    View commitOrderLayout;

    @BindView(R.id.commit_order_text)
    AppCompatTextView commitOrderText;

    @BindView(R.id.fetch_time_layout)
    View fetchTimeLayout;

    @BindView(R.id.cost_layout)
    View costLayout;

    @BindView(R.id.receiver_layout)
    View receiverLayout;

    @BindView(R.id.urgent_text)
    AppCompatTextView urgentText;

    @BindView(R.id.expense)
    AppCompatTextView expense;

    @BindView(R.id.total_money_text)
    AppCompatTextView totalMoneyText;

    @BindView(R.id.order_expense)
    View orderExpense;

    @BindView(R.id.sender_name)
    AppCompatTextView senderName;

    @BindView(R.id.delivery_address)
    AppCompatTextView deliveryAddress;

    @BindView(R.id.goods_img)
    AppCompatImageView goodsImg;

    @BindView(R.id.goods_price)
    AppCompatTextView goodsPrice;

    @BindView(R.id.goods_type)
    AppCompatTextView goodsType;

    @BindView(R.id.receive_name)
    AppCompatTextView receiveName;

    @BindView(R.id.receive_phone)
    AppCompatTextView receivePhone;

    @BindView(R.id.receive_address)
    AppCompatTextView receiveAddress;

    @BindView(R.id.order_sn)
    AppCompatTextView orderSnText;

    @BindView(R.id.income_text)
    AppCompatTextView incomeText;

    @BindView(R.id.visit_pickup_text)
    AppCompatTextView visitPickupText;

    @BindView(R.id.send_time)
    AppCompatTextView sendTime;

    @BindView(R.id.hint_order_changed_text)
    AppCompatTextView orderChangedHintText;

    @BindView(R.id.pickup_goodstype_layout)
    View pickupGoodsTypeLayout;

    @BindView(R.id.complain_text)
    AppCompatTextView complainText;

    /**
     * The view bound as shareBtn (share_image) is the one whose click opens the cancel-order menu;
     * the share action is bound to R.id.share instead.
     */
    @BindView(R.id.share_image)
    AppCompatImageView shareBtn;

    @BindView(R.id.title_bar)
    View titleBar;

    @BindView(R.id.call_img)
    AppCompatImageView callImg;

    @BindView(R.id.urgent_layout)
    View urgentLayout;

    @BindView(R.id.avatar_driver)
    CircleImageView avatar;

    /**
     * Pickup-code dialog, kept so that both its cancel button and a successful submitFetchCode can
     * dismiss it and then set it to null.
     */
    private AlertDialog fetchCodeDialog;
    /**
     * Error label inside the most recently inflated code dialog. submitFetchCode shows it on a
     * wrong length or a rejected code, and each text change hides it again.
     */
    private AppCompatTextView errorCodeText;
    /**
     * Digits typed into the dialog's editor, copied on every change; submitFetchCode accepts them
     * only at exactly six characters.
     */
    private String fetchCode = null;
    /**
     * Request code used by both call buttons when asking for CALL_PHONE.
     */
    private static final int REQUEST_CODE_CALL_PERMISSION = 12;
    /**
     * Passed as the flag to ProgressTransformer.forActivityWithFlag in loadOrderDetail, and reset
     * to false after every load response and on an UpdateOrderEvent with checked 1.
     */
    private boolean isLoading = false;
    /**
     * Last order received from the server, null until a load succeeds with a non-null result.
     * updatePollingState and the event handlers check it for null; the click handlers read it
     * directly.
     */
    private OrderInfo orderInfo;
    /**
     * Order number from the "order_sn" extra, used for the first load, for UserEvent reloads and
     * when accepting the order.
     */
    private String orderSn;
    /**
     * Set by onMessageChangedEvent just before a reload. If that reload shows status 2,
     * showCanceledLayout turns the button into an OK button that closes the screen.
     */
    boolean orderChanged = false;
    /**
     * True while a detail load or a cancel request is in flight; the poller and
     * onMessageChangedEvent skip their reload while it is set.
     */
    private boolean isRequesting = false;
    /**
     * Handle of the running poll; null means not polling, which startPolling relies on to avoid
     * starting a second interval.
     */
    private Disposable pollingDisposable;
    /**
     * Created once in initData and reused by every share() call.
     */
    private ShareHelper shareHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details_by_dri;
    }

    @Override
    public void initData() {
        // Falls back to the confirm-order title when no "title" extra is given; showOrderInfo
        // later overwrites the title for statuses 1, 2, 3, 4, 6 and 8.
        if(TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            mTitleText.setText(getString(R.string.title_confirm_order));
        }else{
            mTitleText.setText(getIntent().getStringExtra("title"));
        }
        scrollView.setSmoothScrollingEnabled(true);
        shareHelper = new ShareHelper();

    }

    @Override
    public void initViews() {
        // Without a stored token the login screen opens and no load is made. With a token, a load
        // still needs the "order_sn" extra; without it the screen stays unfilled.
        if(TextUtils.isEmpty(AppContext.getInstance().getProperty("user.token"))) {
            openActivity(LoginActivity.class);
        }else {
            orderSn = getIntent().getStringExtra("order_sn");
            if (orderSn != null) {
                loadOrderDetail(orderSn);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts polling after onPause stopped it, but only once an order has loaded; before
        // that updatePollingState does nothing.
        updatePollingState();
    }

    /**
     * Called from loadOrderDetail's success path with the freshly stored order. It fills every
     * field, chooses the section layout by status and then re-evaluates polling.
     */
    private void showOrderInfo(OrderInfo orderInfo) {
        // An empty value leaves just the label and the unit.
        goodsPrice.setText("物品价值：" + (TextUtils.isEmpty(orderInfo.value) ? "" : orderInfo.value) + "元");

        // goods_type is 1-based: type 1 maps to item 0 of AppConfig.getGoodsTypes and type 3 to
        // item 2. A non-empty goods_name takes precedence over the list.
        if (TextUtils.isEmpty(orderInfo.goods_name)) {
            goodsType.setText(AppConfig.getGoodsTypes(this).get(orderInfo.goods_type - 1));
        } else {
            goodsType.setText(orderInfo.goods_name);
        }
        receiveName.setText(TextUtils.isEmpty(orderInfo.recipients_name) ? "" : orderInfo.recipients_name);
        // Masks four middle digits by replacing the text found at positions 3 to 6 with asterisks.
        // For "13812345678", substring(3,7) is "1234", so the result is "138****5678".
        receivePhone.setText(TextUtils.isEmpty(orderInfo.recipients_phone) ? "" : orderInfo.recipients_phone.replace(orderInfo.recipients_phone.substring(3, 7), "****"));

        String senderAddress = (TextUtils.isEmpty(orderInfo.sender_addr) ? "" : orderInfo.sender_addr) + (TextUtils.isEmpty(orderInfo.sender_addr_detail) ? "" : orderInfo.sender_addr_detail);
        // The distance suffix is appended after the address and styled separately. With no
        // distance_user the suffix is empty, and the spans below cover zero characters.
        String senderDistance = TextUtils.isEmpty(orderInfo.distance_user) ? "" : ("  /  " + orderInfo.distance_user + "km");
        SpannableString senderAddressText = new SpannableString(senderAddress + senderDistance);

        // Both spans start where the address ends, so only the suffix turns gray and 14dp (the
        // true argument makes the size dip). For example, an address of length 10 and the suffix "
        // /  2.5km" give the range 10 to 20.
        senderAddressText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gray_text_ab)), senderAddress.length(), senderAddress.length() + senderDistance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        senderAddressText.setSpan(new AbsoluteSizeSpan(14, true), senderAddress.length(), senderAddress.length() + senderDistance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        deliveryAddress.setText(senderAddressText);

        String recipientAddress = (TextUtils.isEmpty(orderInfo.recipients_addr) ? "" : orderInfo.recipients_addr) + (TextUtils.isEmpty(orderInfo.recipients_addr_detail) ? "" : orderInfo.recipients_addr_detail);
        // Built the same way as the sender line, using distance instead of distance_user.
        String recipientDistance = TextUtils.isEmpty(orderInfo.distance) ? "" : ("  /  " + orderInfo.distance + "km");

        SpannableString recipientAddressText = new SpannableString(recipientAddress + recipientDistance);

        recipientAddressText.setSpan(new AbsoluteSizeSpan(14, true), recipientAddress.length(), recipientAddress.length() + recipientDistance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        recipientAddressText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gray_text_ab)), recipientAddress.length(), recipientAddress.length() + recipientDistance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        receiveAddress.setText(recipientAddressText);

        orderSnText.setText(TextUtils.isEmpty(orderInfo.order_sn) ? "" : orderInfo.order_sn);

        // An empty fee prints as the double 0.0, so the text reads "¥ 0.0".
        urgentText.setText("¥ " + (TextUtils.isEmpty(orderInfo.urgent) ? 0.0 : orderInfo.urgent));
        expense.setText("¥ " + (TextUtils.isEmpty(orderInfo.freight) ? 0.0 : orderInfo.freight));
        // The placeholder shows until the goods image loads, or stays if goods_img cannot be
        // loaded.
        Glide.with(this).load(orderInfo.goods_img).placeholder(R.mipmap.ic_defalult).crossFade().into(goodsImg);

        // Income is freight plus the urgent fee, added as BigDecimal so the decimal strings add
        // exactly: freight "12.5" and urgent "3" give "¥ 15.5". With no freight the income text
        // keeps its previous value.
        if (!TextUtils.isEmpty(orderInfo.freight)) {
            if (TextUtils.isEmpty(orderInfo.urgent)) {
                incomeText.setText("¥ " + (TextUtils.isEmpty(orderInfo.freight) ? 0.0 : orderInfo.freight));
            } else {
                BigDecimal urgentFee = new BigDecimal(orderInfo.urgent);
                BigDecimal freight = new BigDecimal(orderInfo.freight);
                incomeText.setText("¥ " + freight.add(urgentFee).toString());
            }
        }

        // door "1" shows the door-pickup label; any other value clears it.
        if(!TextUtils.isEmpty(orderInfo.door) && orderInfo.door.equals("1")){
            visitPickupText.setText("上门取件");
        }else{
            visitPickupText.setText("");
        }
        // type "2" shows the immediate-pickup label. Otherwise send_time holds seconds and is
        // multiplied by 1000 to milliseconds before formatting.
        if(!TextUtils.isEmpty(orderInfo.type) && orderInfo.type.equals("2")){
            sendTime.setText("立即取件");
        }else{
            String time = TextUtils.isEmpty(orderInfo.send_time)?"":DateUtil.formatDateTime(Long.parseLong(orderInfo.send_time)*1000);
            sendTime.setText(time);
        }
        showSenderName();

        // Hiding everything first lets each status method turn on only its own sections. postBtn,
        // urgentLayout, receiverLayout and fetchTimeLayout are not reset here and keep their last
        // state.
        hideAllLayouts();
        // Status codes and their layouts: 1 open, 2 canceled, 3 accepted, 4 in delivery, 6
        // delivered, 8 awaiting payment. Any other value leaves the sections hidden and the title
        // unchanged.
        switch (orderInfo.status) {
            case 1:
                mTitleText.setText("订单详情");
                showPendingOrderLayout();
                break;
            case 2:
                mTitleText.setText("已取消");
                showCanceledLayout();
                break;
            case 3:
                mTitleText.setText("已接单");
                showAcceptedLayout();
                break;
            case 4:
                mTitleText.setText("配送中");
                showDeliveringLayout();
                break;
            case 6:
                mTitleText.setText("成功送达");
                showDeliveredLayout();
                break;
            case 8:
                mTitleText.setText("等待付款");
                showAwaitingPaymentLayout();
                break;
        }
        // Runs after the status is known, so polling stops as soon as the order reaches 0, 2 or 6.
        updatePollingState();
    }

    /**
     * Reads the field orderInfo rather than the parameter of showOrderInfo. They are the same
     * object, because loadOrderDetail assigns the field before calling showOrderInfo.
     */
    private void showSenderName() {
        if(TextUtils.isEmpty(orderInfo.sender_name)){
            senderName.setVisibility(View.GONE);
        }else {
            String senderNameStr = "发件人：  " + (TextUtils.isEmpty(orderInfo.sender_name) ? "" : orderInfo.sender_name);

            SpannableString spannableString = new SpannableString(senderNameStr);
            // Index 4 falls just past the four-character label, so the two padding spaces and the
            // name get black 18dp styling while the label keeps the view's own style.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_black_color)), 4, senderNameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(18, true), 4, senderNameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            senderName.setText(spannableString);
        }
    }

    /**
     * Resets the sections that vary by status; showOrderInfo lists the views this method leaves
     * alone.
     */
    private void hideAllLayouts(){
        newsLayout.setVisibility(View.GONE);
        orderView.setVisibility(View.GONE);
        senderInfoLayout.setVisibility(View.GONE);
        commitOrderLayout.setVisibility(View.GONE);
        orderChangedHintText.setVisibility(View.GONE);
        pickupGoodsTypeLayout.setVisibility(View.GONE);
        complainText.setVisibility(View.GONE);

        orderExpense.setVisibility(View.GONE);
        costLayout.setVisibility(View.GONE);

    }

    /**
     * Open order: full details with fees and the accept button, whose text post() matches in order
     * to call acceptOrder.
     */
    private void showPendingOrderLayout() {
        orderView.setVisibility(View.VISIBLE);
        senderInfoLayout.setVisibility(View.VISIBLE);

        pickupGoodsTypeLayout.setVisibility(View.VISIBLE);

        orderExpense.setVisibility(View.VISIBLE);
        costLayout.setVisibility(View.VISIBLE);


        urgentLayout.setVisibility(View.VISIBLE);

        postBtn.setText(getString(R.string.at_once_accept_order));
        postBtn.setVisibility(View.VISIBLE);

    }


    /**
     * Delivered: the button text is compared literally in post(), so the two literals must stay
     * identical.
     */
    private void showDeliveredLayout() {
        orderView.setVisibility(View.VISIBLE);
        pickupGoodsTypeLayout.setVisibility(View.VISIBLE);
        fetchTimeLayout.setVisibility(View.GONE);
        costLayout.setVisibility(View.VISIBLE);
        receiverLayout.setVisibility(View.VISIBLE);
        senderInfoLayout.setVisibility(View.VISIBLE);
        orderExpense.setVisibility(View.VISIBLE);

        urgentLayout.setVisibility(View.VISIBLE);

        postBtn.setVisibility(View.VISIBLE);
        postBtn.setText("再接一单");
    }

    /**
     * When the cancellation was noticed through a MessageEvent, the driver gets an OK button that
     * finishes the screen. Opening an already-canceled order instead removes the button and lets
     * the scroll view fill the screen.
     */
    private void showCanceledLayout() {
        if (orderChanged) {
            postBtn.setText(getString(android.R.string.ok));
            postBtn.setVisibility(View.VISIBLE);
            orderChanged = false;
        } else {
            hidePostButtonAndExpandScroll();
        }
        // The cancel hint is shown in both cases, above the order and fee sections.
        orderChangedHintText.setVisibility(View.VISIBLE);
        orderChangedHintText.setText(getString(R.string.hint_cancel_order));
        orderView.setVisibility(View.VISIBLE);

        orderExpense.setVisibility(View.VISIBLE);
        costLayout.setVisibility(View.VISIBLE);
        senderInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Accepted: the button leads to in-line inspection, and the title bar's right button gets the
     * menu icon.
     */
    private void showAcceptedLayout() {
        postBtn.setText(getString(R.string.in_line_inspection));
        newsLayout.setVisibility(View.VISIBLE);
        mRightBtn.setImageResource(R.mipmap.ic_menu);

        costLayout.setVisibility(View.VISIBLE);
        pickupGoodsTypeLayout.setVisibility(View.VISIBLE);
        orderExpense.setVisibility(View.VISIBLE);
        senderInfoLayout.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);

        postBtn.setVisibility(View.VISIBLE);
    }

    /**
     * In delivery: the button opens the pickup-code dialog, and a valid six-digit code completes
     * the trip.
     */
    private void showDeliveringLayout() {
        postBtn.setVisibility(View.VISIBLE);
        postBtn.setText(getString(R.string.delivery_goods));
        orderChangedHintText.setVisibility(View.VISIBLE);
        orderChangedHintText.setText("暂时保管好物品哟，尽快送达");
        pickupGoodsTypeLayout.setVisibility(View.VISIBLE);
        receiverLayout.setVisibility(View.VISIBLE);
        senderInfoLayout.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
    }

    /**
     * Awaiting payment: no action is offered, so the button is removed and the hint text explains
     * the wait.
     */
    private void showAwaitingPaymentLayout() {
        hidePostButtonAndExpandScroll();
        orderChangedHintText.setVisibility(View.VISIBLE);
        orderChangedHintText.setText("等待用户付款后就可以开启顺风之旅了");
        pickupGoodsTypeLayout.setVisibility(View.VISIBLE);
        costLayout.setVisibility(View.VISIBLE);
        orderExpense.setVisibility(View.VISIBLE);
        senderInfoLayout.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
    }

    /**
     * Polls for every loaded status except 0, 2 and 6: status 3 starts polling and status 6 stops
     * it. Does nothing while orderInfo is null.
     */
    private void updatePollingState() {
        if (orderInfo != null) {
            if (orderInfo.status != 0 && orderInfo.status != 2 && orderInfo.status != 6) {
                startPolling();
            } else {
                stopPolling();
            }
        }
    }

    @OnLongClick(R.id.order_sn)
    public boolean copyOrderSn() {
        // Copies the displayed order number, that is, whatever showOrderInfo last put in the view.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        clipboard.setPrimaryClip(ClipData.newPlainText("text", orderSnText.getText().toString()));
        AppToast.showShortText(this, "复制成功");
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @OnClick(R.id.call_img)
    public void call() {
        // On Android 6.0 and later without CALL_PHONE, this tap only requests the permission and
        // does not dial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CODE_CALL_PERMISSION);
        } else {
            if(!TextUtils.isEmpty(orderInfo.recipients_phone)){
                // ACTION_CALL dials immediately without the dialer's confirmation, which is why
                // CALL_PHONE is checked first.
                this.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderInfo.recipients_phone)));
            }else{
                AppToast.makeToast(this, getString(R.string.hint_not_found_receiver_phone));
            }
        }
    }

    @OnClick(R.id.share_image)
    public void cancelOrderMenu() {
        showCancelOrderMenu();
    }

    /**
     * Same permission flow as call(), but dials the sender's phone.
     */
    @OnClick(R.id.call_sender)
    public void callSender() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CODE_CALL_PERMISSION);
        } else {
            if(!TextUtils.isEmpty(orderInfo.sender_phone)){
                this.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderInfo.sender_phone)));
            }else{
                AppToast.makeToast(this, getString(R.string.hint_not_found_user_phone));
            }
        }
    }

    @OnClick(R.id.share)
    public void share() {
        // Without share_id only a failure toast appears. Otherwise the link is AppConfig.SHARE_URL
        // followed by "phone=" with the stored user.mobile and "&id=" with share_id, and 1002 is
        // passed to ShareHelper.
        if(TextUtils.isEmpty(orderInfo.share_id)){
            AppToast.makeToast(this, "分享失败");
        }else{
            shareHelper.setShareContent(this, "有东西着急送？领取易达快递2017开年红包，首单3元起！", "“易达快递”为您提供顺风车物品快送服务，解决您送物的“急”需！首单3元起，快来体验吧！", AppConfig.SHARE_URL + "phone=" + AppContext.getInstance().getProperty("user.mobile") + "&id=" + orderInfo.share_id, 1002);
            shareHelper.share();

        }
    }

    /**
     * Status 1 opens the trace screen with the whole order. Status 3 navigates to the sender. Any
     * other status, or status 3 without a sender location, navigates to the destination if one is
     * known.
     */
    @OnClick(R.id.trace_order)
    public void traceOrder() {
        if (orderInfo.status == 1){
            Bundle bundle = new Bundle();
            bundle.putInt("from_driver", 1);
            bundle.putSerializable("order", orderInfo);
            openActivity(TraceOrderActivity.class, false,bundle);
        }else if(orderInfo.status == 3 && !TextUtils.isEmpty(orderInfo.sender_location)){
            // Locations are stored as "longitude,latitude", so index 1 is passed as the latitude:
            // "116.40,39.90" navigates to latitude 39.90, longitude 116.40.
            startNavigation(orderInfo.sender_location.split(",")[1], orderInfo.sender_location.split(",")[0]);
        }else if(!TextUtils.isEmpty(orderInfo.dest_location)){
            startNavigation(orderInfo.dest_location.split(",")[1], orderInfo.dest_location.split(",")[0]);
        }
    }

    @OnClick(R.id.complain_text)
    public void complain() {
        // Opens FragmentDetailsActivity with display type 31 and the complaint title, passing the
        // whole order as an extra.
        Intent intent = new Intent(this, FragmentDetailsActivity.class);
        intent.putExtra("order", orderInfo);
        intent.putExtra("title", getString(R.string.complain));
        intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 31);
        startActivity(intent);
    }

    /**
     * Dispatches on the button's current text, which the show...Layout methods set per status. A
     * text that matches none of the branches makes the tap do nothing, so string resources used
     * here must match those used when setting the text.
     */
    @OnClick(R.id.post_btn)
    public void post() {
        if (postBtn.getText().equals(getString(R.string.in_line_inspection))) {
            // The inspection screen receives the goods fields one by one rather than the order
            // object.
            Intent intent = new Intent(context, InLineInspectionActivity.class);
            intent.putExtra("goods_name", orderInfo.goods_name);
            intent.putExtra("order_sn", orderInfo.order_sn);
            intent.putExtra("goods_value", orderInfo.value);
            intent.putExtra("goods_type", orderInfo.goods_type);
            intent.putExtra("goods_img", orderInfo.goods_img);
            startActivity(intent);
        } else if (postBtn.getText().equals(getString(android.R.string.ok))) {
            finish();
        } else if (postBtn.getText().equals(getString(R.string.delivery_goods))) {
            showFetchCodeDialog();
        } else if (postBtn.getText().equals(getString(R.string.at_once_accept_order))) {
                        // Uses orderSn from the intent, not orderInfo.order_sn.
                        acceptOrder(orderSn);
        }else if(postBtn.getText().equals("再接一单")){
            // Stores "2" in the user.role property before returning to MainActivity with
            // again_accept_order set, then closes this screen.
            AppContext.getInstance().setProperty("user.role", "2");

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("again_accept_order", true);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CALL_PERMISSION) {
            boolean success = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (success) {
            }
        }
    }

    /**
     * Builds a new dialog on every call and replaces both errorCodeText and fetchCodeDialog with
     * its views.
     */
    private void showFetchCodeDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_fetch_code, null, false);
        errorCodeText = (AppCompatTextView) dialogView.findViewById(R.id.error_code_text);
        dialogView.findViewById(R.id.cancel_fetch_code_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog and drops the reference; submitFetchCode guards its own
                // dismiss with the same null-and-showing check.
                if (fetchCodeDialog != null && fetchCodeDialog.isShowing()) {
                    fetchCodeDialog.dismiss();
                    fetchCodeDialog = null;
                }
            }
        });

        dialogView.findViewById(R.id.confirm_fetch_code_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Validation and the network call happen in submitFetchCode, and the dialog stays
               // open until the server accepts the code.
               submitFetchCode();
            }
        });

        // The editor receives the typed digits while code0 to code5 act as six position
        // indicators; each change shows the indicator for the last position typed and hides the
        // ones after it.
        final AppCompatEditText focusEditor = (AppCompatEditText) dialogView.findViewById(R.id.focus_editor);
        focusEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                errorCodeText.setVisibility(View.INVISIBLE);
                fetchCode = s.toString();
                int length = TextUtils.isEmpty(s.toString()) ? 0 : s.toString().length();
                // The case is the length minus one. Typing the third digit gives length 3, case 2,
                // which shows code2 and hides code3 to code5. Deleting back to two digits gives
                // case 1, which hides code2. Empty text (case -1) hides all six, and lengths above
                // six match no case and change nothing.
                switch (length - 1) {
                    case -1:
                        dialogView.findViewById(R.id.code0).setVisibility(View.INVISIBLE);
                        dialogView.findViewById(R.id.code1).setVisibility(View.INVISIBLE);
                        dialogView.findViewById(R.id.code2).setVisibility(View.INVISIBLE);
                        dialogView.findViewById(R.id.code3).setVisibility(View.INVISIBLE);
                        dialogView.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                        dialogView.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 0:
                        dialogView.findViewById(R.id.code0).setVisibility(View.VISIBLE);
                        dialogView.findViewById(R.id.code1).setVisibility(View.INVISIBLE);
                        dialogView.findViewById(R.id.code2).setVisibility(View.INVISIBLE);
                        dialogView.findViewById(R.id.code3).setVisibility(View.INVISIBLE);
                        dialogView.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                        dialogView.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        dialogView.findViewById(R.id.code1).setVisibility(View.VISIBLE);
                        dialogView.findViewById(R.id.code2).setVisibility(View.INVISIBLE);
                        dialogView.findViewById(R.id.code3).setVisibility(View.INVISIBLE);
                        dialogView.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                        dialogView.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        dialogView.findViewById(R.id.code2).setVisibility(View.VISIBLE);
                        dialogView.findViewById(R.id.code3).setVisibility(View.INVISIBLE);
                        dialogView.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                        dialogView.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        dialogView.findViewById(R.id.code3).setVisibility(View.VISIBLE);
                        dialogView.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                        dialogView.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        dialogView.findViewById(R.id.code4).setVisibility(View.VISIBLE);
                        dialogView.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 5:
                        dialogView.findViewById(R.id.code5).setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // The created dialog is stored before show() so that both its cancel button and
        // submitFetchCode can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        fetchCodeDialog = builder.create();
        fetchCodeDialog.show();
    }

    /**
     * At most two cancellations are allowed. A cancel_number of 2 stops with a toast; otherwise
     * the remaining count is 2 - cancel_number, so 0 used shows 2 left and 1 used shows 1 left.
     */
    private void showCancelOrderConfirm() {
        if(orderInfo.cancel_number == 2){
            AppToast.makeToast(this, getString(R.string.hint_time_run_out));
            return;
        }
        String remainingCancelsText = getString(R.string.hint_surplus01) +  (2 - orderInfo.cancel_number) + getString(R.string.hint_surplus02);

        // The OK listener does nothing; only the listener registered as the cancel callback sends
        // the give-up request through cancelOrder("api.fd.giveup").
        AlertDialogHelper.getInstance(this).showDialog(getString(R.string.wait_again),
                getString(android.R.string.ok),
                getString(R.string.hint_confirm_cancel_order),
                remainingCancelsText,
                new AlertDialogHelper.OnOkClickListener() {
                    @Override
                    public void onOkClick() {

                    }
                }, new AlertDialogHelper.OnCancelClickListener() {
                    @Override
                    public void onCancelClick() {
                        cancelOrder("api.fd.giveup");
                    }
                });
    }

    /**
     * checked 0 closes the screen. checked 1 plays the wait-to-pay sound and reloads the order
     * without checking isRequesting. Other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateOrderEvent event) {
        if (event.getChecked() == 0) {
            finish();
        } else if (event.getChecked() == 1) {
            SoundPlayer.getInstance(this).play(R.raw.tip_wait_to_pay);
            isLoading = false;
            if (orderInfo != null) {
                loadOrderDetail(orderInfo.order_sn);
            }
        }
    }

    /**
     * A UserEvent reaches both this method and onUserChangedEvent, since both subscribe to it.
     * This one reloads with the stored orderSn, the other with the intent extra.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UserEvent event) {
         if(orderSn != null){
             loadOrderDetail(orderSn);
         }

    }

    /**
     * Marks a request in flight so that polling and message reloads pause, then sends the cancel
     * request with a progress indicator; the parameter map is passed through ParamSigner.sign
     * first.
     */
    private void cancelOrder(String method) {
        isRequesting = true;

        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");
        params.put("order_sn", orderInfo.order_sn);

        ApiManager.getInstance().getApiService()
                .cancelOrder(ParamSigner.sign(params))
                .compose(new ProgressTransformer(getString(R.string.wait_to_cancel_order_tip)).forActivity(this))
                .subscribe(new BaseObserver<Response<CancelEntity>>(this) {
                    @Override
                    public void onSuccess(Response<CancelEntity> cancelEntityResponse) {
                        isRequesting = false;
                        postBtn.setEnabled(true);
                        // PopupUtil.dismiss runs on every server reply before the result is
                        // checked; the onFailure path does not call it.
                        PopupUtil.dismiss();
                        // On success an AwaitOrderEvent is posted on the bus, the stored order.sn
                        // is emptied and the screen closes. Otherwise the server message is
                        // toasted, or a generic failure text if the message is empty.
                        if (cancelEntityResponse.isSuccess()) {
                            EventBus.getDefault().post(new AwaitOrderEvent());
                            AppContext.getInstance().setProperty("order.sn", "");
                            finish();
                        } else {
                            if (TextUtils.isEmpty(cancelEntityResponse.message)) {
                                AppToast.makeToast(OrderDetailsByDriverActivity.this, getString(R.string.failed));
                            } else {
                                AppToast.makeToast(OrderDetailsByDriverActivity.this, cancelEntityResponse.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        isRequesting = false;
                        postBtn.setEnabled(true);
                        AppToast.makeToast(OrderDetailsByDriverActivity.this, msg);
                    }
                });
    }

    /**
     * Reloads on any MessageEvent once an order is loaded, its status is not 0 and no request is
     * running. orderChanged marks the reload as change-driven, so a canceled result shows the OK
     * button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangedEvent(MessageEvent event) {
        if (orderInfo != null && !isRequesting) {
            if(orderInfo.status != 0) {
                orderChanged = true;
                loadOrderDetail(orderInfo.order_sn);
            }
        }
    }

    /**
     * Every detail fetch ends here. It flags a request in flight, sends method api.fd.picking with
     * the driver's position, and on success swaps in the new order and re-renders it.
     */
    public void loadOrderDetail(String orderSn) {
        isRequesting = true;
        Log.e("OrderDetail", "getOrderDetail  ");
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.picking");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");
        params.put("order_sn", orderSn);
        // The position is sent as "longitude,latitude", the same order that traceOrder assumes
        // when it splits order locations.
        params.put("location", AppContext.getInstance().getProperty("user.longitude") + "," + AppContext.getInstance().getProperty("user.latitude"));

        ApiManager.getInstance().getApiService()
                .getOrderInfo(ParamSigner.sign(params))
                .compose(new ProgressTransformer(getString(R.string.loading)).forActivityWithFlag(this, isLoading))
                .subscribe(new BaseObserver<Response<OrderInfo>>(this) {
                    @Override
                    public void onSuccess(Response<OrderInfo> orderInfoResponse) {
                        isRequesting = false;
                        isLoading = false;
                        if (orderInfoResponse.isSuccess()) {
                            // A successful response with a null result changes nothing on screen,
                            // apart from clearing the flags.
                            if (orderInfoResponse.result != null) {
                                orderInfo = orderInfoResponse.result;
                                showOrderInfo(orderInfo);
                            }
                        } else {
                            String msg;
                            if (!TextUtils.isEmpty(orderInfoResponse.message)) {
                                msg = orderInfoResponse.message;
                            } else {
                                msg = getString(R.string.failed);
                            }
                            // A refused request shows a dialog whose OK button closes the screen.
                            // The cancel callback does nothing, so the driver stays on the data
                            // shown before.
                            AlertDialogHelper.getInstance(OrderDetailsByDriverActivity.this).showDialog("返回", "", "", msg, new AlertDialogHelper.OnOkClickListener() {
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
                        // Cleared on every response, after showCanceledLayout has read it.
                        orderChanged = false;
                    }

                    // Transport failures clear the same three flags and show the same closing
                    // dialog with the error text.
                    @Override
                    public void onFailure(String msg) {
                        isRequesting = false;
                        orderChanged = false;
                        isLoading = false;
                        AlertDialogHelper.getInstance(OrderDetailsByDriverActivity.this).showDialog("返回", "", "", msg, new AlertDialogHelper.OnOkClickListener() {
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
     * Takes latitude and longitude as strings. It tries the AMap app first, then the second
     * checked map package, and otherwise asks the user to install a map app.
     */
    private void startNavigation(String lat, String longitude) {
        if (ParamSigner.isAppInstalled(this, "com.autonavi.minimap")) {
            AppToast.showShortText(this, getString(R.string.hint_navi_amap));

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            // The navi URI carries the target as lat and lon; dev=0 and style=2 are passed as
            // given.
            intent.setData(Uri.parse("androidamap://navi?sourceApplication=易达&poiname=fangheng" + "&lat=" + lat + "&lon=" + longitude + "&dev=0&style=2"));

            startActivity(intent);
        } else if (ParamSigner.isAppInstalled(this, "com.baidu.BaiduMap")) {
            // The coordinates are converted from the BAIDU coordinate type before a generic geo:
            // URI is built. If parsing or conversion throws, the trace is printed and dpoint keeps
            // whatever values were set before the failure.
            DPoint dpoint = new DPoint();

            try {
                CoordinateConverter converter = new CoordinateConverter(this);
                dpoint.setLatitude(Double.parseDouble(lat));
                dpoint.setLongitude(Double.parseDouble(longitude));
                dpoint = converter.from(CoordinateConverter.CoordType.BAIDU).coord(dpoint).convert();
            } catch (Exception e) {
                e.printStackTrace();

            }

            AppToast.showShortText(this, getString(R.string.hint_navi_baidumap));
            // A geo: URI with a ?q= label is the standard Android map intent, so whichever app
            // handles it opens.
            Uri uri = Uri.parse("geo:" + dpoint.getLatitude() + "," + dpoint.getLongitude() + "?q=" + getString(R.string.hint_navi_carry_goods));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            AppToast.showShortText(this, getString(R.string.hint_navi_install_map_app));
        }
    }

    /**
     * Polling stops whenever the screen leaves the foreground; onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPolling();
    }

    /**
     * Stopped again on destroy so that the interval does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPolling();
    }

    /**
     * Sends the code only when exactly six characters were entered, together with the order number
     * and a finish location; any other length only shows the error label in the dialog.
     */
    private void submitFetchCode() {
        if(!TextUtils.isEmpty(fetchCode) && fetchCode.length()==6){
            Map<String, String> data = new HashMap<>();
            data.put("method", "api.fd.oauthverifi");
            data.put("token", AppContext.getInstance().getProperty("user.token"));
            data.put("version", "v1_5");
            data.put("code", fetchCode);
            data.put("order_sn", orderInfo.order_sn);
            // Reads the properties "longitude" and "latitude", which are separate keys from the
            // "user." ones used in loadOrderDetail.
            data.put("finish_location", AppContext.getInstance().getProperty("longitude") + "," + AppContext.getInstance().getProperty("latitude"));

            ApiManager.getInstance().getApiService()
                    .finishTrip(ParamSigner.sign(data))
                    .compose(new ProgressTransformer(getString(R.string.loading)).forActivity(this))
                    .subscribe(new BaseObserver<Response>(this){
                        @Override
                        public void onSuccess(Response response) {
                            // On success the dialog closes, order.sn is emptied and the
                            // completed-order page (display type 32) replaces this screen. A
                            // rejection with a message only shows the error label; a rejection
                            // without one toasts a generic send error.
                            if (response.isSuccess()) {
                                if (fetchCodeDialog != null && fetchCodeDialog.isShowing()) {
                                    fetchCodeDialog.dismiss();
                                    fetchCodeDialog = null;
                                }
                                // 跳转到订单完成界面
                                AppContext.getInstance().setProperty("order.sn","");
                                Intent intent = new Intent(OrderDetailsByDriverActivity.this, FragmentDetailsActivity.class);
                                intent.putExtra("title", getString(R.string.completed_order));
                                intent.putExtra("order", orderInfo);
                                intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 32);
                                startActivity(intent);
                                finish();
                            }else if(!TextUtils.isEmpty(response.message)){
                                errorCodeText.setVisibility(View.VISIBLE);
                            }else {
                                AppToast.makeToast(OrderDetailsByDriverActivity.this, R.string.error_send);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            AppToast.makeToast(OrderDetailsByDriverActivity.this, msg);
                        }
                    });
        }else{
            errorCodeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends api.fd.pick for the order. A success whose state equals Response.SUCCESS_EMPTY shows
     * the accept_order_gone text. Any other success plays a sound, toasts and reloads, so the
     * accepted layout appears.
     */
    public void acceptOrder(final String orderSn) {
        Map<String, String> data = new HashMap<>();
        data.put("method", "api.fd.pick");
        data.put("token", AppContext.getInstance().getProperty("user.token"));
        data.put("version", "v1_5");
        data.put("order_sn", orderSn);

        getCommonApi().confirmOrder(ParamSigner.sign(data))
                .compose(new ProgressTransformer(getString(R.string.loading)).forActivity(this))
                .subscribe(new BaseObserver<Response>(this){
                    @Override
                    public void onSuccess(Response response) {
                        TLog.error("onNext = " + response.state);
                        if (response.isSuccess()) {
                            if (response.state == Response.SUCCESS_EMPTY) {
                                AppToast.showShortText(OrderDetailsByDriverActivity.this, getString(R.string.accept_order_gone));
                            } else {
                                SoundPlayer.getInstance(OrderDetailsByDriverActivity.this).play(R.raw.tip_taking);

                                AppToast.showShortText(OrderDetailsByDriverActivity.this, getString(R.string.accept_order_success));
                                loadOrderDetail(orderSn);
                            }
                        } else {
                            // State 3003 shows the server's message; every other failure state
                            // gets the generic accept-failed text.
                            if (response.state == 3003) {
                                AppToast.showShortText(OrderDetailsByDriverActivity.this, response.message);
                            } else {
                                AppToast.showShortText(OrderDetailsByDriverActivity.this, getString(R.string.accept_order_failed));
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        AppToast.showShortText(OrderDetailsByDriverActivity.this, msg);
                    }
                });
    }

    /**
     * A second call while polling is running keeps the existing interval.
     */
    private void startPolling() {
        if (pollingDisposable == null) {
            pollingDisposable = createPollingTask();
        }
    }

    /**
     * Disposing ends the interval, and the field is cleared so the next startPolling builds a new
     * one.
     */
    private void stopPolling() {
        if (pollingDisposable != null) {
            pollingDisposable.dispose();
            Log.e("polling", " mDisposable.isDisposed() : " + pollingDisposable.isDisposed());
            pollingDisposable = null;
        }
    }

    // 每10秒轮询一次，没有请求进行中时刷新订单详情
    private Disposable createPollingTask() {
        // The first tick arrives 10 seconds after subscribing, not immediately. Ticks are timed on
        // a new thread and delivered on the main thread, where isRequesting is read and
        // loadOrderDetail runs.
        return Flowable.interval(10L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        Log.e("polling", " accept : " + tick);
                        // A tick that arrives during a load or cancel is dropped rather than
                        // queued, so polling never overlaps a running request.
                        if(!isRequesting){
                            loadOrderDetail(orderInfo.order_sn);
                        }
                    }
                });
    }

    /**
     * Overrides the base class handler and reloads by the intent's order_sn extra, in addition to
     * the reload in onUpdateEvent(UserEvent).
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangedEvent(UserEvent event) {
        if(!TextUtils.isEmpty(getIntent().getStringExtra("order_sn"))){
            loadOrderDetail(getIntent().getStringExtra("order_sn"));
        }
    }
    /**
     * Gives the scroll view new match-parent FrameLayout params with a zero bottom margin, so it
     * covers the space the button occupied. The params type requires the scroll view's parent to
     * be a FrameLayout.
     */
    private void hidePostButtonAndExpandScroll() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.bottomMargin = 0;
        scrollView.setLayoutParams(params);
        postBtn.setVisibility(View.GONE);
    }

    /**
     * Content of the popup opened from the title bar; rebuilt on every showCancelOrderMenu call.
     */
    private View cancelOrderMenuView;

    public void showCancelOrderMenu() {
        cancelOrderMenuView = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_order_menu, null, false);

        cancelOrderMenuView.findViewById(R.id.cancel_order_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelOrderConfirm();
            }
        });

        // The top of the visible display frame is below the status bar, so adding the title bar's
        // height places the popup just under it. For example, rect.top 72 and a 144-pixel title
        // bar give a y offset of 216, anchored at the top right.
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        PopupUtil.showAtLocation(this, cancelOrderMenuView, titleBar, 0, titleBar.getMeasuredHeight()+rect.top, Gravity.RIGHT | Gravity.TOP);
    }
}
