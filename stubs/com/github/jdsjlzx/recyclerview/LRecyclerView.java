// Small replacement for LRecyclerView (com.github.jdsjlzx.recyclerview.LRecyclerView); only what the app calls.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * RecyclerView with a text pull-to-refresh header (drag down at the top past a threshold, then
 * release), a text load-more footer (loading, no more, network error: tap to reload), an empty view
 * and scroll callbacks. Load-more fires when the list comes to rest on its last item, the list holds
 * at least a page and nothing else is loading.
 */
public class LRecyclerView extends RecyclerView {

    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    private static final int HIDDEN = 0, LOADING = 1, NO_MORE = 2, ERROR = 3;

    private final TextView header, footer;
    private final int trigger;
    private int[] headerColors = {0xff999999, 0xff999999}, footerColors = {0xff999999, 0xff999999};
    private View emptyView;
    private LRecyclerViewAdapter wrapper;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnNetWorkErrorListener netWorkErrorListener;
    private LScrollListener scrollListener;
    private boolean refreshing, loadingMore, noMore;
    private int footerState, pageSize = 1;
    private float lastY = Float.NaN, pulled;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            checkEmpty();
        }
    };

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trigger = (int) (56 * getResources().getDisplayMetrics().density);
        header = row(context, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        footer = row(context, Gravity.CENTER);
        footer.setOnClickListener(v -> {
            if (footerState == ERROR && netWorkErrorListener != null) {
                loadingMore = true;
                setFooter(LOADING);
                netWorkErrorListener.reload();
            }
        });
    }

    private static TextView row(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(gravity);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapper != null) wrapper.inner.unregisterAdapterDataObserver(emptyObserver);
        wrapper = adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
        if (wrapper != null) {
            wrapper.header = header;
            wrapper.footer = footer;
            wrapper.inner.registerAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        checkEmpty();
    }

    /** Shown instead of the list while the app's adapter has no items. */
    public void setEmptyView(View view) {
        emptyView = view;
        checkEmpty();
    }

    private void checkEmpty() {
        if (emptyView == null || wrapper == null) return;
        boolean empty = wrapper.inner.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    /** The header and footer are plain text, so there is no progress animation to style. */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * This is also ignored, while the library uses the style to pick its load-more progress
     * animation.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** Color resources: indicator (text while active), hint (text otherwise), background. */
    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        headerColors = colors(header, indicatorColor, hintColor, backgroundColor);
        setHeaderHeight((int) pulled);
    }

    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        footerColors = colors(footer, indicatorColor, hintColor, backgroundColor);
        setFooter(footerState);
    }

    private int[] colors(View view, int indicator, int hint, int background) {
        view.setBackgroundColor(ContextCompat.getColor(getContext(), background));
        return new int[]{ContextCompat.getColor(getContext(), indicator), ContextCompat.getColor(getContext(), hint)};
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Called after a failed load-more: the footer offers a retry that calls the listener. */
    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        netWorkErrorListener = listener;
        loadingMore = false;
        setFooter(ERROR);
    }

    public void setLScrollListener(LScrollListener listener) {
        scrollListener = listener;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        setFooter(noMore ? NO_MORE : HIDDEN);
    }

    /** Ends a refresh or load-more; a list shorter than pageSize has no further page to load. */
    public void refreshComplete(int pageSize) {
        this.pageSize = pageSize;
        if (refreshing) {
            refreshing = false;
            pulled = 0;
            setHeaderHeight(0);
        }
        loadingMore = false;
        if (footerState == LOADING) setFooter(HIDDEN);
    }

    private void setHeaderHeight(int height) {
        // The library's header also shows an arrow, a progress indicator and the last refresh
        // time, but this one changes only its text, color and height.
        header.setText(refreshing ? "正在刷新…" : height >= trigger ? "松开刷新" : "下拉刷新");
        header.setTextColor(headerColors[refreshing ? 0 : 1]);
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    private void setFooter(int state) {
        footerState = state;
        // The footer is text only, while the library's footer also shows a progress indicator
        // while loading.
        footer.setText(state == LOADING ? "正在加载…" : state == NO_MORE ? "没有更多了" : state == ERROR ? "加载失败，点击重试" : "");
        footer.setTextColor(footerColors[state == LOADING ? 0 : 1]);
        footer.getLayoutParams().height = state == HIDDEN ? 0 : LayoutParams.WRAP_CONTENT;
        footer.requestLayout();
        if (state != HIDDEN && atEnd()) {
            int last = wrapper.getItemCount() - 1;
            post(() -> scrollToPosition(last)); // after the layout that gives the footer its height
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        float dy = Float.isNaN(lastY) ? 0 : (e.getRawY() - lastY) / 2;
        lastY = end ? Float.NaN : e.getRawY();
        if (refreshListener == null || refreshing || !atTop()) return super.onTouchEvent(e);
        if (action == MotionEvent.ACTION_MOVE && (pulled > 0 || dy > 0)) {
            pulled = Math.max(0, pulled + dy);
            setHeaderHeight((int) pulled);
            return true;
        }
        if (end && pulled >= trigger) {
            refreshing = true;
            noMore = false;
            setFooter(HIDDEN);
            setHeaderHeight(trigger);
            super.onTouchEvent(e);
            refreshListener.onRefresh();
            return true;
        }
        if (end && pulled > 0) {
            pulled = 0;
            setHeaderHeight(0);
        }
        return super.onTouchEvent(e);
    }

    /** The list shows its first row: the header, attached and not scrolled up. */
    private boolean atTop() {
        return header.getParent() == this && header.getTop() >= 0;
    }

    private boolean atEnd() {
        return wrapper != null && getChildCount() > 0
                && getChildAdapterPosition(getChildAt(getChildCount() - 1)) >= wrapper.getItemCount() - 2;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollListener == null) return;
        if (dy > 0) scrollListener.onScrollDown();
        else if (dy < 0) scrollListener.onScrollUp();
        scrollListener.onScrolled(computeHorizontalScrollOffset(), atTop() ? 0 : computeVerticalScrollOffset());
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollListener != null) scrollListener.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || refreshing || loadingMore || noMore || !atEnd()
                || wrapper.inner.getItemCount() < pageSize) return;
        loadingMore = true;
        setFooter(LOADING);
        loadMoreListener.onLoadMore();
    }
}
