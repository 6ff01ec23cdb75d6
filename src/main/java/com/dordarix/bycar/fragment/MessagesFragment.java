/*
 * Pages through messages of the push type carried in the host activity's intent, using a signed
 * "api.fd.message" request, and shows them in a vertical list.
 */
package com.dordarix.bycar.fragment;

import android.support.v7.widget.LinearLayoutManager;

import io.reactivex.Flowable;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.adapter.OrderMessagesAdapter;
import com.dordarix.bycar.base.BaseListFragment;
import com.dordarix.bycar.bean.CommonListResponse;
import com.dordarix.bycar.bean.MessagesInfoEntity;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;

public class MessagesFragment extends BaseListFragment<MessagesInfoEntity, CommonListResponse<MessagesInfoEntity>>{
    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new OrderMessagesAdapter(getActivity());
    }

    @Override
    protected void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected Flowable<CommonListResponse<MessagesInfoEntity>> createRequest() {
        Map<String, String> map = new HashMap<>();
        // The inherited pageNumber is sent as a decimal string, so each page is fetched
        // separately.
        map.put("page", pageNumber + "");
        // The "type" extra is read from the activity's intent on every request. If it is absent,
        // getStringExtra returns null and that value goes into the map.
        map.put("push_type", getActivity().getIntent().getStringExtra("type"));
        map.put("method", "api.fd.message");
        map.put("token", AppContext.getInstance().getProperty("user.token"));
        map.put("version", "v1_5");
        // All fields, including page and push_type, are signed together by ParamSigner before the
        // call.
        return ApiManager.getInstance().getApiService().getMessagePage(ParamSigner.sign(map));
    }
}
