/*
 * Binds each AwaitedOrder to a list row of pickup orders: freight with any urgent fee added, both
 * addresses with grey distance suffixes, pickup time, goods name, sex icon, labels and avatar. The
 * pick button is live only for status 1; its click goes to the OnOrderClickListener given through
 * setListener. A row click opens the driver order-details screen, and an avatar click opens the
 * sender's profile. Both row and button show a toast instead when status is not 1. setListener
 * must be called before a pick on a status-1 row, because the listener is used without a null
 * check.
 */
package com.dordarix.bycar.driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.android.framewok.util.AppToast;
import com.android.framewok.util.ArithmeticUtils;
import com.bumptech.glide.Glide;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.AwaitedOrder;
import com.dordarix.bycar.common.ui.UserInfoActivity;
import com.dordarix.bycar.driver.ui.OrderDetailsByDriverActivity;
import com.dordarix.bycar.util.DateUtil;

public class AwaitedOrderAdapter extends BaseRecyclerAdapter<AwaitedOrder> {

    /**
     * Receives pick requests from the button; set by the hosting fragment through setListener.
     */
    private OnOrderClickListener listener;

    public AwaitedOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.layout_list_item_send;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {

        TextView userName = holder.findView(R.id.user_name);
        TextView freight = holder.findView(R.id.freight);
        TextView originatorAddress = holder.findView(R.id.originator_address);
        TextView addresseeAddress = holder.findView(R.id.addressee_address);
        TextView takeTime = holder.findView(R.id.take_time);
        TextView goodsName = holder.findView(R.id.goods_name);
        TextView urgentLabel = holder.findView(R.id.urgent_label);
        TextView visitingLabel = holder.findView(R.id.visiting_label);
        ImageView sexTag = holder.findView(R.id.sex_tag);
        ImageView avatarImage = holder.findView(R.id.avatar_image);
        Button orderBtn = holder.findView(R.id.order_btn);

        // Final so the click listeners created below can capture the row's order.
        final AwaitedOrder order = getItems().get(position);

        Resources resources = context.getResources();

        // A null freight throws NullPointerException and a non-numeric one throws
        // NumberFormatException, so the server must send a numeric string.
        double freightMoney = Double.parseDouble(order.freight);

        String money = String.format(resources.getString(R.string.money), order.freight);
        String goodsValue = String.format(resources.getString(R.string.goods_value),
                order.value);
        String weight = String.format(resources.getString(R.string.goods_weight),
                order.weight);
        // send_time is in seconds and is scaled to milliseconds for DateUtil, so "60" becomes
        // 60000.
        String takeTimeText = String.format(resources.getString(R.string.take_time),
                DateUtil.formatTime(Long.parseLong(order.send_time) * 1000));

        String pickupDistance = String.format(resources.getString(R.string.km), order.distance_user);
        String deliveryDistance = String.format(resources.getString(R.string.km), order.distance);
        final String urgent;
        // A positive urgent fee shows the label and replaces the displayed freight with the sum of
        // the two strings, so freight "12.5" and urgent 3 show 15.5. With 0 or less the label is
        // hidden and the parsed freight stays.
        if (order.urgent > 0) {
            urgent = String.format(resources.getString(R.string.urgent_fee), "" + order.urgent);
            urgentLabel.setVisibility(View.VISIBLE);
            urgentLabel.setText(urgent);
            freightMoney = ArithmeticUtils.add(order.freight, String.valueOf(order.urgent)).doubleValue();
        } else {
            urgentLabel.setVisibility(View.GONE);
        }
        // String.valueOf on a double always shows a decimal part, so freight "12" appears as
        // "12.0".
        freight.setText(String.valueOf(freightMoney));



        // The two spaces separate address and distance; the spans below start at address length
        // plus 2, so only the distance is styled. For an address of 7 characters, styling runs
        // from index 9 to the end.
        SpannableString pickupAddress = new SpannableString(order.sender_addr + "  "
                + pickupDistance);
        SpannableString deliveryAddress = new SpannableString(order.recipients_addr + "  "
                + deliveryDistance);
        pickupAddress.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.gray_text_99)), order.sender_addr.length() + 2, pickupAddress.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan without the dip flag takes pixels, so the distance text is 40 px
        // whatever the screen density.
        pickupAddress.setSpan(new AbsoluteSizeSpan(40), order.sender_addr.length() + 2,
                pickupAddress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        deliveryAddress.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.gray_text_99)), order.recipients_addr.length() + 2, deliveryAddress.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        deliveryAddress.setSpan(new AbsoluteSizeSpan(40), order.recipients_addr.length() + 2,
                deliveryAddress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        originatorAddress.setText(pickupAddress);
        addresseeAddress.setText(deliveryAddress);
        takeTime.setText(takeTimeText);
        userName.setText(order.username);
        goodsName.setText(order.goods_name);

        // Sex 2 shows the female icon; any other value, including 0, shows the male icon.
        if (order.sex == 2) {
            sexTag.setImageResource(R.mipmap.ic_female);
        } else {
            sexTag.setImageResource(R.mipmap.ic_male);
        }

        // Only door == 1 shows the door-visit label.
        if (order.door == 1) {
            visitingLabel.setVisibility(View.VISIBLE);
        } else {
            visitingLabel.setVisibility(View.GONE);
        }

        // Both branches set background, text colour and enabled state, so a recycled row never
        // keeps the look of a previous order.
        if(order.status != 1){
            orderBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_circle_gray));
            orderBtn.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            orderBtn.setEnabled(false);
        }else{
            orderBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_circle_yellow));
            orderBtn.setTextColor(ContextCompat.getColor(context, R.color.common_black_color));
            orderBtn.setEnabled(true);
        }

        // Glide shows the default image while loading and also when the avatar URL fails.
        Glide.with(context)
                .load(order.avatar)
                .placeholder(R.mipmap.ic_defalult)
                .error(R.mipmap.ic_defalult)
                .crossFade()
                .centerCrop()
                .into(avatarImage);

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the sender's user_id so the profile screen knows which user to load.
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("user_id", order.user_id);
                context.startActivity(intent);
            }
        });

        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read again at click time; only status 1 reaches the listener with the
                // order number.
                if(order.status != 1){
                    AppToast.showShortText(context, "该订单已经被别人抢走！");
                }else {
                    listener.onPickOrder(order.order_sn);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(order.status != 1){
                    AppToast.showShortText(context, "该订单已经被别人抢走！");
                }else {
                    // order_type 2 and the order number are passed in a Bundle for the details
                    // screen.
                    Intent intent = new Intent(context, OrderDetailsByDriverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("order_type", 2);
                    bundle.putString("order_sn", order.order_sn);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Must be called before any pick, since the button click uses the listener with no null check.
     */
    public void setListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the fragments that host this adapter; onPickOrder takes only the order
     * number.
     */
    public interface OnOrderClickListener {

        void onOrderClick(AwaitedOrder order);

        void onPickOrder(String orderSn);
    }
}
