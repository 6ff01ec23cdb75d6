/*
 * Shows an invitation event described by an ADEntity from the host activity's intent: its image,
 * reward text and button title. The rule link opens the entity's act_url in LocalWebActivity. The
 * button shares the entity's share title and content with the download link. Both handlers read
 * adEntity, so they depend on initData having found it.
 */
package com.dordarix.bycar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.AppToast;
import com.bumptech.glide.Glide;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseFragment;
import com.dordarix.bycar.base.LocalWebActivity;
import com.dordarix.bycar.bean.ADEntity;
import com.dordarix.bycar.util.AppConfig;
import com.dordarix.bycar.util.ShareHelper;

public class InviteFragment extends BaseFragment {

    @BindView(R.id.invite_img)
    AppCompatImageView inviteImg;
    @BindView(R.id.invite_reward_text)
    AppCompatTextView inviteRewardText;
    @BindView(R.id.invite_btn)
    AppCompatButton inviteBtn;


    private ADEntity adEntity;

    private ShareHelper shareHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        shareHelper = new ShareHelper();
    }

    @Override
    public void initData() {
        super.initData();
        adEntity = (ADEntity) getActivity().getIntent().getSerializableExtra("ad_info");
        // Without the "ad_info" extra, a toast says the event was not found and the host activity
        // finishes; adEntity stays null.
        if (adEntity!=null){
            Glide.with(getActivity()).load(adEntity.image).crossFade().into(inviteImg);
            inviteRewardText.setText(adEntity.content);
            inviteBtn.setText(adEntity.title);
        }else {
            AppToast.makeToast(getActivity(),"未找到此活动");
            getActivity().finish();
        }
    }


    @OnClick(R.id.rule_text)
    public void checkRule() {
        Intent intent = new Intent(getActivity(), LocalWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", adEntity.act_url);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @OnClick(R.id.invite_btn)
    public void inviteFriends() {
        // Share content is set again from the current adEntity on each tap, just before sharing.
        shareHelper.setShareContent(getActivity(),adEntity.share_title,adEntity.share_content, AppConfig.APP_DOWNLOAD_URL,1003);
        shareHelper.share();
    }
}
