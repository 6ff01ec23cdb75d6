/*
 * Lets the user pick an industry and sub-industry from a two-level toggle list, then enter a
 * company and a position, and sends all three to the profile API. The industry panel is inflated
 * at start. Picking a second-level item builds the profession string, swaps to the company panel
 * and shows the save button, and the reelect link swaps back. Saving signs the parameters and
 * sends them with a progress indicator. On success it stores the values in app properties and
 * closes the screen.
 */
package com.dordarix.bycar.common.ui;

import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.AppToast;
import com.android.framewok.util.ProgessDialogHelper;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.util.AppConfig;
import com.dordarix.bycar.util.ParamSigner;
import com.dordarix.bycar.view.DoubleToggleView;

import java.util.HashMap;
import java.util.Map;

public class ModifyProfessionActivity extends BaseActivity implements DoubleToggleView.ToggleClick {
    @BindView(R.id.viewstub_company)
    ViewStub companyViewStub;

    @BindView(R.id.viewstub_industry)
    ViewStub industryViewStub;

    /**
     * Two-level list held inside the industry ViewStub, so it can only be found after initData
     * inflates that stub.
     */
    private DoubleToggleView professionToggle;

    /**
     * These views live in the company stub and stay null until showCompanyPanel first runs.
     */
    private TextView professionText;
    private TextView reelectView;
    private AppCompatEditText positionEditor, companyEditor;
    /**
     * Top-level index of the last first-list click. It stays 0 if the user never taps the first
     * list, which matches the sub-industry list loaded for index 0 in initViews.
     */
    private int selectedFirstIndex;
    private String selectedProfession;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_profession;
    }

    @Override
    public void initData() {
        // Inflating here, before initViews runs, lets the toggle below be found by id.
        industryViewStub.inflate();
        professionToggle = (DoubleToggleView) findViewById(R.id.toggle);
    }

    @Override
    public void initViews() {
        mTitleText.setText("选择你从事的行业");
        mRightText.setText("保存");
        professionToggle.setFirstDatas(AppConfig.getIndustryList());
        // The second list starts with the sub-industries of index 0, matching the default of
        // selectedFirstIndex.
        professionToggle.setSecondDatas(AppConfig.getSubIndustryList(0));
        professionToggle.initListData();
        professionToggle.setListener(this);
    }

    @Override
    @OnClick(R.id.right_text)
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.right_text:
                String inputCompany = companyEditor.getText().toString().trim();
                String inputJob = positionEditor.getText().toString().trim();
                // Both inputs are trimmed first, so fields holding only spaces count as empty and
                // nothing is sent.
                if (!TextUtils.isEmpty(inputCompany) && !TextUtils.isEmpty(inputJob)) {
                    saveProfession(selectedProfession, inputCompany, inputJob);
                } else {
                    AppToast.showShortText(ModifyProfessionActivity.this, "公司和职位信息不能为空");
                }
                break;
        }
    }

    @Override
    public void firstClick(int firstIndex) {
        this.selectedFirstIndex = firstIndex;
        // Only the second list is refreshed; the profession is not built until a second-level item
        // is picked.
        professionToggle.refreshList(AppConfig.getSubIndustryList(firstIndex));
    }

    /**
     * Joins both levels with " | ". For example, selectedFirstIndex 2 and secondIndex 1 give the
     * value of industry 2, then " | ", then the value of item 1 in sub-list 2.
     */
    @Override
    public void secondClick(int secondIndex) {
        // Profession is stored as "industry | sub-industry"
        selectedProfession = AppConfig.getIndustryList().get(selectedFirstIndex).getValue() + " | " +
                AppConfig.getSubIndustryList(selectedFirstIndex).get(secondIndex).getValue();
        showCompanyPanel();
        industryViewStub.setVisibility(View.GONE);
    }

    private void showCompanyPanel() {
        // Making a ViewStub visible inflates it on the first call, so the lookups below only
        // succeed after this line; later calls show the panel that is already inflated.
        companyViewStub.setVisibility(View.VISIBLE);
        professionText = (TextView) findViewById(R.id.profession_text);
        reelectView = (TextView) findViewById(R.id.reelect);
        companyEditor = (AppCompatEditText) findViewById(R.id.company_editor);
        positionEditor = (AppCompatEditText) findViewById(R.id.position_editor);
        professionText.setText("“" + selectedProfession + "”");

        mRightText.setVisibility(View.VISIBLE);

        // Prefills from the stored properties that saveProfession writes on success, so the last
        // saved values reappear.
        companyEditor.setText(AppContext.getInstance().getProperty("user.company"));
        positionEditor.setText(AppContext.getInstance().getProperty("user.job"));

        reelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the panel swap from secondClick and hides save again, so save is shown
                // only while the company panel is.
                companyViewStub.setVisibility(View.GONE);
                industryViewStub.setVisibility(View.VISIBLE);
                mRightText.setVisibility(View.GONE);

                hideKeyboard();
            }
        });
    }

    protected void saveProfession(final String profession, final String company, final String job){
        Map<String, String> params = new HashMap<>();
        params.put("profession", profession);
        params.put("company", company);
        params.put("job", job);
        params.put("method", "api.fd.userinfo");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");

        // Token, method and version go into the map before signing, so the signature covers every
        // parameter; the transformer ties the progress display to this activity.
        ApiManager.getInstance().getApiService().updateProfile(ParamSigner.sign(params))
                .compose(new ProgressTransformer(getString(R.string.loading)).forActivity(this))
                .subscribe(new BaseObserver<Response>(ModifyProfessionActivity.this) {
                    @Override
                    public void onSuccess(Response response) {
                        // A delivered response can still report failure; in that case nothing is
                        // stored and the screen stays open.
                        if (response.isSuccess()) {
                            AppContext.getInstance().setProperty("user.profession", profession);
                            AppContext.getInstance().setProperty("user.company", company);
                            AppContext.getInstance().setProperty("user.job", job);
                            // The progress dialog is dismissed explicitly before finish().
                            ProgessDialogHelper.getInstance(ModifyProfessionActivity.this).dismissProgressDialog();
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(response.message)){
                                AppToast.showShortText(ModifyProfessionActivity.this, response.message);
                            } else {
                                AppToast.showShortText(ModifyProfessionActivity.this, R.string.failed);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Failures reported through BaseObserver only show its message; no
                        // property is stored and the user can retry.
                        AppToast.showShortText(ModifyProfessionActivity.this, msg);
                    }
                });
    }
}
