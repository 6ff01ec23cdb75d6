/*
 * Shows a list in a vertical recycler view filled by CommonAddressAdapter2. bindView adds a
 * code-built button to the footer container. Tapping the button opens FragmentDetailsActivity with
 * the add-address title and display type 41. The data request is whatever BaseListFragment builds
 * by default.
 */
package com.dordarix.bycar.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.reactivex.Flowable;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.dordarix.bycar.R;
import com.dordarix.bycar.adapter.CommonAddressAdapter2;
import com.dordarix.bycar.base.BaseListFragment;
import com.dordarix.bycar.ui.FragmentDetailsActivity;

public class AddressListFragment extends BaseListFragment {
  @Override public void bindView(View v) {
    super.bindView(v);
    // The button is created in code rather than inflated, so its text, size, padding, color and
    // background are all set here.
    AppCompatButton button = new AppCompatButton(getActivity());
    button.setText("新增地址");
    button.setTextSize(18);
    button.setPadding(10, 10, 10, 10);
    button.setTextColor(getResources().getColor(android.R.color.white));
    button.setBackgroundResource(R.drawable.selector_yellow_button);
    mDynamicFooterView.addView(button);
    // The footer container is shown explicitly, because adding a child does not change the
    // container's own visibility.
    mDynamicFooterView.setVisibility(View.VISIBLE);
    button.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.title_add_address));
        // FragmentDetailsActivity reads this int under BUNDLE_KEY_DISPLAY_TYPE to pick the screen
        // it hosts.
        bundle.putInt(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 41);
        openActivity(FragmentDetailsActivity.class, false, bundle);
      }
    });
  }

  @Override protected BaseRecyclerAdapter createAdapter() {
    return new CommonAddressAdapter2(getActivity());
  }

  @Override protected void initViews() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
  }

  /**
   * Passes straight through to BaseListFragment, so the list loads the base class's default
   * request.
   */
  @Override protected Flowable createRequest() {
    return super.createRequest();
  }
}
