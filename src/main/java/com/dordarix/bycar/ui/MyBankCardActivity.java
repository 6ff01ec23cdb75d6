/*
 * Shows the bank card screen and, from the title bar's right image, a popup menu with three
 * actions: change the security password, recover a forgotten one, or unbind the card. Opening the
 * popup dims the whole window to half opacity, and its dismiss listener restores full opacity.
 * Every click that reaches onClick first closes the popup and then routes by view id. The password
 * options open FragmentDetailsActivity with a title and display type, and the unbind option shows
 * a confirmation dialog.
 */
package com.dordarix.bycar.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.AlertDialogHelper;
import com.dordarix.bycar.R;
import com.dordarix.bycar.adapter.DeliveryOrdersAdapter;
import com.dordarix.bycar.base.BaseActivity;

public class MyBankCardActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    View titleBar;
    /**
     * Replaced by a new instance on each tap of the right image and set to null once dismissed
     * through dismissPopupWindow.
     */
    private PopupWindow popupWindow;
    private View dialogView;
    private DeliveryOrdersAdapter bankCardAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_bankcard;
    }

    @Override
    public void initData() {
        mTitleText.setText(getString(R.string.bank_code));
        mRightBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.my_message));
        mRightBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
    }

    @OnClick(R.id.right_img)
    public void showSetChangeBank() {
        // The popup layout is inflated fresh each time, and its option views get this activity as
        // their click listener before the window is built.
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_set_bankcard, null, false);
        bindDialogClicks(dialogView);
        popupWindow = new PopupWindow(dialogView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable with the input method needed, so the popup receives touches and can host
        // keyboard input; resize mode lets the window adjust when the keyboard shows.
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWindowAlpha(0.5f);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The y offset places the popup just under the title bar, aligned to the right edge. With
        // a visible frame top of 60 px and a title bar measured at 144 px, it appears 204 px from
        // the top.
        popupWindow.showAtLocation(titleBar, Gravity.RIGHT | Gravity.TOP, 0, frame.top + titleBar.getMeasuredHeight());
        // Full opacity is restored whenever this popup is dismissed, whichever way it closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private void dismissPopupWindow() {
        // Does nothing when no popup exists or it is already closed, so onClick can call it for
        // every view.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private void bindDialogClicks(View dialogView) {
        View changeSecurePwd = dialogView.findViewById(R.id.change_secure_pwd);
        View forgetSecurePwd = dialogView.findViewById(R.id.forget_secure_pwd);
        View unbindBank = dialogView.findViewById(R.id.unbind_bank);
        changeSecurePwd.setOnClickListener(this);
        forgetSecurePwd.setOnClickListener(this);
        unbindBank.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs first, and the popup is then closed before any new screen or
        // dialog opens.
        super.onClick(v);
        dismissPopupWindow();
        switch (v.getId()) {
            case R.id.change_secure_pwd: {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.change_security_pwd));
                bundle.putInt(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 23);
                openActivity(FragmentDetailsActivity.class, false, bundle);
            }
            break;
            case R.id.forget_secure_pwd: {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.forget_security_pwd));
                bundle.putInt(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 24);
                openActivity(FragmentDetailsActivity.class, false, bundle);
            }
            break;
            case R.id.unbind_bank:
                showRemoveBankDialog();
                break;
            default:
                break;
        }
    }

    private void showRemoveBankDialog() {
        // Of the two callbacks, the OK listener does nothing and the cancel listener opens
        // FragmentDetailsActivity with display type 22 and the remove-card title.
        AlertDialogHelper.getInstance(this).showDialog(getString(android.R.string.cancel), getString(R.string.remove),
                "", getString(R.string.hint_confirm_remove_bank_code),
                new AlertDialogHelper.OnOkClickListener() {
                    @Override
                    public void onOkClick() {

                    }
                }, new AlertDialogHelper.OnCancelClickListener() {
                    @Override
                    public void onCancelClick() {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.remove_bank_code));
                        bundle.putInt(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 22);
                        openActivity(FragmentDetailsActivity.class, false, bundle);
                    }
                });
    }
}
