/*
 * Covers a page with a placeholder in one of several states: a loading spinner, an error whose
 * text and image depend on network connectivity, three empty-type states sharing one image and
 * text, or hidden. It inflates its own layout as a child, forwards taps on itself and on its image
 * to a single external listener, and blocks them while loading. errorState records the last state
 * set, and the overridden setVisibility turns any hide into STATE_HIDDEN. Subclasses can hook
 * onInit, called at the end of construction, and onWindowAttached.
 */
package com.dordarix.bycar.ui.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.framewok.util.NetUtil;
import com.dordarix.bycar.R;

/**
 * 全局错误异常占位View
 * 该层的设置状态可以是错误状态， 网络错误状态，网络状态良好状态， 加载中状态，以及隐藏状态
 */
public class ErrorLayout extends LinearLayout implements View.OnClickListener {

    // 无状态
    public static final int STATE_HIDDEN = 0x04;
    public static final int STATE_ERROR = 0x01;
    public static final int STATE_LOADING = 0x02;
    public static final int STATE_EMPTY = 0x03;
    public static final int STATE_NO_CONTENT = 0x05;
    public static final int STATE_NO_DATA= 0x06;

    public ImageView errorImage;
    private TextView errorText;
    private RelativeLayout errorPage;
    private ProgressBar progressBar;

    private View.OnClickListener layoutClickListener;

    /**
     * Starts true, so taps reach the listener even before any state is set.
     */
    private boolean clickable = true;
    /**
     * 0 means unset; the empty-type states replace 0 with the default empty image.
     */
    private int errorImageResId;
    /**
     * Starts at 0, which matches no state constant until a setter or setVisibility(GONE) runs.
     */
    private int errorState;

    /**
     * An empty string means the default no-data string resource is shown.
     */
    private String noDataContent = "";

    private final Context context;

    public ErrorLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.view_error_layout, null);
        errorImage = view.findViewById(R.id.img_error_layout);
        errorText = view.findViewById(R.id.tv_error_layout);
        errorPage = view.findViewById(R.id.pageerrLayout);
        progressBar = view.findViewById(R.id.animProgress);
        setBackgroundColor(0xffffffff);
        setOnClickListener(this);
        // The image gets its own guarded listener because a child with a click listener consumes
        // its own taps, so they would not reach the layout's listener.
        errorImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable && layoutClickListener != null) {
                    layoutClickListener.onClick(v);
                }
            }
        });
        addView(view);
        // Runs inside the constructor after the child views are found, so an override can use them
        // but sees subclass fields not yet initialized.
        onInit(context);
    }

    /**
     * Override this method to configure view
     */
    public void onInit(Context context) {
    }

    public void hide() {
        errorState = STATE_HIDDEN;
        setVisibility(View.GONE);
    }

    public int getErrorState() {
        return errorState;
    }

    public boolean isErrorState() {
        return errorState == STATE_ERROR;
    }

    public boolean isLoadingState() {
        return errorState == STATE_LOADING;
    }

    @Override
    public void onClick(View v) {
        if (clickable && layoutClickListener != null) {
            layoutClickListener.onClick(v);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onWindowAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Override this method to react to being attached to a window
     */
    public void onWindowAttached() {
    }

    public void setDayNight(boolean flag) {

    }

    public void setErrorMessage(String msg) {
        errorText.setText(msg);
    }

    public void setErrorType(int type) {
        // Made visible first for every type; an unknown type only makes the view visible and
        // leaves errorState as it was, while STATE_HIDDEN hides it again through setVisibility.
        setVisibility(View.VISIBLE);
        switch (type) {
            case STATE_EMPTY:
                errorState = STATE_EMPTY;
                // Only fills in the default, so an image from setErrorImageResId, or one defaulted
                // earlier, is kept.
                if (errorImageResId == 0)
                    errorImageResId = R.mipmap.ic_page_icon_empty;
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                updateNoDataText();
                updateErrorImage();
                clickable = true;
                break;

            case STATE_NO_CONTENT:
                errorState = STATE_NO_CONTENT;
                if (errorImageResId == 0)
                    errorImageResId = R.mipmap.ic_page_icon_empty;
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                updateNoDataText();
                updateErrorImage();
                clickable = true;
                break;

            case STATE_NO_DATA:
                errorState = STATE_NO_DATA;
                if (errorImageResId == 0)
                    errorImageResId = R.mipmap.ic_page_icon_empty;
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                updateNoDataText();
                updateErrorImage();
                clickable = true;
                break;

            case STATE_LOADING:
                errorState = STATE_LOADING;
                progressBar.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.GONE);
                errorText.setText(R.string.error_view_loading);
                // Taps are ignored while loading; the empty-type and error states set this back to
                // true.
                clickable = false;
                break;

            case STATE_ERROR:
                errorState = STATE_ERROR;
                // The error text and image depend on whether a network connection is present at
                // the moment the type is set.
                boolean netCon = NetUtil.isNetConnected(getContext());
                if (netCon) {
                    errorText.setText(R.string.error_view_load_error_click_to_refresh);
                    // The error case sets its image without storing it in errorImageResId, so a
                    // later EMPTY state still gets its own image.
                    errorImage.setBackgroundResource(R.mipmap.ic_page_failed);
                } else {
                    errorText.setText(R.string.error_view_network_error_click_to_refresh);
                    errorImage.setBackgroundResource(R.mipmap.ic_page_icon_network);
                }
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                clickable = true;

                break;
            case STATE_HIDDEN:
                setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 在列表为空的时候，修改提示没有数据的提示专用字段
     */
    public void setNoDataContent(String noDataContent) {
        this.noDataContent = noDataContent;

    }

    /**
     * 更新空列表时候的文字提示
     */
    public void updateNoDataText() {
        // Any non-empty custom text wins over the default resource.
        if (!noDataContent.equals("")) {
            errorText.setText(noDataContent);
        } else {
            errorText.setText(R.string.error_view_no_data);
        }
    }

    public void setErrorImageResId(int resId) {
        // Takes effect the next time updateErrorImage runs, directly or through an empty-type
        // state.
        errorImageResId = resId;
    }

    public void updateErrorImage() {
        errorImage.setBackgroundResource(errorImageResId);
    }

    public void setOnLayoutClickListener(View.OnClickListener listener) {
        layoutClickListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Every path that hides the view, including hide and STATE_HIDDEN, ends here and records
        // STATE_HIDDEN; other visibilities leave errorState unchanged.
        if (visibility == View.GONE)
            errorState = STATE_HIDDEN;
        super.setVisibility(visibility);
    }

}
