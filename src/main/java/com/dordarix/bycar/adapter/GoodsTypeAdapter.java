/*
 * Lists goods type names, marking one selected row by its pressed state and reporting taps through
 * EventBus without changing the selection itself. The mark only moves when setSelectedPosition is
 * called and the rows are bound again.
 */
package com.dordarix.bycar.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.dordarix.bycar.R;
import com.dordarix.bycar.event.BaseUpdateEvent;

import org.greenrobot.eventbus.EventBus;

public class GoodsTypeAdapter extends BaseRecyclerAdapter<String> {

    /**
     * -1 matches no position, so no row starts pressed.
     */
    private int selectedPosition = -1;

    public GoodsTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_choose_goods_type;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {

        AppCompatTextView goodsTypeName = holder.findView(R.id.goods_type_name);

        final String item = getItems().get(position);
        goodsTypeName.setText(item);

        // Pressed state marks the selected row only, also on a recycled view.
        goodsTypeName.setPressed(position == selectedPosition);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries the name and the position as bound, and the adapter's own selection is
                // not changed here.
                EventBus.getDefault().post(new BaseUpdateEvent(item, position));
            }
        });
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
