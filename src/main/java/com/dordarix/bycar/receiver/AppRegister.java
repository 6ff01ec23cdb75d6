/*
 * Reacts to connectivity, boot and unlock broadcasts by registering the app with the WeChat SDK
 * and then starting a background service through ParamSigner. A connectivity change starts it only
 * when NetUtil reports a connection, while boot or user-present starts it unconditionally.
 */
package com.dordarix.bycar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.framewok.util.NetUtil;
import com.dordarix.bycar.util.ParamSigner;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    public static final String bootCompletedAction = "android.intent.action.BOOT_COMPLETED";
    public static final String userPresentAction = "android.intent.action.USER_PRESENT";
    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI wxApi =  WXAPIFactory.createWXAPI(context, null);
        // 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // WeChat registration above runs for every broadcast, including ones no branch below
        // matches.
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            if(NetUtil.isNetConnected(context)){
                ParamSigner.startBackgroundService(context);
            }
        }else if(intent.getAction().equals(bootCompletedAction) || intent.getAction().equals(userPresentAction)){
            ParamSigner.startBackgroundService(context);
        }
    }
}
