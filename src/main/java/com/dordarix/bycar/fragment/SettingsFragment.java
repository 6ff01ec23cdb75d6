/*
 * Settings screen that shows the stored phone number, the app version and the push state, with
 * each row opening another screen or sending a request. Requests start from buildParams, which
 * supplies method, token and version, and are extended, signed by ParamSigner and sent through the
 * common API behind a progress dialog. A successful reply updates the stored property it concerns,
 * either the push status or the password, and any other outcome goes through showError. Logging
 * out clears the local session whether the request succeeds or fails, and then closes the host
 * activity.
 */
package com.dordarix.bycar.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.AppToast;
import com.android.framewok.util.Util;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseFragment;
import com.dordarix.bycar.base.LocalWebActivity;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.event.UserEvent;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.ui.MyBankCardActivity;
import com.dordarix.bycar.util.AppConfig;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */
public class SettingsFragment extends BaseFragment {

    /**
     * ButterKnife fills these fields from the layout by id; the toggle and logout row are used
     * directly, the others are referenced only through their ids.
     */
    @BindView(R.id.phone)
    AppCompatTextView phone;
    @BindView(R.id.logout_button)
    AppCompatTextView logoutBtn;
    @BindView(R.id.logout_layout)
    View logoutLayout;
    @BindView(R.id.version)
    AppCompatTextView version;
    @BindView(R.id.msg_switch_control)
    ToggleButton jpushToggleBtn;
    @BindView(R.id.guide_layout)
    View guideLayout;
    @BindView(R.id.about_us_layout)
    View aboutUsLayout;
    @BindView(R.id.common_address_layout)
    View commonAddressLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void initView(View view) {
        // The base initView runs before any of the bound fields below are read.
        super.initView(view);
        phone.setText(AppContext.getInstance().getProperty("user.mobile"));
        version.setText(Util.getAppVersion(getActivity()));
        // Push is on unless the stored status is "0".
        jpushToggleBtn.setChecked(!"0".equals(AppContext.getInstance().getProperty("user.push_status")));
        // The listener is attached after setChecked, so setting the initial state does not send a
        // request.
        jpushToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked sends "1" and unchecked sends "0", the same values the stored push
                // status is compared against.
                updatePushStatus(isChecked ? "1" : "0");
            }
        });
    }

    @OnClick(R.id.logout_layout)
    public void gotoLogout() {
        // Both callbacks call clearLogin, so a failed or rejected logout request still signs the
        // user out locally.
        getCommonApi().logout(ParamSigner.sign(buildParams("api.fd.logout")))
                .compose(new ProgressTransformer(getString(R.string.wait_to_process_tip)).forFragment(this))
                .subscribe(new BaseObserver<Response>(getActivity()) {
                    @Override
                    public void onSuccess(Response response) {
                        clearLogin();
                    }

                    @Override
                    public void onFailure(String message) {
                        clearLogin();
                    }
                });
    }

    /**
     * The local session ends whatever the server answered.
     */
    private void clearLogin() {
        AppContext.getInstance().logout();
        EventBus.getDefault().post(new UserEvent());
        getActivity().finish();
    }

    @OnClick(R.id.guide_layout)
    public void guide() {
        // The title and the display type go to FragmentDetailsActivity, which uses the number to
        // pick what it shows.
        openDetails(getString(R.string.guide), 34);
    }

    @OnClick(R.id.about_us_layout)
    public void aboutUs() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.about_us));
        bundle.putString("url", AppConfig.ABOUT_US_URL);
        // About-us content is a web page given by AppConfig.ABOUT_US_URL and shown in
        // LocalWebActivity under the about-us title.
        openActivity(LocalWebActivity.class, false, bundle);
    }

    @OnClick(R.id.common_address_layout)
    public void commonAddress() {
        openDetails("常用地址", 40);
    }

    @OnClick(R.id.change_phone_view)
    public void changePhone() {
        openDetails("修改手机号", 20);
    }

    @OnClick(R.id.account_secure_view)
    public void accountSecure() {
        // Opens the bank card screen directly, with no bundle.
        openActivity(MyBankCardActivity.class);
    }

    @OnClick(R.id.change_password_layout)
    public void changePassword() {
        // Both password fields are built in code and stacked in a vertical LinearLayout that
        // becomes the dialog's content.
        final AppCompatEditText oldPwd = new AppCompatEditText(getActivity());
        final AppCompatEditText newPwd = new AppCompatEditText(getActivity());
        oldPwd.setHint("原密码");
        newPwd.setHint("新密码");
        oldPwd.setId(R.id.psw_editor);
        newPwd.setId(R.id.new_pwd);
        // A text class with the password variation masks what is typed.
        oldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(oldPwd);
        layout.addView(newPwd);
        // Cancel only dismisses. OK passes both trimmed values to submitPassword after the dialog
        // closes, so any validation toast appears with the dialog already gone.
        new AlertDialog.Builder(getActivity()).setTitle("修改密码").setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitPassword(oldPwd.getText().toString().trim(), newPwd.getText().toString().trim());
                    }
                }).show();
    }

    /**
     * Checks run in order: an empty old password is reported first. The new password must then
     * have at least 6 characters, so "abc12" (5) is rejected, "abc123" (6) passes, and an empty
     * new password (0) gets the short-password message.
     */
    private void submitPassword(String oldPassword, final String newPassword) {
        if (TextUtils.isEmpty(oldPassword)) {
            AppToast.makeToast(getActivity(), R.string.please_input_password);
            return;
        }
        if (newPassword.length() < 6) {
            AppToast.makeToast(getActivity(), R.string.error_short_pwd);
            return;
        }
        Map<String, String> params = buildParams("api.fd.changepwd");
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        // newPassword is final because the observer below stores it once the server accepts the
        // change.
        getCommonApi().changePassword(ParamSigner.sign(params))
                .compose(new ProgressTransformer(getString(R.string.wait_to_submit_tip)).forFragment(this))
                .subscribe(new BaseObserver<Response>(getActivity()) {
                    @Override
                    public void onSuccess(Response response) {
                        if (response.isSuccess()) {
                            // The stored password is the one the automatic login sends.
                            AppContext.getInstance().setProperty("user.password", newPassword);
                            AppToast.makeToast(getActivity(), "密码修改成功");
                        } else {
                            showError(response.message);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        showError(message);
                    }
                });
    }

    /**
     * No version check is made; the toast is always shown.
     */
    @OnClick(R.id.update_layout)
    public void update() {
        AppToast.makeToast(getActivity(), "已是最新版本");
    }

    /**
     * The stored push status changes only after the server accepts the new value; a rejection or
     * failure only shows a message.
     */
    private void updatePushStatus(final String status) {
        Map<String, String> params = buildParams("api.fd.setting");
        params.put("push_status", status);
        getCommonApi().updateSettings(ParamSigner.sign(params))
                .compose(new ProgressTransformer().forFragment(this))
                .subscribe(new BaseObserver<Response>(getActivity()) {
                    @Override
                    public void onSuccess(Response response) {
                        if (response.isSuccess()) {
                            AppContext.getInstance().setProperty("user.push_status", status);
                        } else {
                            showError(response.message);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        showError(message);
                    }
                });
    }

    /**
     * Opens FragmentDetailsActivity with the title and the display type under its
     * BUNDLE_KEY_DISPLAY_TYPE key.
     */
    private void openDetails(String title, int displayType) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, displayType);
        openActivity(FragmentDetailsActivity.class, false, bundle);
    }

    /**
     * Returns a new HashMap on each call, so callers can add their own fields. The token is read
     * from the stored properties at call time, and the version is fixed at "v1_5".
     */
    private Map<String, String> buildParams(String method) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");
        return params;
    }

    private void showError(String message) {
        // A null or empty message falls back to the generic failed string, so a toast always has
        // text.
        AppToast.makeToast(getActivity(), TextUtils.isEmpty(message) ? getString(R.string.failed) : message);
    }
}
