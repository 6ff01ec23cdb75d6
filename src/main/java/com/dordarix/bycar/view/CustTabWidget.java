/*
 * Builds a horizontal tab bar from a string array resource: one equally weighted, centered
 * TextView per label, with tab 0 highlighted at construction. A tap re-highlights through
 * setTabDisplay and then tells the listener the tab's index. Calling setTabDisplay directly
 * changes the highlight without notifying anyone.
 */
package com.dordarix.bycar.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordarix.bycar.R;

/**
 * A row of tabs, one per label of tab_bar_send_labels; a tap selects the tab and tells the
 * listener its index.
 */
public class CustTabWidget extends LinearLayout {
    private onTabSelectedListener listener;

    public CustTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        String[] labels = getResources().getStringArray(R.array.tab_bar_send_labels);
        // 12dp in pixels; at density 2.0 the vertical padding is 24px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.length; i++) {
            // Copied into a final local so each click listener keeps its own tab's index rather
            // than the loop variable.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(labels[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabDisplay(getContext(), index);
                    if (listener != null) listener.onTabSeleceted(index);
                }
            });
            // Width 0 with weight 1 splits the row equally, so four labels each get a quarter of
            // the width.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setTabDisplay(context, 0);
    }

    public void setOnTabSelectedListener(onTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights the tab at index; the others show as unselected.
     */
    public void setTabDisplay(Context context, int index) {
        // Casts every child to TextView, which holds because the constructor adds only tabs; an
        // index outside 0..count-1 leaves every tab unselected.
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(ContextCompat.getColor(context, i == index ? R.color.common_color : R.color.common_black_color));
        }
    }

    public interface onTabSelectedListener {
        void onTabSeleceted(int index);
    }
}
