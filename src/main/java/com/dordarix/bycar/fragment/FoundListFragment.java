/*
 * Lists ADEntity items in a vertical recycler view through DiscoverAdapter. The list is filled
 * from the api.fd.found request that createRequest builds. Loading the items into the adapter is
 * left to BaseListFragment.
 */
package com.dordarix.bycar.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.reactivex.Flowable;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.adapter.DiscoverAdapter;
import com.dordarix.bycar.base.BaseListFragment;
import com.dordarix.bycar.bean.ADEntity;
import com.dordarix.bycar.bean.BaseListResponse;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;

public class FoundListFragment extends BaseListFragment<ADEntity, BaseListResponse<ADEntity>> {
  /**
   * Pass-through override, so its behavior is exactly BaseListFragment's; setListeners below is
   * the same.
   */
  @Override public void bindView(View v) {
    super.bindView(v);
  }

  @Override protected BaseRecyclerAdapter createAdapter() {
    return new DiscoverAdapter(getActivity());
  }

  @Override protected void initViews() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
  }

  @Override public void setListeners() {
    super.setListeners();
  }

  /**
   * The method name, the stored user.token property and the version are collected into one map.
   * ParamSigner.sign turns that map into what getAdList sends.
   */
  @Override protected Flowable<BaseListResponse<ADEntity>> createRequest() {
    Map<String, String> params = new HashMap<>();
    params.put("method", "api.fd.found");
    params.put("token", AppContext.getInstance().getProperty("user.token"));
    params.put("version", "v1_5");
    return ApiManager.getInstance().getApiService().getAdList(ParamSigner.sign(params));
  }
}
