/*
 * Base for paged list screens. It builds the adapter once and wraps it in an LRecyclerView with
 * pull-to-refresh, load-more, a scroll-to-top button and an ErrorLayout for loading, empty and
 * error states. Each load increments pageNumber, subscribes to the Flowable a subclass returns
 * from createRequest, and unwraps the item list and total from one of three response types. The
 * items go to onDataLoaded and any failure goes to onLoadError. pageNumber, totalCount and the
 * loading flag are shared by refresh, load-more, error retry and these callbacks, so page 1
 * replaces the adapter's items while later pages append.
 */
package com.dordarix.bycar.base;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import io.reactivex.Flowable;

import butterknife.BindView;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.entity.BaseEntity;
import com.android.framewok.util.NetUtil;
import com.android.framewok.util.TLog;
import com.bumptech.glide.Glide;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.BaseListResponse;
import com.dordarix.bycar.bean.CommonListResponse;
import com.dordarix.bycar.bean.ListResponse;
import com.dordarix.bycar.bean.OrderListResponse;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.event.ForcedOffLineEvent;
import com.dordarix.bycar.event.UserEvent;
import com.dordarix.bycar.ui.error.ErrorLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础Fragment类.
 *
 */
public abstract class BaseListFragment<T extends BaseEntity, D extends ListResponse> extends BaseFragment implements View.OnClickListener {

    /**
     * Views bound from fragment_pull_refresh_recyclerview; mErrorLayout is package-private, so the
     * binding class in this package sets it.
     */
    @BindView(R.id.error_layout)
    ErrorLayout mErrorLayout;

    @BindView(R.id.recycler_view)
    protected LRecyclerView mRecyclerView;

    @BindView(R.id.root_view)
    protected LinearLayout mRootView;

    @BindView(R.id.dynamic_header_view)
    protected LinearLayout mDynamicHeaderView;

    @BindView(R.id.dynamic_footer_view)
    protected LinearLayout mDynamicFooterView;

    @BindView(R.id.top_btn)
    protected Button toTopBtn;

    /**
     * pageNumber is the last page requested and becomes 1-based once loadPage runs. Load-more
     * compares it with totalCount: for example, pageNumber 3 with totalCount 3 shows no more.
     */
    protected int pageNumber = 0;
    protected int totalCount = 0;

    /**
     * Passed to refreshComplete whenever a load finishes.
     */
    protected final int pageSize = 10;

    /**
     * loading makes refresh ignore new pulls while a request is in flight; finishLoading clears
     * both flags.
     */
    protected boolean loading = false;
    protected boolean pendingRefresh = false;

    protected CommonHeader headerView;

    protected BaseRecyclerAdapter<T> adapter;
    protected LRecyclerViewAdapter lRecyclerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pull_refresh_recyclerview;
    }

    @Override
    public void onPause() {
        // Image requests are paused with the fragment and resumed when it shows again.
        Glide.with(getActivity()).pauseRequests();
        super.onPause();
    }

    @Override
    public void onResume() {
        Glide.with(getActivity()).resumeRequests();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void bindView(View rootView) {
        // An adapter that survives view recreation keeps its items, so no reload happens and the
        // error layout stays hidden.
        if (adapter != null) {
            mErrorLayout.setErrorType(ErrorLayout.STATE_HIDDEN);
        } else {
            adapter = createAdapter();
            if (shouldLoadOnCreate()) {
                mErrorLayout.setErrorType(ErrorLayout.STATE_LOADING);
                loadPage();
            } else {
                mErrorLayout.setErrorType(ErrorLayout.STATE_HIDDEN);
            }
        }

        // A fresh wrapper is built on every view creation for the new LRecyclerView, while the
        // items stay in the reused adapter.
        lRecyclerAdapter = new LRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(lRecyclerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setEmptyView(rootView.findViewById(R.id.empty_view));
        // initViews runs after the adapter and empty view are set, so subclasses can add to the
        // list there.
        initViews();

        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Another page is fetched only while pageNumber is below totalCount; otherwise the
                // footer switches to its no-more state.
                if (pageNumber < totalCount) {
                    loadPage();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
                // Scrolling up hides the top button and scrolling down shows it; the visibility
                // checks keep the animation from replaying on every callback.
                if (toTopBtn.getVisibility() == View.VISIBLE) {
                    toTopBtn.setVisibility(View.GONE);
                    animateView(toTopBtn, R.anim.floating_action_button_hide);
                }
            }

            @Override
            public void onScrollDown() {
                if (toTopBtn.getVisibility() != View.VISIBLE) {
                    toTopBtn.setVisibility(View.VISIBLE);
                    animateView(toTopBtn, R.anim.floating_action_button_show);
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
                if (headerView != null) {
                    // Near the top, the button is hidden. With a header, any offset smaller than
                    // the header's height counts: a 200 px header keeps the button hidden until
                    // distanceY reaches 200. Without a header, only offset 0 counts.
                    if (distanceY == 0 || distanceY < headerView.getHeight()) {
                        toTopBtn.setVisibility(View.GONE);
                    }
                } else {
                    if (distanceY == 0) {
                        toTopBtn.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(int state) {
                switch (state) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Idle state, load images now
                        Glide.with(getActivity()).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Fling or manual scroll - do not load images yet
                        Glide.with(getActivity()).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // Fling or manual scroll - do not load images yet
                        Glide.with(getActivity()).pauseRequests();
                        break;
                    default:
                        break;
                }
            }
        });

        // Tapping the error layout goes to onClick below, which restarts from page 1.
        mErrorLayout.setOnLayoutClickListener(this);
        toTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first item and hides the button.
                mRecyclerView.scrollToPosition(0);
                toTopBtn.setVisibility(View.GONE);
            }
        });

        mRecyclerView.setHeaderViewColor(R.color.gray_text, R.color.gray_text, R.color.app_bg);
        mRecyclerView.setFooterViewColor(R.color.gray_text, R.color.gray_text, R.color.app_bg);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.error_layout:
                // Resetting to 0 makes loadPage request page 1, so onDataLoaded replaces the
                // adapter's items.
                pageNumber = 0;
                mErrorLayout.setErrorType(ErrorLayout.STATE_LOADING);
                loadPage();
                break;
        }
    }

    /**
     * Subclasses return false to build the list without an initial request; the error layout is
     * then hidden.
     */
    protected boolean shouldLoadOnCreate() {
        return true;
    }

    private void animateView(View view, int anim) {
        // A resource id of 0 means no animation is played.
        if (anim != 0) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), anim));
        }
    }

    protected abstract BaseRecyclerAdapter<T> createAdapter();

    /**
     * 初始化View.
     */
    protected abstract void initViews();

    protected void logRefreshState() {
        TLog.log("setSwipeRefreshLoadingState ");
    }

    protected void completeRefresh() {
        if (mRecyclerView != null) {
            // Tells the list that refresh or load-more finished, reporting pageSize as the page
            // size.
            mRecyclerView.refreshComplete(pageSize);
        }
    }

    protected void finishLoading() {
        completeRefresh();
        loading = false;
        pendingRefresh = false;
    }

    /**
     * The latest request from createRequest. The default createRequest returns null, and then
     * nothing is subscribed.
     */
    Flowable<D> pendingRequest;

    protected Flowable<D> createRequest() {
        return null;
    }

    protected void loadPage() {
        // Incremented before the request is built, so createRequest can read pageNumber as the
        // page to fetch; after a refresh sets it to 0, the request sees 1.
        pageNumber++;
        pendingRequest = createRequest();
        if (pendingRequest != null) {
            subscribeRequest(pendingRequest);
        }
        // Set after subscribing; refresh checks it to ignore pull-to-refresh while a load runs.
        loading = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void subscribeRequest(Flowable<D> request) {
        request
                .onTerminateDetach()
                .map(new io.reactivex.functions.Function<D, List<T>>() {
                    @Override
                    public List<T> apply(D pageResult) throws Exception {
                        List<T> list = null;

                        // On an invalid token, auto login is turned off, ForcedOffLineEvent is
                        // posted and no list is taken. In RxJava 2 a null return from map is
                        // delivered as an error, so token-invalid or result-less responses reach
                        // onLoadError rather than onDataLoaded.
                        if (pageResult instanceof CommonListResponse) {
                            CommonListResponse response = (CommonListResponse) pageResult;
                            //异地登录或token过期
                            if (response.isTokenInvalid()) {
                                AppContext.getInstance().setProperty("user.autoLogin", String.valueOf(false));
                                EventBus.getDefault().post(new ForcedOffLineEvent());
                            } else if (response.result != null) {
                                // For CommonListResponse the total is read only from the first
                                // page; a refresh resets pageNumber, so it is read again.
                                if (pageNumber < 2) {
                                    totalCount = response.result.total;
                                }
                                list = response.result.list;
                            }
                        } else if (pageResult instanceof OrderListResponse) {
                            OrderListResponse response = (OrderListResponse) pageResult;
                            //异地登录或token过期
                            if (response.isTokenInvalid()) {
                                AppContext.getInstance().setProperty("user.autoLogin", String.valueOf(false));
                                EventBus.getDefault().post(new ForcedOffLineEvent());
                            } else if (response.result != null) {
                                // OrderListResponse updates totalCount on every page.
                                // BaseListResponse never sets it, so unless a subclass does, it
                                // stays 0 and load-more reports no more pages.
                                totalCount = response.result.total;
                                list = response.result.list;
                            }
                        } else if (pageResult instanceof BaseListResponse) {
                            BaseListResponse response = (BaseListResponse) pageResult;
                            //异地登录或token过期
                            if (response.isTokenInvalid()) {
                                AppContext.getInstance().setProperty("user.autoLogin", String.valueOf(false));
                                EventBus.getDefault().post(new ForcedOffLineEvent());
                            } else if (response.result != null) {
                                list = response.result;
                            }
                        }
                        return list;
                    }
                })
                .compose(new ProgressTransformer().forFragment(BaseListFragment.this))
                .subscribe(new io.reactivex.subscribers.DefaultSubscriber<List<T>>() {

                    @Override
                    public void onNext(List<T> list) {
                        // Items go through onDataLoaded; the later onComplete resets the loading
                        // flags via finishLoading.
                        deliverList(list);
                    }

                    public void deliverList(List<T> list) {
                        onDataLoaded(list);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The throwable is dropped; onLoadError gets no message and picks the
                        // state from page number, login and network.
                        onLoadError(null);
                    }

                    @Override
                    public void onComplete() {
                        finishLoading();
                    }
                });
    }

    protected boolean isAutoRefresh() {
        return false;
    }

    protected void onAutoRefresh() {

    }

    // 下拉刷新
    protected void refresh() {
        // Ignored while a load is in flight. Otherwise it restarts from page 1 and then calls
        // onAutoRefresh when isAutoRefresh is true.
        if (!loading) {
            logRefreshState();
            pageNumber = 0;
            loadPage();
            if (isAutoRefresh()) {
                onAutoRefresh();
            }
        }
    }

    protected int getPageSize() {
        return pageSize;
    }

    protected int getBufferSize(byte[] result) {
        return 100;
    }

    protected void onDataLoaded(List<T> items) {
        // A null list is treated as empty, so the adapter calls and the empty check still run.
        if (items == null) {
            items = new ArrayList<>();
        }
        mErrorLayout.setErrorType(ErrorLayout.STATE_HIDDEN);
        // Page 1 replaces the items and any later page appends; after a refresh, pageNumber is 1
        // and the old rows are dropped.
        if (pageNumber == 1) {
            adapter.setItems(items);
        } else {
            adapter.addItems(items);
        }
        // The empty state appears only when the adapter holds nothing at all after this page,
        // using the subclass's text and image.
        if (adapter.getItemCount() == 0 && shouldShowEmptyView()) {
            mErrorLayout.setErrorImageResId(getEmptyImageRes());
            mErrorLayout.setNoDataContent(getEmptyText());
            mErrorLayout.setErrorType(ErrorLayout.STATE_EMPTY);
        }
    }

    protected void onLoadError(String message) {
        finishLoading();
        // First-page failures pick a full-screen state, while later pages keep the rows already
        // loaded.
        if (pageNumber == 1) {
            if (isNetworkRequired()) {
                // Not logged in shows the no-data state and skips the network check.
                if (!AppContext.getInstance().isLogin()) {
                    mErrorLayout.setNoDataContent(getEmptyText());
                    mErrorLayout.setErrorType(ErrorLayout.STATE_NO_DATA);
                    return;
                }
                // Offline shows the error state. Online with an empty adapter shows the empty
                // state, and online with rows leaves the layout as it is.
                if (!NetUtil.isNetConnected(AppContext.getInstance().getApplicationContext())) {
                    mErrorLayout.setErrorType(ErrorLayout.STATE_ERROR);
                } else {
                    if (adapter.getItemCount() == 0 && shouldShowEmptyView()) {
                        mErrorLayout.setErrorImageResId(getEmptyImageRes());
                        mErrorLayout.setNoDataContent(getEmptyText());
                        mErrorLayout.setErrorType(ErrorLayout.STATE_EMPTY);
                    }
                }
            } else {
                mErrorLayout.setErrorType(ErrorLayout.STATE_ERROR);
            }
        } else {
            // Undoing the increment lets the list's network-error retry call loadPage for the same
            // page: a failing page 3 sets pageNumber back to 2, and reload fetches 3 again.
            pageNumber--;
            mErrorLayout.setErrorType(ErrorLayout.STATE_HIDDEN);
            mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                @Override
                public void reload() {
                    loadPage();
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hooks for subclasses: whether to show the empty state, whether first-page failures check
     * login and network, and the empty text and image.
     */
    protected boolean shouldShowEmptyView() {
        return true;
    }

    protected boolean isNetworkRequired() {
        return true;
    }

    protected String getEmptyText() {
        return "";
    }

    protected int getEmptyImageRes() {
        return 0;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangedEvent(UserEvent event) {
        // Reloads on a user change only while the fragment is visible; a hidden fragment keeps its
        // current rows.
        if (isVisible) {
            refresh();
        }
    }

}
