/*
 * Runs a two-step phone registration screen. The first step checks the phone number, a
 * six-character code, the password and its confirmation on the device, asks the server to verify
 * the code, then animates to the second layout. The back key plays that animation in reverse
 * instead of leaving the screen. The second step needs a chosen avatar, READ_PHONE_STATE on API 23
 * and above, and a nickname of 3 to 20 characters, then uploads a signed field map and the avatar
 * image as multipart parts. Requesting a code starts a Timer whose ticks go to countdownHandler,
 * and the two share countdownSeconds.
 */
package com.dordarix.bycar.common.ui;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.android.framewok.util.AppToast;
import com.android.framewok.util.NetUtil;
import com.android.framewok.util.ProgessDialogHelper;
import com.android.framewok.util.Util;
import com.android.framewok.widget.CircleImageView;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.base.LocalWebActivity;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.bean.User;
import com.dordarix.bycar.bean.VerifyCodeEntity;
import com.dordarix.bycar.callback.AnimatorEndListener;
import com.dordarix.bycar.callback.PositionCallback;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.event.CloseLoginEvent;
import com.dordarix.bycar.event.UserEvent;
import com.dordarix.bycar.util.AppConfig;
import com.dordarix.bycar.util.AnimUtils;
import com.dordarix.bycar.util.InputFilters;
import com.dordarix.bycar.util.LayoutSwitcher;
import com.dordarix.bycar.util.ParamSigner;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements PositionCallback {
    @BindView(R.id.instruction)
    TextView instruction;
    /**
     * onKeyDown reads this layout's visibility to tell which step is showing: GONE means the
     * second step is on screen.
     */
    @BindView(R.id.input_phone_layout)
    View inputPhoneLayout;
    @BindView(R.id.input_code_layout)
    View inputCodeLayout;
    @BindView(R.id.phone_editor)
    AppCompatEditText phoneEditor;
    @BindView(R.id.password_editor)
    AppCompatEditText passwordEditor;
    @BindView(R.id.verify_editor)
    AppCompatEditText verifyEditor;
    @BindView(R.id.get_verify_btn)
    Button getVerifyBtn;
    @BindView(R.id.completed)
    Button completedBtn;
    @BindView(R.id.confirm_pwd_editor)
    AppCompatEditText confirmPwdEditor;
    @BindView(R.id.protocol)
    AppCompatTextView protocol;
    @BindView(R.id.next)
    Button nextBtn;
    @BindView(R.id.nicknameText)
    AppCompatEditText nicknameText;
    @BindView(R.id.hint_camera_img)
    AppCompatImageView hintCameraImg;
    @BindView(R.id.avatar_image)
    CircleImageView avatar;

    @BindView(R.id.skip_text)
    AppCompatTextView skipText;
    private LayoutSwitcher viewSwitcher;
    private AlertDialog loadingDialog;
    private PopupWindow avatarPopup;
    private View avatarPopupView;
    /**
     * Set only in onActivityResult from the picker's result. submitRegister will not proceed while
     * it is empty, and deletes the file after a successful upload.
     */
    private String avatarPath;

    private String cachedText = null;
    /**
     * Seconds left before another code can be requested. The Timer thread decrements it on each
     * tick, and the handler resets it to 60 on the main thread when it sees zero.
     */
    private int countdownSeconds = 60;
    private Timer countdownTimer;
    /**
     * Created on the main thread, so the button and editor changes happen there rather than on the
     * Timer thread. Message what carries the remaining seconds. Starting at 60 with one tick per
     * 1000 ms, the button shows "60s", "59s" and so on down to "1s". The zero message arrives
     * about 60 s after the first tick and ends the countdown.
     */
    private Handler countdownHandler =
            new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        phoneEditor.setEnabled(true);
                        getVerifyBtn.setEnabled(true);
                        getVerifyBtn.setText(R.string.get_verify_code);
                        // Cancelling stops further ticks. Resetting to 60 lets the next request
                        // count down from the start again.
                        if (countdownTimer != null) countdownTimer.cancel();
                        countdownSeconds = 60;
                    } else {
                        getVerifyBtn.setText(msg.what + "s");
                    }
                }
            };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initData() {
        mTitleText.setText(R.string.register_account);
        viewSwitcher = new LayoutSwitcher(inputPhoneLayout, inputCodeLayout, 500);
    }

    @Override
    public void initViews() {
        // Limits what can be typed into the nickname field; its length is checked again at submit
        // time.
        nicknameText.setFilters(new InputFilter[]{InputFilters.nicknameFilter});

        // Asks for the phone-state permission up front. submitRegister checks it again and stops
        // until it is granted.
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, requestPermissionCode);
        }
    }

    /**
     * The same request code is used by both permission requests in this activity.
     */
    private static final int requestPermissionCode = 12;

    @OnClick({R.id.next,
            R.id.get_verify_btn,
            R.id.completed,
            R.id.protocol,
            R.id.avatar_image,
            R.id.skip_text})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.next:
                validateAndVerifyCode();
                break;
            case R.id.get_verify_btn:
                requestVerifyCode();
                break;
            case R.id.protocol:
                // Opens the agreement page in LocalWebActivity, passing the title and URL under
                // the "title" and "url" keys.
                Bundle args = new Bundle();
                args.putString("title", getString(R.string.title_instruction));
                args.putString("url", AppConfig.protocolUrl);
                openActivity(LocalWebActivity.class, false, args);
                break;
            case R.id.avatar_image: // 头像
                showAvatarPopup();
                break;
            case R.id.completed:
                submitRegister();
                break;
            case R.id.skip_text:
                finish();
                break;
        }
    }

    // 显示验证码输入界面
    private void showCodeInput() {
        // Sending 0 ends any running countdown before the step changes. This re-enables the phone
        // editor and the code button.
        countdownHandler.sendEmptyMessage(0);
        // Animates the first layout out. Only in the end callback are it and the protocol link
        // hidden and the second layout shown and animated in, so the two layouts are never visible
        // together.
        AnimUtils.animateView(inputPhoneLayout, null, 500, false);
        AnimUtils.setAnimatorListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                protocol.setVisibility(View.GONE);
                inputPhoneLayout.setVisibility(View.GONE);
                inputCodeLayout.setVisibility(View.VISIBLE);
                AnimUtils.animateView(inputCodeLayout, null, 500, true);
            }
        });
    }

    private void submitRegister() {
        // An avatar is required before anything else is checked, so a user with no avatar never
        // sees the permission prompt or nickname errors.
        if (TextUtils.isEmpty(avatarPath)) {
            AppToast.showShortText(this, "头像不能为空哦，请您设置头像");
            return;
        }

        // Without the permission on API 23 and above, the request is shown and submission stops
        // here. Registration only runs on a later tap.
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, requestPermissionCode);
            return;
        }

        String username = nicknameText.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            nicknameText.setError(getString(R.string.input_nickname));
            nicknameText.requestFocus();
            return;
        } else if (ParamSigner.getTextLength(username) > 20 || ParamSigner.getTextLength(username) < 3) {
            nicknameText.setError("昵称长度为3-20个字符");
            nicknameText.requestFocus();
            return;
        }

        // All fields go into one map, which ParamSigner.sign turns into a single string sent as
        // the text part "str". Phone, password and code are read again from their editors here.
        Map<String, String> args = new HashMap<>();
        args.put("avatar_num", "ok");
        args.put("phone", phoneEditor.getText().toString().trim());
        args.put("password", passwordEditor.getText().toString().trim());
        args.put("resource", String.valueOf(2));
        args.put("username", nicknameText.getText().toString().trim());
        args.put("method", "api.fd.register");
        args.put("token", "1234567812345678");
        args.put("device_token", ParamSigner.getDeviceToken(this));
        args.put("version", "v1_5");
        // The push id is cached in the app properties under "juser.id". It is fetched from JPush
        // only when the cache is empty, and whatever is fetched is stored.
        String id = AppContext.getInstance().getProperty("juser.id");
        if (TextUtils.isEmpty(id)) {
            id = JPushInterface.getRegistrationID(getApplicationContext());
            AppContext.getInstance().setProperty("juser.id", id);
        }
        // "0" is sent when neither the cache nor JPush gives an id.
        args.put("juser_id", TextUtils.isEmpty(id) ? "0" : id);
        args.put("code", verifyEditor.getText().toString().trim());

        Map<String, RequestBody> body = new HashMap<>();
        body.put("str",
                RequestBody.create(MediaType.parse("text/plain"), ParamSigner.sign(args)));

        if (avatarPath != null) {
            try {
                // A missing file is created so the image part can still be built. Any exception is
                // printed and the upload goes ahead without the image part.
                final File imageFile = new File(avatarPath);
                if (!imageFile.exists())
                    imageFile.createNewFile();
                // The key holds quote characters so that, when placed inside a form-data
                // name="..." header, the part also carries the file name ok.png.
                body.put("img\"; filename=\"ok.png",
                        RequestBody.create(MediaType.parse("image/png"), imageFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getCommonApi().uploadUserInfo(body)
                .compose(new ProgressTransformer(getString(R.string.wait_to_register_tip)).forActivityWithFlag(this, true))
                .subscribe(new BaseObserver<Response<User>>(this) {
                    @Override
                    public void onSuccess(Response<User> response) {
                        // The progress dialog is dismissed here before the response is handled.
                        ProgessDialogHelper.getInstance(RegisterActivity.this)
                                .dismissProgressDialog();
                        if (response.isSuccess() && response.result != null) {
                            // The local avatar file is deleted only when the response succeeds and
                            // carries a user.
                            if (!TextUtils.isEmpty(avatarPath))
                                ParamSigner.deleteFile(avatarPath);

                            User user = response.result;
                            // The server's user is filled in with the phone and password typed on
                            // this screen before it is saved.
                            user.mobile = phoneEditor.getText().toString().trim();
                            user.password = passwordEditor.getText().toString().trim();

                            // A user type of "2" switches the app to driver mode before the user
                            // is saved; any other value, or null, skips this.
                            if (user.user_type != null) {
                                if (user.user_type.equals("2"))
                                    ParamSigner.initDriverMode(RegisterActivity.this);
                            }

                            AppContext.getInstance().saveUserInfo(user);
                            // Subscribers receive UserEvent and CloseLoginEvent before this screen
                            // closes.
                            EventBus.getDefault().post(new UserEvent());
                            EventBus.getDefault().post(new CloseLoginEvent());
                            finish();
                        } else if (TextUtils.isEmpty(response.message)) {
                            AppToast.makeToast(RegisterActivity.this, R.string.failed);
                        } else {
                            AppToast.makeToast(RegisterActivity.this, response.message);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        AppToast.showShortText(RegisterActivity.this, message);
                    }
                });
    }

    // 获取验证码
    private void requestVerifyCode() {
        String phone = phoneEditor.getText().toString().trim();
        // Checks run in order: network first, then an empty number, then the number format. Only a
        // number that passes all three is sent.
        if (!NetUtil.isNetConnected(this)) {
            AppToast.makeToast(this, "当前网络环境较差，请稍后重试");
        } else if (TextUtils.isEmpty(phone)) {
            phoneEditor.requestFocus();
            phoneEditor.setError(getString(R.string.please_input_phone));
        } else if (Util.isMobileNO(phone)) {
            sendVerifyCode(phone);
        } else {
            phoneEditor.requestFocus();
            phoneEditor.setError("手机号无效，请重新输入");
        }
    }

    // 验证手机号与验证码并跳转到下一步
    private void validateAndVerifyCode() {
        // 隐藏软键盘

        hideSoftInput(phoneEditor);
        // Every editor is given to hideSoftInput, so the keyboard closes whichever field had
        // focus.
        hideSoftInput(passwordEditor);
        hideSoftInput(verifyEditor);
        hideSoftInput(confirmPwdEditor);

        final String phone = phoneEditor.getText().toString().trim();
        final String password = passwordEditor.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneEditor.requestFocus();
            phoneEditor.setError(getString(R.string.please_input_phone));
            return;
        }

        // The trimmed code must be exactly 6 characters: "12345" and "1234567" are both rejected.
        if (TextUtils.isEmpty(verifyEditor.getText().toString().trim())) {
            verifyEditor.requestFocus();
            verifyEditor.setError(getString(R.string.please_empty_verify));
            return;
        } else if (verifyEditor.getText().toString().trim().length() != 6) {
            verifyEditor.setError("验证码长度为6个字符");
            verifyEditor.requestFocus();
            return;
        }

        // The trimmed password must be 6 to 20 characters long, both ends included.
        if (TextUtils.isEmpty(password)) {
            AppToast.makeToast(this, getString(R.string.please_input_password));
            return;
        } else if (password.length() > 20 || password.length() < 6) {
            AppToast.makeToast(this, "密码长度不大于20,不小于6");
            return;
        }

        // The password needs a letter, then a digit, and then no character may be flagged by
        // Util.checkString. For example, "123456" fails the letter check, and "abcdef" has no
        // digit, so it reaches the final else. "abc123" passes only if checkString flags none of
        // its six characters.
        if (!ParamSigner.containsLetter(password)) {
            AppToast.makeToast(this, "密码必须包含字母和数字");
            return;
        } else if (ParamSigner.containsDigit(password)) {
            for (int i = 0; i < password.length(); i++) {
                String character = String.valueOf(password.charAt(i));
                if (Util.checkString(character)) {
                    AppToast.makeToast(this, "密码为字母和数字组合，不能包含特殊字符");
                    return;
                }
            }
        } else {
            AppToast.makeToast(this, "密码必须包含字母和数字");
            return;
        }

        // The confirmation is compared after trimming, exactly as the password was.
        if (!password.equals(confirmPwdEditor.getText().toString().trim())) {
            AppToast.makeToast(this, "两次输入的密码不一致");
            return;
        }

        Map<String, String> args = new HashMap<>();
        args.put("phone", phoneEditor.getText().toString().trim());
        args.put("type", "1");
        args.put("code", verifyEditor.getText().toString().trim());
        // 验证码进行校验
        args.put("method", "api.fd.verificode");
        args.put("token", "1234567812345678");
        args.put("version", "v1_5");

        // The server checks the phone and code. Only a successful response moves to the second
        // step; anything else shows a toast and stays on the first.
        ApiManager.getInstance().getApiService().submitVerification(ParamSigner.sign(args))
                .compose(new ProgressTransformer(getString(R.string.wait_to_process_tip)).forActivity(this))
                .subscribe(new BaseObserver<Response>(this) {
                    @Override
                    public void onSuccess(Response response) {
                        if (response.isSuccess()) {
                            showCodeInput();
                        } else if (TextUtils.isEmpty(response.message)) {
                            AppToast.makeShortToast(RegisterActivity.this, getString(R.string.failed));
                        } else {
                            AppToast.makeShortToast(RegisterActivity.this, response.message);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        AppToast.makeToast(RegisterActivity.this, message);
                    }
                });
    }

    /**
     * Asks the server to send a code to the given number, which has already been checked by
     * requestVerifyCode.
     */
    private void sendVerifyCode(String phone) {
        Map<String, String> args = new HashMap<>();
        args.put("phone", phone);
        args.put("type", "1");
        // 发送验证码
        args.put("method", "api.fd.sendverifi");
        args.put("token", "1234567812345678");
        args.put("version", "v1_5");
        ApiManager.getInstance().getApiService().requestVerifyCode(ParamSigner.sign(args))
                .compose(new ProgressTransformer(getString(R.string.loading)).forActivity(this))
                .subscribe(new BaseObserver<Response<VerifyCodeEntity>>(this) {
                    @Override
                    public void onSuccess(Response<VerifyCodeEntity> response) {
                        if (response.isSuccess()) {
                            // The phone editor is locked as well as the button, so the number
                            // cannot change while the countdown runs.
                            getVerifyBtn.setEnabled(false);
                            phoneEditor.setEnabled(false);
                            // A delay of 0 shows "60s" at once, and then one tick follows each
                            // second until the handler cancels the timer at zero.
                            countdownTimer = new Timer();
                            countdownTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    countdownHandler.sendEmptyMessage(countdownSeconds--);
                                }
                            }, 0, 1000);
                        } else {
                            // Re-enabling the button lets the user try again at once when the
                            // server refuses.
                            getVerifyBtn.setEnabled(true);
                            AppToast.makeToast(RegisterActivity.this, getString(R.string.failed));
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        getVerifyBtn.setEnabled(true);
                        AppToast.makeToast(RegisterActivity.this, message);
                    }
                });
    }

    @Override
    public void onPositionChange(int position) {
        // Closes the loading dialog if it is showing. Clearing the field makes later calls do
        // nothing until a new dialog is set.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }


    public void showAvatarPopup() {
        // The popup view is inflated again on each call, and dismissAvatarPopup clears the old
        // window, so every showing starts fresh.
        avatarPopupView = LayoutInflater.from(this).inflate(R.layout.layout_choose_avatar, null, false);
        AppCompatTextView cancel = (AppCompatTextView) avatarPopupView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAvatarPopup();
            }
        });

        AppCompatTextView takePhoto = (AppCompatTextView) avatarPopupView.findViewById(R.id.take_photo_text);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAvatarPopup();
                // The camera capture is cropped to 160 by 160 and started with the picker's
                // default request code.
                PhotoPicker.builder()
                        .setOpenCamera(true)
                        .setCrop(true)
                        .setCropXY(160, 160)
                        .start(RegisterActivity.this);
            }
        });

        AppCompatTextView chooseAlbum = (AppCompatTextView) avatarPopupView.findViewById(R.id.choose_album_text);
        chooseAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAvatarPopup();
                // The album choice is limited to one photo, cropped to 160 by 160, and uses
                // request code 233, which onActivityResult accepts.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(false)
                        .setShowGif(true)
                        .setCrop(true)
                        .setCropXY(160, 160)
                        .setPreviewEnabled(false)
                        .start(RegisterActivity.this, 233);
            }
        });

        avatarPopup = new PopupWindow(avatarPopupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        avatarPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        avatarPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        avatarPopup.setFocusable(true);
        avatarPopup.setTouchable(true);
        avatarPopup.setOutsideTouchable(true);
        // A background drawable, here fully transparent, lets touches outside the popup dismiss it
        // on older Android versions.
        avatarPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        avatarPopup.update();
        // Dims the whole activity window while the popup is open; the dismiss listener sets it
        // back to full opacity.
        setWindowAlpha(0.5f);
        Rect rect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The popup is anchored to the view with id main and sits full-width at the bottom of the
        // screen.
        avatarPopup.showAtLocation(this.findViewById(R.id.main),
                Gravity.BOTTOM, 0, 0);
        avatarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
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

    private void dismissAvatarPopup() {
        // The field is cleared after dismissing, so a second call, or a call with no popup
        // showing, does nothing.
        if (this.avatarPopup != null && this.avatarPopup.isShowing()) {
            this.avatarPopup.dismiss();
            this.avatarPopup = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 233 (album) or 101 is handled; anything else
        // leaves the avatar unchanged.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == 233
                || requestCode == 101)) {
            // The path is stored even if decoding fails. In that case the image view keeps its old
            // picture, but the camera hint is still hidden.
            this.avatarPath = data.getStringExtra("CAMEAR_PATH");
            Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
            if (bitmap != null)
                avatar.setImageBitmap(bitmap);
            hintCameraImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == requestPermissionCode
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts as true, so on the second step the back key is consumed and the activity stays
        // open.
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the second step, back animates the second layout out and, when that ends, brings
            // back the first layout and the protocol link. On the first step, the default handling
            // runs.
            if (inputPhoneLayout.getVisibility() == View.GONE) {
                AnimUtils.animateView(inputCodeLayout, null, 500, false);
                AnimUtils.setAnimatorListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        protocol.setVisibility(View.VISIBLE);
                        inputCodeLayout.setVisibility(View.GONE);
                        inputPhoneLayout.setVisibility(View.VISIBLE);
                        AnimUtils.animateView(inputPhoneLayout, null, 500, true);
                    }
                });
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        }

        return result;
    }
}
