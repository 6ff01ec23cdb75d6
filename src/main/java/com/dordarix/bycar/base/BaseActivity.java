/*
 * Base for the app's titled screens. It registers with EventBus for the activity's lifetime and
 * pairs analytics and Glide image loading with resume and pause. initLayout binds the title bar
 * views and makes the status bar translucent. The back image is wired to onBackPressed, and
 * subclasses get helpers to hide the soft keyboard and to reach the shared API service.
 */
package com.dordarix.bycar.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.framewok.base.BaseParentActivity;
import com.bumptech.glide.Glide;
import com.dordarix.bycar.R;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.api.ApiService;
import com.dordarix.bycar.event.UserEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础Activity
 * 
 */
public abstract class BaseActivity extends BaseParentActivity implements View.OnClickListener {

    /**
     * Title bar views filled in by ButterKnife.bind in initLayout; they stay null until that call,
     * and a layout without one of these ids makes the bind fail.
     */
    @BindView(R.id.title_text)
    protected TextView mTitleText;

    @BindView(R.id.back_img)
    protected ImageView mBackBtn;

    @BindView(R.id.right_img)
    protected ImageView mRightBtn;

    @BindView(R.id.right_text)
    protected TextView mRightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by unregister in onDestroy. EventBus rejects a class with
        // no @Subscribe method, and the empty onUserChangedEvent below provides one.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume and pause calls are paired per activity; Glide requests for this
        // activity resume here and are paused again in onPause.
        MobclickAgent.onResume(this);
        Glide.with(this).resumeRequests();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Glide.with(this).pauseRequests();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initLayout() {
        // Binding comes first so the @BindView fields are set before anything uses them.
        ButterKnife.bind(this);
        initStatusBar();
    }

    /**
     * 修改状态栏为半透明
     */
    @TargetApi(19)
    private void initStatusBar() {
        // The translucent status flag exists from KitKat (API 19) on, hence @TargetApi(19); older
        // versions keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * ButterKnife routes back_img clicks here; any other id does nothing in this class.
     */
    @OnClick({R.id.back_img})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    protected void hideSoftInput(EditText edtContent) {
        // Acts only while the input method is active; HIDE_NOT_ALWAYS keeps the keyboard up if it
        // was shown with SHOW_FORCED.
        InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (im.isActive()) {
            im.hideSoftInputFromWindow(edtContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hideKeyboard() {
        // 隐藏键盘
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Empty by default; subclasses override it to react to user changes on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangedEvent(UserEvent event) {

    }

    public ApiService getCommonApi() {
        // Every call returns the service held by the ApiManager singleton.
        return ApiManager.getInstance().getApiService();
    }
}
