/*
 * Screen for editing the user's nickname and opening the avatar chooser. On creation it shows the
 * stored avatar URL through Glide and fills in the stored name. Tapping the avatar launches
 * FragmentDetailsActivity in "change" mode, and the result comes back as an AvatarEvent that
 * updates the preview. Submitting sends the trimmed name; on a successful response it stores the
 * name, notifies listeners and closes the activity. Shared state lives in the AppContext
 * properties "user.avatar", "user.name" and "user.token".
 */
package com.dordarix.bycar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.Util;
import com.android.framewok.util.UpdateNotifier;
import com.android.framewok.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseFragment;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.event.AvatarEvent;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeAvatarNicknameFragment extends BaseFragment {

    @BindView(R.id.avatar_image)
    CircleImageView avatarImg;

    @BindView(R.id.nicknameText)
    AppCompatEditText nickname;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_change_nickname_avatar;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String avatar = AppContext.getInstance().getProperty("user.avatar");
        // Glide loads into a 60dp square SimpleTarget instead of the view itself: the default
        // avatar shows while loading, and the arriving drawable is cast to GlideBitmapDrawable.
        Glide.with(this).load(avatar).placeholder(R.mipmap.ic_default_avatar).crossFade().centerCrop().into(
                new SimpleTarget(Util.dip2px(getActivity(), 60), Util.dip2px(getActivity(), 60)) {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        avatarImg.setImageDrawable((GlideBitmapDrawable) resource);
                    }
                }
        );
        String userName = AppContext.getInstance().getProperty("user.name");
        if (!TextUtils.isEmpty(userName)) {
            nickname.setText(userName);
            // Places the cursor after the last character of the pre-filled name.
            nickname.setSelection(userName.length());
        }
    }

    @OnClick(R.id.avatar_image)
    public void changeAvatar() {
        Intent intent = new Intent(getActivity(), FragmentDetailsActivity.class);
        // The "type" value "change" makes ChangeAvatarFragment show its upload button; display
        // type 21 is passed to FragmentDetailsActivity unchanged.
        intent.putExtra("title", "设置头像");
        intent.putExtra("type", "change");
        intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 21);
        startActivity(intent);
    }

    @OnClick(R.id.completed)
    public void changeNickname() {
        submitNickname();
    }

    /**
     * Built-in indexes 1 to 6 show the matching bundled image. -1 reloads "user.avatar", which
     * ChangeAvatarFragment stores before it posts that index. Other indexes change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarEvent(AvatarEvent event) {
        if (-1 != event.getAvatarIndex()) {
            switch (event.getAvatarIndex()) {
                case 1:
                    avatarImg.setImageResource(R.mipmap.ic_a1);
                    break;
                case 2:
                    avatarImg.setImageResource(R.mipmap.ic_a2);
                    break;
                case 3:
                    avatarImg.setImageResource(R.mipmap.ic_a3);
                    break;
                case 4:
                    avatarImg.setImageResource(R.mipmap.ic_a4);
                    break;
                case 5:
                    avatarImg.setImageResource(R.mipmap.ic_a5);
                    break;
                case 6:
                    avatarImg.setImageResource(R.mipmap.ic_a6);
                    break;
            }
        } else {
            String avatar = AppContext.getInstance().getProperty("user.avatar");
            Glide.with(this).load(avatar).placeholder(R.mipmap.ic_default_avatar).crossFade().centerCrop().into(
                    new SimpleTarget(Util.dip2px(getActivity(), 60), Util.dip2px(getActivity(), 60)) {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                            avatarImg.setImageDrawable((GlideBitmapDrawable) resource);
                        }
                    }
            );
        }
    }

    public void submitNickname() {
        // A blank or whitespace-only name shows an inline error asking for a nickname and focuses
        // the field, and nothing is sent.
        if (TextUtils.isEmpty(nickname.getText().toString().trim())) {
            nickname.setError("请填写昵称");
            nickname.requestFocus();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("username", nickname.getText().toString().trim());
            params.put("method", "api.fd.userinfo");
            params.put("token", AppContext.getInstance().getProperty("user.token"));
            params.put("version", "v1");
            // This call goes through ApiManager's service and sends the built parameter string
            // directly rather than as a multipart part.
            ApiManager.getInstance().getApiService().updateProfile(ParamSigner.buildParamString(params)).compose(new ProgressTransformer<Response>(getString(R.string.wait_to_uploading_tip)).forFragment(this)).subscribe(new BaseObserver<Response>(getActivity()) {
                @Override
                public void onSuccess(Response response) {
                    onNicknameSaved(response);
                }

                public void onNicknameSaved(Response entity) {
                    // A response that is not successful is ignored, so the screen stays open with
                    // the typed name.
                    if (entity.isSuccess()) {
                        AppContext.getInstance().setProperty("user.name", nickname.getText().toString().trim());
                        // UpdateNotifier signals that user data changed before the activity
                        // closes.
                        UpdateNotifier.notifyUpdated();
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure(String message) {
                    // Failures are only logged; the user sees no message and the screen stays
                    // open.
                    Log.e("SK", message);
                }
            });
        }
    }
}
