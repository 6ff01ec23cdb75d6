/*
 * Binds OrdersListEntity rows for three order lists chosen once by the constructor's type. Lists 0
 * and 1 open the consumer order details screen, and list 2 opens the driver one. Each row joins
 * the sender and recipient address with its optional detail, maps the numeric status to a label,
 * and shows a date field that depends on the list. Times arrive as seconds in strings and are
 * multiplied by 1000 before formatting.
 */
package com.dordarix.bycar.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.OrdersListEntity;
import com.dordarix.bycar.consumer.ui.OrderDetailsActivity;
import com.dordarix.bycar.driver.ui.OrderDetailsByDriverActivity;
import com.dordarix.bycar.util.DateUtil;

public class DeliveryOrdersAdapter extends BaseRecyclerAdapter<OrdersListEntity> {

    /**
     * List kind, fixed at construction: 0 uses create_time, 1 uses send_time and 2 uses
     * driver_get_time as the row date.
     */
    private int orderType = 0;

    public DeliveryOrdersAdapter(Context context, int type) {
        super(context);
        this.orderType = type;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_delivery_orders;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {

        AppCompatTextView status = holder.findView(R.id.status);
        AppCompatTextView dateText = holder.findView(R.id.date_text);
        AppCompatTextView deliveryAddress = holder.findView(R.id.delivery_address);
        AppCompatTextView receiveAddress = holder.findView(R.id.receive_address);

        final OrdersListEntity order = getItems().get(position);

        // The detail is appended with no separator, e.g. "Main St" plus "3F" shows "Main St3F". An
        // empty detail adds nothing.
        deliveryAddress.setText(order.sender_addr + (TextUtils.isEmpty(order.sender_addr_detail) ? "" : order.sender_addr_detail));
        receiveAddress.setText(order.recipients_addr + (TextUtils.isEmpty(order.recipients_addr_detail) ? "" : order.recipients_addr_detail));

        // Status 5 and unknown codes show no label. A non-numeric status throws.
        switch (Integer.parseInt(order.status)) {
            case 1:
                status.setText("待接单");
                break;
            case 2:
                status.setText("已取消");
                break;
            case 3:
                status.setText("已接单");
                break;
            case 4:
                status.setText("运送中");
                break;
            case 6:
                status.setText("已完成");
                break;
            case 7:
                status.setText("验收失败");
                break;
            case 8:
                status.setText("待支付");
                break;
            default:
                status.setText("");
                break;
        }

        // The date field and the click target both depend on the list kind, and a type outside 0
        // to 2 sets neither.
        switch (orderType) {
            case 0:
                if (!TextUtils.isEmpty(order.create_time)) {
                    // Seconds to milliseconds, e.g. "1000" becomes 1000000 before DateUtil formats
                    // it. An empty string shows no date instead of failing to parse.
                    dateText.setText(DateUtil.formatTime(Long.parseLong(order.create_time) * 1000));
                } else {
                    dateText.setText("");
                }
                // A new listener on every bind replaces the one left by a recycled row, so each
                // tap opens the order bound last.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OrderDetailsActivity.class);
                        // Passes the order number with orderType, which is 0 in this branch, plus
                        // a fixed from_where of 1 and the list title.
                        intent.putExtra("from_where", 1);
                        intent.putExtra("title", "发件订单");
                        intent.putExtra("order_type", orderType);
                        intent.putExtra("order_sn", order.order_sn);
                        context.startActivity(intent);
                    }
                });
                break;
            case 1:
                if (!TextUtils.isEmpty(order.send_time)) {
                    dateText.setText(DateUtil.formatTime(Long.parseLong(order.send_time) * 1000));
                } else {
                    dateText.setText("");
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OrderDetailsActivity.class);
                        intent.putExtra("from_where", 1);
                        intent.putExtra("title", "收件订单");
                        intent.putExtra("order_type", orderType);
                        intent.putExtra("order_sn", order.order_sn);
                        context.startActivity(intent);
                    }
                });
                break;
            // The driver list opens its own details screen and sends no order_type extra.
            case 2:
                if (!TextUtils.isEmpty(order.driver_get_time)) {
                    dateText.setText(DateUtil.formatTime(Long.parseLong(order.driver_get_time) * 1000));
                } else {
                    dateText.setText("");
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OrderDetailsByDriverActivity.class);
                        intent.putExtra("from_where", 1);
                        intent.putExtra("title", "送件订单");
                        intent.putExtra("order_sn", order.order_sn);
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }
}
