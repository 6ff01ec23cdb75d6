/*
 * Runs a withdrawal screen. It reads the available balance from the host activity's intent, loads
 * the user's bank cards and shows the first one. It checks the typed amount on every edit to
 * enable or disable the withdraw button. Submitting happens only when DateUtil.getWeekday returns
 * 2, and sends the shown card's relation id with the typed amount. Adding, switching and deleting
 * cards go through FragmentDetailsActivity screens and the EventBus handlers here, which update
 * bankCardEntity and relationId, the state that display, delete and submit all share.
 */
package com.dordarix.bycar.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.AlertDialogHelper;
import com.android.framewok.util.AppToast;
import com.android.framewok.widget.CircleImageView;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseFragment;
import com.dordarix.bycar.bean.BankCardEntity;
import com.dordarix.bycar.bean.CommonListResponse;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.event.AddBankCardEvent;
import com.dordarix.bycar.event.BankNameEvent;
import com.dordarix.bycar.event.DeleteBankCardEvent;
import com.dordarix.bycar.event.UpdateJournalRecordEvent;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.util.AnimUtils;
import com.dordarix.bycar.util.DateUtil;
import com.dordarix.bycar.util.ParamSigner;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own TextWatcher; setListeners registers it on withdrawEditor.
 */
public class WithdrawFragment extends BaseFragment implements TextWatcher {
    @BindView(R.id.add_card_btn)
    AppCompatButton addCardBtn;
    @BindView(R.id.no_bank_card_layout)
    View noBankCardLayout;
    @BindView(R.id.bank_card_layout)
    View bankCardLayout;
    @BindView(R.id.exchange_text)
    AppCompatTextView exchangeText;
    @BindView(R.id.withdraw_btn)
    AppCompatButton withdrawBtn;
    @BindView(R.id.withdraw_layout)
    View withdrawLayout;
    @BindView(R.id.success_withdraw_layout)
    View successWithdrawLayout;
    @BindView(R.id.withdraw_hint)
    AppCompatTextView withdrawHint;
    @BindView(R.id.withdraw_edit)
    AppCompatEditText withdrawEditor;

    @BindView(R.id.bank_code)
    AppCompatTextView bankCode;
    @BindView(R.id.bank_logo)
    CircleImageView bankLogo;
    @BindView(R.id.bank_name)
    AppCompatTextView bankName;
    @BindView(R.id.bank_type)
    AppCompatTextView bankType;
    @BindView(R.id.delete_btn)
    AppCompatTextView deleteBtn;

    /**
     * Balance text taken from the intent extra "balance", or "0.00" when absent or empty.
     * afterTextChanged parses it with Double.parseDouble for the upper-limit check.
     */
    private String balance;

    /**
     * Card currently shown; null means none is held, which makes onResume reload the list. It is
     * set from the first loaded card or from a BankNameEvent.
     */
    private BankCardEntity bankCardEntity;
    /**
     * relation_id of the shown card, which submitWithdraw sends; it is cleared when the server
     * returns an empty list.
     */
    private String relationId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdraw;
    }

    @Override
    public void setListeners() {
        super.setListeners();
        // Reads from the host activity's intent, so the balance must be passed to the activity
        // that hosts this fragment.
        balance = getActivity().getIntent().getStringExtra("balance");
        if (TextUtils.isEmpty(balance)) {
            balance = "0.00";
        }
        withdrawHint.setText("当前可提现金额" + balance + "元");
        withdrawEditor.addTextChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while no card is held, so a card already set by a BankNameEvent is not
        // replaced by the list's first card.
        if (bankCardEntity == null) {
            loadBankCards();
        }
    }


    @OnClick(R.id.add_card_btn)
    public void addCard() {
        Intent intent = new Intent(getActivity(), FragmentDetailsActivity.class);
        intent.putExtra("title", "添加银行卡");
        // FragmentDetailsActivity reads this int to pick the hosted screen; exchange below uses 30
        // for the card list.
        intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 28);
        startActivity(intent);
    }

    @OnClick(R.id.exchange_text)
    public void exchange() {
        Intent intent = new Intent(getActivity(), FragmentDetailsActivity.class);
        intent.putExtra("title", "银行卡列表");
        intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 30);
        startActivity(intent);
    }

    @OnClick(R.id.withdraw_btn)
    public void withdraw() {

        // Example: a result of 2 calls submitWithdraw, any other value only shows a toast. The day
        // numbering is DateUtil's.
        int weekday = DateUtil.getWeekday();
        if (weekday != 2) {
            AppToast.showShortText(getActivity(), "提现时间为每周二");
        } else {
            submitWithdraw();
        }

    }


    @OnClick(R.id.delete_btn)
    public void deleteCard() {
        // The arguments are the confirm label, the cancel label, an empty third string and the
        // message. Only the confirm callback does anything, and only while a card is held.
        AlertDialogHelper.getInstance(getActivity()).showDialog("是", "否", "", "确定删除此银行卡信息？", new AlertDialogHelper.OnOkClickListener() {
            @Override
            public void onOkClick() {
                if (bankCardEntity != null) {
                    deleteBankCard(bankCardEntity);
                }
            }
        }, new AlertDialogHelper.OnCancelClickListener() {
            @Override
            public void onCancelClick() {

            }
        });
    }


    @OnClick(R.id.confirm_btn)
    public void confirm() {
        getActivity().finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBankCardEvent(AddBankCardEvent event) {
        // Only the layouts change; bankCardEntity stays as it was, so if it is null the next
        // onResume reloads the cards and fills the card views.
        noBankCardLayout.setVisibility(View.GONE);
        bankCardLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteBankCardEvent(DeleteBankCardEvent event) {
        // The reload shows the first card the server still returns, or the no-card prompt when
        // none remain.
        loadBankCards();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeBankCardEvent(BankNameEvent event) {
        // Takes the card chosen on another screen. It fills the same views as showBankCard but
        // leaves layout visibility as it is.
        bankCardEntity = event.getBankCardEntity();
        if (bankCardEntity != null) {
            bankCode.setText(bankCardEntity.card_code);
            int bankIcon = ParamSigner.getBankLogoResId(getActivity(), bankCardEntity.bank_id.toLowerCase());
            bankLogo.setImageResource(bankIcon);
            bankName.setText(bankCardEntity.bank);
            relationId = bankCardEntity.relation_id;
            // A card_type other than "1" or "2" leaves the previous type label in place.
            if (bankCardEntity.card_type.equals("1")) {
                bankType.setText("储蓄卡");
            } else if (bankCardEntity.card_type.equals("2")) {
                bankType.setText("信用卡");
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The amount is checked only when the text is non-empty and neither starts nor ends with a
        // dot. Partial input such as "12." therefore keeps the default hint and a disabled button
        // instead of being parsed.
        if (!TextUtils.isEmpty(s.toString().trim())
                && !s.toString().trim().startsWith(".")
                && !s.toString().trim().endsWith(".")
                ) {
            // Example with balance "50.00": "60" shows the over-limit hint, "0.5" the minimum
            // hint, and "20" enables the button. Because of the strict comparisons, exactly 1 and
            // exactly 50 both pass.
            if (!TextUtils.isEmpty(s.toString().trim()) && Double.parseDouble(s.toString()) > Double.parseDouble(balance)) {
                withdrawHint.setText("超出可提现金额");
                withdrawHint.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_text_37));
                withdrawBtn.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_gray_button));
                withdrawBtn.setEnabled(false);
            } else if (!TextUtils.isEmpty(s.toString().trim()) && Double.parseDouble(s.toString()) < 1) {
                withdrawHint.setText("最低可提现金额为1元");
                withdrawHint.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_text_37));
                withdrawBtn.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_gray_button));
                withdrawBtn.setEnabled(false);
            } else {
                withdrawHint.setText("当前可提现金额" + balance + "元");
                withdrawHint.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text_ab));
                withdrawBtn.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_yellow_button));
                withdrawBtn.setEnabled(true);
            }
        } else {
            // Empty or dot-edged input resets the hint and disables the button.
            withdrawHint.setText("当前可提现金额" + balance + "元");
            withdrawHint.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text_ab));
            withdrawBtn.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_gray_button));
            withdrawBtn.setEnabled(false);
        }

    }

    /**
     * Asks only for page 1, and the first card of that page becomes the shown one.
     */
    private void loadBankCards() {
        Map<String, String> data = new HashMap<>();
        data.put("page", "1");
        data.put("method", "api.fd.userbank");
        data.put("token", AppContext.getInstance().getProperty("user.token"));
        data.put("version", "v1_5");
        ApiManager.getInstance().getApiService().getBankCards(ParamSigner.sign(data))
                .compose(new ProgressTransformer().forFragment(this))
                .subscribe(new BaseObserver<CommonListResponse<BankCardEntity>>(getActivity()) {
                    @Override
                    public void onSuccess(CommonListResponse<BankCardEntity> response) {
                        if (response.isSuccess() && response.result != null) {
                            List<BankCardEntity> list = response.result.list;
                            // A list reported as successful but empty switches to the add-card
                            // prompt and drops the card held before; a null list would throw here.
                            if (list.size() > 0) {
                                bankCardEntity = list.get(0);
                                showBankCard(bankCardEntity);
                            } else {
                                bankCardEntity = null;
                                relationId = null;
                                bankCardLayout.setVisibility(View.GONE);
                                noBankCardLayout.setVisibility(View.VISIBLE);
                                AnimUtils.animateView(noBankCardLayout, null, 500, true);
                            }
                        } else {
                            // An unsuccessful response shows the no-card prompt but leaves
                            // bankCardEntity, relationId and bankCardLayout as they were.
                            noBankCardLayout.setVisibility(View.VISIBLE);
                            AnimUtils.animateView(noBankCardLayout, null, 500, true);
                            AppToast.makeToast(getActivity(), "获取绑定银行卡失败");
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // BaseObserver reports failures here with a message, which is shown as a
                        // toast next to the no-card prompt.
                        noBankCardLayout.setVisibility(View.VISIBLE);
                        AnimUtils.animateView(noBankCardLayout, null, 500, true);
                        AppToast.makeToast(getActivity(), errorMsg);
                    }
                });
    }

    /**
     * The parameter shadows the field, and loadBankCards passes the field itself. This also sets
     * relationId, which submitWithdraw sends.
     */
    private void showBankCard(BankCardEntity bankCardEntity) {
        bankCardLayout.setVisibility(View.VISIBLE);
        noBankCardLayout.setVisibility(View.GONE);
        bankCode.setText(bankCardEntity.card_code);
        bankName.setText(bankCardEntity.bank);
        // bank_id is lower-cased before ParamSigner.getBankLogoResId looks up the logo resource.
        int bankIcon = ParamSigner.getBankLogoResId(getActivity(), bankCardEntity.bank_id.toLowerCase());
        bankLogo.setImageResource(bankIcon);
        relationId = bankCardEntity.relation_id;
        if (bankCardEntity.card_type.equals("1")) {
            bankType.setText("储蓄卡");
        } else if (bankCardEntity.card_type.equals("2")) {
            bankType.setText("信用卡");
        }
    }

    /**
     * Sends the editor text exactly as typed, with the current relationId. afterTextChanged
     * enables the button only for amounts from 1 up to the balance.
     */
    private void submitWithdraw() {
        Map<String, String> params = new HashMap<>();
        params.put("relation_id", relationId);
        params.put("cash", withdrawEditor.getText().toString());
        params.put("method", "api.fd.withdrawals");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");

        ApiManager.getInstance().getApiService().applyWithdrawal(ParamSigner.sign(params)).compose(new ProgressTransformer(getString(R.string.wait_to_withdraw_tip)).forFragment(this)).subscribe(new BaseObserver<Response>(getActivity()) {
                    @Override
                    public void onSuccess(Response response) {
                        // On success the input and card views give way to the success layout,
                        // whose confirm button finishes the activity. UpdateJournalRecordEvent is
                        // posted for other subscribers.
                        if (response.isSuccess()) {
                            withdrawLayout.setVisibility(View.GONE);
                            bankCardLayout.setVisibility(View.GONE);
                            successWithdrawLayout.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new UpdateJournalRecordEvent());
                        } else {
                            // Falls back to the generic failed string when the server gives no
                            // message.
                            if (TextUtils.isEmpty(response.message)) {
                                AppToast.makeShortToast(getActivity(), getString(R.string.failed));
                            } else {
                                AppToast.makeShortToast(getActivity(), response.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        AppToast.makeShortToast(getActivity(), errorMsg);
                    }
                });
    }

    /**
     * Receives the card to delete, so the request carries the relation_id of the card held when
     * the dialog was confirmed.
     */
    private void deleteBankCard(BankCardEntity bankCardEntity) {
        Map<String, String> params = new HashMap<>();
        params.put("relation_id", bankCardEntity.relation_id);
        params.put("method", "api.fd.delbank");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");

        // Uses a plain DisposableSubscriber instead of BaseObserver, so errors are toasted here
        // directly. A success reloads the list and the first remaining card replaces the deleted
        // one.
        ApiManager.getInstance().getApiService().removeBankCard(ParamSigner.sign(params)).compose(new ProgressTransformer().forFragment(this)).subscribe(new DisposableSubscriber<Response>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable t) {
                // Shows the throwable's message, and error_send only when the throwable itself is
                // null.
                AppToast.makeToast(getActivity(), t != null ? t.getMessage() : getString(R.string.error_send));
            }

            @Override
            public void onNext(Response response) {
                if (response.isSuccess()) {
                    loadBankCards();
                } else {
                    AppToast.makeToast(getActivity(), R.string.error_send);
                }

            }
        });
    }

}
