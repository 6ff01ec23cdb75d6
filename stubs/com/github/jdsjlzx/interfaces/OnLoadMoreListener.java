// Small replacement for LRecyclerView's OnLoadMoreListener; only what the app calls.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
