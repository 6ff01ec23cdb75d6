/*
 * Lists AwaitedOrder entries as rows that switch between a compact info view and an expanded
 * details view. onBindViewHolder fills both views of a row with the same formatted freight,
 * addresses, time, goods name, weight and value. It also tints the headers by the order's type and
 * shows one view according to item_type. Tapping the compact view sets item_type to 1 on the order
 * and requests a change with a String payload, which the payload overload turns into a
 * visibility-only update. The navigation icon and the order button hand the order or its order_sn
 * to the listener set through setListener.
 */
package com.dordarix.bycar.driver.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.android.framewok.util.TLog;
import com.dordarix.bycar.util.DateUtil;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.AwaitedOrder;

import java.util.List;

public class SendAdapter extends BaseRecyclerAdapter<AwaitedOrder> {
    /**
     * Receives navigation and order-button taps. onClick calls it without a null check, so it has
     * to be set before rows can be tapped.
     */
    private OnOrderActionListener listener;

    public SendAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.layout_list_item_send;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the parent's context so onBindViewHolder can read string resources from it.
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item_send, parent, false);
        return new AwaitedOrderViewHolder(itemView);
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  final int position) {
        AwaitedOrderViewHolder viewHolder = (AwaitedOrderViewHolder) holder;
        // The position indexes getItems() directly, so it must be below the number of items.
        final AwaitedOrder order = getItems().get(position);
        Resources res = context.getResources();
        // Each text fills a string resource template with a raw order field through String.format.
        // The same texts serve both the compact and the details views.
        final String freightText = String.format(res.getString(R.string.money), order.freight);
        final String valueText =  String.format(res.getString(R.string.goods_value), order.value );
        final String weightText = String.format(res.getString(R.string.goods_weight),order.weight );
        // send_time is read as whole seconds and scaled to milliseconds, so 1500000000 becomes
        // 1500000000000. A non-numeric value makes Long.parseLong throw NumberFormatException.
        final String takeTimeText =  String.format(res.getString(R.string.take_time), DateUtil.formatDateTime(Long.parseLong(order.send_time)*1000));

        viewHolder.infoFreight.setText(freightText);
        // The address detail is appended with no separator, and only when it is non-empty.
        viewHolder.infoOriginatorAddress.setText(order.sender_addr  + (TextUtils.isEmpty(order.sender_addr_detail)?"":order.sender_addr_detail) );
        viewHolder.infoAddresseeAddress.setText(order.recipients_addr + (TextUtils.isEmpty(order.recipients_addr_detail) ? "":order.recipients_addr_detail));
        // The compact view shows only formatTime of the send time, while the details view uses the
        // full date-time template built above.
        viewHolder.infoTakeTime.setText(DateUtil.formatTime(Long.parseLong(order.send_time)*1000));
        viewHolder.infoGoodsName.setText(order.goods_name);
        viewHolder.infoGoodsValue.setText(valueText);
        viewHolder.infoGoodsWeight.setText(weightText);


        viewHolder.freight.setText(freightText);
        viewHolder.originatorAddress.setText(order.sender_addr  + (TextUtils.isEmpty(order.sender_addr_detail)?"":order.sender_addr_detail) );
        viewHolder.addresseeAddress.setText(order.recipients_addr + (TextUtils.isEmpty(order.recipients_addr_detail) ? "":order.recipients_addr_detail));
        viewHolder.takeTime.setText(takeTimeText);
        viewHolder.goodsName.setText(order.goods_name);
        viewHolder.goodsWeight.setText(weightText);
        viewHolder.goodsValue.setText(valueText);

        // Only the four known type values change the header backgrounds. Any other or empty type
        // leaves both backgrounds as they already were on the view.
        if (!TextUtils.isEmpty(order.type)){
            switch (order.type){
                case "north":
                    viewHolder.infoTopView.setBackgroundResource(R.drawable.shape_corners_bg_north);
                    viewHolder.orderTopView.setBackgroundResource(R.drawable.shape_corners_bg_north);
                    break;
                case "south":
                    viewHolder.infoTopView.setBackgroundResource(R.drawable.shape_corners_bg_south);
                    viewHolder.orderTopView.setBackgroundResource(R.drawable.shape_corners_bg_south);
                    break;
                case "west":
                    viewHolder.infoTopView.setBackgroundResource(R.drawable.shape_corners_bg_west);
                    viewHolder.orderTopView.setBackgroundResource(R.drawable.shape_corners_bg_west);
                    break;
                case "east":
                    viewHolder.infoTopView.setBackgroundResource(R.drawable.shape_corners_bg_east);
                    viewHolder.orderTopView.setBackgroundResource(R.drawable.shape_corners_bg_east);
                    break;

            }

        }

        // item_type 1 means expanded, so the details layout is shown and the info layout hidden.
        // Every other value shows the compact info layout.
        if (order.item_type == 1){
            viewHolder.orderInfoView.setVisibility(View.GONE);
            viewHolder.orderDetailsView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.orderInfoView.setVisibility(View.VISIBLE);
            viewHolder.orderDetailsView.setVisibility(View.GONE);

        }

        // Expand to the details view through a partial update
        viewHolder.orderInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the order object itself as expanded, so the state survives later rebinds.
                // It then notifies the position captured at bind time with a String payload, which
                // the payload overload handles without a full rebind.
                order.item_type = 1;
                notifyItemChanged(position, "position");
            }
        });





        viewHolder.navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the whole order to the listener for navigation.
                listener.navigate(order);
            }
        });

        viewHolder.orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the order_sn is passed on when the order button is tapped.
                listener.onOrderClick(order.order_sn);
            }
        });


    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        TLog.log("onBindViewHolder payloads ");
        // An empty payload list means a full update, handled by the plain overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is checked, and only a String triggers the update. Other
            // payload types leave the row unchanged.
            if ( payloads.get(0) instanceof String){
                AwaitedOrderViewHolder viewHolder = (AwaitedOrderViewHolder) holder;
                final AwaitedOrder order = getItems().get(position);
                TLog.log("onBindViewHolder payloads.size() = " + payloads.size());
                // Repeats the visibility choice of the full bind, so the row toggles without
                // resetting its texts or listeners.
                if (order.item_type == 1){
                    viewHolder.orderInfoView.setVisibility(View.GONE);
                    viewHolder.orderDetailsView.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.orderInfoView.setVisibility(View.VISIBLE);
                    viewHolder.orderDetailsView.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Holds both sets of text views plus the header, container, navigation and button views of one
     * row. ButterKnife.bind fills them in the constructor.
     */
    protected class AwaitedOrderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.info_freight)
        TextView infoFreight;
        @BindView(R.id.info_originator_address)
        TextView infoOriginatorAddress;
        @BindView(R.id.info_addressee_address)
        TextView infoAddresseeAddress;
        @BindView(R.id.info_take_time)
        TextView infoTakeTime;
        @BindView(R.id.info_goods_name)
        TextView infoGoodsName;
        @BindView(R.id.info_goods_weight)
        TextView infoGoodsWeight;
        @BindView(R.id.info_goods_value)
        TextView infoGoodsValue;

        @BindView(R.id.freight)
        TextView freight;
        @BindView(R.id.originator_address)
        TextView originatorAddress;
        @BindView(R.id.addressee_address)
        TextView addresseeAddress;
        @BindView(R.id.take_time)
        TextView takeTime;
        @BindView(R.id.goods_name)
        TextView goodsName;
        @BindView(R.id.goods_weight)
        TextView goodsWeight;
        @BindView(R.id.goods_value)
        TextView goodsValue;
        @BindView(R.id.navigation)
        ImageView navigation;
        @BindView(R.id.order_info_layout)
        View orderInfoView;
        @BindView(R.id.info_top)
        View infoTopView;
        @BindView(R.id.order_top)
        View orderTopView;
        @BindView(R.id.order_details_layout)
        View orderDetailsView;
        @BindView(R.id.order_btn)
        Button orderBtn;


        private AwaitedOrderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    public interface OnOrderActionListener {
        void onOrderClick(String order_sn);
        void navigate(AwaitedOrder order);
    }

    public void setListener(OnOrderActionListener listener) {
        this.listener = listener;
    }
}
