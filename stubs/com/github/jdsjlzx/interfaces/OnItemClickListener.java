// Small replacement for LRecyclerView's OnItemClickListener; only what the app calls.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
