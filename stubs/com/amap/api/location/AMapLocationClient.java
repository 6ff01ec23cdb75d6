// Stand-in for the AMap SDK's AMapLocationClient: reports the device location that the start sets
// with setDeviceLocation (a point in Beijing until then), on the main looper, at each start and
// then each interval unless once-only; a new device location reaches started clients at once.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private static double deviceLatitude = 39.908823, deviceLongitude = 116.39747;
    private static String deviceCity = "北京市";
    private static final List<AMapLocationClient> started = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (option.onceLocation) started.remove(AMapLocationClient.this);
            else handler.postDelayed(this, option.interval);
            if (listener != null) listener.onLocationChanged(new AMapLocation(deviceLatitude, deviceLongitude, deviceCity));
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** Moves the device; clients that are started report the new place. */
    public static void setDeviceLocation(double latitude, double longitude, String city) {
        deviceLatitude = latitude;
        deviceLongitude = longitude;
        deviceCity = city;
        for (AMapLocationClient client : new ArrayList<>(started)) client.startLocation();
    }

    /** The city of the device location (the stand-in geocoder names places with it). */
    public static String getDeviceCity() {
        return deviceCity;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started.add(this);
        handler.post(fix);
    }

    public void stopLocation() {
        started.remove(this);
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
