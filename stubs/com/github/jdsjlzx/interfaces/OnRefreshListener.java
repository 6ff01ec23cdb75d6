// Small replacement for LRecyclerView's OnRefreshListener; only what the app calls.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
