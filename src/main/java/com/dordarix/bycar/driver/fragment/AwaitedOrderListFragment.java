/*
 * Lists nearby orders for one direction tab, the direction being chosen by the "type" argument
 * given to newInstance. createRequest signs a request carrying the stored token and coordinates,
 * and filterByType reduces the grouped reply to this tab's list. A timer started in setListeners
 * refreshes the list every 15 minutes until onDestroyView disposes of it, and any AwaitOrderEvent
 * also triggers a refresh. Picking an order through the adapter sends a signed pick request; on
 * success it opens the driver details screen, and in either success case it then refreshes.
 */
package com.dordarix.bycar.driver.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.reactivex.Flowable;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.util.AppToast;
import com.android.framewok.util.TLog;
import com.android.framewok.util.Util;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.base.BaseListFragment;
import com.dordarix.bycar.bean.AwaitOrderListResponse;
import com.dordarix.bycar.bean.AwaitedOrder;
import com.dordarix.bycar.bean.CommonListResponse;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.consumer.ui.TraceOrderActivity;
import com.dordarix.bycar.driver.adapter.AwaitedOrderAdapter;
import com.dordarix.bycar.driver.ui.OrderDetailsByDriverActivity;
import com.dordarix.bycar.event.AwaitOrderEvent;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AwaitedOrderListFragment extends BaseListFragment<AwaitedOrder, CommonListResponse<AwaitedOrder>> implements AwaitedOrderAdapter.OnOrderClickListener {

    /**
     * Kept so the periodic refresh set up with the view can be disposed with it.
     */
    private io.reactivex.disposables.Disposable refreshTimer;

    /**
     * The type selects the group in filterByType: 0 all, 1 north, 2 east, 3 south, 4 west.
     */
    public static AwaitedOrderListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        AwaitedOrderListFragment fragment = new AwaitedOrderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // The fragment registers itself so pick clicks from rows reach onPickOrder.
        AwaitedOrderAdapter adapter = new AwaitedOrderAdapter(getActivity());
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

    }

    @Override
    public void setListeners() {
        super.setListeners();
        // Refresh the list after 15 minutes
        refreshTimer = Flowable.interval(15, TimeUnit.MINUTES)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Long>() {
                    @Override
                    public void onNext(Long tick) {
                        // interval emits its first tick only after one full period, so the first
                        // timed refresh comes 15 minutes after setListeners.
                        refresh();
                    }

                    @Override
                    public void onComplete() {

                    }

                    // An error ends the interval, after which no more timed refreshes happen.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on setListeners having created the timer; disposing it stops ticks from calling
        // refresh after the view is gone.
        refreshTimer.dispose();
    }

    @Override
    protected void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected Flowable<CommonListResponse<AwaitedOrder>> createRequest() {
        // Every value is a string, and the map is passed through ParamSigner.sign before it is
        // sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "api.fd.nearby");
        map.put("token", AppContext.getInstance().getProperty("user.token"));
        map.put("version", "v1_5");
        map.put("radius", "5000");
        map.put("type", "1");
        map.put("longitude", AppContext.getInstance().getProperty("user.longitude"));
        map.put("latitude", AppContext.getInstance().getProperty("user.latitude"));

        TLog.error("longitude = " + AppContext.getInstance().getProperty("user.longitude"));
        TLog.error("latitude = " + AppContext.getInstance().getProperty("user.latitude"));


        // The reply groups the orders by direction; filterByType keeps this tab's group.
        return getCommonApi().getAwaitOrderList(ParamSigner.sign(map))
                .map(new io.reactivex.functions.Function<AwaitOrderListResponse<AwaitedOrder>, CommonListResponse<AwaitedOrder>>() {
                    @Override
                    public CommonListResponse<AwaitedOrder> apply(AwaitOrderListResponse<AwaitedOrder> response) {
                        // Reads the type stored by newInstance, so the fragment must be created
                        // through that factory.
                        return filterByType(getArguments().getInt("type"), response);
                    }
                });
    }

    @Override
    protected boolean isNetworkRequired() {
        return true;
    }

    @Override
    protected String getEmptyText() {
        return "暂无发件信息";
    }

    /**
     * The total field is used as a flag, not a count: a list of 7 orders gives total 1, and a
     * missing list gives 0. A reply whose result is null maps to null rather than an empty
     * response.
     */
    private CommonListResponse<AwaitedOrder> filterByType(int type, AwaitOrderListResponse<AwaitedOrder> response) {
        CommonListResponse filtered = new CommonListResponse();
        CommonListResponse.Data data = new CommonListResponse.Data();
        if (response.result == null) {
            return null;
        } else {
            switch (type) {
                case 0:
                    data.list = response.result.list.all;
                    break;
                case 1:
                    data.list = response.result.list.north;
                    break;
                case 2:
                    data.list = response.result.list.east;
                    break;
                case 3:
                    data.list = response.result.list.south;
                    break;
                case 4:
                    data.list = response.result.list.west;
                    break;
                // A type outside 0 to 4 leaves the list null, so the tab shows as empty.
                default:
                    break;

            }
            if(data.list == null){
                data. total = 0;
            }else{
                data.total = 1;
            }
            filtered.result = data;
            // The original state is copied so the base list can still tell success from failure.
            filtered.state = response.state;
            return filtered;
        }
    }

    @Override
    public void onPickOrder(final String orderSn) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "api.fd.pick");
        map.put("token", AppContext.getInstance().getProperty("user.token"));
        map.put("version", "v1_5");
        map.put("order_sn", orderSn);
        // app_version is sent as version, then a semicolon, then brand, model, SDK level and
        // release joined by commas.
        String device = Build.BRAND + "," + Build.MODEL + ","
                + Build.VERSION.SDK_INT
                + ","
                + Build.VERSION.RELEASE;
        map.put("app_version", Util.getAppVersion(getActivity())
                + ";"
                + device);

        // Runs the pick on the io scheduler and delivers the result on the main thread.
        getCommonApi().confirmOrder(ParamSigner.sign(map))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Response>(getActivity()) {

                    @Override
                    public void onSuccess(Response response) {

                        TLog.error("onNext = " + response.state);
                        if (response.isSuccess()) {
                            // A successful state with SUCCESS_EMPTY means another driver took the
                            // order first, so only a toast is shown.
                            if(response.state == Response.SUCCESS_EMPTY){
                                AppToast.showShortText(getActivity(), "下手慢了,该订单已被抢走了");
                            }else {
                                AppToast.showShortText(getActivity(), "接单成功！");
                                // from_where 1 tells the details screen that it was opened from a
                                // fresh pick.
                                Intent intent = new Intent(getActivity(), OrderDetailsByDriverActivity.class);
                                intent.putExtra("order_sn", orderSn);
                                intent.putExtra("from_where", 1);
                                startActivity(intent);
                            }
                            // Refreshes after both outcomes, so a taken order drops out of the
                            // list.
                            refresh();
                        } else {
                            // A failed state shows the server's message; transport errors arrive
                            // in onFailure instead.
                            AppToast.showShortText(getActivity(), response.message);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        AppToast.showShortText(getActivity(), errorMsg);
                    }
                });
    }

    @Override
    public void onOrderClick(AwaitedOrder order) {
        // The order number is put in the Bundle as a Serializable string for the trace screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("order_sn", order.order_sn);
        openActivity(TraceOrderActivity.class, false, bundle);
    }

    /**
     * Any posted AwaitOrderEvent refreshes the list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAwaitOrderEventChanged(AwaitOrderEvent event) {
        refresh();
    }
}
