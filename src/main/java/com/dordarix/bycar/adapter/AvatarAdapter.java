/*
 * Shows the six avatar images in a RecyclerView and tracks one chosen row. A tap records the row,
 * rebinds every row so that only the chosen one shows the check mark, and posts the choice.
 */
package com.dordarix.bycar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordarix.bycar.R;
import com.dordarix.bycar.adapter.viewholder.AvatarViewHolder;
import com.dordarix.bycar.event.BaseUpdateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The six built-in avatars; a tap marks the row and posts BaseUpdateEvent with the avatar index
 * (1 to 6, the number of ic_a1..ic_a6).
 */
public class AvatarAdapter extends RecyclerView.Adapter<AvatarViewHolder> {

    private static final int[] AVATARS = {R.mipmap.ic_a1, R.mipmap.ic_a2, R.mipmap.ic_a3,
            R.mipmap.ic_a4, R.mipmap.ic_a5, R.mipmap.ic_a6};

    /**
     * -1 means no avatar is chosen yet.
     */
    private int selectedPosition = -1;

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AvatarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(final AvatarViewHolder holder, int position) {
        holder.avatarImg.setImageResource(AVATARS[position]);
        // Rows are recycled, so the mark is hidden explicitly on every row that is not chosen.
        holder.chooseImg.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current position rather than the one captured
                // when it was bound.
                selectedPosition = holder.getAdapterPosition();
                // A full rebind is needed to hide the mark on the previously chosen row.
                notifyDataSetChanged();
                // Posts the 1-based index: the third row, at position 2, posts 3.
                EventBus.getDefault().post(new BaseUpdateEvent("avatar", selectedPosition + 1));
            }
        });
    }

    @Override
    public int getItemCount() {
        return AVATARS.length;
    }
}
