/*
 * Lets the signed-in user replace the phone number on the account in two steps held in one layout:
 * a button fades the first panel out and brings in a second, where the user enters a new number,
 * requests an SMS code and submits both. Both requests are built as a parameter map, signed by
 * ParamSigner and sent through ApiManager, with a loading dialog tied to this fragment. After a
 * code is sent, a Timer posts the remaining seconds to a main-thread Handler, which relabels the
 * button and re-enables input at zero. On a successful change the stored login data is cleared,
 * the new number is saved, and LoginActivity is opened before the host activity finishes.
 */
package com.dordarix.bycar.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.AppToast;
import com.android.framewok.util.ProgessDialogHelper;
import com.android.framewok.util.Util;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseFragment;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.bean.VerifyCodeEntity;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.common.ui.LoginActivity;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePhoneFragment extends BaseFragment {
    @BindView(R.id.confirm_layout)
    View confirmLayout;
    @BindView(R.id.change_layout)
    View changeLayout;
    @BindView(R.id.new_phone_editor)
    AppCompatEditText newPhoneEditor;
    @BindView(R.id.get_verify_btn)
    AppCompatButton getVerifyBtn;
    @BindView(R.id.verify_editor)
    AppCompatEditText verifyEditor;
    @BindView(R.id.phone)
    AppCompatTextView phone;

    @BindView(R.id.hint_text)
    AppCompatTextView hintText;

    /**
     * Created anew for each successful code request and cancelled at the end of the countdown or
     * when the view is destroyed; it stays null until the first code is sent.
     */
    private Timer timer;
    /**
     * Seconds left before another code may be requested; decremented on the Timer thread and set
     * back to 60 on the main thread when zero arrives.
     */
    private int countdown = 60;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_phone;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getProperty is read twice; a missing value shows an empty string instead of null.
        phone.setText(AppContext.getInstance().getProperty("user.mobile") == null ? "" : AppContext.getInstance().getProperty("user.mobile"));
    }

    @Override
    public void setListeners() {
        super.setListeners();
    }

    @OnClick(R.id.get_verify_btn)
    public void getVerifyCode() {

        sendVerifyCode();


    }


    @OnClick(R.id.change_phone_btn)
    public void changePhone() {
        // Fades the first panel out over 200 ms; only when that fade ends is it removed and the
        // confirm panel faded in over 300 ms, so the two panels never take space at the same time.
        ObjectAnimator animator = ObjectAnimator.ofFloat(changeLayout, "alpha", 1F, 0F);
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                changeLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.VISIBLE);
                ObjectAnimator confirmAnimator = ObjectAnimator.ofFloat(confirmLayout, "alpha", 0F, 1F);
                confirmAnimator.setDuration(300);
                confirmAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();


    }


    @OnClick(R.id.confirm_change_btn)
    public void confirmChangePhone() {
        submitPhoneChange();
    }

    private void submitPhoneChange() {
        // The checks stop at the first failure, in this order: empty number, then a format
        // rejected by Util.isMobileNO, then an empty code; a request is sent only when all three
        // pass.
        String phone = newPhoneEditor.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            newPhoneEditor.requestFocus();
            newPhoneEditor.setError(getString(R.string.please_input_phone));
        } else if (!Util.isMobileNO(phone)) {
            newPhoneEditor.requestFocus();
            newPhoneEditor.setError("手机号无效，请重新输入");
        } else if (TextUtils.isEmpty(verifyEditor.getText().toString().trim())) {
            AppToast.makeToast(getActivity(), "请输入验证码");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("phone", newPhoneEditor.getText().toString().trim());
            map.put("method", "api.fd.set_phone");
            // Unlike the code request, this call carries the session token of the logged-in user.
            map.put("token", AppContext.getInstance().getProperty("user.token"));
            map.put("version", "v1_5");
            map.put("code", verifyEditor.getText().toString().trim());
            ApiManager.getInstance().getApiService().bindPhone(ParamSigner.sign(map))
                    .compose(new ProgressTransformer<Response>(getString(R.string.loading)).forFragment(ChangePhoneFragment.this))
                    .subscribe(new BaseObserver<Response>(getActivity()) {
                        @Override
                        public void onSuccess(Response response) {
                            // onSuccess only means a Response arrived; the server can still report
                            // a failure, which is handled in the else branch.
                            if (response.isSuccess()) {
                                // The new number and the auto-login flag are written after the
                                // clear, so the clear cannot remove them before LoginActivity
                                // starts.
                                AppContext.getInstance().cleanLoginInfo();
                                // The number is stored trimmed, as it was validated and sent.
                                AppContext.getInstance().setProperty("user.mobile", newPhoneEditor.getText().toString().trim());
                                AppContext.getInstance().setProperty("user.autoLogin", "true");
                                Bundle bundle = new Bundle();
                                bundle.putString("phone", newPhoneEditor.getText().toString().trim());
                                // The new number is handed to LoginActivity under the key phone,
                                // and the loading dialog is dismissed before the host activity
                                // finishes.
                                openActivity(LoginActivity.class, false, bundle);
                                ProgessDialogHelper.getInstance(getActivity()).dismissProgressDialog();
                                getActivity().finish();
                            } else {
                                // A rejection with no message falls back to the generic failed
                                // string.
                                if (TextUtils.isEmpty(response.message)) {
                                    AppToast.makeToast(getActivity(), R.string.failed);
                                } else {
                                    AppToast.makeToast(getActivity(), response.message);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            AppToast.makeToast(getActivity(), message);
                        }
                    });
        }
    }


    private void sendVerifyCode() {
        String phone = newPhoneEditor.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            newPhoneEditor.requestFocus();
            newPhoneEditor.setError(getString(R.string.please_input_phone));
        } else if (!Util.isMobileNO(phone)) {
            newPhoneEditor.requestFocus();
            newPhoneEditor.setError("手机号无效，请重新输入");
        } else {
            // Disabled before the request so repeated taps cannot ask for several codes; it is
            // turned back on only on the failure paths, otherwise the countdown keeps it off.
            getVerifyBtn.setEnabled(false);
            Map<String, String> map = new HashMap<>();
            map.put("phone", newPhoneEditor.getText().toString().trim());
            map.put("type", "3");
            map.put("method", "api.fd.sendverifi");
            map.put("token", "1234567812345678");
            map.put("version", "v1_5");
            ApiManager.getInstance().getApiService().requestVerifyCode(ParamSigner.sign(map))
                    .compose(new ProgressTransformer<Response<VerifyCodeEntity>>(getString(R.string.loading)).forFragment(ChangePhoneFragment.this))
                    .subscribe(new BaseObserver<Response<VerifyCodeEntity>>(getActivity()) {
                        @Override
                        public void onSuccess(Response<VerifyCodeEntity> response) {
                            if (response.isSuccess()) {
                                getVerifyBtn.setEnabled(false);
                                newPhoneEditor.setEnabled(false);
                                timer = new Timer();
                                // The first tick fires at once, then once a second; countdown--
                                // posts the current value before decrementing, so the button reads
                                // 60s, 59s and so on, and the Handler receives 0 about 60 seconds
                                // after the start.
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(countdown--);
                                    }
                                }, 0, 1000);
                            } else {
                                // The number field was never disabled on this path, so only the
                                // button needs turning back on.
                                getVerifyBtn.setEnabled(true);

                                AppToast.makeToast(getActivity(), R.string.error_send);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            getVerifyBtn.setEnabled(true);
                            AppToast.makeToast(getActivity(), message);
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A countdown still running stops with the screen, and its pending ticks are dropped.
        if (timer != null) {
            timer.cancel();
        }
        // Drops countdown messages already queued, so none is handled after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    // Resend countdown: msg.what carries the remaining seconds, 0 ends it
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler was created with no looper argument, so it runs on the thread that built
            // the fragment and may change views, which the Timer thread cannot.
            if (msg.what == 0) {
                newPhoneEditor.setEnabled(true);
                getVerifyBtn.setEnabled(true);
                getVerifyBtn.setText(R.string.get_verify_code);
                // timer is set here because messages only come from a running Timer; resetting
                // countdown lets the next successful request count down from 60 again.
                timer.cancel();
                countdown = 60;
            } else {
                String text = msg.what + "s";
                getVerifyBtn.setText(text);
            }

        }
    };
}
