/*
 * Drives the login screen: it fills the phone and password editors from intent extras, a saved
 * user or a result returned by password recovery, validates them and sends one signed login
 * request through ApiManager. attemptLogin is the shared entry for the login button, the keyboard
 * action and returned results. It runs checkInput, then copies the editors into the phone and
 * password fields, which the response callback later stores on the User. A successful login saves
 * the user, posts UserEvent and closes the screen; a CloseLoginEvent also closes it.
 */
package com.dordarix.bycar.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.android.framewok.util.AppToast;
import com.android.framewok.util.NetUtil;
import com.android.framewok.util.StringUtils;
import com.android.framewok.util.TLog;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.bean.User;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.event.CloseLoginEvent;
import com.dordarix.bycar.event.UserEvent;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.forget_pwd)
    AppCompatTextView forgetPwd;
    @BindView(R.id.login)
    Button loginBtn;
    @BindView(R.id.register)
    AppCompatButton register;
    @BindView(R.id.account_editor)
    AppCompatEditText accountText;
    @BindView(R.id.psw_editor)
    AppCompatEditText passwordText;
    /**
     * Last values sent to login. onSuccess copies them onto the returned User, so they must be
     * assigned before login is called, as attemptLogin and autoLogin do.
     */
    private String phone = "";
    private String password = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    public void initViews() {
        mBackBtn.setVisibility(View.VISIBLE);
        mTitleText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        mTitleText.setText(R.string.login);

        forgetPwd.getPaint().setAntiAlias(true);
        // Watching the account editor drives afterTextChanged, which moves focus to the password
        // once 11 or more characters are typed and otherwise clears the password.
        accountText.addTextChangedListener(this);
        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                hideSoftInput(passwordText);
                attemptLogin();
                return false;
            }
        });
    }

    @Override
    public void initData() {

        // Auto-login happens only when the stored property user.autoLogin converts to true through
        // StringUtils.toBool.
        boolean autoLogin = StringUtils.toBool(AppContext.getInstance().getProperty("user.autoLogin"));
        if (autoLogin)
            autoLogin();
    }

    private void autoLogin() {
        TLog.log("autoLogin");
        // Intent extras take priority; the saved user is read only when no extras were passed.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            accountText.setText(bundle.getString("phone"));
            passwordText.setText(bundle.getString("password"));
        } else {
            if (AppContext.getInstance().getSavedUser() != null) {
                User user = AppContext.getInstance().getSavedUser();
                accountText.setText(user.mobile);
                passwordText.setText(user.password);
            }
        }

        // Values are read back from the editors, so whatever they hold after setText is what gets
        // sent. Unlike attemptLogin, checkInput is not run here: login is simply skipped if either
        // value is empty, and no network or length checks apply.
        phone = accountText.getText().toString();
        password = passwordText.getText().toString();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            login(phone, password);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is handled whatever the request code, and its data is expected to
        // carry phone and password extras.
        if (resultCode == Activity.RESULT_OK) {
            //修改密码返回,更新登录状态
            accountText.setText(data.getStringExtra("phone"));
            // The password is set after the account because changing the account text clears the
            // password whenever the account is shorter than 11 characters.
            passwordText.setText(data.getStringExtra("password"));
            attemptLogin();
        }
    }

    @Override
    @OnClick({R.id.login, R.id.forget_pwd, R.id.register})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login:
                attemptLogin();
                break;

            case R.id.forget_pwd:
                // Request code 100 launches password recovery; its result comes back in
                // onActivityResult.
                startActivityForResult(new Intent(this, ForgetPwdActivity.class), 100);
                break;

            case R.id.register: // 注册
                openActivity(RegisterActivity.class);
                break;
        }
    }

    /**
     * 尝试登录
     */
    private void attemptLogin() {
        // checkInput returns true on an error, so this returns early when the network is down or
        // an input fails validation.
        if (checkInput()) return;
        phone = accountText.getText().toString();
        password = passwordText.getText().toString();
        login(phone, password);
    }

    private void login(String phone, final String pwd) {
        // Every request parameter, including method, token, version, push id and resource, goes
        // into one map that ParamSigner.sign turns into the single string passed to loginUser.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", pwd);
        params.put("method", "api.fd.login");
        params.put("token", "1234567812345678");
        params.put("version", "v1_5");
        // The JPush registration id is cached in the property juser.id. When that property is
        // empty the id is fetched and stored, and if it is still empty "0" is sent instead.
        String jPushId = AppContext.getInstance().getProperty("juser.id");
        if (TextUtils.isEmpty(jPushId))
            AppContext.getInstance().setProperty("juser.id", jPushId = JPushInterface.getRegistrationID(this));
        params.put("juser_id", TextUtils.isEmpty(jPushId) ? "0" : jPushId);
        params.put("resource", "2");
        String signStr = ParamSigner.sign(params);
        // ProgressTransformer shows the wait-to-login message while the request runs; BaseObserver
        // receives this activity and CODE_USER_INFO_INVALID.
        ApiManager.getInstance().getApiService().loginUser(signStr)
                .compose(new ProgressTransformer(getString(R.string.wait_to_login_tip)).forActivity(this))
                .subscribe(new BaseObserver<Response<User>>(this, BaseObserver.CODE_USER_INFO_INVALID) {
                    @Override
                    public void onSuccess(final Response<User> response) {
                        if (response.isSuccess()) {
                            User user = response.result;
                            //保存用户的手机和密码
                            user.mobile = LoginActivity.this.phone;
                            user.password = LoginActivity.this.password;
                            // Only user_type "2" switches ParamSigner into driver mode before the
                            // user is saved; a null or any other type leaves it unchanged.
                            if (user.user_type != null && user.user_type.equals("2"))
                                ParamSigner.initDriverMode(LoginActivity.this);
                            onLoginSuccess(user);
                        } else if (response.state == 3001)
                        {
                            // State 3001 does not log in. It opens FragmentDetailsActivity with
                            // display type 26 and passes on the phone and password, while this
                            // activity stays open.
                            Intent intent = new Intent(LoginActivity.this, FragmentDetailsActivity.class);
                            intent.putExtra("title", "登录验证");
                            intent.putExtra("phone", LoginActivity.this.phone);
                            intent.putExtra("password", pwd);
                            intent.putExtra("BUNDLE_KEY_DISPLAY_TYPE", 26);
                            LoginActivity.this.startActivity(intent);
                        } else {
                            // Any other failed response shows its own message, or the generic
                            // failed string when the message is empty.
                            if (TextUtils.isEmpty(response.message))
                                AppToast.makeShortToast(LoginActivity.this, LoginActivity.this.getString(R.string.failed));
                            else
                                AppToast.makeShortToast(LoginActivity.this, response.message);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Errors that BaseObserver reports instead of a response only produce a
                        // toast with its message.
                        AppToast.makeShortToast(LoginActivity.this, errorMsg);
                    }

                });
    }

    /**
     * 检查网络及输入，有误时返回true
     */
    private boolean checkInput() {
        // Checks run in order and stop at the first failure, so only one error shows at a time;
        // for example, a blank account with a short password reports only the account.
        boolean isError = true;
        if (!NetUtil.isNetConnected(this)) {
            AppToast.makeToast(this, getString(R.string.unavailable_network));
        } else if (accountText.getText().length() == 0) {
            accountText.setError(getString(R.string.please_input_phone));
            accountText.requestFocus();
        } else if (TextUtils.isEmpty(accountText.getText().toString().trim())) {
            // Reached when the account has characters but they are all whitespace, for example
            // three spaces.
            accountText.requestFocus();
            accountText.setError("手机号无效，请重新输入");
        } else if (passwordText.getText().length() == 0) {
            passwordText.setError(getString(R.string.please_input_password));
            passwordText.requestFocus();
        } else if (passwordText.getText().toString().length() < 6) {
            // A password of 1 to 5 characters, such as 12345, gets the short-password error; 6 or
            // more passes, with no upper bound or content check.
            passwordText.setError(getString(R.string.error_short_pwd));
            passwordText.requestFocus();
        } else {
            isError = false;
        }
        return isError;
    }

    /**
     * 登录成功，保存用户信息
     */
    private void onLoginSuccess(User user) {
        // Saving before UserEvent is posted means the stored user is already updated when the
        // event goes out.
        AppContext.getInstance().saveUserInfo(user);
        EventBus.getDefault().post(new UserEvent());
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // With 11 or more characters, focus jumps to the password. Any shorter value, including
        // deleting from 11 down to 10 characters, clears both the password text and its focus.
        if (s.toString().length() >= 11)
            passwordText.requestFocus();
        else {
            passwordText.clearFocus();
            passwordText.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseLoginEvent(CloseLoginEvent event) {
        finish();
    }

}
