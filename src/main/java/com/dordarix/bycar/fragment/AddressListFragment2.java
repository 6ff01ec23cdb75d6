/*
 * Shows the user's saved addresses in a vertical list with a manage-mode address adapter, loaded
 * by an "api.fd.addresslist" request that carries the login token. bindView adds a footer button
 * that opens the add-address screen. Address-changed and address-deleted events both call refresh,
 * so edits made on other screens show up here.
 */
package com.dordarix.bycar.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.reactivex.Flowable;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.adapter.ManageAddressAdapter;
import com.dordarix.bycar.base.BaseListFragment;
import com.dordarix.bycar.bean.AddressInfo;
import com.dordarix.bycar.bean.CommonListResponse;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.event.AddressInfoEvent;
import com.dordarix.bycar.event.DeleteAddressEvent;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.util.AppConfig;
import com.dordarix.bycar.util.RequestParams;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人地址
 */
public class AddressListFragment2 extends BaseListFragment<AddressInfo, CommonListResponse<AddressInfo>> {

    @Override
    protected BaseRecyclerAdapter<AddressInfo> createAdapter() {
        // The adapter is built in manage mode. The third constructor argument is passed as null.
        return new ManageAddressAdapter(getActivity(), AppConfig.ADDRESS_TYPE_MANAGE, null);
    }


    @Override
    public void bindView(View view) {
        // The base binding runs first, and only then is mDynamicFooterView filled.
        super.bindView(view);

        // The button is built in code rather than inflated. setTextSize(float) takes scaled
        // pixels, and setPadding takes raw pixels, so 10 is 10 px on each side.
        AppCompatButton addButton = new AppCompatButton(getActivity());
        addButton.setText("\u65b0\u589e\u5730\u5740");
        addButton.setTextSize(18f);
        addButton.setPadding(10, 10, 10, 10);
        addButton.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        addButton.setBackgroundResource(R.drawable.selector_yellow_button);

        mDynamicFooterView.addView(addButton);
        // The footer is made visible here because the button is its only content.
        mDynamicFooterView.setVisibility(View.VISIBLE);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("title", getString(R.string.title_add_address));
                // The title and display type 41 travel to FragmentDetailsActivity in the bundle,
                // under "title" and BUNDLE_KEY_DISPLAY_TYPE.
                mBundle.putInt(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 41);
                openActivity(FragmentDetailsActivity.class, false, mBundle);
            }
        });
    }

    @Override
    protected boolean isNetworkRequired() {
        // Returning true marks this list as one that needs the network to load.
        return true;
    }

    @Override
    public void setListeners() {
        super.setListeners();
    }

    @Override
    protected Flowable<CommonListResponse<AddressInfo>> createRequest() {
        // Unlike the other lists, the parameters go through the static RequestParams put/getParams
        // pair instead of a local map signed with ParamSigner.
        RequestParams.put("method", "api.fd.addresslist");
        // The token is read from the "user.token" property on each request, so a token stored
        // later is picked up on the next load.
        RequestParams.put("token", AppContext.getInstance().getProperty("user.token"));
        return ApiManager.getInstance().getApiService().getAddressList(RequestParams.getParams());
    }

    @Override
    protected void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public String getEmptyText() {
        return "\u5feb\u6765\u6dfb\u52a0\u5e38\u7528\u5730\u5740\uff0c\u4fbf\u6377\u53d1\u5355\u5466\uff01";
    }

    @Override
    protected int getEmptyImageRes() {
        return R.mipmap.ic_empty_address;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressInfoChanged(AddressInfoEvent event) {
        // This runs on the main thread when an AddressInfoEvent is delivered, and reloads the
        // whole list.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteAddressEvent event) {
        // A DeleteAddressEvent reloads the list in the same way, so a removed address disappears.
        refresh();
    }
}
