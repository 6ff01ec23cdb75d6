/*
 * Collects app-wide helpers: the sorted, URL-encoded request parameter string, starting the
 * location upload service, device and package checks, weighted text length, picture files, bank
 * logos and card number checks. Request building goes from buildParamString through sign, which
 * RequestParams calls. The three lifecycle hooks all start the same service. saveBitmap names its
 * file with createImagePath and writes it through BitmapUtil.
 */
package com.dordarix.bycar.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.amap.api.services.core.LatLonPoint;
import com.dordarix.bycar.R;
import com.dordarix.bycar.service.UploadLocationService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 应用工具：请求参数编码、设备信息、文件、银行卡、司机模式的定位上传服务
 */
public class ParamSigner {

    /**
     * Value of the request field "str", read back by the server: k=v&k=v with keys sorted, each key and value
     * form-URL-encoded in UTF-8 (java.net.URLEncoder, space as '+'), a null value as empty.
     */
    public static String buildParamString(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // TreeMap sorts keys in natural order, so insertion order never matters, and a null
            // key throws NullPointerException; key b with x y and key a with null give a=&b=x+y.
            for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * 请求参数 str 的值，即 buildParamString（不另加签名）
     */
    public static String sign(Map<String, String> params) {
        return buildParamString(params);
    }

    /**
     * 启动定位上传服务（司机位置、进行中订单的位置）；服务自己判断是否需要上传
     */
    public static void startBackgroundService(Context context) {
        // The flag is set before starting, and starting a service that is already running only
        // delivers another start request to it.
        UploadLocationService.restartOnDestroy = true;
        context.startService(new Intent(context, UploadLocationService.class));
    }

    public static void initDriverMode(Context context) {
        startBackgroundService(context);
    }

    public static void afterLogin(Context context) {
        startBackgroundService(context);
    }

    public static void onOrderStarted(Context context) {
        startBackgroundService(context);
    }

    /**
     * 设备号，取不到时用 ANDROID_ID
     */
    public static String getDeviceToken(Context context) {
        String id = null;
        try {
            // getDeviceId can throw without the phone permission or return null, and both cases
            // fall back to ANDROID_ID.
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(id) ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : id;
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeixinInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * 应用是否有进程在运行
     */
    public static boolean isAppRunning(Context context, String packageName) {
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matches only a process named exactly after the package, so a secondary process
                // such as name:remote is not counted.
                if (packageName.equals(info.processName)) return true;
            }
        }
        return false;
    }

    /**
     * 地图相机的坐标和搜索用的坐标同为高德坐标，原样使用
     */
    public static LatLonPoint convertPoint(LatLonPoint point) {
        return point;
    }

    /**
     * 文字长度：ASCII 字符算 1，其他（如汉字）算 2
     */
    public static int getTextLength(String text) {
        int length = 0;
        // ab followed by one Chinese character gives 1 + 1 + 2 = 4.
        for (int i = 0; i < text.length(); i++) length += text.charAt(i) < 128 ? 1 : 2;
        return length;
    }

    public static boolean containsLetter(String text) {
        // Only ASCII letters count, so Chinese text alone returns false.
        return text.matches(".*[A-Za-z].*");
    }

    public static boolean containsDigit(String text) {
        return text.matches(".*\\d.*");
    }

    /**
     * 新图片的路径，在应用外部文件目录的 Pictures 下（见 res/xml/file_paths.xml）
     */
    public static String createImagePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The name is the current milliseconds plus .jpg, so BitmapUtil.saveBitmap writes JPEG for
        // these paths.
        return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * 保存图片到新路径，返回该路径
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        String path = createImagePath(context);
        BitmapUtil.saveBitmap(bitmap, path);
        return path;
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /**
     * 银行 logo：mipmap 里以银行代码（小写）命名的图片，没有时用默认图
     */
    public static int getBankLogoResId(Context context, String bankCode) {
        // getIdentifier returns 0 when no mipmap has that name, for example an upper-case code,
        // which selects the default image.
        int id = context.getResources().getIdentifier(bankCode, "mipmap", context.getPackageName());
        return id != 0 ? id : R.mipmap.ic_defalult;
    }

    /**
     * 银行卡号校验：13-19 位数字且通过 Luhn 校验
     */
    public static boolean isValidCardNumber(String number) {
        // Spaces or other separators fail this 13 to 19 digit check.
        if (!number.matches("\\d{13,19}")) return false;
        int sum = 0;
        // Luhn: counting from the right, every second digit (k odd) is doubled and 9 is taken off
        // results above 9, so 7 counts as 5; the sum must end in 0.
        for (int i = number.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = number.charAt(i) - '0';
            if (k % 2 == 1 && (d *= 2) > 9) d -= 9;
            sum += d;
        }
        return sum % 10 == 0;
    }
}
