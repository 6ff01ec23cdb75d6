/*
 * Builds a pager of five AwaitedOrderListFragment tabs, types 0 through 4, titled from the
 * tab_bar_send_labels array. The order of the adds must match that array so each title sits over
 * its group.
 */
package com.dordarix.bycar.driver.fragment;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseViewPagerFragment;

public class SendPagerFragment extends BaseViewPagerFragment {

    @Override
    protected int getTitlesResId() {
        return R.array.tab_bar_send_labels;
    }

    @Override
    protected void initTabs() {
        fragments.add(AwaitedOrderListFragment.newInstance(0));
        fragments.add(AwaitedOrderListFragment.newInstance(1));
        fragments.add(AwaitedOrderListFragment.newInstance(2));
        fragments.add(AwaitedOrderListFragment.newInstance(3));
        fragments.add(AwaitedOrderListFragment.newInstance(4));
    }
}
