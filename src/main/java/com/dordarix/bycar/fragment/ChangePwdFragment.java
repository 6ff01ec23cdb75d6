/*
 * Supplies only its layout resource; everything else is inherited from BaseFragment.
 */
package com.dordarix.bycar.fragment;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseFragment;

public class ChangePwdFragment extends BaseFragment {

  @Override protected int getLayoutId() {
    return R.layout.fragment_change_pwd;
  }
}
