/*
 * Holds the four text views of one delivery order row for a RecyclerView: status, date and two
 * addresses. The constructor binds each annotated field by id through ButterKnife so an adapter
 * can set their text directly.
 */
package com.dordarix.bycar.adapter.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordarix.bycar.R;

public class DeliveryOrdersViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.status)
    public AppCompatTextView status;
    @BindView(R.id.date_text)
    public AppCompatTextView dateText;
    @BindView(R.id.delivery_address)
    public AppCompatTextView deliveryAddress;
    @BindView(R.id.receive_address)
    public AppCompatTextView receiveAddress;

    public DeliveryOrdersViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
