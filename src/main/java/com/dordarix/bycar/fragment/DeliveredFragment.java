/*
 * Shows the screen after an order is delivered. initData reads the order passed in the host
 * activity's intent, shows freight plus urgent fee as the reward, prepares share content and plays
 * a completion sound. The click handlers close the screen, open the wallet, reopen the main screen
 * to accept another order, or share.
 */
package com.dordarix.bycar.fragment;

import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseFragment;
import com.dordarix.bycar.bean.OrderInfo;
import com.dordarix.bycar.common.ui.UserWalletActivity;
import com.dordarix.bycar.ui.MainActivity;
import com.dordarix.bycar.util.ShareHelper;
import com.dordarix.bycar.util.SoundPlayer;

import java.math.BigDecimal;

public class DeliveredFragment extends BaseFragment {

    @BindView(R.id.ok)
    AppCompatTextView okText;
    @BindView(R.id.reward_text)
    AppCompatTextView rewardText;
    @BindView(R.id.shared_img)
    AppCompatImageView sharedImg;

    private OrderInfo order;
    private ShareHelper shareHelper;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_delivered;
    }


    @Override
    public void initData() {
        super.initData();
        // The "order" extra must be present, because its fields are read on the next lines without
        // a check.
        order = (OrderInfo) getActivity().getIntent().getSerializableExtra("order");
        // Empty or null amounts count as zero. Example: freight "10" and urgent "5.00" give 15.00,
        // since BigDecimal addition keeps the larger scale and avoids double rounding.
        BigDecimal freight=new BigDecimal(TextUtils.isEmpty(order.freight) ? "0":order.freight);
        BigDecimal urgent=new BigDecimal(TextUtils.isEmpty(order.urgent)?"0":order.urgent);
        rewardText.setText(freight.add(urgent).toString());
        //初始化分享工具类
        shareHelper=new ShareHelper();
        // share() uses the content set here, so a tap on the shared image relies on initData
        // having run first.
        shareHelper.setShareContent(getActivity(),"绿色生活，【派客】开始！",
                "探索健康绿色的寄送方式，发现周围急切需要帮助的人们，个性你的出行吧！",
                "http://downloads.example/h5/Download-app.html",1002);
        //播放完成声音提示
        SoundPlayer soundPlayer=SoundPlayer.getInstance(getActivity());
        soundPlayer.play(R.raw.tip_complete);
    }


    @OnClick(R.id.ok)
    public void ok() {
        getActivity().finish();
    }

    @OnClick(R.id.goto_wallet)
    public void gotoWallet() {
        startActivity(new Intent(getActivity(), UserWalletActivity.class));
        getActivity().finish();

    }

    @OnClick(R.id.re_accept_order)
    public void reAcceptOrder() {
        // The role property is stored before MainActivity starts, together with the
        // again_accept_order extra. Finishing this activity then removes the delivered screen from
        // the back stack.
        AppContext.getInstance().setProperty("user.role","2");
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("again_accept_order",true);
        startActivity(intent);
        getActivity().finish();
    }


    @OnClick(R.id.shared_img)
    public void share() {
        shareHelper.share();
    }
}
