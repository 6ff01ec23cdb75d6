/*
 * Two-level picker made of two equally wide ListViews built in code. The caller sets both data
 * lists and then calls initListData, which creates the adapters; refreshList also needs that call
 * first, since it writes into the existing right adapter. A left tap moves the highlight to that
 * row and reports its position so the caller can pass new right-hand data to refreshList. A right
 * tap only reports its position. Each row shows the String form of its BaseBean value.
 */
package com.dordarix.bycar.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.BaseBean;

import java.util.List;

/**
 * Two lists side by side: a tap on the left list selects a first-level item (the caller then
 * refreshes the right list), a tap on the right list picks a second-level item. Each row shows
 * the item's value.
 */
public class DoubleToggleView extends LinearLayout {
    private final ListView firstList;
    private final ListView secondList;
    private NameAdapter firstAdapter;
    private NameAdapter secondAdapter;
    /**
     * Held only until initListData hands them to new adapters; calling the setters later changes
     * nothing shown until initListData runs again.
     */
    private List<? extends BaseBean> firstDatas;
    private List<? extends BaseBean> secondDatas;
    private ToggleClick listener;

    public DoubleToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstList = new ListView(context);
        secondList = new ListView(context);
        // Only the right list gets a white background, the same white as the highlighted left row.
        secondList.setBackgroundColor(Color.WHITE);
        addView(firstList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(secondList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight is stored on the adapter and redrawn through notifyDataSetChanged;
                // the listener is told only after the highlight is updated.
                firstAdapter.selected = position;
                firstAdapter.notifyDataSetChanged();
                if (listener != null) listener.firstClick(position);
            }
        });
        secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.secondClick(position);
            }
        });
    }

    public void setFirstDatas(List<? extends BaseBean> datas) {
        firstDatas = datas;
    }

    public void setSecondDatas(List<? extends BaseBean> datas) {
        secondDatas = datas;
    }

    /**
     * Shows the lists given by setFirstDatas and setSecondDatas, the first item selected.
     */
    public void initListData() {
        firstAdapter = new NameAdapter(firstDatas);
        // Row 0 starts highlighted on the left; the right adapter keeps selected at -1, so no
        // right row is ever highlighted.
        firstAdapter.selected = 0;
        secondAdapter = new NameAdapter(secondDatas);
        firstList.setAdapter(firstAdapter);
        secondList.setAdapter(secondAdapter);
    }

    /**
     * Replaces the right list.
     */
    public void refreshList(List<? extends BaseBean> datas) {
        // Swaps the data on the existing adapter rather than making a new one, then scrolls back
        // to the first row so the view does not stay scrolled down from the previous list.
        secondAdapter.datas = datas;
        secondAdapter.notifyDataSetChanged();
        secondList.setSelection(0);
    }

    public void setListener(ToggleClick listener) {
        this.listener = listener;
    }

    private class NameAdapter extends BaseAdapter {
        List<? extends BaseBean> datas;
        /**
         * -1 means no row is highlighted; the row whose position equals it gets a white background
         * and the accent text color.
         */
        int selected = -1;

        NameAdapter(List<? extends BaseBean> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the view can be shown before any data is set; the
            // ListView asks for items only at positions below this count.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are always TextViews made here, so only a fresh one needs its 14dp
            // padding; text and colors are set on every call so a reused row does not keep another
            // row's highlight.
            TextView text = (TextView) convertView;
            if (text == null) {
                text = new TextView(parent.getContext());
                int padding = (int) (14 * getResources().getDisplayMetrics().density);
                text.setPadding(padding, padding, padding, padding);
            }
            text.setText(String.valueOf(datas.get(position).getValue()));
            boolean on = position == selected;
            text.setBackgroundColor(on ? Color.WHITE : Color.TRANSPARENT);
            text.setTextColor(ContextCompat.getColor(getContext(), on ? R.color.common_color : R.color.common_black_color));
            return text;
        }
    }

    public interface ToggleClick {
        void firstClick(int firstIndex);

        void secondClick(int secondIndex);
    }
}
