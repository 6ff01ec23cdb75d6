/*
 * Driver screen for refusing an order with a written reason. onClick checks the trimmed reason,
 * and a non-empty one goes to refuse. refuse sends a signed request naming the order taken from
 * the intent, with a progress dialog shown while it is in flight. On a successful reply it posts
 * an UpdateOrderEvent and closes. A rejection from the server or a failed request only shows a
 * toast, so the driver stays on the screen and can submit again.
 */
package com.dordarix.bycar.driver.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.framewok.util.AppToast;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.event.UpdateOrderEvent;
import com.dordarix.bycar.util.ParamSigner;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 拒绝配送：填写拒绝原因并提交，订单变为验收失败
 */
public class RefuseInspectionActivity extends BaseActivity {
    private EditText reasonEditor;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refuse_inspection;
    }

    @Override
    public void initData() {
        mTitleText.setText("拒绝配送");
    }

    @Override
    public void initViews() {
        reasonEditor = (EditText) findViewById(R.id.reason_editor);
        // Registers this activity as the handler, so taps on the submit view reach onClick below.
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.submit) {
            String reason = reasonEditor.getText().toString().trim();
            // An empty or whitespace-only reason never reaches the network; the error is shown on
            // the field, which also takes focus.
            if (TextUtils.isEmpty(reason)) {
                reasonEditor.setError("请填写拒绝原因");
                reasonEditor.requestFocus();
            } else {
                refuse(reason);
            }
        }
    }

    /**
     * All five entries are in the map before it is passed to ParamSigner.sign; order_sn is read
     * from the intent's "order_sn" extra, and the token from the stored "user.token" property.
     */
    private void refuse(String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.refuse");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");
        params.put("order_sn", getIntent().getStringExtra("order_sn"));
        params.put("refuse_reason", reason);
        getCommonApi().submitRequest(ParamSigner.sign(params))
                .compose(new ProgressTransformer(getString(R.string.wait_to_process_tip)).forActivity(this))
                .subscribe(new BaseObserver<Response>(this) {
                    @Override
                    public void onSuccess(Response response) {
                        // isSuccess is the server's verdict on a reply that did arrive; transport
                        // errors go to onFailure instead.
                        if (response.isSuccess()) {
                            // 0 closes the driver's order details; the order lists reload
                            EventBus.getDefault().post(new UpdateOrderEvent(0));
                            finish();
                        } else {
                            AppToast.makeToast(RefuseInspectionActivity.this, response.message);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        AppToast.makeToast(RefuseInspectionActivity.this, msg);
                    }
                });
    }
}
