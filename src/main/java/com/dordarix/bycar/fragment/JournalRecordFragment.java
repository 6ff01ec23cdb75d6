/*
 * Pages through records of the type held in recordType, using a signed "api.fd.record" request,
 * and shows them in a vertical list. A TransIndexEvent replaces the type with the event's index
 * and refreshes, so switching tabs reloads the list with the new type.
 */
package com.dordarix.bycar.fragment;

import android.support.v7.widget.LinearLayoutManager;

import io.reactivex.Flowable;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.adapter.JournalRecordAdapter;
import com.dordarix.bycar.base.BaseListFragment;
import com.dordarix.bycar.bean.CommonListResponse;
import com.dordarix.bycar.bean.JournalRecordEntity;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.event.TransIndexEvent;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base class is used as a raw type, so the adapter and response types are not checked against
 * each other at compile time.
 */
public class JournalRecordFragment extends BaseListFragment{
    /**
     * The type stays at 91 until the first TransIndexEvent arrives.
     */
    private int recordType = 91;  // 默认是 91，

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new JournalRecordAdapter(getActivity());
    }

    @Override
    protected void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected Flowable<CommonListResponse<JournalRecordEntity>> createRequest() {
        Map<String, String> map = new HashMap<>();
        // pageNumber is kept by the base list fragment and sent as a decimal string, e.g. page 2
        // becomes "2".
        map.put("page", pageNumber + "");
        map.put("type", recordType + "");
        map.put("method", "api.fd.record");
        map.put("token", AppContext.getInstance().getProperty("user.token"));
        map.put("version", "v1_5");
        return ApiManager.getInstance().getApiService().getJournalRecords(ParamSigner.sign(map));
    }

    /**
     * 切换 Tab 刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJournalRecordEvent(TransIndexEvent event) {
        // The type is stored before refresh, so the reload requests the newly selected type.
        recordType = event.getIndex();
        refresh();
    }
}
