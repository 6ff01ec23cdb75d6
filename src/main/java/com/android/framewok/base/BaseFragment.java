package com.android.framewok.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.framewok.callback.ViewCallback;

/**
 * @description 基类Fragment
 */
public abstract class BaseFragment extends com.trello.rxlifecycle2.components.support.RxFragment implements View.OnClickListener , ViewCallback {

    /**
     * LayoutInflater实例
     */
    protected LayoutInflater inflater;
    /**
     * The name of class being instantiated by a fragment.
     */
    protected String fileName;

    /**
     * Tracks the last visibility hint; it is set only through setUserVisibleHint.
     */
    protected boolean isVisible;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Index 1 is the caller of onCreate in the current stack, so this is the file name of that
        // frame and not of the fragment subclass itself.
        fileName = new Throwable().getStackTrace()[1].getFileName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // A subclass must override getLayoutId; the default of 0 is not a valid layout to inflate.
        return inflater.inflate(getLayoutId(), container, false);
    }


    /**
     * 获取视图文件ID
     *
     * @return 布局文件ID
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 必须子类进行绑定的View
     *
     * @param rootView 根布局视图
     */
    @Override
    public void bindView(View rootView) {
    }

    /**
     * 绑定控件
     */
    @Override
    public void setListeners() {
    }

    /**
     * 加载数据的方法
     */
    protected abstract void loadData();

    /**
     * 响应点击事件
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * open a new Activity when Without a finished current Activity
     *
     * @param clazz A new Activity Class
     */
    public void openActivity(Class<?> clazz) {
        openActivity(clazz, false, null);
    }

    /**
     * open a new Activity
     *
     * @param clazz      A new Activity Class
     * @param finishSelf A current Activity does finish or not
     */
    public void openActivity(Class<?> clazz, boolean finishSelf) {
        openActivity(clazz, finishSelf, null);
    }

    /**
     * open a new Activity
     *
     * @param clazz A new Activity Class
     */
    public void openActivity(Class<?> clazz, boolean finishSelf, Bundle bd) {
        Intent it = new Intent(getActivity(), clazz);
        if (bd != null) {
            it.putExtras(bd);
        }
        startActivity(it);
        // Uses the host activity, so this throws when the fragment is detached.
        if (finishSelf) getActivity().finish();
    }

    /**
     * 懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint drives lazy loading: every change to visible calls loadData again once the view
        // exists (else onActivityCreated does), and every change to hidden calls onInvisible.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            if (getView() != null) lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * Loads a fragment made visible before its view was created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isVisible) lazyLoad();
    }

    /**
     * 懒加载
     */
    protected void lazyLoad() {
        loadData();
    }


    /**
     * fragment不可见
     */
    protected void onInvisible() {

    }

}
