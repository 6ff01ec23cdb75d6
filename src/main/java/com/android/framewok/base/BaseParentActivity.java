package com.android.framewok.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.android.framewok.ActivityStack;
import com.android.framewok.callback.InitCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * @description 基类Activity
 */
public abstract class BaseParentActivity extends RxAppCompatActivity implements InitCallback {
    /**
     * LayoutInflater实例
     */
    protected LayoutInflater inflater;
    /**
     * Context实例
     */
    protected Context context;

    /**
     * Registers every subclass in the activity stack and then runs the hooks in a fixed order:
     * layout, data, views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        // A layout id of 0 means the subclass sets its own content, for example inside initLayout.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        inflater = this.getLayoutInflater();
        context = this;

        initLayout();
        initData();
        initViews();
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
     * 初始化layout
     */
    protected void initLayout() {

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
        Intent it = new Intent(this, clazz);
        if (bd != null) {
            it.putExtras(bd);
        }
        startActivity(it);
        // The finish runs after startActivity, so the new activity is already launched when this
        // one closes.
        if (finishSelf) finish();
    }

    /**
     * Pairs with the push in onCreate and keeps the stack from holding destroyed activities.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
