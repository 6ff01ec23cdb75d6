/*
 * Sends a verification code to a phone number, then logs in with that phone, a password and the
 * typed six-digit code. setListeners reads the phone and password from the hosting activity's
 * intent, and both requests use them. handGetVerifyCode requests the code; on success a Timer
 * feeds a countdown to a Handler created with the fragment, which shows the seconds on the button
 * and re-enables it at zero. handLoginVerify checks the code, adds a push registration id, fetches
 * the user, saves it, posts events and finishes the activity. onDestroyView stops the timer.
 */
package com.dordarix.bycar.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.android.framewok.util.AppToast;
import com.android.framewok.util.ProgessDialogHelper;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseFragment;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.bean.User;
import com.dordarix.bycar.bean.VerifyCodeEntity;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.event.CloseLoginEvent;
import com.dordarix.bycar.event.UserEvent;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机号，输入验证码
 */
public class VerifyPhoneFragment extends BaseFragment {

    @BindView(R.id.next)
    AppCompatTextView nextView;
    @BindView(R.id.get_verify_btn)
    AppCompatButton getVerifyBtn;
    @BindView(R.id.verify_editor)
    AppCompatEditText verifyEditor;
    private String phone;
    private String password;
    private Timer timer;
    /**
     * The timer thread decrements this value, and the handler resets it to 60 when 0 arrives,
     * ready for the next request.
     */
    private int countdownSeconds = 60;// 倒计时值(秒)
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the seconds left. Trace: the first tick sends 60 and the button
            // reads "60s"; sixty seconds later the tick sends 0, which cancels the timer, restores
            // the label and enables the button.
            if (msg.what == 0) {
                getVerifyBtn.setEnabled(true);
                getVerifyBtn.setText(R.string.get_verify_code);
                timer.cancel();
                countdownSeconds = 60;
            } else {
                String time = msg.what + "s";
                getVerifyBtn.setText(time);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_phone;
    }

    @Override
    public void setListeners() {
        super.setListeners();
        // These are null if the launching activity did not supply them, and are sent as they are
        // in both requests.
        phone = getActivity().getIntent().getStringExtra("phone");
        password = getActivity().getIntent().getStringExtra("password");
    }

    @OnClick(R.id.get_verify_btn)
    public void handGetVerifyCode() {
        // Disabled at once so a second tap cannot send another request while this one is pending;
        // both failure paths below re-enable it.
        getVerifyBtn.setEnabled(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("type", "2");
        params.put("method", "api.fd.sendverifi");
        params.put("token", "1234567812345678");
        params.put("version", "v1_5");

        ApiManager.getInstance().getApiService().requestVerifyCode(ParamSigner.sign(params))
                .compose(new ProgressTransformer().forFragment(this))
                .subscribe(new BaseObserver<Response<VerifyCodeEntity>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<VerifyCodeEntity> response) {
                        if (response.isSuccess()) {
                            getVerifyBtn.setEnabled(false);
                            timer = new Timer();
                            // Delay 0 and period 1000 ms: the first tick fires immediately, then
                            // one per second. Each tick posts the current value, then decrements
                            // it on the timer thread.
                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    countdownHandler.sendEmptyMessage(countdownSeconds--);
                                }
                            }, 0, 1000);
                        }else {
                            getVerifyBtn.setEnabled(true);
                            AppToast.makeToast(getActivity(),response.message);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        getVerifyBtn.setEnabled(true);
                        AppToast.makeToast(getActivity(), msg);
                    }
                });
    }

    @OnClick(R.id.next)
    public void handLoginVerify() {
        // Trimmed first, so surrounding spaces do not count toward the length check.
        String verifyCode = verifyEditor.getText().toString().trim();

        if (TextUtils.isEmpty(verifyCode)) {
            verifyEditor.setError("验证码不能为空");
            verifyEditor.requestFocus();
            return;
        }

        // Only exactly six characters pass; for example, "12345" or "1234567" keeps the user on
        // the screen with an error on the editor.
        if (verifyCode.length() != 6) {
            verifyEditor.setError("验证码长度非法");
            verifyEditor.requestFocus();
            return;
        }

        nextView.setEnabled(false);

        hideKeyboard();


        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", verifyCode);
        params.put("method", "api.fd.login_verify");
        params.put("token", "1234567812345678");
        params.put("version", "v1_5");
        // The push id comes from stored properties, or else from JPush and is then stored for next
        // time; if both are empty, the request sends "0" instead.
        String jpushId = AppContext.getInstance().getProperty("juser.id");
        if(TextUtils.isEmpty(jpushId)){
            //从本地获取一下
            jpushId = JPushInterface.getRegistrationID(getActivity());
            AppContext.getInstance().setProperty("juser.id", jpushId);
        }
        params.put("juser_id", TextUtils.isEmpty(jpushId)?"0":jpushId);

        ApiManager.getInstance().getApiService().fetchUser(ParamSigner.sign(params))
                .compose(new ProgressTransformer().forFragment(this))
                .subscribe(new BaseObserver<Response<User>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<User> response) {
                        if (response.isSuccess()) {
                            User user = response.result;
                            // The response user gets this screen's phone and password before
                            // saving, so the stored record carries them.
                            user.mobile = phone;
                            user.password = password;
                            // saveUserAndFinish already posts a UserEvent and finishes the
                            // activity; the steps below still run afterwards in the same callback.
                            saveUserAndFinish(user);
                            nextView.setEnabled(false);

                            //登录成功后调用
                            String type = AppContext.getInstance().getProperty("user.type");
                            // ParamSigner.afterLogin runs only when the stored user.type property
                            // equals "2"; null or any other value skips it.
                            if(type != null && type.equals("2")){
                                ParamSigner.afterLogin(getActivity());
                            }

                            org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                            org.greenrobot.eventbus.EventBus.getDefault().post(new CloseLoginEvent());

                            ProgessDialogHelper.getInstance(getActivity()).dismissProgressDialog();

                            getActivity().finish();

                        } else {
                            nextView.setEnabled(true);
                            if(TextUtils.isEmpty(response.message)){
                                AppToast.makeShortToast(getActivity(), getString(R.string.failed));
                            }else {
                                AppToast.makeShortToast(getActivity(), response.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        nextView.setEnabled(true);
                        AppToast.makeToast(getActivity(), msg);
                    }
                });

    }

    /**
     * If saving throws, the stored login data is cleared, but the UserEvent is still posted and
     * the activity still finished.
     */
    private void saveUserAndFinish(User user) {
        try {
            AppContext.getInstance().saveUserInfo(user);
        } catch (Exception e) {
            e.printStackTrace();
            AppContext.getInstance().cleanLoginInfo();
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further ticks from posting to the handler once the view is gone; timer
        // is null if no code was ever sent successfully.
        if (timer != null) {
            timer.cancel();
        }
    }
}
