/*
 * Opens one of seven guide or policy pages in LocalWebActivity, chosen by which row was tapped.
 * onClick builds a Bundle with a "title" taken from a string resource and a "url" taken from
 * AppConfig, then passes it to openActivity. Row clicks arrive through
 * UserGuideFragment_ViewBinding, which forwards the tapped view.
 */
package com.dordarix.bycar.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseFragment;
import com.dordarix.bycar.base.LocalWebActivity;
import com.dordarix.bycar.util.AppConfig;

public class UserGuideFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_guide;
    }

    @Override
    @OnClick({R.id.sender_guide_view, R.id.owner_guide_view, R.id.software_license_agreement_view
            , R.id.insurance_policy_view, R.id.privacy_policy_view,
             R.id.owner_certification_requirements_view, R.id.goods_transportation_agreement_view })
    public void onClick(View view) {
        // The base class handler runs first, before the bundle is built.
        super.onClick(view);

        Bundle bundle = new Bundle();
        // The tapped view's id picks the title and url pair. For example,
        // goods_transportation_agreement_view yields the legal_provisions title with
        // AppConfig.LEGAL_PROVISIONS_URL. An id outside these cases leaves the bundle empty, yet
        // the activity is still opened.
        switch (view.getId()) {
            case R.id.sender_guide_view://寄件人指南
                bundle.putString("title", getString(R.string.sender_guide));
                bundle.putString("url", AppConfig.SENDER_GUIDE_URL);
                break;
            case R.id.owner_guide_view:
                bundle.putString("title", getString(R.string.owner_guide));
                bundle.putString("url", AppConfig.OWNER_GUIDE_URL);
                break;
            case R.id.software_license_agreement_view:
                bundle.putString("title", getString(R.string.software_license_agreement));
                bundle.putString("url", AppConfig.SOFTWARE_LICENSE_AGREEMENT_URL);
                break;
            case R.id.insurance_policy_view:
                bundle.putString("title", getString(R.string.insurance_policy));
                bundle.putString("url", AppConfig.INSURANCE_POLICY_URL);
                break;
            case R.id.privacy_policy_view:
                bundle.putString("title", getString(R.string.privacy_policy));
                bundle.putString("url", AppConfig.PRIVACY_POLICY_URL);
                break;
            case R.id.owner_certification_requirements_view:
                bundle.putString("title", getString(R.string.owner_certification_requirements));
                bundle.putString("url", AppConfig.OWNER_CERTIFICATION_REQUIREMENTS_URL);
                break;
            case R.id.goods_transportation_agreement_view:
                bundle.putString("title", getString(R.string.legal_provisions));
                bundle.putString("url", AppConfig.LEGAL_PROVISIONS_URL);
                break;
        }
        // Reached after every case, so each tap calls openActivity once with whichever title and
        // url were put above.
        openActivity(LocalWebActivity.class, false, bundle);
    }

}
