package com.android.framewok.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * @description 带加载框的视图实现类
 */
public class ProgessDialogHelper {
    private Context mContext;
    private static WeakReference<ProgessDialogHelper> mWeakReference = null;
    private ProgressDialog progressDialog = null;

    private ProgessDialogHelper(Context context) {
        mContext = context;
    }

    /**
     * Synchronized creation, but the instance is held weakly and can be recreated later with a new
     * context.
     */
    public synchronized static ProgessDialogHelper getInstance(Context context) {
        if (mWeakReference == null || mWeakReference.get() == null) {
            mWeakReference = new WeakReference<>(new ProgessDialogHelper(context));
        }
        return mWeakReference.get();
    }

    /**
     * show a ProgressDialog Default cancelable
     *
     * @param context   current Activity context
     * @param strMsg    String message
     */
    public void showProgressDialog(Context context, String strMsg) {

        // Only one dialog at a time: calls are ignored while one exists.
        if (null == progressDialog && context != null) {
            mContext = context; // the activity of the dialog, which dismissProgressDialog checks
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(strMsg);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);	//设置ProgressDialog是否可以被取消
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * show a ProgressDialog with no message,Default cancelable
     *
     * @param context current Activity context
     */
    public void showProgressDialog(Context context) {
        showProgressDialog(context, "");
    }

    /**
     * dismiss ProgressDialog
     */
    public void dismissProgressDialog() {
        // The stored context must be an Activity.
        Activity activity = (Activity) mContext;
        if (progressDialog != null) {
            // A dialog already cancelled, or one of a finishing activity, is dropped without dismiss.
            if (progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                progressDialog.dismiss();
            }
            // Clearing the reference makes the next getInstance bind to a fresh context.
            mWeakReference.clear();
            progressDialog = null;
        }
    }


}
