/*
 * Keeps at most one popup in a static field. Each show dismisses the previous popup and dims the
 * activity window to half alpha, and the window is restored when the popup closes.
 */
package com.dordarix.bycar.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 同一时间只显示一个弹出窗口
 */
public class PopupUtil {

    private static PopupWindow popup;

    /**
     * 在 parent 所在窗口按 gravity 和偏移显示 content：靠底部的占满宽度；显示时界面变暗，点外面关闭
     */
    public static void showAtLocation(final Activity activity, View content, View parent, int x, int y, int gravity) {
        dismiss();
        // Gravity.BOTTOM | CENTER_HORIZONTAL masks to BOTTOM and gets full width, while TOP or
        // CENTER keep the content's width.
        boolean bottom = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
        popup = new PopupWindow(content, bottom ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background lets outside touches close the popup.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(activity, 1f);
            }
        });
        setAlpha(activity, 0.5f);
        popup.showAtLocation(parent, gravity, x, y);
    }

    private static void setAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    public static boolean isPopupShowing() {
        // Closing by an outside touch does not clear the field, which is why isShowing is also
        // checked.
        return popup != null && popup.isShowing();
    }
}
