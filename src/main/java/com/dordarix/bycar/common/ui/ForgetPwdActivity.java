/*
 * Runs password recovery in two steps on one screen. First the phone and a six-character SMS code
 * are checked with the server. Then the new-password layout replaces the first one and the reset
 * is sent. phone and code are shared fields filled by checkPhone and checkCode and read by the
 * requests, so a check must run before its request. A 60-second countdown blocks repeated code
 * requests.
 */
package com.dordarix.bycar.common.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.AppToast;
import com.android.framewok.util.ProgessDialogHelper;
import com.android.framewok.util.Util;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.bean.VerifyCodeEntity;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.util.ParamSigner;
import com.dordarix.bycar.widget.CustomAppCompatEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码：第一步手机号和短信验证码，第二步设置新密码；成功后把手机号和新密码交回登录页
 */
public class ForgetPwdActivity extends BaseActivity {
    @BindView(R.id.next)
    AppCompatButton nextBtn;
    @BindView(R.id.get_verify_code)
    AppCompatButton getVerifyCodeBtn;
    @BindView(R.id.reset_pwd)
    AppCompatButton resetPwd;
    @BindView(R.id.retrieve_pwd_layout)
    View retrievePwdLayout;
    @BindView(R.id.reset_pwd_layout)
    View resetPwdLayout;
    @BindView(R.id.phone_editor)
    AppCompatEditText phoneEditor;
    @BindView(R.id.verify_editor)
    AppCompatEditText verifyEditor;
    @BindView(R.id.confirm_new_pwd)
    CustomAppCompatEditText confirmNewPwd;
    @BindView(R.id.new_pwd)
    CustomAppCompatEditText newPwd;
    @BindView(R.id.clear1)
    AppCompatImageView clearNewPwd;
    @BindView(R.id.clear2)
    AppCompatImageView clearConfirmNewPwd;

    /**
     * Written only by the check methods; resetPassword reuses the code last accepted by checkCode.
     */
    private String phone, code;
    /**
     * null until a code has been sent successfully.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        mTitleText.setText("找回密码");
    }

    @OnClick({R.id.get_verify_code, R.id.next, R.id.clear1, R.id.clear2, R.id.reset_pwd})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.get_verify_code:
                if (checkPhone()) sendVerifyCode();
                break;
            case R.id.next:
                // && short-circuits, so the code is checked only after the phone passes, and only
                // one field shows an error at a time.
                if (checkPhone() && checkCode()) verifyCode();
                break;
            case R.id.clear1:
                newPwd.setText("");
                break;
            case R.id.clear2:
                confirmNewPwd.setText("");
                break;
            case R.id.reset_pwd:
                // Runs no phone or code check; the values from the verified first step are reused.
                resetPassword();
                break;
        }
    }

    private boolean checkPhone() {
        // Leading and trailing spaces are trimmed before the pattern check.
        phone = phoneEditor.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneEditor.setError(getString(R.string.please_input_phone));
        } else if (!Util.isMobileNO(phone)) {
            phoneEditor.setError("手机号无效，请重新输入");
        } else {
            return true;
        }
        // Reached only on an error; focus moves to the field that shows it.
        phoneEditor.requestFocus();
        return false;
    }

    private boolean checkCode() {
        code = verifyEditor.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            verifyEditor.setError(getString(R.string.please_empty_verify));
        } else if (code.length() != 6) {
            verifyEditor.setError("验证码长度为6个字符");
        } else {
            return true;
        }
        verifyEditor.requestFocus();
        return false;
    }

    // type 4: 找回密码的验证码
    private Map<String, String> buildParams(String method) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "4");
        params.put("method", method);
        // A fixed token is sent here instead of the saved user token.
        params.put("token", "1234567812345678");
        params.put("version", "v1_5");
        // Returns a new mutable map, so callers can add code and password before signing.
        return params;
    }

    private void showMessage(Response response) {
        // Shows the server's message, or the generic failed text when that message is empty.
        AppToast.makeToast(this, TextUtils.isEmpty(response.message) ? getString(R.string.failed) : response.message);
    }

    private void sendVerifyCode() {
        getCommonApi().requestVerifyCode(ParamSigner.sign(buildParams("api.fd.sendverifi")))
                .compose(new ProgressTransformer(getString(R.string.loading)).forActivity(this))
                .subscribe(new BaseObserver<Response<VerifyCodeEntity>>(this) {
                    @Override
                    public void onSuccess(Response<VerifyCodeEntity> response) {
                        // A refused request leaves the button enabled so the user can try again.
                        if (!response.isSuccess()) {
                            showMessage(response);
                            return;
                        }
                        // Disabled for the countdown, which blocks a second request and a second
                        // timer.
                        getVerifyCodeBtn.setEnabled(false);
                        // Counts 60 s in 1 s steps; a tick with 45300 ms left shows "45s" because
                        // of integer division.
                        countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                getVerifyCodeBtn.setText(millisUntilFinished / 1000 + "s");
                            }

                            @Override
                            public void onFinish() {
                                // At the end the button is enabled again with its original label.
                                getVerifyCodeBtn.setEnabled(true);
                                getVerifyCodeBtn.setText(R.string.get_verify_code);
                            }
                        }.start();
                    }

                    @Override
                    public void onFailure(String msg) {
                        AppToast.makeToast(ForgetPwdActivity.this, msg);
                    }
                });
    }

    private void verifyCode() {
        Map<String, String> params = buildParams("api.fd.verificode");
        params.put("code", code);
        getCommonApi().submitVerification(ParamSigner.sign(params))
                .compose(new ProgressTransformer(getString(R.string.wait_to_process_tip)).forActivity(this))
                .subscribe(new BaseObserver<Response>(this) {
                    @Override
                    public void onSuccess(Response response) {
                        if (response.isSuccess()) {
                            // Success swaps the visible layout to the new-password form; the
                            // accepted code stays in the code field for the reset.
                            retrievePwdLayout.setVisibility(View.GONE);
                            resetPwdLayout.setVisibility(View.VISIBLE);
                        } else {
                            showMessage(response);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        AppToast.makeToast(ForgetPwdActivity.this, msg);
                    }
                });
    }

    private void resetPassword() {
        final String password = newPwd.getText().toString().trim();
        // The checks run in order, and only the first failure is shown.
        String error = null;
        if (TextUtils.isEmpty(password)) {
            error = getString(R.string.please_input_password);
        } else if (password.length() > 20 || password.length() < 6) {
            error = "密码长度不大于20,不小于6";
        } else if (!ParamSigner.containsLetter(password) || !ParamSigner.containsDigit(password)) {
            error = "密码必须包含字母和数字";
        } else if (!password.equals(confirmNewPwd.getText().toString().trim())) {
            error = "两次输入的密码不一致";
        }
        if (error != null) {
            AppToast.makeToast(this, error);
            return;
        }
        Map<String, String> params = buildParams("api.fd.resetpwd");
        // The code from the first step is sent again together with the new password.
        params.put("code", code);
        params.put("password", password);
        getCommonApi().resetPassword(ParamSigner.sign(params))
                .compose(new ProgressTransformer(getString(R.string.wait_to_submit_tip)).forActivity(this))
                .subscribe(new BaseObserver<Response>(this) {
                    @Override
                    public void onSuccess(Response response) {
                        if (response.isSuccess()) {
                            ProgessDialogHelper.getInstance(ForgetPwdActivity.this).dismissProgressDialog();
                            // The caller receives the phone and the trimmed password as extras.
                            setResult(RESULT_OK, new Intent().putExtra("phone", phone).putExtra("password", password));
                            finish();
                        } else {
                            showMessage(response);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        AppToast.makeToast(ForgetPwdActivity.this, msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from touching the button after the activity is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }
}
