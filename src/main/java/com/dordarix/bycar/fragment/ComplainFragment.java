/*
 * Shows the complaint screen for one order passed in the host intent's "order" extra: order
 * number, car, driver name, score and avatar. The radio group chooses which party the complaint is
 * about, and the call button dials the driver. commit checks the text before submitComplaint sends
 * it through the signed API call. A successful submission closes the host activity, and a refused
 * one shows the server's message.
 */
package com.dordarix.bycar.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.AppToast;
import com.android.framewok.util.ProgessDialogHelper;
import com.android.framewok.util.Util;
import com.android.framewok.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseFragment;
import com.dordarix.bycar.bean.OrderInfo;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：查看订单投诉
 */

public class ComplainFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Request code for the CALL_PHONE prompt made in call().
     */
    private static final int REQUEST_CALL_PHONE = 12;

    @BindView(R.id.choose_question_type)
    RadioGroup chooseQuestion;
    @BindView(R.id.driver_question)
    AppCompatRadioButton driverQuestion;//司机问题
    @BindView(R.id.platform_question)
    AppCompatRadioButton platformQuestion;//平台问题
    @BindView(R.id.question)
    AppCompatEditText question;
    @BindView(R.id.order_sn)
    AppCompatTextView orderSn;
    @BindView(R.id.car_brand_num)
    AppCompatTextView carBrandNum;
    @BindView(R.id.car_ower)
    AppCompatTextView carOwer;
    @BindView(R.id.car_ower_average)
    AppCompatTextView carOwerAverage;
    @BindView(R.id.avatar_driver)
    CircleImageView avatarDriver;
    /**
     * Taken from the intent in setListeners and read again by call() and submitComplaint; it must
     * be present, since its fields are read without a null check.
     */
    private OrderInfo order;
    /**
     * Driver is the default, so a complaint sent without touching the radio group goes out with
     * type 2.
     */
    private int complaintType = 2;//2为司机  1为平台

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_complain;
    }

    @Override
    public void setListeners() {
        super.setListeners();
        order = (OrderInfo) getActivity().getIntent().getSerializableExtra("order");
        orderSn.setText(order.order_sn);
        // Missing car info or plate becomes empty text, so when both are missing only the
        // two-space separator remains.
        carBrandNum.setText((TextUtils.isEmpty(order.car_info) ? "" : order.car_info) + "  " + (TextUtils.isEmpty(order.car_num) ? "" : order.car_num));
        carOwer.setText(TextUtils.isEmpty(order.driver_name) ? "" : order.driver_name);
        // Without a score, the layout's own text stays; otherwise the score is shown with the 分
        // suffix.
        if (!TextUtils.isEmpty(order.driver_score))
            carOwerAverage.setText(order.driver_score + "分");
        // The avatar is decoded to a 60dp square converted to pixels for this screen, with the
        // placeholder shown until it arrives; the result is cast to a bitmap drawable before being
        // set.
        Glide.with(this).load(order.avatar).placeholder(R.mipmap.ic_defalult).crossFade().
                into(new SimpleTarget<GlideDrawable>(Util.dip2px(getActivity(), 60), Util.dip2px(getActivity(), 60)) {

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        avatarDriver.setImageDrawable((GlideBitmapDrawable) resource);

                    }
                });
        // Registered after the views are filled, so complaintType changes only on a user
        // selection.
        chooseQuestion.setOnCheckedChangeListener(this);
    }

    /**
     * 拨打司机电话
     */
    @OnClick(R.id.send_complain_call_phone)
    public void call() {
        // From Android M on, CALL_PHONE is asked for first when missing; the call is placed on the
        // next tap once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        } else if (!TextUtils.isEmpty(order.driver_phone)) {
            // ACTION_CALL places the call directly and needs the CALL_PHONE permission.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.driver_phone)));
        } else {
            AppToast.makeShortToast(getActivity(), "未找到司机电话");
        }
    }

    /**
     * 提交投诉
     */
    @OnClick(R.id.click_commit)
    public void commit() {
        // Blank text stops here; trimmed text shorter than 5 characters also gets an error, so
        // "abcd" is rejected and "abcde" goes on to submitComplaint. Length counts characters, so
        // five Chinese characters pass.
        if (TextUtils.isEmpty(question.getText().toString().trim())) {
            question.setError("请填写问题");
            question.requestFocus();
            return;
        } else if (question.getText().toString().trim().length() < 5) {
            question.setError("请至少输入5个字符");
            question.requestFocus();
        } else {
            submitComplaint();
        }

    }

    /**
     * 提交投诉
     */
    private void submitComplaint() {
        // Sends the driver id, order number, trimmed text, type as a string, method name, user
        // token and version; ParamSigner.sign turns them into the request.
        Map<String, String> params = new HashMap<>();
        params.put("driver_id", order.driver_id);
        params.put("order_sn", order.order_sn);
        params.put("content", question.getText().toString().trim());
        params.put("type", complaintType + "");
        params.put("method", "api.fd.complaint");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");
        ApiManager.getInstance().getApiService().submitRequest(ParamSigner.sign(params))
                .compose(new ProgressTransformer(getString(R.string.loading)).forFragment(this))
                .subscribe(new BaseObserver<Response>(getActivity()) {
                    @Override
                    public void onSuccess(Response response) {
                        if (response.isSuccess()) {
                            // On success the progress dialog is dismissed and the screen closes; a
                            // refused submission keeps the form open and shows the server's
                            // message.
                            ProgessDialogHelper.getInstance(ComplainFragment.this.getActivity()).dismissProgressDialog();
                            ComplainFragment.this.getActivity().finish();
                        } else {
                            AppToast.makeToast(ComplainFragment.this.getActivity(), response.message);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Failures reported by BaseObserver arrive here, and their message is
                        // shown as a toast.
                        AppToast.makeToast(ComplainFragment.this.getActivity(), message);
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id is compared with the two buttons' ids; any other id leaves complaintType
        // unchanged.
        if (checkedId == driverQuestion.getId()) {
            complaintType = 2;
        } else if (checkedId == platformQuestion.getId()) {
            complaintType = 1;
        }
    }
}
