/*
 * Handles JPush broadcasts: it stores the registration id, and for notifications it updates shared
 * AppContext properties, posts EventBus events, plays sounds, and on a tap opens the matching
 * screen. Arriving notifications go through handleNotificationReceived and tapped ones through
 * handleNotificationOpened, and both parse the JSON extras with Gson. "user.type" equal to "2"
 * marks a driver and gates the new-order sound and the order-details screen. When the app process
 * is not running, a tap relaunches it through its launch intent and passes the target bundle as
 * "launchBundle".
 */
package com.dordarix.bycar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.framewok.util.TLog;
import com.google.gson.Gson;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.JPushMessage;
import com.dordarix.bycar.bean.SecretlyEntity;
import com.dordarix.bycar.driver.ui.OrderDetailsByDriverActivity;
import com.dordarix.bycar.event.ForcedOffLineEvent;
import com.dordarix.bycar.event.MessageEvent;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.ui.MainActivity;
import com.dordarix.bycar.util.ParamSigner;
import com.dordarix.bycar.util.SoundPlayer;

import org.greenrobot.eventbus.EventBus;

/**
 * 推送的接收器
 *
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[JPushReceiver] 接收Registration Id : " + regId);
            // Saved under "juser.id", which UploadLocationService sends as push_id when reporting
            // driver location; that service falls back to JPushInterface itself when this is
            // empty.
            AppContext.getInstance().setProperty("juser.id",regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知");
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + notificationId);
            String message  = bundle.getString(JPushInterface.EXTRA_ALERT);
            // An alert text of exactly "200" promotes the user to driver type "2". This runs
            // before handleNotificationReceived, so the same notification's new-order sound check
            // already sees the driver type.
            if(TextUtils.equals(message,"200")){
                AppContext.getInstance().setProperty("user.type","2");
            }
            AppContext.getInstance().setProperty("news","true");
            handleNotificationReceived(context,bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[JPushReceiver] 用户点击打开了通知");
            handleNotificationOpened(context, bundle);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);

        } else {
            Log.d(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }
    /**
     *  在通知到达时处理推送消息
     * @param context
     * @param bundle
     */
    private void handleNotificationReceived(Context context,Bundle bundle) {
        // The MessageEvent is posted before the extras are parsed, so subscribers get it even for
        // notifications whose extras carry no known type.
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);//推送内容
        MessageEvent event = new MessageEvent(message);
        EventBus.getDefault().post(event);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        TLog.error("jsonData  " + extras);
        Gson gson = new Gson();
        JPushMessage pushMessage = gson.fromJson(extras, JPushMessage.class);
        String userType = AppContext.getInstance().getProperty("user.type");
        SoundPlayer soundPlayer = SoundPlayer.getInstance(context);

        // Type 4 with a driver user plays the new-order tone: extras {"push_type":4} with
        // user.type "2" play tip_around_new_order, while the same push to user.type "3" stays
        // silent.
        if(pushMessage.push_type == 4 && TextUtils.equals(userType,"2")){
            soundPlayer.play(R.raw.tip_around_new_order);
        }

        // The raw JSON text is searched for the key name rather than the parsed field, so a
        // payload containing message_type goes down this branch and its "code" is never checked.
        if(extras.contains("message_type")){
            // auth_success and auth_failed rewrite "user.type" to "2" or "3", which later gates
            // driver-only sounds, screens and the driver location upload; complete and pay do
            // nothing.
            if(TextUtils.equals(pushMessage.message_type,"auth_success")){
                AppContext.getInstance().setProperty("user.type","2");
            }else if(TextUtils.equals(pushMessage.message_type,"auth_failed")){
                AppContext.getInstance().setProperty("user.type","3");
            }else if(TextUtils.equals(pushMessage.message_type,"taking")){
                soundPlayer.play(R.raw.tip_wait_to_inspection);
            }else if(TextUtils.equals(pushMessage.message_type,"complete")){

            }else if(TextUtils.equals(pushMessage.message_type,"pay")){

            }else if(TextUtils.equals(pushMessage.message_type,"pay_success")){
                soundPlayer.play(R.raw.tip_pay_success);
            }
        }else if(extras.contains("code")){
            SecretlyEntity entity = gson.fromJson(extras, SecretlyEntity.class);
            // Only code 4001 forces logout, announced as a ForcedOffLineEvent for EventBus
            // subscribers to act on; other codes are ignored.
            if(entity.code == 4001){//后台要求强制下线
                EventBus.getDefault().post(new ForcedOffLineEvent());
            }
        }
    }

    /**
     * 在通知被打开后处理自定义消息
     * @param context
     * @param bundle
     */
    private void handleNotificationOpened(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        TLog.error("jsonData  " + extras);
        Gson gson = new Gson();

        // Extras without "push_type" open nothing, so tapping such a notification has no effect
        // here.
        if(extras.contains("push_type")){
            JPushMessage pushMessage = gson.fromJson(extras, JPushMessage.class);
            // Type 4 is a new-order push: only a driver (user.type "2") is sent to
            // OrderDetailsByDriverActivity with order_type 2 and the pushed order_sn, and anyone
            // else gets no screen.
            if(pushMessage.push_type == 4){
                String userType = AppContext.getInstance().getProperty("user.type");
                if(TextUtils.equals(userType,"2")){
                    Intent detailsIntent = new Intent(context,OrderDetailsByDriverActivity.class);
                    detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    detailsIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    Bundle detailsExtras = new Bundle();
                    detailsExtras.putInt("order_type",2);
                    detailsExtras.putString("order_sn",pushMessage.order_sn);
                    detailsIntent.putExtras(detailsExtras);

                    // A running process gets MainActivity and the details screen started together,
                    // so the details screen sits on top of the main screen and Back returns there.
                    if(ParamSigner.isAppRunning(context,"com.dordarix.bycar")){//判断应用是否在运行中
                        Intent mainIntent = new Intent(context,MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivities(new Intent[]{mainIntent,detailsIntent});
                    }else{//被系统干掉的
                        TLog.error("the app process is dead");
                        // When the process is gone, the app is started through its launcher intent
                        // with the details bundle under "launchBundle" for the launched activity
                        // to read.
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.dordarix.bycar");
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        launchIntent.putExtra("launchBundle",detailsExtras);
                        context.startActivity(launchIntent);
                    }
                }else{
                    return;
                }
            }else{
                Intent messagesIntent = new Intent(context, FragmentDetailsActivity.class);
                Bundle messagesExtras = new Bundle();
                // Display type 15 is set for every non-4 push. Types 1, 2 and 3 add a title and a
                // matching type string, so push_type 3 gives type "3" with the receipt-reminder
                // title, while other values carry the display type only.
                messagesExtras.putInt(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 15);

                if(pushMessage.push_type == 2){
                    messagesExtras.putString("title","订单提醒");
                    messagesExtras.putString("type","2");
                }else if(pushMessage.push_type == 3){
                    messagesExtras.putString("title","收件提醒");
                    messagesExtras.putString("type","3");
                }else if(pushMessage.push_type == 1){
                    messagesExtras.putString("title","系统消息");
                    messagesExtras.putString("type","1");
                }

                messagesIntent.putExtras(messagesExtras);
                // Same start logic as the order branch: MainActivity is stacked under the messages
                // screen, or the app is relaunched with the bundle as "launchBundle" when the
                // process is dead.
                if(ParamSigner.isAppRunning(context,"com.dordarix.bycar")){//判断应用是否在运行中
                    Intent mainIntent = new Intent(context,MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivities(new Intent[]{mainIntent,messagesIntent});
                }else{//被系统干掉的
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.dordarix.bycar");
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    launchIntent.putExtra("launchBundle",messagesExtras);
                    context.startActivity(launchIntent);
                }
            }
        }
    }
}
