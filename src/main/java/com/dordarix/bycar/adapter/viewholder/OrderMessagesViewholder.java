/*
 * Holds the views of one order message row for a RecyclerView: four text views plus orderLine, a
 * plain View with no text. The constructor binds them by id through ButterKnife.
 */
package com.dordarix.bycar.adapter.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordarix.bycar.R;

public class OrderMessagesViewholder extends RecyclerView.ViewHolder {
    @BindView(R.id.content)
    public AppCompatTextView content;
    @BindView(R.id.time)
    public AppCompatTextView time;
    @BindView(R.id.order)
    public AppCompatTextView gotoOrderInfo;
    @BindView(R.id.title)
    public AppCompatTextView title;
    @BindView(R.id.order_line)
    public View orderLine;

    public OrderMessagesViewholder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
