/*
 * Base fragment for the app's screens, built on the framework BaseFragment. It stays registered on
 * the default EventBus from onCreate to onDestroy. When the view is created it binds the
 * ButterKnife fields, then runs initView, bindView, setListeners and initData in that order. Each
 * resume to pause span is reported as a Umeng page view. It also offers keyboard-hiding helpers
 * and the shared ApiService.
 */
package com.dordarix.bycar.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.android.framewok.callback.ViewCallback;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.api.ApiService;
import com.dordarix.bycar.event.UserEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends com.android.framewok.base.BaseFragment implements View.OnClickListener, ViewCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus only registers a class whose hierarchy has a @Subscribe method, and will throw
        // here otherwise. The empty onUserChangedEvent at the end of this class supplies that
        // method.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first so the annotated view fields are filled before any of the hooks
        // below reads them.
        ButterKnife.bind(this, view);
        initView(view);
        bindView(view);
        setListeners();
        initData();
    }

    /**
     * 初始化视图
     */
    public void initView(View view) {
    }

    /**
     * 初始化数据，视图绑定之后调用
     */
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same fileName as onPageEnd in onPause, so Umeng can pair the start and end of
        // this page.
        MobclickAgent.onPageStart(fileName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(fileName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * * 隐藏虚拟键盘
     */
    public void hideKeyboard() {
        // getActivity() is null when the fragment is not attached, so call this only while
        // attached. If no view has focus, nothing is hidden.
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    protected void hideKeyboardOnUiThread(final Context context) {
        // The context must be an Activity or this cast throws. Posting to the UI thread lets
        // background threads call this helper.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Also marks the window's keyboard state as hidden, so the keyboard stays down
                    // when the window regains focus.
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * The API service of the shared ApiManager.
     */
    public ApiService getCommonApi(){
        return ApiManager.getInstance().getApiService();
    }

    //声明EventBus中的方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangedEvent(UserEvent event) {
    }
}
