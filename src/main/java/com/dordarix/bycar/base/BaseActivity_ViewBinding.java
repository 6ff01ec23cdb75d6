/*
 * Connects a BaseActivity to its title bar views. The constructor looks up four views in the given
 * root, stores them in the activity's fields, and forwards back_img clicks to the activity's
 * onClick through a debouncing listener. unbind reverses this and may run only once.
 */
package com.dordarix.bycar.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    private View backView;

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target) {
        // Without an explicit root, the activity's decor view is searched, which holds the whole
        // window content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseActivity_ViewBinding(final BaseActivity target, View source) {
        this.target = target;

        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
        // One lookup serves both the field and the click handler; it is kept in backView so unbind
        // can remove the listener.
        backView = Utils.findRequiredView(source, R.id.back_img, "field 'mBackBtn' and method 'onClick'");
        target.mBackBtn = Utils.castView(backView, R.id.back_img, "field 'mBackBtn'", ImageView.class);
        // DebouncingOnClickListener drops a click that arrives right after another, so a quick
        // double tap on back reaches onClick once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'mRightBtn'", ImageView.class);
        target.mRightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'mRightText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseActivity target = this.target;
        // Clearing target marks the binding as released, so a second unbind throws instead of
        // touching the activity again.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleText = null;
        target.mBackBtn = null;
        target.mRightBtn = null;
        target.mRightText = null;

        backView.setOnClickListener(null);
        backView = null;

    }
}
