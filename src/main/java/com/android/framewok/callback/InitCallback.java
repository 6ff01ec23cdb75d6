/*
 * Setup steps BaseParentActivity runs in onCreate: initData, then initViews.
 */
package com.android.framewok.callback;

public interface InitCallback {

    /**
     * 初始化数据相关内容
     */
    void initData();

    /**
     * 初始化视图相关内容
     */
    void initViews();
}
