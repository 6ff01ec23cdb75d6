/*
 * Collects a bank card number and a cardholder name, checks them, and sends them as a signed
 * request that binds the card to the user. A tap on the add button runs validateInput first, and
 * submitBankCard runs only when every check passes. On a successful reply the fragment posts
 * AddBankCardEvent over EventBus, which BankCardListFragment listens for to reload its list, and
 * then closes the hosting activity. Server rejections and network failures are shown as toasts and
 * leave the form open for another try.
 */
package com.dordarix.bycar.fragment;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.AppToast;
import com.android.framewok.util.ProgessDialogHelper;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseFragment;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.event.AddBankCardEvent;
import com.dordarix.bycar.util.ParamSigner;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AddBankCardFragment extends BaseFragment {

    @BindView(R.id.bank_num_text)
    AppCompatEditText bankNum;
    @BindView(R.id.carder_name)
    AppCompatEditText carderName;
    @BindView(R.id.hint)
    AppCompatTextView hint;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_card;
    }

    @OnClick({R.id.add_btn})
    public void add() {
        if (validateInput()) {
            submitBankCard();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, so each tap marks and
     * focuses at most one field: an empty card number, then a number that
     * ParamSigner.isValidCardNumber rejects, then an empty holder name. Text is trimmed first, so
     * input made only of spaces counts as empty. Returns true only when all three checks pass.
     */
    private boolean validateInput() {
        boolean res = false;

        if (TextUtils.isEmpty(bankNum.getText().toString().trim())) {
            bankNum.setError("请填写银行卡号");
            bankNum.requestFocus();
        } else if (!ParamSigner.isValidCardNumber(bankNum.getText().toString().trim())) {
            bankNum.setError("请填写正确的银行卡号");
            bankNum.requestFocus();
        } else if (TextUtils.isEmpty(carderName.getText().toString().trim())) {
            carderName.setError("请填写持卡人名字");
            carderName.requestFocus();
        } else {
            res = true;
        }

        return res;
    }

    /**
     * Puts the trimmed inputs, the method name, the stored user token and the API version into one
     * map, and ParamSigner.sign turns that map into the body string passed to bindBankCard.
     */
    private void submitBankCard() {
        Map<String, String> data = new HashMap<>();
        data.put("card_code", bankNum.getText().toString().trim());
        data.put("card_name", carderName.getText().toString().trim());
        data.put("method", "api.fd.banklist");
        data.put("token", AppContext.getInstance().getProperty("user.token"));
        data.put("version", "v1_5");

        String body = ParamSigner.sign(data);
        // ProgressTransformer shows a loading dialog tied to this fragment while the request is
        // running.
        ApiManager.getInstance().getApiService().bindBankCard(body)
                .compose(new ProgressTransformer(getString(R.string.loading)).forFragment(AddBankCardFragment.this))
                .subscribe(new BaseObserver<Response>(getActivity()) {

                    @Override
                    public void onSuccess(Response response) {
                        // A reply that arrives can still be a rejection: isSuccess decides, and
                        // the two toast branches below show the server's message or fall back to
                        // the generic failure text when that message is empty.
                        if(response.isSuccess()) {
                            EventBus.getDefault().post(new AddBankCardEvent());

                            // The progress dialog is dismissed here, before finish() closes the
                            // activity that hosts it.
                            ProgessDialogHelper.getInstance(getActivity()).dismissProgressDialog();
                            getActivity().finish();
                        } else if (TextUtils.isEmpty(response.message)) {
                            AppToast.makeToast(getActivity(), getString(R.string.failed));
                        } else {
                            AppToast.makeToast(getActivity(), response.message);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        AppToast.makeToast(getActivity(), msg);
                    }
                });
    }

}
