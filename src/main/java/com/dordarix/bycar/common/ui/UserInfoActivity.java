/*
 * Shows one user's profile. initData requests the user named by the user_id intent extra together
 * with the stored token. A successful response fills the nickname, birthday, sex, profession and
 * signature text views and loads the avatar image. A response that is not successful, or a request
 * that fails, only shows a toast. The back view, bound through onClick, closes the screen.
 */
package com.dordarix.bycar.common.ui;

import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.AppToast;
import com.android.framewok.util.Util;
import com.android.framewok.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.bean.UserInfo;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.util.DateUtil;
import com.dordarix.bycar.util.RequestParams;

public class UserInfoActivity extends BaseActivity {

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
    @BindView(R.id.avtar_image)
    CircleImageView avtarImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        loadUserInfo();
    }

    /**
     * Expects a non-null user. The age field holds a time in seconds, which is multiplied by 1000
     * to give DateUtil milliseconds: "946684800" becomes 946684800000. Text that is not numeric
     * makes Long.parseLong throw NumberFormatException.
     */
    private void bindUserInfo(UserInfo user) {
        nickNameText.setText(user.username);

        String birthDay = user.age;
        if (TextUtils.isEmpty(birthDay)) {
            birthdayText.setText("未知");
        } else {
            String birth = DateUtil.formatDate(Long.parseLong(birthDay) * 1000);
            birthdayText.setText(birth);
        }
        // Code "1" maps to male and "2" to female. Empty, null or any other code keeps the unknown
        // default, so "3" also shows unknown.
        String gender = "未知";
        String sex = user.sex;
        if (TextUtils.isEmpty(sex)) {
            gender = "未知";
        } else if (TextUtils.equals(sex, "1")) {
            gender = "男";
        } else if (TextUtils.equals(sex, "2")){
            gender = "女";
        }
        sexText.setText(gender);
        professionText.setText(user.profession);

        String signature = user.signature;
        // A null or empty signature is replaced by the resource tip text, so the view is never
        // left blank.
        if (TextUtils.isEmpty(signature)) {
            signature = getString(R.string.signature_empty_tip);
        }
        signatureText.setText(signature);

        String imgUrl = user.avatar;
        // Glide decodes the avatar at 60dp square, converted to pixels, and shows the default
        // mipmap while loading and on error. The SimpleTarget sets the drawable on the view
        // itself, so the view is never handed to Glide as the target.
        Glide.with(this)
                .load(imgUrl)
                .placeholder(R.mipmap.ic_defalult)
                .error(R.mipmap.ic_defalult)
                .crossFade().centerCrop()
                .into(new SimpleTarget<GlideDrawable>(Util.dip2px(this, 60f), Util.dip2px(this, 60f)) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        avtarImage.setImageDrawable(resource);
                    }
                });
    }

    @OnClick(R.id.back)
    @Override
    public void onClick(View view) {
        // The base class handles the click first; only the back id is acted on here, and any other
        // id falls through.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * RequestParams is filled through static puts and read back by getParams, so all three keys
     * must be put before the API call. A missing user_id extra puts null.
     */
    private void loadUserInfo() {
        RequestParams.put("method", "api.fd.view");
        RequestParams.put("user_id", getIntent().getStringExtra("user_id"));
        RequestParams.put("token", AppContext.getInstance().getProperty("user.token"));

        ApiManager.getInstance().getApiService()
                .getUserInfo(RequestParams.getParams())
                .compose(new ProgressTransformer().forActivity(this))
                .subscribe(new BaseObserver<Response<UserInfo>>(this) {
                    @Override
                    public void onSuccess(Response<UserInfo> response) {
                        // If a response is not successful and carries no message, the generic
                        // failed string is shown instead.
                        if (response.isSuccess()) {
                            UserInfo result = response.result;
                            bindUserInfo(result);
                        } else {
                            if (TextUtils.isEmpty(response.message)) {
                                AppToast.makeToast(UserInfoActivity.this, R.string.failed);
                            } else {
                                AppToast.makeToast(UserInfoActivity.this, response.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // Reached when the request itself fails, as opposed to a server reply that
                        // is not successful; the observer's error text is shown.
                        AppToast.makeToast(UserInfoActivity.this, errorMessage);
                    }
                });
    }
}
