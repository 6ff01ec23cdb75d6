/*
 * Shows the fragment_unbind_bank layout and finishes the hosting activity when the unbind button
 * is tapped, with clicks delivered by UnbindBankFragment_ViewBinding.
 */
package com.dordarix.bycar.fragment;

import butterknife.OnClick;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseFragment;

public class UnbindBankFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unbind_bank;
    }

    @OnClick(R.id.forget_pwd_text)
    public void forgetPwd() {

    }

    @OnClick(R.id.unbind_btn)
    public void unbind() {
       getActivity().finish();
    }

}
