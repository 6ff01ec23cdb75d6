/*
 * Holds the two image views of one avatar row for a RecyclerView. The constructor fills the
 * annotated fields from the row's view by id through ButterKnife.
 */
package com.dordarix.bycar.adapter.viewholder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordarix.bycar.R;

public class AvatarViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.choose_avatar)
    public AppCompatImageView chooseImg;
    @BindView(R.id.avatar)
    public AppCompatImageView avatarImg;

    public AvatarViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
