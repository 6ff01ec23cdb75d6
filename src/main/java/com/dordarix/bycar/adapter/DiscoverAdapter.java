/*
 * Binds each discover entry's image and title, and makes a tap open its find_url in
 * LocalWebActivity, with the title passed for the page header.
 */
package com.dordarix.bycar.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.LocalWebActivity;
import com.dordarix.bycar.bean.ADEntity;

/**
 * Lists the discover activities; a row opens the activity's page, as the launch advert does.
 */
public class DiscoverAdapter extends BaseRecyclerAdapter<ADEntity> {

    public DiscoverAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_discover;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        // final so that the click listener below can read this row's entry.
        final ADEntity ad = getItems().get(position);
        AppCompatImageView image = holder.findView(R.id.image);
        AppCompatTextView title = holder.findView(R.id.title);
        // Glide shows the default product image while the picture loads.
        Glide.with(context).load(ad.find_list_image).placeholder(R.drawable.ic_product_default).into(image);
        title.setText(ad.title);
        // The listener is set again on every bind, so a recycled row opens its current entry, not
        // the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LocalWebActivity.class);
                // LocalWebActivity reads these "url" and "title" extras.
                intent.putExtra("url", ad.find_url);
                intent.putExtra("title", ad.title);
                context.startActivity(intent);
            }
        });
    }
}
