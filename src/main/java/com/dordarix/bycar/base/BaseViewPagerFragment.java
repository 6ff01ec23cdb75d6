package com.dordarix.bycar.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dordarix.bycar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页 + ViewPager：子类给出标签文字数组和对应的 Fragment（顺序一致、数量相同）
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

    protected List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_view_pager;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        final String[] titles = getResources().getStringArray(getTitlesResId());
        fragments.clear();
        initTabs();
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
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
