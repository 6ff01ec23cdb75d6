/*
 * Keeps the CPU awake and tracks position with AMap, then reports it every minute through signed
 * ApiManager requests. onLocationChanged stores the latest fix in fields and AppContext, and a
 * Timer started in onStartCommand calls reportLocation. That sends an order location for role "2"
 * with an active "order.sn", and a driver location for user.type "2". The static restartOnDestroy
 * flag decides whether onDestroy starts the service again: the timer sets it true to recycle the
 * service about every twenty minutes, and reportLocation clears it to end a non-driver's service
 * when there is no order.
 */
package com.dordarix.bycar.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.subscribers.DefaultSubscriber;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.android.framewok.util.NetUtil;
import com.android.framewok.util.TLog;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UploadLocationService extends Service implements AMapLocationListener{

    /**
     * One minute between timer ticks; with the 20-tick limit in onStartCommand this recycles the
     * service about every 20 minutes.
     */
    private static final long UPLOAD_INTERVAL_MS = 60000;
    /**
     * Static so it keeps its value across instances; onDestroy restarts the service only while it
     * is true.
     */
    public static boolean restartOnDestroy = true;
    private PowerManager.WakeLock wakeLock;
    private int tickCount = 0;
    private Timer timer;
    public AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Last distinct fix. It is null before the first fix and after a fix that repeated the
     * previous position, and while null the driver upload is skipped.
     */
    private LatLonPoint lastPoint;
    private String latitude,longitude;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each start call cancels the previous Timer before making a new one, so repeated starts
     * leave one timer running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //获取wakelock保持CPU处于工作状态
        acquireWakeLock();
        //开始定位
        startLocationClient();

        if(timer != null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Tick 0 runs immediately, so tickCount reaches 20 on the 21st run, about 20
                // minutes in. stopSelf then triggers onDestroy, which starts a fresh instance
                // because restartOnDestroy is set true here; this run still increments and
                // reports.
                if(tickCount == 20){
                    tickCount = 0;
                    restartOnDestroy = true;
                    stopSelf();
                }
                tickCount ++;

                reportLocation();

            }
        },0,UPLOAD_INTERVAL_MS);

        return START_STICKY;
    }
    public void reportLocation(){
        try {
            //检测当前网络状态
            if(!NetUtil.isNetConnected(getApplicationContext()) || !NetUtil.ping()){
                return;
            }
            // Coordinates are set only by a successful fix in onLocationChanged, so nothing is
            // sent until the first one arrives.
            if(TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)){//未获取到定位信息
                return;
            }
            //获取本地订单信息，获取失败关闭服务
            if(TextUtils.isEmpty(AppContext.getInstance().getProperty("order.sn"))){
                String userType = AppContext.getInstance().getProperty("user.type");
                if(userType == null || !userType.equals("2")){
                    restartOnDestroy = false;
                    stopSelf();
                }
            }else{
                //上传订单位置信息
                if(!TextUtils.isEmpty(AppContext.getInstance().getProperty("user.role")) && AppContext.getInstance().getProperty("user.role").equals("2")){//上传订单位置
                    uploadOrderLocation();
                }
            }
            //上传司机位置
            if(lastPoint != null){
                uploadDriverLocation();
            }

        }catch (Exception e){

        }
    }

    private void uploadOrderLocation(){
        Map<String,String> map = new HashMap<>();
        map.put("method","api.fd.orderlocation");
        map.put("token",AppContext.getInstance().getProperty("user.token"));
        map.put("version","v1_5");
        map.put("order_sn",AppContext.getInstance().getProperty("order.sn"));
        map.put("longitude",longitude);
        map.put("latitude",latitude);
        // The map is passed through ParamSigner.sign before sending; the request runs on the io
        // scheduler and its outcome is only logged.
        ApiManager.getInstance().getApiService().sendRequest(ParamSigner.sign(map))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new DefaultSubscriber<Response>() {

                    @Override
                    public void onNext(Response response) {
                        handleResponse(response);
                    }

                    public void handleResponse(Response response) {
                        if (response.isSuccess()) {
                            Log.e("upload", "上传位置成功");
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("upload", "上传位置失败 : "+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location) {
            //解析定位结果
            int retCode = location.getErrorCode();
            // Error code 0 marks a usable fix; other codes leave the previous coordinates in
            // place.
            if (retCode == 0) {
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                if(lastPoint == null){
                    lastPoint = new LatLonPoint(location.getLatitude(),location.getLongitude());
                }else{
                    //位置未变时取消上报
                    if(String.valueOf(location.getLatitude()).equals(String.valueOf(lastPoint.getLatitude()))
                            &&String.valueOf(location.getLongitude()).equals(String.valueOf(lastPoint.getLongitude()))){
                        lastPoint = null;
                    }else{
                        lastPoint = new LatLonPoint(location.getLatitude(),location.getLongitude());

                    }
                }
                AppContext.getInstance().setProperty("latitude",latitude);
                AppContext.getInstance().setProperty("longitude",longitude);
                Log.e("onLocationChanged", "location: " + latitude + " " + longitude);
            }
        }
    }
    /**
     *上传司机位置
     */
    private void uploadDriverLocation(){
        String pushId = AppContext.getInstance().getProperty("juser.id");
        // Falls back to the JPush registration id when the receiver has not stored one yet, and
        // caches it for later ticks.
        if(TextUtils.isEmpty(pushId)){
            pushId = JPushInterface.getRegistrationID(getApplicationContext());//极光的设备码
            AppContext.getInstance().setProperty("juser.id",pushId);
        }
        String userType = AppContext.getInstance().getProperty("user.type");
        // Only user.type "2" reports driver location; the push id is resolved before this check
        // either way.
        if(TextUtils.isEmpty(userType) || !userType.equals("2")){//必须是司机
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("method","api.fd.driverlocation");
        map.put("token",AppContext.getInstance().getProperty("user.token"));
        map.put("version","v1_5");
        map.put("Location_Y",lastPoint.getLongitude()+"");
        map.put("Location_X",lastPoint.getLatitude()+"");
        map.put("push_id",pushId);
        map.put("drive_type","1");
        map.put("resource","2");
        map.put("push_on",AppContext.getInstance().getProperty("user.push_status"));
        ApiManager.getInstance().getApiService().sendRequest(ParamSigner.sign(map))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new DefaultSubscriber<Response>() {

                    @Override
                    public void onNext(Response response) {
                        handleResponse(response);
                    }

                    public void handleResponse(Response response) {
                        if (response.isSuccess()) {
                            Log.e("upload", "司机上传位置成功");
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("upload", "司机上传位置失败 : "+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    private void startLocationClient(){
        // Creates the client once, so later start commands reuse it and the 2-second high-accuracy
        // updates are not started twice. onDestroy destroys it and nulls the field.
        if(locationClient == null){
            //定位服务
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            locationOption.setInterval(2000);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // 此方法为每隔固定时间会发起一次定位请求
            locationClient.startLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //释放锁
        releaseWakeLock();
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(locationClient != null){
            locationClient.onDestroy();
            locationClient = null;
        }
        //service本地服务被系统回收的情况，需要重新启动
        if(restartOnDestroy){
            Intent intent = new Intent(this,UploadLocationService.class);
            startService(intent);
        }
        TLog.error("service is destroyed!");
    }

    private void acquireWakeLock() {

        // Acquired once per instance with no timeout and held until onDestroy releases it, keeping
        // the CPU running for the timer while the screen is off.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "PAIKE");

            if (null != wakeLock) wakeLock.acquire();

        }
    }

    private void releaseWakeLock() {
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
