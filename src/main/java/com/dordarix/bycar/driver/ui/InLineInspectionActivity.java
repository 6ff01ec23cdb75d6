/*
 * Drives the driver's on-site inspection step for one order. initData fills the goods value, the
 * goods type and two images from intent extras, and sets up the list. The next button sends a
 * signed "api.fd.goodsimg" request through startTrip. On success it stores the order number,
 * notifies ParamSigner that the order started, posts UpdateOrderEvent(1) and closes the screen.
 * The refuse button asks for confirmation, then opens RefuseInspectionActivity with the same
 * order_sn.
 */
package com.dordarix.bycar.driver.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.android.framewok.util.AppToast;
import com.android.framewok.util.TLog;
import com.bumptech.glide.Glide;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.driver.adapter.InspectionAdapter;
import com.dordarix.bycar.event.UpdateOrderEvent;
import com.dordarix.bycar.util.AppConfig;
import com.dordarix.bycar.util.ParamSigner;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class InLineInspectionActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.goods_type)
    TextView mGoodsType;
    @BindView(R.id.goods_price)
    TextView mGoodsValue;
    @BindView(R.id.goods_img)
    AppCompatImageView goodsImg;//取件点待验图片
    @BindView(R.id.user_uploaded_img)
    AppCompatImageView userUploadedImg;//用户上传图片
    private InspectionAdapter inspectionAdapter;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_in_line_inspection;
    }

    @Override
    public void initData() {
        mTitleText.setText(R.string.in_line_inspection);
        // The "goods_value" extra is formatted into the goods_value string resource; an absent
        // extra is passed as null, which String.format prints as "null".
        String goodsValueText = String.format(context.getResources().getString(R.string.goods_value), getIntent().getStringExtra("goods_value"));
        mGoodsValue.setText(goodsValueText);
        //商品种类
        TLog.error("goods_type = " + getIntent().getIntExtra("goods_type", 0));
        // Goods types are numbered from 1, so type 1 reads index 0 of the list from AppConfig; the
        // extra must therefore be 1 or more, because the default of 0 would ask for index -1.
        mGoodsType.setText(AppConfig.getGoodsTypes(this).get(getIntent().getIntExtra("goods_type", 0) - 1));
        //用户上传的
        Glide.with(this).load(getIntent().getStringExtra("goods_img")).placeholder(R.mipmap.ic_defalult).crossFade().into(userUploadedImg);
        //取件点待验图片
        Glide.with(this).load(getIntent().getStringExtra("goods_img")).placeholder(R.mipmap.ic_defalult).crossFade().into(goodsImg);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // A vertical LinearLayoutManager with nested scrolling turned off, so the list moves with
        // its enclosing scrolling layout instead of scrolling on its own.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void initViews() {

    }


    @OnClick({R.id.next, R.id.refuse})
    @Override
    public void onClick(View v) {
        // The base class sees every click before the screen-specific handling below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next:
                // The "next" button submits the inspection.
                submitInspection();
                break;
            case R.id.refuse:
                // Because the dialog cannot be cancelled or dismissed by an outside touch, only
                // one of its two buttons closes it; the negative button does nothing beyond
                // closing.
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage("确定拒绝配送吗")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle bundle = new Bundle();
                                bundle.putString("order_sn", getIntent().getStringExtra("order_sn"));
                                openActivity(RefuseInspectionActivity.class, true, bundle);
                            }
                        }).setNegativeButton("再等一下", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.show();
                break;
        }
    }

    /**
     * Builds the request map: order number, current position, method name, user token, API version
     * and push id. ParamSigner.sign then signs it before it goes to startTrip.
     */
    private void submitInspection() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_sn", getIntent().getStringExtra("order_sn"));
        // begin_location is sent as "longitude,latitude" built from the stored position
        // properties, for example "113.2,23.1".
        params.put("begin_location", AppContext.getInstance().getProperty("longitude") + "," + AppContext.getInstance().getProperty("latitude"));
        params.put("method", "api.fd.goodsimg");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");

        // The push registration id is cached in the "juser.id" property. When it is empty, it is
        // fetched from JPush and stored; if it is still empty, "0" is sent so the parameter is
        // never blank.
        String juser_id = AppContext.getInstance().getProperty("juser.id");
        if (TextUtils.isEmpty(juser_id)) {
            juser_id = JPushInterface.getRegistrationID(getApplicationContext());
            AppContext.getInstance().setProperty("juser.id", juser_id);
        }
        params.put("juser_id", TextUtils.isEmpty(juser_id) ? "0" : juser_id);
        // ProgressTransformer shows the wait tip, tied to this activity, while the request runs;
        // BaseObserver splits the outcome into onSuccess and onFailure.
        ApiManager.getInstance().getApiService().startTrip(ParamSigner.sign(params))
                .compose(new ProgressTransformer(getString(R.string.wait_to_process_tip)).forActivity(this))
                .subscribe(new BaseObserver<Response>(this) {
                    @Override
                    public void onSuccess(Response response) {
                        TLog.error("_onNext " + response.state);
                        if (response.isSuccess()) {
                            // The order number is saved before onOrderStarted and before the
                            // update event is posted, so code reacting to either can already read
                            // "order.sn".
                            AppContext.getInstance().setProperty("order.sn", getIntent().getStringExtra("order_sn"));
                            ParamSigner.onOrderStarted(InLineInspectionActivity.this);
                            EventBus.getDefault().post(new UpdateOrderEvent(1));
                            finish();
                        } else {
                            // A reply that is not successful keeps the screen open and shows the
                            // server's message.
                            AppToast.makeToast(InLineInspectionActivity.this, response.message);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // onFailure receives a request error as text; it is logged and shown, and
                        // the screen stays open.
                        TLog.error(errMsg);
                        AppToast.makeToast(InLineInspectionActivity.this, errMsg);
                    }
                });

    }

}
