/*
 * Runs the order confirmation screen, which takes a prepared OrderInfo from the launching intent
 * and lets the user set goods type, declared value, pickup time, door pickup, coupon and a
 * required goods photo before submitting a new order. initViews fills the form from that
 * OrderInfo, computes the premium from the declared value and asks the server for distance and the
 * usable coupon count. The value slider and the coupon result recompute the payable amount through
 * updateTotalPrice after changing the premium or coupon sum. The pickup-time popup drives three
 * cascading wheels (day, hour, minute) whose picks are kept in fields and read back on confirm.
 * submitOrder packs the form into a text part plus the photo file and, on success, passes the
 * updated OrderInfo on to OrderDetailsActivity.
 */
package com.dordarix.bycar.consumer.ui;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.jpush.android.api.JPushInterface;

import com.aigestudio.wheelpicker.WheelPicker;
import com.android.framewok.util.AppToast;
import com.android.framewok.util.ProgessDialogHelper;
import com.android.framewok.util.TLog;
import com.android.framewok.util.Util;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.adapter.GoodsTypeAdapter;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.base.LocalWebActivity;
import com.dordarix.bycar.bean.Coupon;
import com.dordarix.bycar.bean.CreateOrderEntity;
import com.dordarix.bycar.bean.OrderFreightEntity;
import com.dordarix.bycar.bean.OrderInfo;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.callback.AnimatorEndListener;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.event.BaseUpdateEvent;
import com.dordarix.bycar.event.FinishSetOrderInfoEvent;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.util.AnimUtils;
import com.dordarix.bycar.util.AppConfig;
import com.dordarix.bycar.util.BitmapUtil;
import com.dordarix.bycar.util.DateUtil;
import com.dordarix.bycar.util.ParamSigner;
import com.dordarix.bycar.util.PopupUtil;
import com.dordarix.bycar.widget.RangeSeekBar;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择订单收费情况
 */
public class SetOrderInfoActivity extends BaseActivity implements WheelPicker.OnItemSelectedListener,
        RangeSeekBar.OnRangeChangeListener {
    /**
     * Anchor view passed to PopupUtil.showAtLocation for both bottom popups, the pickup-time one
     * and the goods-type one.
     */
    @BindView(R.id.title_bar)
    View titleBar;
    @BindView(R.id.post_btn)
    AppCompatButton postBtn;
    //寄件人姓名
    @BindView(R.id.delivery_name)
    AppCompatTextView senderName;
    //寄件人电话
    @BindView(R.id.delivery_phone)
    AppCompatTextView senderPhone;
    //寄件人地址
    @BindView(R.id.delivery_address)
    AppCompatTextView deliveryAddress;
    //收件人姓名
    @BindView(R.id.receive_name)
    AppCompatTextView receiveName;
    //收件人电话
    @BindView(R.id.receive_phone)
    AppCompatTextView receivePhone;
    //收件人地址
    @BindView(R.id.receive_address)
    AppCompatTextView receiveAddress;
    //物品类型
    @BindView(R.id.goods_type)
    AppCompatTextView goodsType;
    //物品价值
    @BindView(R.id.goods_price)
    AppCompatTextView goodsPrice;
    //物流费用
    @BindView(R.id.expense)
    AppCompatTextView expense;
    //保险费用
    @BindView(R.id.premium_text)
    AppCompatTextView premiumText;
    //实付款
    @BindView(R.id.actual_pay_text)
    AppCompatTextView actualPaytext;

    //选择优惠券
    @BindView(R.id.useable_coupon_text)
    AppCompatTextView couponCountText;
    /**
     * These coupon views are always set together in onActivityResult: a picked coupon shows its
     * name and "－¥ price", while backing out restores the not-used text and hides the amount
     * layout.
     */
    @BindView(R.id.choose_coupon_text)
    AppCompatTextView chooseCouponText;
    @BindView(R.id.coupon_money_text)
    AppCompatTextView couponMoneyText;
    @BindView(R.id.coupon_money_layout)
    View couponMoneyLayout;

    //快递取件状态选择
    @BindView(R.id.fetch_time)
    AppCompatTextView fetchTime;
    /**
     * Its checked state is sent as door "1" when checked and "2" otherwise; initViews checks it
     * only when orderInfo.door is "1".
     */
    @BindView(R.id.pickup_switch_btn)
    ToggleButton pickupSwitchBtn;

    /**
     * Created fresh in showFetchTimeDialog; updateHourWheel and updateMinuteWheel read it, so they
     * can only run after that dialog has been opened.
     */
    private DateUtil timeHelper;
    // 滑动条选择价值view
    @BindView(R.id.choose_price_seekbar_layout)
    View choosePriceSeekbar;
    //物品图片view
    @BindView(R.id.goods_img_view)
    View goodsImgView;

    /**
     * goodsImg shows the compressed photo; cameraGoodsImg and deleteGoodsImg swap visibility, with
     * the camera icon showing when there is no photo and the delete icon when there is.
     */
    @BindView(R.id.goods_img)
    AppCompatImageView goodsImg;
    @BindView(R.id.camera_goods_img)
    AppCompatImageView cameraGoodsImg;
    @BindView(R.id.delete_goods_img)
    AppCompatImageView deleteGoodsImg;
    //价格滑动条控件
    @BindView(R.id.seekbar)
    RangeSeekBar seekBar;

    //获取取件时间时的弹框view
    private View fetchTimeDialogView;
    // 选择物品类型的弹框view
    private View goodsTypeDialogView;

    /**
     * Current wheel picks: the day as a label equal to R.string.today or R.string.tomorrow, and
     * the hour and minute as digits with the unit removed; the confirm handler joins them into the
     * fetchTime text.
     */
    private String selectedDay;
    private String selectedHour;
    private String selectedMinute;
    /**
     * Bound to the newly inflated views each time the pickup-time dialog opens; the centre and
     * right wheels are refilled by updateHourWheel and updateMinuteWheel.
     */
    private WheelPicker leftWheel, centerWheel, rightWheel;

    /**
     * Read from the intent in initViews and changed in place by goods type, premium, coupon,
     * freight and create-order results, then forwarded to the details screen; every method that
     * uses it relies on initViews having run.
     */
    private OrderInfo orderInfo;

//  优惠券code，用于传参
    private String couponCode = null;

    //支付金额（混合支付时传参使用）
    private String payAmount = null;

    //是否立即取件
    private boolean immediate = true;
    /**
     * Request codes matched in onActivityResult; they must stay distinct so coupon and photo
     * results are not confused.
     */
    public final static int REQUEST_CODE_COUPON = 1001;
    public final static int REQUEST_CODE_TAKE_PHOTO = 1002;
    /**
     * Matched in onRequestPermissionsResult to continue the camera launch after the runtime
     * prompt.
     */
    private final static int REQUEST_CODE_PERMISSIONS = 12;
    //物品图片路径
    private String goodsImgPath = null;
    private Bitmap goodsBitmap;

    /**
     * Kept so its own confirm handler can dismiss it; reset to null after dismissal.
     */
    private AlertDialog customGoodsTypeDialog = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_order_info;
    }

    @Override
    public void initData() {
        mTitleText.setText(getString(R.string.create_order));
    }

    @Override
    public void initViews() {
        // The screen requires this extra, because every line below reads fields from it.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");
        senderName.setText(TextUtils.isEmpty(orderInfo.sender_name) ? "" : orderInfo.sender_name);
        senderPhone.setText(TextUtils.isEmpty(orderInfo.sender_phone) ? "" : orderInfo.sender_phone);
        // A goods_type of 0 means none is chosen and 8 means a custom name held in goods_name; any
        // other value is a 1-based index into AppConfig.getGoodsTypes, so 3 shows entry 2.
        if (orderInfo.goods_type != 0) {
            if (orderInfo.goods_type == 8) {
                goodsType.setText(orderInfo.goods_name);
            } else {
                goodsType.setText(AppConfig.getGoodsTypes(this).get(orderInfo.goods_type - 1));
            }
        }
        if (!TextUtils.isEmpty(orderInfo.door) && orderInfo.door.equals("1")) {
            pickupSwitchBtn.setChecked(true);
        } else {
            pickupSwitchBtn.setChecked(false);
        }
        // Pickup starts as immediate, which matches the initial value of the immediate flag.
        fetchTime.setText("立即取件");
        receiveName.setText(TextUtils.isEmpty(orderInfo.recipients_name) ? "" : orderInfo.recipients_name);
        receivePhone.setText(TextUtils.isEmpty(orderInfo.recipients_phone) ? "" : orderInfo.recipients_phone);
        deliveryAddress.setText(orderInfo.sender_addr + (TextUtils.isEmpty(orderInfo.sender_addr_detail) ? "" : orderInfo.sender_addr_detail));
        receiveAddress.setText(orderInfo.recipients_addr + (TextUtils.isEmpty(orderInfo.recipients_addr_detail) ? "" : orderInfo.recipients_addr_detail));
        // value is a whole-yuan string, parsed both for the slider and for the premium; with no
        // value the default is 100, which gives a premium of "1.00".
        if (!TextUtils.isEmpty(orderInfo.value)) {
            goodsPrice.setText(orderInfo.value + "元");
            seekBar.setValue(Float.parseFloat(orderInfo.value));
            orderInfo.premium = calculatePremium(Integer.parseInt(orderInfo.value));
        } else {
            goodsPrice.setText("100元");
            seekBar.setValue(100.00f);
            orderInfo.premium = calculatePremium(100);
        }
        seekBar.setUnit("元");
        seekBar.setOnRangeListener(this);
        premiumText.setText("¥ " + (TextUtils.isEmpty(orderInfo.premium) ? "0.00" : orderInfo.premium));
        // The premium must be set before updateTotalPrice reads it; loadFreight runs
        // asynchronously after the form is filled.
        updateTotalPrice();
        loadFreight();
    }

    @OnClick(R.id.pickup_switch_btn)
    public void pickup() {
        if (pickupSwitchBtn.isChecked()) {
            pickupSwitchBtn.setChecked(false);
        } else {
            pickupSwitchBtn.setChecked(true);
        }
    }

    @OnClick(R.id.post_btn)
    public void post() {
        // The path is set when the camera launches and cleared on delete, on cancel or when
        // processing fails, so an empty path means there is no usable photo.
        if (TextUtils.isEmpty(goodsImgPath)) {
            AppToast.makeToast(this, getString(R.string.hint_not_goods_img));
        } else {
            submitOrder();
        }
    }

    /**
     * 上传物品图片
     */
    @OnClick(R.id.goods_img_layout)
    public void uploadGoodsImg() {
        // Toggles the photo panel. When hiding, GONE is applied only when the collapse animation
        // ends so the animation stays visible; when showing, the view is made VISIBLE first so the
        // expand can be drawn.
        if (goodsImgView.getVisibility() == View.VISIBLE) {
            AnimUtils.animateView(goodsImgView, null, 300, false);
            AnimUtils.setAnimatorListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    goodsImgView.setVisibility(View.GONE);
                }
            });
        } else {
            goodsImgView.setVisibility(View.VISIBLE);
            AnimUtils.animateView(goodsImgView, null, 300, true);
        }
    }

    /**
     * 拍照
     */
    @OnClick(R.id.goods_img_camera_layout)
    public void takePhotoToGoods() {
        // On API 23 and later both storage and camera permissions are needed at run time; if
        // either is missing, both are requested and the launch continues in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSIONS);
            } else {
                launchCamera();
            }
        } else {
            launchCamera();
        }
    }

    private void launchCamera() {
        // The photo file is placed on external storage, so capture is refused when that storage is
        // not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The path is stored before the camera runs because onActivityResult decodes the photo
            // from it; the camera app writes into this file through a content URI built for the
            // given FileProvider authority.
            goodsImgPath = ParamSigner.createImagePath(this);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.dordarix.bycar.fileProvider", new File(goodsImgPath)));
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        } else {
            AppToast.showShortText(this, "sdcard不可用");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Both results, storage and camera, are checked before the camera is launched.
            boolean isPermissionSuccess = grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (isPermissionSuccess) {
                launchCamera();
            }
        }
    }

    /**
     * 删除已添加的物品图片
     */
    @OnClick(R.id.delete_goods_img)
    public void deleteGoodsImg() {
        // Restores the placeholder, shows the camera icon, hides delete, removes any file on disk
        // and clears the path so post() refuses to submit; onActivityResult also calls it when a
        // capture is cancelled or processing fails.
        goodsImg.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_defalult));
        cameraGoodsImg.setVisibility(View.VISIBLE);
        deleteGoodsImg.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(goodsImgPath)) {
            ParamSigner.deleteFile(goodsImgPath);
        }
        goodsImgPath = null;
    }

    /**
     * 计费说明
     */
    @OnClick(R.id.expense_explan_layout)
    public void expenseExplan() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.desc_expense));
        bundle.putString("url", AppConfig.EXPENSE_URL);
        openActivity(LocalWebActivity.class, false, bundle);
    }

    /**
     * 选择物品类型
     */
    @OnClick(R.id.choose_type_layout)
    public void chooseGoodsType() {
        showGoodsTypeDialog();
    }

    /**
     * 选择物品价格
     */
    @OnClick(R.id.choose_price_layout)
    public void chooseGoodsPriceType() {
        // Same toggle pattern as the photo panel, with a 500 ms animation; the panel is also
        // hidden in onRangeChanged when the user releases the slider.
        if (choosePriceSeekbar.getVisibility() == View.GONE) {
            choosePriceSeekbar.setVisibility(View.VISIBLE);
            AnimUtils.animateView(choosePriceSeekbar, null, 500, true);

        } else {
            AnimUtils.animateView(choosePriceSeekbar, null, 500, false);
            AnimUtils.setAnimatorListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    choosePriceSeekbar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 选择取件时间
     */
    @OnClick(R.id.choose_fetch_time)
    public void chooseFetchTime() {
        showFetchTimeDialog();
    }

    /**
     * 选择优惠券
     */
    @OnClick(R.id.choose_coupon_layout)
    public void chooseCoupons() {
        // Opens the coupon list through FragmentDetailsActivity using display type 39; the chosen
        // Coupon comes back in onActivityResult under "coupon", and backing out clears any coupon.
        Intent intent = new Intent(this, FragmentDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", "选择优惠券");
        bundle.putInt(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 39);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_COUPON);
    }

    /**
     * Runs only after edits to the receiver fields; each run re-checks the whole form and sets the
     * post button's colour and enabled state together.
     */
    @OnTextChanged(value = {R.id.receive_name, R.id.receive_address, R.id.receive_phone}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterChangedText() {
        if (isFormValid()) {
            postBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_text_38));
            postBtn.setEnabled(true);
        } else {
            postBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_text_cc));
            postBtn.setEnabled(false);
        }
    }

    /**
     * 判断数据输入是否合法
     *
     * @return 是否合法
     */
    private boolean isFormValid() {
        boolean valid = false;
        // Requires both addresses, names and phones to be non-empty, both phones to pass
        // Util.isMobileNO, and the fetch time, goods type and price labels to be non-empty.
        if (!TextUtils.isEmpty(deliveryAddress.getText().toString().trim())
                && !TextUtils.isEmpty(receiveAddress.getText().toString().trim())
                && !TextUtils.isEmpty(senderName.getText().toString().trim())
                && !TextUtils.isEmpty(senderPhone.getText().toString().trim())
                && Util.isMobileNO(senderPhone.getText().toString().trim())
                && !TextUtils.isEmpty(receiveName.getText().toString().trim())
                && !TextUtils.isEmpty(receivePhone.getText().toString().trim())
                && Util.isMobileNO(receivePhone.getText().toString().trim())
                && !TextUtils.isEmpty(fetchTime.getText().toString().trim())
                && !TextUtils.isEmpty(goodsType.getText().toString().trim())
                && !TextUtils.isEmpty(goodsPrice.getText().toString().trim())) {
            // The price label has the form "<n>元", so stripping the unit gives an integer: "6000元"
            // gives 6000, which is over 5000, so a toast shows and the form is invalid, while
            // exactly 5000 passes.
            if (Integer.parseInt(goodsPrice.getText().toString().trim().replace("元", "")) > 5000) {
                AppToast.makeToast(this, getString(R.string.hint_not_over_price));
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * 显示获取取件时间的dialog
     */
    private void showFetchTimeDialog() {
        // The view is inflated anew on each open, so the wheels and picks start fresh every time.
        fetchTimeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_fetch_time, null, false);
        AppCompatTextView cancelView = (AppCompatTextView) fetchTimeDialogView.findViewById(R.id.cancel);
        AppCompatTextView confirmView = (AppCompatTextView) fetchTimeDialogView.findViewById(R.id.confirm);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupUtil.dismiss();
                // Cancel means immediate pickup: it restores the label and the flag that
                // submitOrder uses to choose type and send_time.
                immediate = true;
                fetchTime.setText("立即取件");
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                immediate = false;

                // Minutes are multiples of 15 (0, 15, 30 or 45), so only 0 needs padding to "00".
                if (selectedMinute.equals("0")) {
                    selectedMinute = "00";
                }

                // The resulting text is parsed in submitOrder with the pattern "yyyy-MM-dd HH:mm";
                // a null day is treated as today.
                if (selectedDay == null || selectedDay.equals(getString(R.string.today))) {
                    fetchTime.setText(DateUtil.formatDate(System.currentTimeMillis()) + " " + selectedHour + ":" + selectedMinute);
                } else if (selectedDay.equals(getString(R.string.tomorrow))) {
                    fetchTime.setText(DateUtil.getTomorrowDate() + " " + selectedHour + ":" + selectedMinute);
                }
                PopupUtil.dismiss();
            }
        });
        leftWheel = (WheelPicker) fetchTimeDialogView.findViewById(R.id.main_wheel_left);
        centerWheel = (WheelPicker) fetchTimeDialogView.findViewById(R.id.main_wheel_center);
        rightWheel = (WheelPicker) fetchTimeDialogView.findViewById(R.id.main_wheel_right);
        List list = new ArrayList();
        list.add(getString(R.string.today));
        list.add(getString(R.string.tomorrow));
        leftWheel.setData(list);
        leftWheel.setVisibleItemCount(2);
        leftWheel.setItemSpace(50);
        // Order matters: selectedDay and timeHelper must be set before updateHourWheel, which
        // reads both and cascades through onItemSelected into updateMinuteWheel. That cascade
        // overwrites selectedHour and selectedMinute with the first items of the rebuilt wheels.
        selectedDay = getString(R.string.today);
        centerWheel.setCyclic(false);
        centerWheel.setItemSpace(50);
        rightWheel.setCyclic(false);
        rightWheel.setItemSpace(50);
        timeHelper = new DateUtil();
        selectedHour = timeHelper.getPickupHour();
        selectedMinute = "" + timeHelper.getMinuteQuarter() * 15;
        leftWheel.setOnItemSelectedListener(this);
        centerWheel.setOnItemSelectedListener(this);
        rightWheel.setOnItemSelectedListener(this);
        updateHourWheel();
        PopupUtil.showAtLocation(this, fetchTimeDialogView, titleBar, 0, 0, Gravity.BOTTOM);
    }

    /**
     * 选择物品类型
     */
    private void showGoodsTypeDialog() {
        // Confirm only dismisses the popup; the pick itself arrives through onGoodsTypeEvent.
        goodsTypeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_goods_type, null, false);
        //找到取消视图
        AppCompatTextView cancelBtn = (AppCompatTextView) goodsTypeDialogView.findViewById(R.id.cancel);
        //找到确认视图
        AppCompatTextView confirmBtn = (AppCompatTextView) goodsTypeDialogView.findViewById(R.id.confirm);
        //设置确认的点击事件
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupUtil.dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) goodsTypeDialogView.findViewById(R.id.dialog_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        GoodsTypeAdapter adapter = new GoodsTypeAdapter(this);
        adapter.setItems(AppConfig.getGoodsTypes(this));
        // goods_type is 1-based and the adapter position is 0-based; when no type is chosen (0),
        // this passes -1.
        adapter.setSelectedPosition(orderInfo.goods_type - 1);
        recyclerView.setAdapter(adapter);
        PopupUtil.showAtLocation(this, goodsTypeDialogView, titleBar, 0, 0, Gravity.BOTTOM);
    }

    /**
     * Dismisses the popup, then ignores events with an empty type. Position 7 opens a free-text
     * dialog; any other position stores position + 1 as goods_type and shows its label, so
     * position 2 gives goods_type 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsTypeEvent(BaseUpdateEvent event) {
        PopupUtil.dismiss();
        if (!TextUtils.isEmpty(event.getType())) {
            if (event.getPosition() == 7) {
                final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_custom_goods_type, null, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialogView);
                customGoodsTypeDialog = builder.create();
                customGoodsTypeDialog.show();
                final AppCompatEditText editText = (AppCompatEditText) dialogView.findViewById(R.id.goods_type_editor);
                if (!TextUtils.isEmpty(orderInfo.goods_name)) {
                    editText.setText(orderInfo.goods_name);
                    editText.setSelection(orderInfo.goods_name.length());
                }

                AppCompatTextView confirmGoodsTypeText = (AppCompatTextView) dialogView.findViewById(R.id.confirm_text);
                confirmGoodsTypeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodsType.setText(editText.getText().toString().trim());
                        orderInfo.goods_name = editText.getText().toString().trim();
                        // An empty custom name resets goods_type to 0 (none); a non-empty one
                        // stores 8, which initViews shows from goods_name.
                        orderInfo.goods_type = TextUtils.isEmpty(editText.getText().toString().trim()) ? 0 : 8;
                        hideSoftInput(editText);
                        if (customGoodsTypeDialog != null && customGoodsTypeDialog.isShowing()) {
                            customGoodsTypeDialog.dismiss();
                            customGoodsTypeDialog = null;
                        }
                    }
                });
            } else {
                goodsType.setText(event.getType());
                goodsType.setHint("");
                orderInfo.goods_type = event.getPosition() + 1;
            }
        }
    }

    /**
     * Lets other screens close this one by posting FinishSetOrderInfoEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishSetOrderInfoEvent event) {
        finish();
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Day items are stored as they are. For hour and minute items, substring drops exactly one
        // trailing character, the unit from R.string.hour or R.string.minute, so "14" plus the
        // unit becomes "14". A new day rebuilds the hours, and a new hour rebuilds the minutes.
        String item = String.valueOf(data);
        switch (picker.getId()) {
            case R.id.main_wheel_left:
                selectedDay = item;
                updateHourWheel();
                break;

            case R.id.main_wheel_center:
                selectedHour = item.substring(0, item.length() - 1);
                updateMinuteWheel();
                break;
            case R.id.main_wheel_right:
                selectedMinute = item.substring(0, item.length() - 1);
                break;

            default:
                break;
        }
    }

    /**
     * Today offers hours from the current hour up to 23. Tomorrow offers hours from 0 up to the
     * current hour, excluding it, or up to and including it when the pickup hour equals the
     * current hour. For example, at hour 14 with pickup hour 15, today lists 14 to 23 and tomorrow
     * lists 0 to 13; in the midnight hour tomorrow still lists hour 0.
     */
    private void updateHourWheel() {
        // The defaults cover hours 0 to 23; only the range limits change with the selected day.
        int start = 0;
        int end = 24;
        if (selectedDay.equals(getString(R.string.today))) {
            start = timeHelper.getCurrentHour();
        } else if (selectedDay.equals(getString(R.string.tomorrow))) {
            if (Integer.parseInt(timeHelper.getPickupHour()) == timeHelper.getCurrentHour()) {
                end = timeHelper.getCurrentHour() + 1;
            } else {
                end = Math.max(timeHelper.getCurrentHour(), 1);
            }
        }

        List list = new ArrayList();
        for (int i = start; i < end; i++) {
            list.add(i + getString(R.string.hour));
        }
        // Position 0 is selected and passed straight to onItemSelected, so selectedHour and the
        // minute wheel follow the rebuilt list.
        centerWheel.setData(list);
        centerWheel.setSelectedItemPosition(0);
        onItemSelected(centerWheel, list.get(0), 0);
    }

    /**
     * Minutes are built as quarter indexes from start up to, but not including, endMinuteInt, each
     * index times 15: indexes 0 to 3 give 0, 15, 30 and 45.
     */
    private void updateMinuteWheel() {
        int start;
        int startMinuteInt = 0;
        int endMinuteInt = 3;
        List list = new ArrayList();
        start = startMinuteInt;
        // For today's current hour the list begins at the current quarter, so quarter 2 leaves 30
        // and 45.
        if (selectedDay.equals(getString(R.string.today)) && Integer.parseInt(selectedHour) == timeHelper.getCurrentHour()) {
            start += timeHelper.getMinuteQuarter();
        }

        // For tomorrow at the pickup hour, the end depends on the current quarter: 0 gives 0, 15
        // and 30; 1 gives all four; 2 gives only 0; 3 gives 0 and 15. Every other case offers all
        // four.
        if (selectedDay.equals(getString(R.string.tomorrow)) && timeHelper.getPickupHour().equals(selectedHour)) {
            if (timeHelper.getMinuteQuarter() == 0) {
                endMinuteInt = 3;
            } else if (timeHelper.getMinuteQuarter() == 1) {
                endMinuteInt = 4;
            } else if (timeHelper.getMinuteQuarter() == 2) {
                endMinuteInt = 1;
            } else if (timeHelper.getMinuteQuarter() == 3) {
                endMinuteInt = 2;
            } else {
                endMinuteInt = 4;
            }
        } else {
            endMinuteInt = 4;
        }

        for (int i = start; i < endMinuteInt; i++) {
            list.add((i * 15) + getString(R.string.minute));
        }
        rightWheel.setData(list);
        rightWheel.setSelectedItemPosition(0);
        // As with the hours, the first minute is pushed into selectedMinute.
        onItemSelected(rightWheel, list.get(0), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, the coupon or photo result is applied. With RESULT_CANCELED, a photo
        // cancel discards the reserved path and a coupon cancel resets to no coupon.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_COUPON) {
                // The coupon's code is sent with the order, and its price becomes coupon_sum
                // before the total is recomputed.
                Coupon coupon = (Coupon) data.getSerializableExtra("coupon");
                chooseCouponText.setText(coupon.coupon_name);
                chooseCouponText.setTextColor(ContextCompat.getColor(this, R.color.yellow_text_38));
                couponCode = coupon.coupon_code;
                orderInfo.coupon_sum = coupon.coupon_price;
                updateTotalPrice();
                TLog.error(coupon.coupon_name);
                couponMoneyLayout.setVisibility(View.VISIBLE);
                couponMoneyText.setText("－¥ " + coupon.coupon_price);
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                try {
                    // The photo is compressed and written back over the same path, so the uploaded
                    // file is the smaller version. Any failure here drops the photo and shows a
                    // toast.
                    Bitmap bitmap = BitmapUtil.compressBitmap(BitmapUtil.decodeFile(goodsImgPath));
                    BitmapUtil.saveBitmap(bitmap, goodsImgPath);
                    goodsImg.setImageBitmap(bitmap);
                    cameraGoodsImg.setVisibility(View.GONE);
                    deleteGoodsImg.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    deleteGoodsImg();
                    AppToast.showShortText(this, "图片处理失败");
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_CODE_TAKE_PHOTO) {
            deleteGoodsImg();
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_CODE_COUPON) {
            chooseCouponText.setText(R.string.not_used);
            chooseCouponText.setTextColor(ContextCompat.getColor(this, R.color.gray_text_ab));
            couponMoneyText.setText("－¥ 0.00");
            couponMoneyLayout.setVisibility(View.GONE);
            // A cleared coupon sends an empty coupon_code, where the initial state sends null.
            couponCode = "";
            orderInfo.coupon_sum = "0";
            updateTotalPrice();
        }
    }

    /**
     * Empty amounts default to "0.00" and are written back into orderInfo. When freight minus
     * discount is 0 or less, only the premium is paid: freight 12.00, coupon 15 and premium 1.00
     * give 1.00. Otherwise freight 20.00, coupon 5 and premium 2.00 give 17.00. The freight label
     * shows total_amount before the discount.
     */
    private void updateTotalPrice() {
        if (TextUtils.isEmpty(orderInfo.total_amount)) {
            orderInfo.total_amount = "0.00";
        }
        if (TextUtils.isEmpty(orderInfo.premium)) {
            orderInfo.premium = "0.00";
        }
        BigDecimal price = new BigDecimal(orderInfo.total_amount);
        BigDecimal premium = new BigDecimal(orderInfo.premium);
        BigDecimal discount = new BigDecimal(TextUtils.isEmpty(orderInfo.coupon_sum) ? "0.00" : orderInfo.coupon_sum);
        if (price.subtract(discount).doubleValue() <= 0) {
            payAmount = premium.toString();
        } else {
            payAmount = price.subtract(discount).add(premium).toString();
        }
        expense.setText("¥ " + orderInfo.total_amount);
        actualPaytext.setText("¥ " + payAmount);
    }

    /**
     * 计算物品保费
     *
     * @param price 物品价值
     * @return 保费
     */
    private String calculatePremium(int price) {
        // Values over 1000 give 5.00, 501 to 1000 give 2.00, and anything up to 500 gives 1.00, so
        // 800 gives "2.00". Locale.US keeps a dot as the decimal mark, so updateTotalPrice can
        // parse the result with BigDecimal.
        double premium;
        if (price > 1000) {
            premium = 5;
        } else if (price > 500 && price <= 1000) {
            premium = 2;
        } else {
            premium = 1;
        }
        return String.format(Locale.US, "%.2f", premium);
    }

    private void submitOrder() {
        // Disabled to stop repeat submits; both the success and failure callbacks re-enable it.
        postBtn.setEnabled(false);
        orderInfo.goods_name = goodsType.getText().toString().trim();
        // The value is taken from the label, with "元" stripped, not from the slider.
        int price = Integer.parseInt(goodsPrice.getText().toString().trim().replace("元", ""));
        orderInfo.value = "" + price;
        // Every field goes into this map, which ParamSigner.buildParamString flattens into one
        // string sent as the text part "str".
        final Map params = new HashMap();
        params.put("method", "api.fd.release");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");
        params.put("goods_name", goodsType.getText().toString().trim());
        params.put("goods_type", orderInfo.goods_type + "");
        params.put("value", price + "");
        params.put("sender_addr", orderInfo.sender_addr);
        params.put("sender_addr_detail", orderInfo.sender_addr_detail);
        params.put("recipients_addr", orderInfo.recipients_addr);
        params.put("recipients_addr_detail", orderInfo.recipients_addr_detail);
        params.put("sender_name", senderName.getText().toString().trim());
        params.put("sender_phone", senderPhone.getText().toString().trim());
        params.put("recipients_name", receiveName.getText().toString().trim());
        params.put("recipients_phone", receivePhone.getText().toString().trim());
        params.put("sender_location", orderInfo.sender_location);
        params.put("dest_location", orderInfo.dest_location);
        // The push registration id is cached in app properties; when it is absent, it is fetched
        // from JPush and stored for later orders.
        String jPushId = AppContext.getInstance().getProperty("juser.id");
        if (TextUtils.isEmpty(jPushId)) {
            jPushId = JPushInterface.getRegistrationID(getApplicationContext());
            AppContext.getInstance().setProperty("juser.id", jPushId);
        }
        params.put("juser_id", jPushId);
        SimpleDateFormat sdf;
        // A scheduled pickup parses the label set by the pickup-time dialog, and an immediate one
        // uses the current time; both are sent as seconds since the epoch.
        if (!immediate) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            params.put("send_time", (DateUtil.parseTime(sdf, fetchTime.getText().toString().trim())) / 1000 + "");
        } else {
            params.put("send_time", System.currentTimeMillis() / 1000 + "");
        }

        params.put("coupon_code", couponCode);
        params.put("goods_explain", "");
        params.put("urgent", "");
        // type（2 立即取件，1 预约取件）
        params.put("type", immediate ? "2" : "1");
        params.put("door", pickupSwitchBtn.isChecked() ? "1" : "2");//door(是否上门揽件 1是，2否)
        String deviceInfo = Build.BRAND + "," + Build.MODEL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
        params.put("app_version", Util.getAppVersion(this) + ";" + deviceInfo);
        Map files = new HashMap();
        files.put("str", RequestBody.create(MediaType.parse("text/plain"), ParamSigner.buildParamString(params)));
        // The part key holds the field name img0 followed by a filename attribute, so the
        // multipart header names the uploaded file; an empty file is created if none exists.
        if (goodsImgPath != null) {
            try {
                File goodsFile = new File(goodsImgPath);
                if (!goodsFile.exists()) {
                    goodsFile.createNewFile();
                }
                files.put("img0\"; filename=\"" + goodsFile.getName(), RequestBody.create(MediaType.parse("image/png"), goodsFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // ProgressTransformer shows a wait dialog while the request runs; onSuccess also dismisses
        // it explicitly.
        ApiManager.getInstance().getApiService().createOrder(files)
                .compose(new ProgressTransformer(getString(R.string.wait_to_create_order_tip)).forActivity(this))
                .subscribe(new BaseObserver<Response<CreateOrderEntity>>(this) {
                    @Override
                    public void onSuccess(Response<CreateOrderEntity> result) {
                        ProgessDialogHelper.getInstance(SetOrderInfoActivity.this).dismissProgressDialog();
                        // The server's result overwrites the pricing and status fields, while
                        // send_time is copied from the request params as seconds.
                        if (result.isSuccess()) {
                            CreateOrderEntity entity = result.result;
                            orderInfo.order_sn = entity.order_sn;
                            orderInfo.pay_amount = entity.pay_amount;
                            orderInfo.premium = entity.premium;
                            orderInfo.status = entity.status;
                            orderInfo.urgent = entity.urgent;
                            orderInfo.door = entity.door;
                            orderInfo.type = entity.type;
                            orderInfo.coupon_sum = entity.coupon_sum;
                            orderInfo.send_time = (String) params.get("send_time");
                            Bundle bundle = new Bundle();
                            bundle.putInt("from_where", 0);
                            bundle.putSerializable("create_order_info", orderInfo);
                            openActivity(OrderDetailsActivity.class, true, bundle);
                        } else {
                            if (TextUtils.isEmpty(result.message)) {
                                AppToast.makeToast(SetOrderInfoActivity.this, R.string.error_send);
                            } else {
                                AppToast.makeToast(SetOrderInfoActivity.this, result.message);
                            }
                        }
                        postBtn.setEnabled(true);
                    }

                    @Override
                    public void onFailure(String message) {
                        postBtn.setEnabled(true);
                        AppToast.makeToast(SetOrderInfoActivity.this, message);
                    }
                });
    }

    @Override
    public void onRangeChanging(RangeSeekBar view, float min, float max, boolean isFromUser) {
        // While dragging, only the label follows the thumb; the premium and totals update on
        // release in onRangeChanged.
        if (seekBar.isDragging()) {
            goodsPrice.setText((int) min + "元");
        }
    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
        // On release, the label is fixed, the premium and total are recomputed, and the panel is
        // hidden once its animation ends.
        goodsPrice.setText((int) min + "元");
        updatePremium((int) min);
        AnimUtils.animateView(choosePriceSeekbar, null, 500, false);
        AnimUtils.setAnimatorListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                choosePriceSeekbar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 更新保费
     *
     * @param price 物品价值
     */
    private void updatePremium(int price) {
        // The stored premium string is what updateTotalPrice adds to the payable amount.
        orderInfo.premium = calculatePremium(price);
        premiumText.setText("¥ " + orderInfo.premium);
        updateTotalPrice();
    }

    /**
     * 获取运费数据
     */
    private void loadFreight() {
        // The freight request sends only the sender and destination locations; a successful reply
        // fills the distance and the coupon count label, and failures leave both unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("method", "api.fd.freight");
        map.put("token", AppContext.getInstance().getProperty("user.token"));
        map.put("version", "v1_5");
        map.put("sender_location", orderInfo.sender_location);
        map.put("dest_location", orderInfo.dest_location);
        ApiManager.getInstance().getApiService().getOrderFreight(ParamSigner.buildParamString(map))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Response<OrderFreightEntity>>(this) {
                    @Override
                    public void onSuccess(Response<OrderFreightEntity> result) {
                        if (result.isSuccess() && result.result != null) {
                            OrderFreightEntity entity = result.result;
                            orderInfo.distance = entity.distance;
                            orderInfo.number_coupon = entity.number_coupon;
                            couponCountText.setText("优惠券：" + orderInfo.number_coupon + "张可用");
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
    }
}
