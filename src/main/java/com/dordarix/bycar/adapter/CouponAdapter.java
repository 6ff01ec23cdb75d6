/*
 * Binds each coupon's price, name and expiry date into the item_coupon rows.
 */
package com.dordarix.bycar.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.Coupon;
import com.dordarix.bycar.util.DateUtil;

/**
 * Coupon rows: amount, name and the expiry date.
 */
public class CouponAdapter extends BaseRecyclerAdapter<Coupon> {

    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_coupon;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        AppCompatTextView price = holder.findView(R.id.coupon_price);
        AppCompatTextView name = holder.findView(R.id.coupon_name);
        AppCompatTextView expireTime = holder.findView(R.id.coupon_expire_time);

        // The expiry line below multiplies seconds by 1000, so 86400 becomes 86,400,000 ms; a null
        // or non-numeric value makes Long.parseLong throw.
        Coupon coupon = getItems().get(position);
        // The price is shown as received, after a ¥ sign, without any number formatting.
        price.setText("¥" + coupon.coupon_price);
        name.setText(coupon.coupon_name);
        // coupon_expire_time is in seconds
        expireTime.setText("有效期至" + DateUtil.formatDate(Long.parseLong(coupon.coupon_expire_time) * 1000));
    }
}
