/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday, profession and
 * signature. On start it fetches the profile from the server, stores it through
 * AppContext.saveUserInfo and then paints every row from AppContext properties, which are what the
 * screen reads its values from. Tapping a row first records it in editState. Nickname, profession
 * and signature are edited in other activities and repainted in onResume. Sex and birthday are
 * sent through saveOtherInfo, while the avatar goes through a picker, onActivityResult and
 * uploadAvatar, whose success calls refreshEditedInfo to redraw only the row editState names. A
 * UserEvent on the bus triggers a fresh fetch.
 */
package com.dordarix.bycar.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.AppToast;
import com.android.framewok.util.TLog;
import com.android.framewok.util.Util;
import com.android.framewok.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseUserInfoEditActivity;
import com.dordarix.bycar.bean.AvatarUrlEntity;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.bean.UserInfo;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.event.UserEvent;
import com.dordarix.bycar.util.BitmapUtil;
import com.dordarix.bycar.util.DateUtil;
import com.dordarix.bycar.util.ParamSigner;
import com.dordarix.bycar.widget.BirthdayPickerDialog;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalInfoActivity extends BaseUserInfoEditActivity {
    /**
     * STATE_NONE is the starting value and falls into the default branches of onResume and
     * refreshEditedInfo, so nothing is redrawn until a row has been tapped.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_AVATAR = 1; // 点击头像
    public static final int STATE_NICKNAME = 2; // 点击昵称
    public static final int STATE_SEX = 3; // 点击性别
    public static final int STATE_BIRTHDAY = 4; // 点击生日
    public static final int STATE_PROFESSION = 5; // 点击职业
    public static final int STATE_SIGNATURE = 6; // 点击个性签名

    /**
     * Source-only IntDef: lint can check that editState and its accessors take just these seven
     * constants, but nothing enforces it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_NONE, STATE_AVATAR, STATE_NICKNAME, STATE_SEX, STATE_BIRTHDAY, STATE_PROFESSION, STATE_SIGNATURE})
    public @interface ProfileEditFlag {

    }

    /**
     * The views below are assigned by PersonalInfoActivity_ViewBinding and set back to null by its
     * unbind, so they are usable only between binding and unbinding.
     */
    @BindView(R.id.avtar_image)
    CircleImageView avtarImage;
    @BindView(R.id.nickname)
    AppCompatTextView nickNameText;
    @BindView(R.id.birthday)
    AppCompatTextView birthdayText;
    @BindView(R.id.sex)
    AppCompatTextView sexText;
    @BindView(R.id.profession)
    AppCompatTextView professionText;
    @BindView(R.id.signature)
    AppCompatTextView signatureText;

    /**
     * Last row the user tapped. It is not reset after a redraw, so each later onResume or
     * refreshEditedInfo call repaints that same row until another row is tapped.
     */
    @ProfileEditFlag
    int editState = STATE_NONE;

    public void setEditState(@ProfileEditFlag int editState) {
        this.editState = editState;
    }

    @ProfileEditFlag
    public int getEditState() {
        return editState;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    public void initTitle() {
        mTitleText.setText(R.string.user_info);
    }

    @Override
    public void initData() {
        // Rows get their values only once the call returns: on success via onUserInfoLoaded, on a
        // transport failure from the cached properties.
        fetchUserInfo();
    }

    /**
     * Paints every row from AppContext properties rather than from a UserInfo object, so callers
     * must store fresh data before calling it.
     */
    private void showUserInfo() {
        nickNameText.setText(AppContext.getInstance().getProperty("user.name"));
        String age = AppContext.getInstance().getProperty("user.age");
        if (TextUtils.isEmpty(age)) {
            birthdayText.setText("未知");
        } else {
            // user.age is treated as seconds since the epoch and scaled to milliseconds for
            // DateUtil; for example "86400" becomes 86400000 ms. A non-numeric value makes
            // parseLong throw.
            long time = Long.parseLong(age);
            time *= 1000L;
            String birthday = DateUtil.formatDate(time);
            birthdayText.setText(birthday);
        }
        String sex = AppContext.getInstance().getProperty("user.sex");
        // Maps the stored code to a label: "1" gives 男, "2" gives 女, and empty or any other value
        // gives 未知. showSexDialog later compares against these labels.
        sex = TextUtils.isEmpty(sex) ? "未知" : TextUtils.equals(sex, "1") ? "男" : TextUtils.equals(sex, "2") ? "女" : "未知";
        sexText.setText(sex);

        String profession = AppContext.getInstance().getProperty("user.profession");
        // An empty profession or signature shows a hint string instead of a blank row.
        profession = TextUtils.isEmpty(profession) ? getString(R.string.profession_empty_tip) : profession;
        professionText.setText(profession);

        String signature = AppContext.getInstance().getProperty("user.signature");
        signature = TextUtils.isEmpty(signature) ? getString(R.string.signature_empty_tip) : signature;
        signatureText.setText(signature);

        String avatar = AppContext.getInstance().getProperty("user.avatar");
        // Loads into a 60dp-square SimpleTarget and sets the drawable by hand instead of loading
        // into the view; the default icon shows while loading and on error.
        Glide.with(this)
                .load(avatar)
                .placeholder(R.mipmap.ic_defalult)
                .error(R.mipmap.ic_defalult)
                .crossFade()
                .centerCrop()
                .into(new SimpleTarget<GlideDrawable>(Util.dip2px(this, 60), Util.dip2px(this, 60)) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        avtarImage.setImageDrawable((GlideBitmapDrawable) resource);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only nickname, profession and signature are repainted here, the rows whose editors are
        // separate activities this one resumes from; avatar, sex and birthday are redrawn by
        // refreshEditedInfo instead.
        switch (getEditState()) {
            case PersonalInfoActivity.STATE_NICKNAME:
                nickNameText.setText(AppContext.getInstance().getProperty("user.name"));
                break;
            case PersonalInfoActivity.STATE_PROFESSION:
                String profession = AppContext.getInstance().getProperty("user.profession");
                profession = TextUtils.isEmpty(profession) ? getString(R.string.profession_empty_tip) : profession;
                professionText.setText(profession);
                break;
            case PersonalInfoActivity.STATE_SIGNATURE:
                String signature = AppContext.getInstance().getProperty("user.signature");
                signature = TextUtils.isEmpty(signature) ? getString(R.string.signature_empty_tip) : signature;
                signatureText.setText(signature);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.avtar_layout, R.id.avtar_image, R.id.nickname_layout, R.id.sex_layout, R.id.birthday_layout, R.id.profession_layout, R.id.signature_layout})
    @Override
    public void onClick(View view) {
        // The base handler runs first for every click, then the switch acts on the tapped row.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.avtar_layout:
                setEditState(STATE_AVATAR);
                // The picker allows one photo, skips the preview and crops to a 1:1 square; the
                // chosen image comes back through onActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setPreviewEnabled(false)
                        .setCrop(true)
                        .setCropXY(1, 1)
                        .setCropColors(R.color.common_color, R.color.common_color)
                        .start(this);
                break;
            case R.id.avtar_image:
                setEditState(STATE_AVATAR);
                // Tapping the image itself previews the current avatar URL in a single-item viewer
                // with a toolbar and no delete button.
                ArrayList<String> photos = new ArrayList<String>();
                photos.add(AppContext.getInstance().getProperty("user.avatar"));
                PhotoPreview.builder()
                        .setPhotos(photos)
                        .setCurrentItem(0)
                        .setShowToolbar(true)
                        .setShowDeleteButton(false)
                        .start(PersonalInfoActivity.this);
                break;
            case R.id.nickname_layout:
                setEditState(STATE_NICKNAME);
                // The current nickname is passed as the "nickname" extra so the editor can start
                // from it; the new value is read back in onResume.
                Bundle nicknameBundle = new Bundle();
                nicknameBundle.putString("nickname", AppContext.getInstance().getProperty("user.name"));
                openActivityWithExtras(ModifyNickNameActivity.class, false, nicknameBundle);
                break;
            case R.id.sex_layout:
                // editState is set inside the dialog only when a different sex is chosen, so
                // re-choosing the shown value leaves the previous state untouched.
                showSexDialog();
                break;
            case R.id.birthday_layout:
                setEditState(STATE_BIRTHDAY);
                String age = AppContext.getInstance().getProperty("user.age");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Calendar ageCalendar = Calendar.getInstance();
                // With no stored birthday the picker opens on today; otherwise the stored seconds
                // are scaled to milliseconds.
                if (TextUtils.isEmpty(age)) {
                    ageCalendar.setTimeInMillis(System.currentTimeMillis());
                } else {
                    long time = Long.parseLong(age);
                    time *= 1000L;
                    ageCalendar.setTimeInMillis(time);
                }
                final BirthdayPickerDialog picker = new BirthdayPickerDialog(this);
                // Calendar.MONTH counts from 0, so 1 is added: a stored date in March gives MONTH
                // 2 and the picker receives 3.
                picker.setDate(ageCalendar.get(Calendar.YEAR), ageCalendar.get(Calendar.MONTH) + 1, ageCalendar.get(Calendar.DATE));
                picker.setMode(1);
                picker.show();
                // The picked year, month and date strings are joined by DateUtil.joinDateParts and
                // sent through saveOtherInfo under the "age" key.
                picker.setOnDateSetListener(new BirthdayPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(String year, String month, String date) {
                        TLog.error(year + "-" + month + "-" + date);
                        saveOtherInfo("age", DateUtil.joinDateParts(year, month, date));
                    }
                });
                break;
            case R.id.profession_layout:
                setEditState(STATE_PROFESSION);
                // Profession opens with no extras, unlike nickname and signature.
                openActivity(ModifyProfessionActivity.class, false);
                break;
            case R.id.signature_layout:
                setEditState(STATE_SIGNATURE);
                Bundle signatureBundle = new Bundle();
                signatureBundle.putString("signature", AppContext.getInstance().getProperty("user.signature"));
                openActivityWithExtras(ModifySignatureActivity.class, false, signatureBundle);
                break;
        }
    }

    private void fetchUserInfo() {
        Map<String, String> param = new HashMap<>();
        param.put("method", "api.fd.getuserinfo");
        param.put("token", AppContext.getInstance().getProperty("user.token"));
        param.put("version", "v1_5");
        ApiManager.getInstance()
                .getApiService()
                .getUserInfo(ParamSigner.sign(param))
                .compose(new ProgressTransformer().forActivity(this))
                .subscribe(new BaseObserver<Response<UserInfo>>(this) {
                    @Override
                    public void onSuccess(Response<UserInfo> response) {
                        // A server-side failure only shows the server message, or R.string.failed
                        // when that is empty; unlike onFailure it does not paint the cached
                        // properties, so rows keep whatever they showed before.
                        if (response.isSuccess()) {
                            UserInfo userInfo = response.result;
                            onUserInfoLoaded(userInfo);
                        } else {
                            if (TextUtils.isEmpty(response.message)) {
                                AppToast.makeToast(PersonalInfoActivity.this, R.string.failed);
                            } else {
                                AppToast.makeToast(PersonalInfoActivity.this, response.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        AppToast.makeToast(PersonalInfoActivity.this, msg);
                        // On a transport failure the screen falls back to the values already
                        // stored in AppContext.
                        showUserInfo();
                    }
                });
    }

    private void onUserInfoLoaded(UserInfo userInfo) {
        // Saving must come before showUserInfo, because showUserInfo reads only AppContext
        // properties, not userInfo.
        AppContext.getInstance().saveUserInfo(userInfo);
        showUserInfo();
    }

    private void showSexDialog() {
        // show() runs before setContentView on the dialog's window, which replaces the
        // AlertDialog's own content with the custom sex layout.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_sex_dialog);
        AppCompatRadioButton maleButton = (AppCompatRadioButton) window.findViewById(R.id.male_radioButton);
        AppCompatRadioButton femaleButton = (AppCompatRadioButton) window.findViewById(R.id.female_radioButton);
        // Preselects and tints the option matching the label currently shown; with 未知 both options
        // stay grey and unchecked.
        if (TextUtils.equals(sexText.getText().toString(), "男")) {
            maleButton.setChecked(true);
            ViewCompat.setBackgroundTintList(maleButton, ContextCompat.getColorStateList(this, R.color.colorPrimary));
            ViewCompat.setBackgroundTintList(femaleButton, ContextCompat.getColorStateList(this, R.color.gray_text_cc));
        } else if (TextUtils.equals(sexText.getText().toString(), "女")) {
            femaleButton.setChecked(true);
            ViewCompat.setBackgroundTintList(maleButton, ContextCompat.getColorStateList(this, R.color.gray_text_cc));
            ViewCompat.setBackgroundTintList(femaleButton, ContextCompat.getColorStateList(this, R.color.colorPrimary));
        } else {
            ViewCompat.setBackgroundTintList(maleButton, ContextCompat.getColorStateList(this, R.color.gray_text_cc));
            ViewCompat.setBackgroundTintList(femaleButton, ContextCompat.getColorStateList(this, R.color.gray_text_cc));
        }
        window.findViewById(R.id.male_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing the sex already shown only closes the dialog; a change sets STATE_SEX
                // and saves code "1" here, or "2" in the female handler, through saveOtherInfo.
                if (!TextUtils.equals(sexText.getText().toString(), "男")) {
                    setEditState(STATE_SEX);
                    saveOtherInfo("sex", "1");
                }
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.female_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.equals(sexText.getText().toString(), "女")) {
                    setEditState(STATE_SEX);
                    saveOtherInfo("sex", "2");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Redraws whichever of avatar, sex or birthday editState names. The avatar upload calls it
     * after storing the new URL.
     */
    @Override
    protected void refreshEditedInfo() {
        switch (getEditState()) {
            case STATE_AVATAR:
                String avatar = AppContext.getInstance().getProperty("user.avatar");
                // Clears any Glide request tied to avtarImage before loading the new URL; the new
                // image fades in over 5000 ms.
                Glide.clear(avtarImage);
                Glide.with(this)
                        .load(avatar)
                        .placeholder(R.mipmap.ic_defalult)
                        .error(R.mipmap.ic_defalult)
                        .crossFade(5000)
                        .centerCrop()
                        .into(new SimpleTarget<GlideDrawable>(Util.dip2px(this, 60), Util.dip2px(this, 60)) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                avtarImage.setImageDrawable((GlideBitmapDrawable) resource);
                            }
                        });
                break;
            case STATE_SEX:
                // Same code-to-label mapping as showUserInfo, applied only to the edited row.
                String sex = AppContext.getInstance().getProperty("user.sex");
                sex = TextUtils.isEmpty(sex) ? "未知" : TextUtils.equals(sex, "1") ? "男" : TextUtils.equals(sex, "2") ? "女" : "未知";
                sexText.setText(sex);
                break;
            case STATE_BIRTHDAY:
                // Same seconds-to-milliseconds scaling as showUserInfo, so a non-numeric stored
                // value throws here too.
                String age = AppContext.getInstance().getProperty("user.age");
                if (TextUtils.isEmpty(age)) {
                    birthdayText.setText("未知");
                } else {
                    long time = Long.parseLong(age);
                    time *= 1000L;
                    String birthday = DateUtil.formatDate(time);
                    birthdayText.setText(birthday);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 101 is handled, and its "CAMEAR_PATH" extra
        // gives the local image path; every other result is ignored and the superclass handler is
        // not called.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                String avatarPath = data.getStringExtra("CAMEAR_PATH");
                uploadAvatar(avatarPath);
            }
        }
    }

    private void uploadAvatar(String path) {
        TLog.error("uploadAvatar " + path);
        Map<String, String> param = new HashMap<>();
        // The signed text parameters travel as the "str" part of the multipart body, next to the
        // image part.
        param.put("avatar_num", "ok");
        param.put("method", "api.fd.set_avatar");
        param.put("token", AppContext.getInstance().getProperty("user.token"));
        param.put("version", "v1_5");
        Map<String, RequestBody> requestBodies = new HashMap<>();
        RequestBody bodyStr = RequestBody.create(MediaType.parse("text/plain"), ParamSigner.sign(param));
        requestBodies.put("str", bodyStr);
        try {
            // The image is resampled by BitmapUtil and rewritten as a PNG in the app's external
            // Pictures directory, named by System.currentTimeMillis(); that file, not the original
            // path, is what gets uploaded.
            String savePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
            Bitmap bitmap = BitmapUtil.loadSampledBitmap(path);
            BitmapUtil.saveBitmap(bitmap, savePath);
            File file = new File(savePath);
            RequestBody bodyFile = RequestBody.create(MediaType.parse("image/png"), file);
            // the part name also carries the file name into the multipart header
            requestBodies.put("img\"; filename=\"" + file.getName(), bodyFile);
            // The bitmap is recycled once the file is written, since only the saved file is sent.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        getCommonApi()
                .uploadAvatar(requestBodies)
                .compose(new ProgressTransformer(getString(R.string.wait_to_uploading_tip)).forActivity(this))
                .subscribe(new BaseObserver<Response<AvatarUrlEntity>>(this) {
                    @Override
                    public void onSuccess(Response<AvatarUrlEntity> response) {
                        // The returned avatar_img URL is stored first because refreshEditedInfo
                        // reads it from AppContext and redraws the avatar only while editState is
                        // STATE_AVATAR; a non-success response is dropped without a message.
                        if (response.isSuccess() && response.result != null) {
                            AvatarUrlEntity result = response.result;
                            AppContext.getInstance().setProperty("user.avatar", result.avatar_img);
                            refreshEditedInfo();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        AppToast.showShortText(PersonalInfoActivity.this, msg);
                    }
                });
    }

    /**
     * Runs on the main thread for every UserEvent on the bus and reloads the whole profile, which
     * on success ends in showUserInfo repainting all rows.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangedEvent(UserEvent event) {
        fetchUserInfo();
    }
}
