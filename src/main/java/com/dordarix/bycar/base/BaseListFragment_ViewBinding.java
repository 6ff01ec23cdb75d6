/*
 * Fills the six views BaseListFragment declares with @BindView from the given root, and clears
 * them again in unbind. The lookups are required, so a layout missing one of these ids fails when
 * the binding is built. No click listeners are set here, because bindView wires them itself.
 */
package com.dordarix.bycar.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.dordarix.bycar.R;
import com.dordarix.bycar.ui.error.ErrorLayout;

public class BaseListFragment_ViewBinding implements Unbinder {
    private BaseListFragment target;

    @UiThread
    public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
        this.target = target;

        // Each lookup also checks the view's class, so an id bound to a different widget type
        // fails here rather than at first use.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", LRecyclerView.class);
        target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", ErrorLayout.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", LinearLayout.class);
        target.mDynamicHeaderView = Utils.findRequiredViewAsType(source, R.id.dynamic_header_view, "field 'mDynamicHeaderView'", LinearLayout.class);
        target.mDynamicFooterView = Utils.findRequiredViewAsType(source, R.id.dynamic_footer_view, "field 'mDynamicFooterView'", LinearLayout.class);
        target.toTopBtn = Utils.findRequiredViewAsType(source, R.id.top_btn, "field 'toTopBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseListFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding is released once.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mErrorLayout = null;
        target.mRootView = null;
        target.mDynamicHeaderView = null;
        target.mDynamicFooterView = null;
        target.toTopBtn = null;
    }
}
