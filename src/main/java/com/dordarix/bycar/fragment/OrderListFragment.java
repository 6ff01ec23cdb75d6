/*
 * Pages through orders from one of three lists chosen by orderType, filtered by the tab in
 * tabIndex, through a signed request whose method depends on orderType. orderType comes from
 * arguments written by newInstance, and it also picks the adapter mode and the empty-state text
 * and image. A TransIndexEvent switches the tab and refreshes. Message and order-update events
 * refresh with the current tab.
 */
package com.dordarix.bycar.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import io.reactivex.Flowable;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.util.TLog;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.adapter.DeliveryOrdersAdapter;
import com.dordarix.bycar.base.BaseListFragment;
import com.dordarix.bycar.bean.OrderListResponse;
import com.dordarix.bycar.bean.OrdersListEntity;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.event.MessageEvent;
import com.dordarix.bycar.event.TransIndexEvent;
import com.dordarix.bycar.event.UpdateOrderEvent;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends BaseListFragment{

    private int orderType; // 订单列表类型，我发的、我收的（抢单）、我送的
    /**
     * The tab starts at 1 and is sent as the "type" parameter.
     */
    private int tabIndex = 1;

    public static OrderListFragment newInstance(int orderType) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt("order_type", orderType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the argument is absent, it defaults to 0, the first list. getArguments() itself must
        // not be null.
        orderType = getArguments().getInt("order_type", 0);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // The adapter receives the same orderType that picks the request method and the empty
        // state.
        return new DeliveryOrdersAdapter(getActivity(), orderType);
    }

    @Override
    protected void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected Flowable<OrderListResponse<OrdersListEntity>> createRequest() {
        Map<String, String> map = new HashMap<>();
        TLog.error("pageNumber = " + pageNumber);
        map.put("page", pageNumber + "");
        // For example, tab index 3 is sent as type "3".
        map.put("type", String.valueOf(tabIndex));
        map.put("token", AppContext.getInstance().getProperty("user.token"));
        map.put("version", "v1_5");
        TLog.error("orderType = " + orderType);
        // orderType 0, 1 and 2 map to api.fd.list, api.fd.received and api.fd.finish. Any other
        // value puts no "method" entry in the map.
        switch (orderType) {
            case 0:
                map.put("method", "api.fd.list");
                break;

            case 1:
                map.put("method", "api.fd.received");
                break;

            case 2:
                map.put("method", "api.fd.finish");
                break;
        }

        return ApiManager.getInstance().getApiService().getOrderList(ParamSigner.sign(map));
    }

    /**
     * 切换 Tab 刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(TransIndexEvent event) {
        // The tab is stored before refresh, so the reload asks for the new tab's orders.
        tabIndex = event.getIndex();
        refresh();
    }

    /**
     * 消息变化时 刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangedEvent(MessageEvent event) {
        // Message changes reload the list with the current tab and order type unchanged.
        refresh();
    }

    /**
     * 状态发生改变时，刷新订单列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateOrderEvent(UpdateOrderEvent event) {
        // Order status updates reload the list in the same way.
        refresh();
    }

    @Override
    protected String getEmptyText() {
        // This generic text is kept only when orderType is outside 0 to 2.
        String emptyText = "\u60a8\u8fd8\u6ca1\u6709\u76f8\u5173\u8ba2\u5355";
        switch (orderType) {
            case 0:
                emptyText = "\u60a8\u8fd8\u6ca1\u6709\u53d1\u4ef6\u8ba2\u5355";
                break;

            case 1:
                emptyText = "\u60a8\u8fd8\u6ca1\u6709\u8ba2\u5355\uff0c\u5feb\u53bb\u53d1\u5355\u5466\uff01";
                break;

            case 2:
                emptyText = "\u60a8\u8fd8\u6ca1\u6709\u9001\u4ef6\u8ba2\u5355";
                break;
        }
        return emptyText;
    }

    @Override
    protected int getEmptyImageRes() {
        // imageRes stays 0 when orderType is outside 0 to 2.
        int imageRes = 0;
        switch (orderType) {
            case 0:
                imageRes = R.mipmap.ic_empty_send;
                break;

            case 1:
                imageRes = R.mipmap.ic_empty_receive;
                break;

            case 2:
                imageRes = R.mipmap.ic_empty_driver;
                break;
        }
        return imageRes;
    }
}
