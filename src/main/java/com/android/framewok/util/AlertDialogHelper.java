package com.android.framewok.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framewok.R;

import java.lang.ref.WeakReference;

/**
 * The instance is held only weakly, so it can be collected between calls and a later getInstance
 * builds a new one with the new context.
 */
public class AlertDialogHelper {
    private Context mContext;
    private AlertDialog mDialog;
    private static WeakReference<AlertDialogHelper> mWeakReference = null;
    private static Dialog loadingDialog;

    private AlertDialogHelper(Context context) {
        mContext = context;
    }

    public static AlertDialogHelper getInstance(Context context) {
        // A live instance made for another screen is replaced, so the dialog shows on the caller's screen.
        if (mWeakReference == null || mWeakReference.get() == null || mWeakReference.get().mContext != context) {
            mWeakReference = new WeakReference<>(new AlertDialogHelper(context));
        }
        return mWeakReference.get();
    }

    /**
     * show a android.app.AlertDialog
     *
     * @param title         AlertDialog title
     * @param message       AlertDialog message
     * @param listenerYes   OnOkClickListener interface
     * @param listenerNo    OnCancelClickListener interface
     */
    public void showDialog(String title, String message, OnOkClickListener listenerYes, OnCancelClickListener listenerNo) {
        // Button labels use the platform's OK and Cancel strings.
        showDialog(mContext.getString(android.R.string.ok),
                mContext.getString(android.R.string.cancel),title,message,listenerYes,listenerNo);
    }

    /**
     * show a android.app.AlertDialog
     *
     * @param yesText       yes button text
     * @param noText        not button text
     * @param title         AlertDialog title
     * @param message       AlertDialog message
     * @param listenerYes   OnOkClickListener interface
     * @param listenerNo    OnCancelClickListener interface
     */
    public void showDialog(String yesText, String noText, String title, String message, final OnOkClickListener listenerYes, final OnCancelClickListener listenerNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setTitle(title);

        builder.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the reference makes the next getInstance create a fresh helper bound to
                // the caller's context.
                mWeakReference.clear();
                dialog.dismiss();
                mDialog = null;

                if (null != listenerYes) listenerYes.onOkClick();
            }
        });
        builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mWeakReference.clear();
                dialog.dismiss();
                mDialog = null;

                if (null != listenerNo) listenerNo.onCancelClick();
            }
        });

        // Not cancelable, so the dialog is closed only through one of the two buttons.
        builder.setCancelable(false);
        mDialog = builder.create();

        // The stored context must be an Activity, or this cast throws.
        final Activity activity = (Activity) mContext;
        if (activity != null && !activity.isFinishing() && !mDialog.isShowing()) mDialog.show();
    }

    /**
     * show a android.app.AlertDialog
     *
     * @param context        current Activity context
     * @param yesRes         positive button text id
     * @param noRes          negative button text id
     * @param titleRes       AlertDialog title
     * @param messageRes     AlertDialog message
     * @param listenerYes    OnOkClickListener interface
     * @param listenerNo     OnCancelClickListener interface
     */
    public void showDialog(Context context, int yesRes, int noRes, int titleRes, int messageRes, OnOkClickListener listenerYes, OnCancelClickListener listenerNo) {
        showDialog(context.getString(yesRes), context.getString(noRes), context.getString(titleRes), context.getString(messageRes),listenerYes,listenerNo);
    }

    /**
     * show custom loading dialog
     *
     * @param context    current Activity context
     * @param message    dialog message
     * @param cancelable whether the dialog can be canceled.
     */
    public void showDialogForLoading(Context context, String message, boolean cancelable) {
        // A new dialog replaces one that no longer shows or whose activity is finishing, so later
        // calls do nothing only while it still shows.
        if ((loadingDialog == null || !loadingDialog.isShowing() || loadingDialog.getOwnerActivity().isFinishing()) && context != null) {
            // The view is inflated from the stored context, but the dialog is built with the
            // context passed in.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_loading_dialog, null);
            TextView tipTextView = (TextView) view.findViewById(R.id.loading_tip_text);
            tipTextView.setText(message);
            loadingDialog = new Dialog(context, R.style.loading_dialog_style);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelable);
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // The passed context must be an Activity.
            if (!((Activity) context).isFinishing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * show a confirm dialog, cancel text and listener first
     *
     * @param context     current Activity context
     * @param cancelText  negative button text
     * @param confirmText positive button text
     */
    public static void showConfirmDialog(Context context, String cancelText, String confirmText, String title, String message, OnCancelClickListener listenerNo, OnOkClickListener listenerYes) {
        getInstance(context).showDialog(confirmText, cancelText, title, message, listenerYes, listenerNo);
    }

    /**
     * dismiss the shown confirm dialog and the loading dialog, if any
     */
    public static void dismissDialog() {
        AlertDialogHelper helper = mWeakReference == null ? null : mWeakReference.get();
        if (helper != null && helper.mDialog != null) {
            helper.mDialog.dismiss();
            helper.mDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    //~ listeners

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public interface OnOkClickListener {
        void onOkClick();
    }
}
