/*
 * Consumes back presses: an open start drawer is closed first, and a press within 2 seconds of an
 * earlier toast-showing press finishes the activity.
 */
package com.dordarix.bycar.util;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;

import com.android.framewok.util.AppToast;

/**
 * 返回键：2 秒内按两次退出
 */
public class BackPressHandler {

    private final Activity activity;
    /**
     * Starting at -2000 makes the first press always fall outside the window, since elapsed time
     * is never below 0.
     */
    private long lastBackTime = -2000;

    public BackPressHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 抽屉开着时先关上；否则第一次提示，2 秒内再按一次关闭界面
     */
    public boolean handleKeyDown(int keyCode, DrawerLayout drawerLayout) {
        // Other keys return false so the caller can handle them.
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (SystemClock.elapsedRealtime() - lastBackTime < 2000) {
            activity.finish();
        } else {
            lastBackTime = SystemClock.elapsedRealtime();
            AppToast.showShortText(activity, "再按一次退出程序");
        }
        return true;
    }
}
