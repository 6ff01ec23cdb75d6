/*
 * Base for map screens, built on the AMap SupportMapFragment. It repeats BaseFragment's EventBus
 * registration from onCreate to onDestroy and its access to the shared ApiService, but runs no
 * setup hooks or analytics of its own.
 */
package com.dordarix.bycar.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.amap.api.maps.SupportMapFragment;
import com.android.framewok.callback.ViewCallback;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.api.ApiService;
import com.dordarix.bycar.event.UserEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseMapFragment extends SupportMapFragment implements View.OnClickListener, ViewCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty onUserChangedEvent at the end of this class gives EventBus the @Subscribe
        // method it needs in order to register.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * These empty bodies satisfy View.OnClickListener and ViewCallback, and subclasses override
     * only the ones they need.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void bindView(View rootView) {

    }

    @Override
    public void setListeners() {

    }

    protected void hideSoftInputIfActive(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method is active, using the given EditText's
        // window token. getActivity() must be non-null when this is called.
        if (imm.isActive()){
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public ApiService getCommonApi(){
        return ApiManager.getInstance().getApiService();
    }

    //声明EventBus中的方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangedEvent(UserEvent event) {
    }
}
