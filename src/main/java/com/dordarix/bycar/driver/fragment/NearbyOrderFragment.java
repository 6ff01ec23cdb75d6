/*
 * Lists nearby orders for the driver through AwaitedOrderAdapter, using a signed request with the
 * stored token and coordinates and no radius, type or filtering. A subscriber created in
 * setListeners refreshes the list every 15 minutes until onDestroy disposes of it, and
 * AwaitOrderEvent and MessageEvent also trigger refreshes. Picking an order either shows a dialog
 * when someone else won it, or plays a sound, opens the details screen and refreshes. A click on
 * the fragment's views also checks the location permission and asks the user to enable it in
 * settings.
 */
package com.dordarix.bycar.driver.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.reactivex.Flowable;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.util.AppToast;
import com.android.framewok.util.TLog;
import com.android.framewok.util.Util;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseListFragment;
import com.dordarix.bycar.bean.AwaitedOrder;
import com.dordarix.bycar.bean.CommonListResponse;
import com.dordarix.bycar.bean.OrderInfo;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.consumer.ui.TraceOrderActivity;
import com.dordarix.bycar.driver.adapter.AwaitedOrderAdapter;
import com.dordarix.bycar.driver.ui.OrderDetailsByDriverActivity;
import com.dordarix.bycar.event.AwaitOrderEvent;
import com.dordarix.bycar.event.MessageEvent;
import com.dordarix.bycar.util.ParamSigner;
import com.dordarix.bycar.util.SoundPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearbyOrderFragment extends BaseListFragment<AwaitedOrder, CommonListResponse<AwaitedOrder>>
        implements AwaitedOrderAdapter.OnOrderClickListener {

    /**
     * Kept as a field so onDestroy can dispose of the same subscriber the interval was subscribed
     * with.
     */
    private io.reactivex.subscribers.DisposableSubscriber<Long> refreshTimer;
    /**
     * Matched in onRequestPermissionsResult to pick out the location request.
     */
    private final static int REQUEST_CODE_LOCATION = 12;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        AwaitedOrderAdapter adapter = new AwaitedOrderAdapter(getActivity());
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        // Adds a divider of the default height in the app background colour between rows.
        com.github.jdsjlzx.ItemDecoration.DividerDecoration decoration = new com.github.jdsjlzx.ItemDecoration.DividerDecoration.Builder(getActivity())
                .setHeight(R.dimen.default_divider_height)
                .setColorResource(R.color.app_bg)
                .build();
        mRecyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        boolean permissionGranted;
        // Below API 23 permissions are granted at install, so no check is made there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int targetSdkVersion = ParamSigner.getTargetSdkVersion(getActivity());
            // For apps targeting API 23 or higher the runtime permission is read directly; for
            // older targets PermissionChecker also takes the app-op setting into account.
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                permissionGranted = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            } else {
                permissionGranted = PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            }
            if (!permissionGranted) {
                AppToast.showShortText(getActivity(), "请在设置界面开启定位权限");
            }
        }


    }

    @Override
    public void setListeners() {
        super.setListeners();
        // The subscriber is built first so the field holds it before the interval is subscribed.
        refreshTimer = new io.reactivex.subscribers.DisposableSubscriber<Long>() {
            @Override
            public void onNext(Long tick) {
                // Each tick reloads the list; interval emits its first tick only after a full 15
                // minutes.
                refresh();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        };
        // Refresh the list after 15 minutes
        Flowable.interval(15, TimeUnit.MINUTES)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(refreshTimer);
    }

    @Override
    protected void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected Flowable<CommonListResponse<AwaitedOrder>> createRequest() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "api.fd.nearby");
        map.put("token", AppContext.getInstance().getProperty("user.token"));
        map.put("version", "v1_5");
        map.put("longitude", AppContext.getInstance().getProperty("user.longitude"));
        map.put("latitude", AppContext.getInstance().getProperty("user.latitude"));

        // Unlike the tab list, this reply is used as returned, with no grouping to filter.
        return getCommonApi().getAwaitedOrders(ParamSigner.sign(map));
    }

    @Override
    protected boolean isNetworkRequired() {
        return true;
    }

    @Override
    protected String getEmptyText() {
        return "抱歉，当前暂无订单";
    }

    @Override
    protected int getEmptyImageRes() {
        return R.mipmap.ic_empty_driver;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for REQUEST_CODE_LOCATION are examined.
        switch (requestCode) {
            case REQUEST_CODE_LOCATION:
                boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;
        }
    }

    @Override
    public void onPickOrder(final String orderSn) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "api.fd.pick");
        map.put("token", AppContext.getInstance().getProperty("user.token"));
        map.put("version", "v1_5");
        map.put("order_sn", orderSn);
        String device = Build.BRAND + "," + Build.MODEL + ","
                + Build.VERSION.SDK_INT
                + ","
                + Build.VERSION.RELEASE;
        map.put("app_version", Util.getAppVersion(getActivity())
                + ";"
                + device);

        // The request goes through ProgressTransformer bound to this fragment rather than explicit
        // schedulers.
        getCommonApi().confirmOrder(ParamSigner.sign(map))
                .compose(new ProgressTransformer().forFragment(this))
                .subscribe(new BaseObserver<Response>(getActivity()) {

                    @Override
                    public void onSuccess(Response response) {

                        TLog.error("onNext = " + response.state);
                        if (response.isSuccess()) {
                            // SUCCESS_EMPTY means another driver took the order, so a dialog with
                            // one dismiss button is shown instead of opening details.
                            if (response.state == Response.SUCCESS_EMPTY) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("下手慢了,该订单已被抢走了");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            } else {
                                // 接单成功播放语音
                                SoundPlayer.getInstance(getActivity()).play(R.raw.tip_taking);

                                // After the sound plays, the order number and from_where 1 are
                                // passed to the driver details screen.
                                AppToast.showShortText(getActivity(), "接单成功！");
                                Intent intent = new Intent(getActivity(), OrderDetailsByDriverActivity.class);
                                intent.putExtra("order_sn", orderSn);
                                intent.putExtra("from_where", 1);
                                startActivity(intent);
                            }
                            // Refreshes after both outcomes so the picked or lost order leaves the
                            // list.
                            refresh();
                        } else {
                            // A failed state shows the server's message; transport errors arrive
                            // in onFailure.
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

        // Copies only the locations, addresses and order number the trace screen needs into a
        // fresh OrderInfo.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.sender_location = order.location;
        orderInfo.dest_location = order.recp_location;
        orderInfo.recipients_addr = order.recipients_addr;
        orderInfo.sender_addr = order.sender_addr;
        orderInfo.sender_addr_detail = order.sender_addr_detail;
        orderInfo.recipients_addr_detail = order.recipients_addr_detail;
        orderInfo.order_sn = order.order_sn;

        Bundle bundle = new Bundle();
        bundle.putSerializable("order", orderInfo);
        // from_driver 1 marks that the trace screen was opened from this driver list.
        bundle.putInt("from_driver", 1);
        openActivity(TraceOrderActivity.class, false, bundle);
    }

    /**
     * Both handlers share a name and are told apart by event type; each refreshes on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAwaitOrderEventChanged(AwaitOrderEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAwaitOrderEventChanged(MessageEvent event) {
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before setListeners ran.
        if (refreshTimer != null) {
            refreshTimer.dispose();
        }
    }
}
