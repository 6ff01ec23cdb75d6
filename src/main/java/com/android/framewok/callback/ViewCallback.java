package com.android.framewok.callback;

import android.view.View;

/**
 * Hooks for binding a root view and wiring listeners.
 */
public interface ViewCallback {

    /**
     * 必须子类进行绑定的View
     *
     * @param rootView 根布局视图
     */
    void bindView(View rootView);

    /**
     * 绑定控件
     */
    void setListeners();

}
