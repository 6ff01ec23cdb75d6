/*
 * Shows a tabbed screen that switches between five order-list fragments, numbered 0 to 4, in one
 * content frame. initViews creates all five fragments up front, each told its own tab index, and
 * reads the starting tab from the "currentTab" intent extra. It registers this activity as the tab
 * widget's listener and shows the starting tab. Each later selection arrives in onTabSeleceted,
 * which calls showTab. showTab hides every fragment, adds the chosen one to the frame the first
 * time it is needed, and shows it, all in one transaction.
 */
package com.dordarix.bycar.driver.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.bean.AwaitOrderListResponse;
import com.dordarix.bycar.bean.AwaitedOrder;
import com.dordarix.bycar.driver.fragment.AwaitedOrderListFragment;
import com.dordarix.bycar.view.CustTabWidget;

/**
 * 待送件
 */
public class Await2SendActivity extends BaseActivity implements CustTabWidget.onTabSelectedListener {
    /**
     * Being public and static, this field is shared by every instance of the activity and outlives
     * any single one of them.
     */
    public static AwaitOrderListResponse<AwaitedOrder> awaitedOrderList;
    @BindView(R.id.tab_widget)
    CustTabWidget mTabWidget;
    /**
     * These indices match both the argument passed to AwaitedOrderListFragment.newInstance and the
     * case labels in showTab; a position outside 0..4 falls to the default branch, which leaves
     * every fragment hidden.
     */
    public static final int TAB_INDEX_0 = 0;
    public static final int TAB_INDEX_1 = 1;
    public static final int TAB_INDEX_2 = 2;
    public static final int TAB_INDEX_3 = 3;
    public static final int TAB_INDEX_4 = 4;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private AwaitedOrderListFragment tabFragment0;
    private AwaitedOrderListFragment tabFragment1;
    private AwaitedOrderListFragment tabFragment2;
    private AwaitedOrderListFragment tabFragment3;
    private AwaitedOrderListFragment tabFragment4;
    /**
     * Index of the visible tab, seeded from the intent and overwritten after each tab selection.
     */
    private int currentTab = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_await_to_send;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        mTitleText.setText("送件");
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // A caller opens a chosen tab by passing the "currentTab" extra; without it, tab 0 is
        // shown.
        currentTab = getIntent().getIntExtra("currentTab", 0);
        // All five fragments exist before the first showTab call, so hideAllFragments finds none
        // of them null from here on; none is placed in the container until it is first shown.
        tabFragment0 = AwaitedOrderListFragment.newInstance(0);
        tabFragment1 = AwaitedOrderListFragment.newInstance(1);
        tabFragment2 = AwaitedOrderListFragment.newInstance(2);
        tabFragment3 = AwaitedOrderListFragment.newInstance(3);
        tabFragment4 = AwaitedOrderListFragment.newInstance(4);
        mTabWidget = (CustTabWidget) findViewById(R.id.tab_widget);
        mTabWidget.setVisibility(View.VISIBLE);
        mTabWidget.setOnTabSelectedListener(this);
        // Content is shown first, then the widget is told which tab to mark, so both start on the
        // same index.
        showTab(currentTab);
        mTabWidget.setTabDisplay(this, currentTab);
    }

    private void showTab(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideAllFragments(transaction);
        switch (position) {
            case TAB_INDEX_0:
                // A fragment is added only on its first display, because adding one that is
                // already added makes the transaction throw IllegalStateException; later visits
                // just show it again.
                if (!tabFragment0.isAdded()) {
                    transaction.add(R.id.content_frame, tabFragment0);
                }
                transaction.show(tabFragment0);
                break;
            case TAB_INDEX_1:
                if (!tabFragment1.isAdded()) {
                    transaction.add(R.id.content_frame, tabFragment1);
                }
                transaction.show(tabFragment1);
                break;
            case TAB_INDEX_2:
                if (!tabFragment2.isAdded()) {
                    transaction.add(R.id.content_frame, tabFragment2);
                }
                transaction.show(tabFragment2);
                break;
            case TAB_INDEX_3:
                if (!tabFragment3.isAdded()) {
                    transaction.add(R.id.content_frame, tabFragment3);
                }
                transaction.show(tabFragment3);
                break;
            case TAB_INDEX_4:
                if (!tabFragment4.isAdded()) {
                    transaction.add(R.id.content_frame, tabFragment4);
                }
                transaction.show(tabFragment4);
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, where commit() would throw; the cost is that this change may be lost if the
        // state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        // The null checks let this run safely before initViews has created the fragments.
        if (tabFragment0 != null) {
            transaction.hide(tabFragment0);
        }
        if (tabFragment1 != null) {
            transaction.hide(tabFragment1);
        }
        if (tabFragment2 != null) {
            transaction.hide(tabFragment2);
        }
        if (tabFragment3 != null) {
            transaction.hide(tabFragment3);
        }
        if (tabFragment4 != null) {
            transaction.hide(tabFragment4);
        }
    }

    @Override
    public void onTabSeleceted(final int index) {
        showTab(index);
        currentTab = index;
    }
}
