/*
 * Shows inspection pictures full-width with one trailing add tile, up to four pictures. The row
 * count and the add tile's position come from the shared BitmapUtil.bitmaps list, while the
 * pictures drawn come from the adapter's own items. A click on any row is passed to the
 * OnAddClickListener with its position while fewer than four bitmaps are held.
 */
package com.dordarix.bycar.driver.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.android.framewok.util.Util;
import com.bumptech.glide.Glide;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.Inspection;
import com.dordarix.bycar.util.BitmapUtil;

public class InspectionAdapter extends BaseRecyclerAdapter<Inspection>{

    private OnAddClickListener listener;

    public InspectionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.layout_list_item_inspection;
    }

    @Override
    public void convert(BaseViewHolder holder, final int position) {
        ImageView inspectionImage = holder.findView(R.id.inspection_image);
        ImageView addImage = holder.findView(R.id.add);

        // The tile whose position equals the bitmap count is the add tile; with 2 bitmaps, rows 0
        // and 1 show pictures and row 2 shows the add icon.
        if (position == BitmapUtil.bitmaps.size()) {
            addImage.setImageResource(R.mipmap.ic_pic_add);
            addImage.setVisibility(View.VISIBLE);
            // A recycled holder may still hold a picture, or a load of one.
            Glide.clear(inspectionImage);
            inspectionImage.setImageDrawable(null);
            if (position == 4) {
                inspectionImage.setVisibility(View.GONE);
            }
        } else if (position < getItems().size()) {
            Inspection inspection = getItems().get(position);
            Glide.with(context)
                    .load(inspection.pic_url)
                    .placeholder(R.drawable.ic_product_default)
                    .crossFade()
                    .into(inspectionImage);
            addImage.setVisibility(View.GONE);
        }

        int screenWidth = Util.getScreenWidth(context);
        // The height is 80 percent of the screen width, so a 1080 px screen gives 1080 by 864
        // images.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.8));
        inspectionImage.setLayoutParams(params);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once four bitmaps are held, clicks are ignored and no add request is sent.
                if (BitmapUtil.bitmaps.size() < 4) {
                    listener.onAddClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With fewer than four bitmaps one extra row holds the add tile, so 3 bitmaps give 4 rows;
        // at exactly four the tile is dropped and 4 rows remain.
        if (BitmapUtil.bitmaps.size() != 4) {
            return BitmapUtil.bitmaps.size() + 1;
        } else {
            return 4;
        }
    }

    public void setListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    public interface OnAddClickListener {

        void onAddClick(int position);
    }
}
