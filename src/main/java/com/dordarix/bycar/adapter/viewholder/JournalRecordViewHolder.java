/*
 * Holds the title, time and money text views of one journal record row for a RecyclerView. The
 * constructor binds all three annotated fields by id through ButterKnife.
 */
package com.dordarix.bycar.adapter.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordarix.bycar.R;

public class JournalRecordViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.title)
    public AppCompatTextView title;
    @BindView(R.id.time)
    public AppCompatTextView time;
    @BindView(R.id.money)
    public AppCompatTextView money;

    public JournalRecordViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
