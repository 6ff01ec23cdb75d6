/*
 * Lists the user's coupons of one type, loaded from a signed "api.fd.couponlist" request, under a
 * header that opens the coupon instructions page. newInstance writes the type and choose-mode flag
 * into arguments; onCreate reads the type and bindView reads the flag. For type 2, a footer links
 * to another coupon screen and, in choose mode, shows a cancel button. In choose mode, tapping a
 * coupon returns it to the calling activity as the result and finishes that activity.
 */
package com.dordarix.bycar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.reactivex.Flowable;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.util.TLog;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.adapter.CouponAdapter;
import com.dordarix.bycar.base.BaseListFragment;
import com.dordarix.bycar.base.LocalWebActivity;
import com.dordarix.bycar.bean.CommonListResponse;
import com.dordarix.bycar.bean.Coupon;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.util.AppConfig;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券
 */

public class CouponFragment extends BaseListFragment<Coupon, CommonListResponse<Coupon>> {
    private ImageView rightImage;
    /**
     * The default 1 is overwritten in onCreate. Bundle.getInt without a default yields 0 when the
     * "type" key is absent.
     */
    private int type = 1;
    //是否是选择使用模式，如果为true，选择后结果送回上一界面
    private boolean chooseMode = false;
    /**
     * The adapter is kept here so the item-click handler can look up the tapped coupon by
     * position.
     */
    private CouponAdapter couponAdapter;

    /**
     * The keys "type" and "choose_flag" must match the ones read in onCreate and bindView.
     */
    public static CouponFragment newInstance(final int type, boolean chooseMode) {
        Bundle bundle = new Bundle();
        CouponFragment fragment = new CouponFragment();
        bundle.putInt("type", type);
        bundle.putBoolean("choose_flag", chooseMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null, so the fragment has to be created through newInstance
        // or given arguments some other way.
        type = getArguments().getInt("type");
    }

    @Override
    protected BaseRecyclerAdapter<Coupon> createAdapter() {
        couponAdapter = new CouponAdapter(getActivity());
        return couponAdapter;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The flag is read here, before the type-2 footer code below branches on it.
        chooseMode = getArguments().getBoolean("choose_flag");

        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));

        // getDimension returns pixels as a float, and the cast to int truncates it.
        float height = getResources().getDimension(R.dimen.btn_next_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int)height);

        mDynamicHeaderView.setVisibility(View.VISIBLE);
        View header = inflater.inflate(R.layout.layout_coupon_instruction, null);
        // The header gets a 36 px bottom margin. The same params object is reused for the footer
        // unless choose mode replaces it.
        params.setMargins(0, 0, 0, 36);
        mDynamicHeaderView.addView(header, params);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocalWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.coupon_instruction));
                // The instructions page receives its title and a URL from
                // AppConfig.COUPON_INSTRUCTION_URL in the intent extras.
                bundle.putString("url", AppConfig.COUPON_INSTRUCTION_URL);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        if (2 == type) {
            if (chooseMode) {
                float h = getResources().getDimension(R.dimen.coupon_foot_height);
                // In choose mode the footer gets new params with coupon_foot_height and no margin.
                // Otherwise it shares the header's btn_next_height height and 36 px bottom margin.
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) h);
            }
            View foot = inflater.inflate(R.layout.layout_coupon_invalid, null);
            mDynamicFooterView.setVisibility(View.VISIBLE);
            mDynamicFooterView.addView(foot, params);

            // The search is limited to the footer container, so this finds the view in the layout
            // just inflated.
            View invalid = mDynamicFooterView.findViewById(R.id.coupon_invalid_text);
            invalid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("title", getString(R.string.coupon));
                    // Display type 36 is handed to FragmentDetailsActivity with the coupon title.
                    mBundle.putInt(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 36);
                    openActivity(FragmentDetailsActivity.class, false, mBundle);
                }
            });

            if (chooseMode) {
                View cancel = mDynamicFooterView.findViewById(R.id.cancel);
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling sets RESULT_CANCELED with no data before closing the screen.
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }
                });
            }
        }

        // The image is looked up in the host activity, not in this fragment's views, so that
        // activity's layout must contain right_img.
        rightImage = getActivity().findViewById(R.id.right_img);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void setListeners() {
        super.setListeners();

        // position indexes into couponAdapter.getItems(). Outside choose mode a tap does nothing.
        lRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (chooseMode) {
                    Coupon coupon = couponAdapter.getItems().get(position);
                    Intent intent = new Intent();
                    // The coupon goes back as the "coupon" extra, which requires Coupon to be
                    // Parcelable or Serializable for this putExtra overload.
                    intent.putExtra("coupon", coupon);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    protected Flowable<CommonListResponse<Coupon>> createRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("method", "api.fd.couponlist");
        map.put("token", AppContext.getInstance().getProperty("user.token"));
        map.put("version", "v1_5");
        // The int becomes its decimal string, for example type 2 is sent as "2".
        map.put("type", (type + ""));
        TLog.error("sendRequestData type " + type);
        // The map is signed by ParamSigner, and the signed result is what getCoupons sends.
        return ApiManager.getInstance().getApiService().getCoupons(ParamSigner.sign(map));
    }

    @Override
    protected void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public String getEmptyText() {
        // Type 2 selects the first empty message, and every other type selects the second.
        return 2 == type ? "\u60a8\u6682\u65f6\u6ca1\u6709\u4f18\u60e0\u5238" : "\u60a8\u6682\u65f6\u6ca1\u6709\u65e0\u6548\u4f18\u60e0\u5238";
    }
}
