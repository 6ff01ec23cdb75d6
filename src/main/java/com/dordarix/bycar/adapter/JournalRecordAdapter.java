/*
 * Binds JournalRecordEntity rows of a money log: a formatted time, a title and color chosen from
 * the numeric type, and the amount with a sign. The sign is derived from the title text set by the
 * switch, so the switch must run before the amount is written.
 */
package com.dordarix.bycar.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.JournalRecordEntity;
import com.dordarix.bycar.util.DateUtil;

public class JournalRecordAdapter extends BaseRecyclerAdapter<JournalRecordEntity> {

    public JournalRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_journal_record;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {

        AppCompatTextView title = holder.findView(R.id.title);
        AppCompatTextView time = holder.findView(R.id.time);
        AppCompatTextView value = holder.findView(R.id.money);

        // Both type and create_time are parsed as numbers, so a non-numeric value throws during
        // binding.
        JournalRecordEntity item = getItems().get(position);
        // create_time is in seconds
        time.setText(DateUtil.formatRecordTime(Long.parseLong(item.create_time) * 1000));

        // Types 0 to 3 (other, freight income, full reward, recharge) use the red_text_0e color,
        // and 4 and 5 (freight cost, withdraw) use green_text_ca. Any other number leaves the
        // title and color as the view held them.
        switch (Integer.parseInt(item.type)) {
            case 0:
                title.setText(holder.itemView.getContext().getString(R.string.other));
                value.setTextColor(ContextCompat.getColor(context, R.color.red_text_0e));
                break;
            case 1:
                title.setText(holder.itemView.getContext().getString(R.string.income_freight));
                value.setTextColor(ContextCompat.getColor(context, R.color.red_text_0e));
                break;
            case 2:
                title.setText(holder.itemView.getContext().getString(R.string.full_reward));
                value.setTextColor(ContextCompat.getColor(context, R.color.red_text_0e));
                break;
            case 3:
                title.setText(holder.itemView.getContext().getString(R.string.recharge));
                value.setTextColor(ContextCompat.getColor(context, R.color.red_text_0e));
                break;
            // Type 4 with amount 12.5 is shown as -12.5 in green_text_ca, while type 1 with the
            // same amount shows +12.5 in red_text_0e.
            case 4:
                title.setText(holder.itemView.getContext().getString(R.string.cost_freight));
                value.setTextColor(ContextCompat.getColor(context, R.color.green_text_ca));
                break;
            case 5:
                title.setText(holder.itemView.getContext().getString(R.string.withdraw));
                value.setTextColor(ContextCompat.getColor(context, R.color.green_text_ca));
                break;
        }

        // expenses get a minus sign, everything else a plus sign
        value.setText(((title.getText().toString().equals(holder.itemView.getContext().getString(R.string.cost_freight)) ||
                title.getText().toString().equals(holder.itemView.getContext().getString(R.string.withdraw))) ? "-" : "+") + item.amount);
    }

}
