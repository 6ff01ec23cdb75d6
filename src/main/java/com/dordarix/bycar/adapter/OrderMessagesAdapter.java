/*
 * Binds MessagesInfoEntity rows with type, time and content. For messages tied to an order, it
 * shows an order link that opens the matching details screen. Which screen opens depends on the
 * "type" string extra of the hosting Activity and on the message's info field, so the adapter's
 * context must be that Activity.
 */
package com.dordarix.bycar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.android.framewok.util.AppToast;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.MessagesInfoEntity;
import com.dordarix.bycar.consumer.ui.OrderDetailsActivity;
import com.dordarix.bycar.driver.ui.OrderDetailsByDriverActivity;
import com.dordarix.bycar.util.DateUtil;

public class OrderMessagesAdapter extends BaseRecyclerAdapter<MessagesInfoEntity> {

    public OrderMessagesAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_order_messages;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {

        final MessagesInfoEntity message = getItems().get(position);

        AppCompatTextView content = holder.findView(R.id.content);
        AppCompatTextView time = holder.findView(R.id.time);
        AppCompatTextView order = holder.findView(R.id.order);
        View msgContent = holder.findView(R.id.msg_content);
        AppCompatTextView title = holder.findView(R.id.title);
        final View orderLine = holder.findView(R.id.order_line);

        title.setText(TextUtils.isEmpty(message.message_type) ? "" : message.message_type);
        // create_time is in seconds and must be numeric, and an empty value throws during binding.
        time.setText(DateUtil.formatTime(Long.parseLong(message.create_time) * 1000));
        content.setText(TextUtils.isEmpty(message.content) ? "" : message.content);

        final Activity activity = (Activity) context;

        // The link shows only for an order number that is neither empty nor "0", and not when the
        // host's type extra is "1". For example, order_sn "0" under type "3" shows no link.
        if ((!TextUtils.isEmpty(message.order_sn) && !TextUtils.equals(message.order_sn, "0")) &&
                (activity == null || !activity.getIntent().getStringExtra("type").equals("1"))) {
            orderLine.setVisibility(View.VISIBLE);
            order.setVisibility(View.VISIBLE);
            msgContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checked again at tap time, since the bean's fields are read when the tap
                    // happens rather than when the row is bound.
                    if ((!TextUtils.isEmpty(message.order_sn) && !TextUtils.equals(message.order_sn, "0"))) {

                        Intent intent = null;
                        int orderType = -1;
                        // Host type "3" always opens the consumer screen as order_type 1.
                        // Otherwise, info "1" gives order_type 0, and info "2" opens the driver
                        // screen with 2, matching the order_type values DeliveryOrdersAdapter
                        // sends for its lists.
                        if (activity != null && activity.getIntent().getStringExtra("type").equals("3")) {
                            intent = new Intent(context, OrderDetailsActivity.class);
                            orderType = 1;
                        } else {
                            if (message.info != null) {
                                if (message.info.equals("1")) {
                                    orderType = 0;
                                    intent = new Intent(context, OrderDetailsActivity.class);
                                }

                                if (message.info.equals("2")) {
                                    orderType = 2;
                                    intent = new Intent(context, OrderDetailsByDriverActivity.class);
                                }
                            }
                        }

                        // A null info or any other info value leaves intent null, so the tap does
                        // nothing.
                        if (intent != null) {
                            intent.putExtra("order_sn", message.order_sn);
                            intent.putExtra("from_where", 1);
                            intent.putExtra("order_type", orderType);
                            context.startActivity(intent);
                        }
                    } else {
                        AppToast.makeToast(context, "无效的订单号");
                    }
                }
            });
        } else {
            // A recycled row may still carry an earlier message's order link: it is hidden and its
            // click listener cleared.
            orderLine.setVisibility(View.GONE);
            order.setVisibility(View.GONE);
            msgContent.setOnClickListener(null);
        }
    }
}
