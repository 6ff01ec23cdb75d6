/*
 * Builds a tabbed ViewPager from a subclass's title array and the fragments it adds in initTabs.
 */
package com.dordarix.bycar.base;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dordarix.bycar.R;
import com.dordarix.bycar.adapter.OrderPagerAdapter;

import java.util.ArrayList;

/**
 * 标签页 + ViewPager：子类给出标签文字数组和对应的 Fragment（顺序一致、数量相同）
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

    protected ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_view_pager;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        String[] titles = getResources().getStringArray(getTitlesResId());
        // Cleared first so that a repeated bindView does not append a second set of tabs.
        fragments.clear();
        initTabs();
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // The child fragment manager is used because the pages are nested inside this fragment;
        // titles[i] labels fragments.get(i).
        viewPager.setAdapter(new OrderPagerAdapter(getChildFragmentManager(), fragments, titles));
    }

    /**
     * 标签文字的数组资源
     */
    protected abstract int getTitlesResId();

    /**
     * 向 fragments 中依次加入每个标签页的 Fragment
     */
    protected abstract void initTabs();
}
