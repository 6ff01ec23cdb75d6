/*
 * Shows up to four inspection pictures in a RecyclerView, plus an add-picture tile while fewer
 * than four are chosen. The slot count and the position of the add tile come from the shared
 * PicSelection.pics list, but pictures are loaded from the adapter's own items, so each bind reads
 * both lists. Every tile is sized from the screen width and reports clicks to the listener set
 * through setListener.
 */
package com.dordarix.bycar.driver.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.android.framewok.util.TLog;
import com.android.framewok.util.Util;
import com.bumptech.glide.Glide;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.Inspection;
import com.dordarix.bycar.util.PicSelection;

import java.util.List;

/**
 *  验货图片
 */
public class InspectionPicAdapter extends BaseRecyclerAdapter<Inspection> {

    /**
     * Receives every tile click. onClick calls it directly, so it has to be set before the first
     * tap.
     */
    private OnAddPicListener listener;

    public InspectionPicAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.layout_list_item_inspection;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the parent's context so Glide and the screen-width lookup in onBindViewHolder use
        // the RecyclerView's context.
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item_inspection, parent, false);
        return new InspectionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        InspectionViewHolder viewHolder = (InspectionViewHolder) holder;
        TLog.log("onBindViewHolder position = "+position);
        // The slot right after the last selected picture is the add tile. For example, with two
        // pictures, position 2 shows ic_pic_add.
        if (position == PicSelection.pics.size()){
            viewHolder.inspectionImage.setImageResource(R.drawable.ic_pic_add);
            if (position == 4){
                viewHolder.inspectionImage.setVisibility(View.GONE);
            }


        }else if (position< getItems().size()){
            // Only positions backed by an item load a picture, and the placeholder shows while
            // Glide fetches pic_url.
            Inspection inspection = getItems().get(position);
            Glide.with(context).load(inspection.pic_url)
                    .placeholder(R.drawable.ic_product_default)
                    .crossFade()
                    .into(viewHolder.inspectionImage);
        }

        // Each tile is full screen width and 0.6 of that tall, so 1080 px wide gives 648 px. The
        // int cast drops any fraction.
        int width = Util.getScreenWidth(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( width, (int) (width*0.6));
        viewHolder.inspectionImage.setLayoutParams(params);
        // Picture tiles and the add tile alike call onAddPicClick.
        viewHolder.inspectionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddPicClick();
            }
        });

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Payloads are ignored, so a partial update repeats the full bind.
        onBindViewHolder(holder, position);
    }

    // One extra slot for the "add" button until four pictures are selected
    @Override
    public int getItemCount() {
        // With 0 to 3 pictures the count is size + 1, so 3 pictures give 4 slots with the add tile
        // last. With exactly 4 there are 4 slots and no add tile.
        return PicSelection.pics.size() == 4? 4: PicSelection.pics.size()+1;
    }



    /**
     * Holds the single image of each row, which ButterKnife.bind fills from the item view.
     */
    public class InspectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.inspection_image)
        ImageView inspectionImage;

        InspectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnAddPicListener {
        void onAddPicClick();
    }

    public void setListener(OnAddPicListener listener) {
        this.listener = listener;
    }
}
