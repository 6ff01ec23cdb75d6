// Small replacement for LRecyclerView's LuRecyclerView; only what the app calls (RecyclerView members).
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LuRecyclerView extends RecyclerView {
    public LuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
