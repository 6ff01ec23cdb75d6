/*
 * Receives WeChat payment results: the SDK's handleIntent parses the launching intent and calls
 * onResp. onResp posts a WeChatResultEvent on the default EventBus, marked successful only for
 * errCode 0, and then closes the activity. An intent the SDK does not handle closes the activity
 * at once.
 */
package com.dordarix.bycar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dordarix.bycar.event.WeChatResultEvent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调: posts the outcome as a WeChatResultEvent (errCode 0 is success) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!wxApi.handleIntent(getIntent(), this))
            finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the activity is reused.
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this))
            finish();
    }

    /**
     * Requests from WeChat are ignored; only responses produce an event.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatResultEvent event = new WeChatResultEvent();
        event.isSuccess = resp.errCode == 0;
        // Subscribers on the default bus receive the outcome; this activity sets no content view
        // of its own.
        EventBus.getDefault().post(event);
        finish();
    }
}
