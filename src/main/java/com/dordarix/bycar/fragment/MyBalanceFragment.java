/*
 * Shows the user's wallet. initData requests the wallet from the API, and showWallet fills in the
 * formatted balance, the coupon count and a bind-card hint. The buttons open
 * FragmentDetailsActivity pages for the record list, withdrawal (passing the displayed balance)
 * and coupons, each chosen by a display type number. An UpdateJournalRecordEvent reloads the
 * wallet.
 */
package com.dordarix.bycar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.AppToast;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.adapter.JournalRecordAdapter;
import com.dordarix.bycar.base.BaseFragment;
import com.dordarix.bycar.bean.CommonListResponse;
import com.dordarix.bycar.bean.JournalRecordEntity;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.bean.Wallet;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.event.UpdateJournalRecordEvent;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.util.ParamSigner;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBalanceFragment extends BaseFragment {

    @BindView(R.id.balance)
    AppCompatTextView balanceText;
    @BindView(R.id.coupon_count_text)
    AppCompatTextView couponCountText;

    @BindView(R.id.hint_bankcard_text)
    AppCompatTextView hintBankCardBind;

    private JournalRecordAdapter journalRecordAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_balance;
    }

    @Override
    public void initView(View view) {
        // right_text lives in the host activity's toolbar, not in this layout. Its listener is
        // therefore set through getActivity() here instead of with @OnClick.
        super.initView(view);
        //流水记录
        getActivity().findViewById(R.id.right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyBalanceFragment.this.getActivity(), FragmentDetailsActivity.class);
                intent.putExtra("title", "流水记录");
                intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 25);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        if (AppContext.getInstance().getProperty("user.type")!=null&&!AppContext.getInstance().getProperty("user.type").equals("2")&&AppContext.getInstance().getProperty("user.type").equals("1")) {
        }
        loadWallet();
    }


    /**
     * 申请提现
     */
    @OnClick(R.id.apply_withdraw)
    public void applyWithdraw() {
        Intent intent = new Intent(getActivity(), FragmentDetailsActivity.class);
        intent.putExtra("title", "余额提现");
        // Passes the balance exactly as displayed: the money-formatted text, or the layout's
        // initial text if the wallet has not loaded yet.
        intent.putExtra("balance",balanceText.getText().toString().trim());
        intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 27);
        startActivity(intent);
    }

    /**
     * 优惠券
     */
    @OnClick(R.id.coupon_text)
    public void gotoCouponList() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.coupon));
        bundle.putInt(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 35);
        openActivity(FragmentDetailsActivity.class, false, bundle);
    }


    /**
     * Requests the balance through getJournalRecordPage with the api.fd.balance method, running
     * the call on an IO thread and handling the result on the main thread. On success it shows
     * total_amount unformatted; onFailure changes nothing.
     */
    private void loadBalance() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method","api.fd.balance");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version","v1_5");
        ApiManager.getInstance().getApiService()
                .getJournalRecordPage(ParamSigner.sign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonListResponse<JournalRecordEntity>>(getActivity()) {
                    @Override
                    public void onSuccess(CommonListResponse<JournalRecordEntity> res) {
                        if (res.isSuccess()) {
                            balanceText.setText(res.result.total_amount);
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
    }


    private void loadWallet() {
        // Each request sends a method name, the user token and the API version. ParamSigner.sign
        // builds the map that is sent from these, so any added key must be put in before signing.
        Map<String, String> params = new HashMap<String, String>();
        params.put("method","api.fd.wallet");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version","v1_5");
        ApiManager.getInstance().getApiService()
                .getWallet(ParamSigner.sign(params))
                .compose(new ProgressTransformer().forFragment(this))
                .subscribe(new BaseObserver<Response<Wallet>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<Wallet> res) {
                        // A response whose isSuccess() is false is ignored, with no toast, and the
                        // screen keeps its previous values. onFailure shows its message as a
                        // toast.
                        if (res.isSuccess()) {
                            showWallet(res.result);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        AppToast.showShortText(MyBalanceFragment.this.getActivity(), message);
                    }
                });
    }

    private void showWallet(Wallet result) {
        // The response can arrive after the fragment has been detached, when getActivity() may be
        // null; the wallet is then not shown.
        if (!isAdded()) {
            return;
        }
        // total_amount is inserted into the app's money format string before display.
        String money = String.format(getActivity().getString(R.string.money), result.total_amount);
        balanceText.setText(money);
        // Zero coupons or a bound bank card leave the layout's own text unchanged. For example,
        // number_coupon 3 puts 3 before the coupon label, and bank_card 0 shows the bind-card
        // hint.
        if(result.number_coupon!=0){
            couponCountText.setText(result.number_coupon+"张优惠券");
        }
        if(result.bank_card==0){
            hintBankCardBind.setText("绑定银行卡");
        }
    }

    /**
     * EventBus calls this on the main thread while the fragment is registered, and each event
     * starts a new wallet request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRecordEvent(UpdateJournalRecordEvent event) {
        loadWallet();
    }
}
