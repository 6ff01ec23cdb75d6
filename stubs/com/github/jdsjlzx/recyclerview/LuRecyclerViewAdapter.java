// Small replacement for LRecyclerView's LuRecyclerViewAdapter; only what the app calls.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;

/** Wraps the app's adapter like LRecyclerViewAdapter; a plain RecyclerView gives it no header or footer. */
public class LuRecyclerViewAdapter extends LRecyclerViewAdapter {
    public LuRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
