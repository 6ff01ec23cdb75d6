package com.android.framewok.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.framewok.R;

/**
 * Toast类
 *
 */
public class AppToast {
    private static Toast toast;

    /**
     * make a Toast message of Length_SHORT
     *
     * @param context current Activity context
     * @param text    CharSequence message want to show
     */
    public static void makeToast(Context context, String text) {
        // A null context is ignored silently.
        if (context == null) return;
        if (toast != null) {
            // Cancels the previous toast so messages replace each other and do not queue.
            toast.cancel();
        }
        // The application context keeps the toast from holding on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * make a Toast message of Length_SHORT
     *
     * @param context current Activity context
     * @param id      String resource id
     */
    public static void makeToast(Context context, int id) {
        if (context == null) return;
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), id, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * make a Toast message of Length_SHORT
     *
     * @param context current Activity context
     * @param text    CharSequence message want to show
     */
    public static void makeShortToast(Context context, String text) {
        if (context == null) return;
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * make customize Toast of Short length
     *
     * @param context current Activity context
     * @param id      String resource id
     */
    public static void showShortText(Context context, int id) {
        if (context == null) return;
        // Errors from the layout or the resource id are logged, not thrown.
        try {
            if (toast != null) {
                toast.cancel();
            }
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_custom_toast, null);
            TextView msg = (TextView) view.findViewById(R.id.toast_message);
            msg.setText(id);
            toast = new Toast(context.getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            // Centered with a vertical offset of 300 pixels.
            toast.setGravity(Gravity.CENTER, 0, 300);
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            TLog.error(e.getMessage());
        }
    }

    /**
     * make customize Toast of Short length
     *
     * @param context current Activity context
     * @param text    CharSequence message want to show
     */
    public static void showShortText(Context context, CharSequence text) {
        if (context == null) return;
        if (toast != null) {
            toast.cancel();
        }
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_custom_toast, null);
        TextView msg = (TextView) view.findViewById(R.id.toast_message);
        msg.setText(text);
        toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        // This variant has no offset, unlike the other custom toasts.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    /**
     * make customize Toast of Long length
     *
     * @param context current Activity context
     * @param id      String resource id
     */
    public static void showLongText(Context context, int id) {
        if (context == null) return;
        try {
            if (toast != null) {
                toast.cancel();
            }
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_custom_toast, null);
            TextView msg = (TextView) view.findViewById(R.id.toast_message);
            msg.setText(id);
            toast = new Toast(context.getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 300);
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            TLog.error(e.getMessage());
        }
    }

    /**
     * make customize Toast of Long length
     *
     * @param context current Activity context
     * @param text    CharSequence message want to show
     */
    public static void showLongText(Context context, CharSequence text) {
        if (context == null) return;
        if (toast != null) {
            toast.cancel();
        }
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_custom_toast, null);
        TextView msg = (TextView) view.findViewById(R.id.toast_message);
        msg.setText(text);
        toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 300);
        toast.setView(view);
        toast.show();
    }
}
