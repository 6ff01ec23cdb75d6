/*
 * Shows the first view and hides the second so it takes no layout space.
 */
package com.dordarix.bycar.util;

import android.view.View;

/**
 * 两个布局轮流显示（切换动画见 AnimUtils）；开始时显示第一个
 */
public class LayoutSwitcher {

    public LayoutSwitcher(View first, View second, int duration) {
        first.setVisibility(View.VISIBLE);
        second.setVisibility(View.GONE);
    }
}
