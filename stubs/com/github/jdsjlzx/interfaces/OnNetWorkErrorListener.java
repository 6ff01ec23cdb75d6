// Small replacement for LRecyclerView's OnNetWorkErrorListener; only what the app calls.
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
