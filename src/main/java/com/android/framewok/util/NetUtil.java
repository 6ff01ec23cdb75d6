/*
 * Answers two connectivity questions: whether the device has a connected network, and whether a
 * TCP connection to the app's server opens within three seconds.
 */
package com.android.framewok.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * 网络状态工具
 */
public class NetUtil {

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 服务器能否连通
     */
    public static boolean ping() {
        try (Socket socket = new Socket()) {
            // ping 的目标：应用的服务器（系统属性 bycar.server 可指向别处）
            URL url = new URL(System.getProperty("bycar.server", "http://api.service.example/"));
            // A URL without an explicit port reports -1, so the scheme's default is used, 80 for
            // http.
            socket.connect(new InetSocketAddress(url.getHost(), url.getPort() < 0 ? url.getDefaultPort() : url.getPort()), 3000);
            return true;
        } catch (Exception e) {
            // A malformed URL, an unknown host, a refused connection and a timeout all end here as
            // false.
            return false;
        }
    }
}
