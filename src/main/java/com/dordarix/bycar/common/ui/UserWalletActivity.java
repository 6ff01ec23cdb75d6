/*
 * Shows the user's wallet. initData fetches the balance, coupon count and bank card status with a
 * signed request and writes them into three text views. The title bar's right text, the withdraw
 * button and the coupon row each open FragmentDetailsActivity, which picks its page from the
 * BUNDLE_KEY_DISPLAY_TYPE integer. An UpdateJournalRecordEvent delivered to onUpdateRecordEvent
 * reloads the wallet on the main thread.
 */
package com.dordarix.bycar.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.AppToast;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.bean.Wallet;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.event.UpdateJournalRecordEvent;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserWalletActivity extends BaseActivity {

    @BindView(R.id.balance)
    AppCompatTextView balanceText;
    @BindView(R.id.coupon_count_text)
    AppCompatTextView couponCountText;
    @BindView(R.id.hint_bankcard_text)
    AppCompatTextView hintBankCardBind;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_balance;
    }

    @Override
    public void initViews() {
        // mBackBtn, mTitleText and mRightText come from BaseActivity; here the title bar is
        // switched to the white back icon and the wallet title.
        mBackBtn.setImageResource(R.mipmap.back_btn_white);
        mTitleText.setText(getString(R.string.wallet));

        mRightText.setVisibility(View.VISIBLE);
        mRightText.setTextSize(14);
        mRightText.setText("交易明细");
        // The right-hand text opens the transaction record list, chosen by display type 25.
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserWalletActivity.this, FragmentDetailsActivity.class);
                intent.putExtra("title", "流水记录");
                intent.putExtra("BUNDLE_KEY_DISPLAY_TYPE", 25);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        if (AppContext.getInstance().getProperty("user.type") != null && !AppContext.getInstance().getProperty("user.type").equals("2")) {
            if (AppContext.getInstance().getProperty("user.type").equals("1")) {

            }
        }
        loadWallet();
    }

    @OnClick(R.id.withdraw_btn)
    public void applyWithdraw() {
        Intent intent = new Intent(this, FragmentDetailsActivity.class);
        intent.putExtra("title", "余额提现");
        // Passes the balance exactly as displayed, meaning the formatted money string, not a raw
        // number. If the wallet has not loaded yet, this is whatever text the layout holds.
        intent.putExtra("balance", balanceText.getText().toString().trim());
        intent.putExtra("BUNDLE_KEY_DISPLAY_TYPE", 27);
        startActivity(intent);
    }

    /**
     * Goes through openActivity with a Bundle instead of a direct Intent, using display type 35
     * for the coupon page.
     */
    @OnClick(R.id.coupon_layout)
    public void gotoCouponList() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.coupon));
        bundle.putInt("BUNDLE_KEY_DISPLAY_TYPE", 35);
        openActivity(FragmentDetailsActivity.class, false, bundle);
    }

    /**
     * ParamSigner signs the whole map, so every key must be put before sign is called. A response
     * that is not successful is ignored without a toast, and the earlier values stay on screen.
     */
    private void loadWallet() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.wallet");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");
        ApiManager.getInstance().getApiService()
                .getWallet(ParamSigner.sign(params))
                .compose(new ProgressTransformer().forActivity(this))
                .subscribe(new BaseObserver<Response<Wallet>>(this) {
                    @Override
                    public void onSuccess(Response<Wallet> response) {
                        if (response.isSuccess()) {
                            Wallet wallet = response.result;
                            bindWallet(wallet);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        AppToast.showShortText(UserWalletActivity.this, errorMessage);
                    }
                });
    }

    private void bindWallet(Wallet wallet) {
        // total_amount is inserted into the money format string taken from resources.
        String balance = String.format(getString(R.string.money), wallet.total_amount);
        balanceText.setText(balance);
        // 3 gives "3张优惠券"; each reload sets the count and the bind hint anew.
        couponCountText.setText( wallet.number_coupon + "张优惠券");
        // Only bank_card == 0 shows the bind hint; any other value clears it.
        hintBankCardBind.setText(wallet.bank_card == 0 ? "绑定银行卡" : "");
    }


    /**
     * Delivered on the main thread, so loadWallet and the later view updates start from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRecordEvent(UpdateJournalRecordEvent event) {
        loadWallet();
    }
}
