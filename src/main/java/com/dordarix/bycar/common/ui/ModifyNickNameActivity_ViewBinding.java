/*
 * Connects ModifyNickNameActivity to its layout: it binds the nickname editor field and routes
 * clicks on the right-text view to target.onClick. unbind clears the field and the listener once,
 * then calls the base unbind.
 */
package com.dordarix.bycar.common.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;

public class ModifyNickNameActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ModifyNickNameActivity target;

    /**
     * The right-text view has no field in the activity; this reference exists only so that unbind
     * can remove its listener.
     */
    private View rightTextView;

    @UiThread
    public ModifyNickNameActivity_ViewBinding(ModifyNickNameActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModifyNickNameActivity_ViewBinding(final ModifyNickNameActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mNickEditor = Utils.findRequiredViewAsType(source, R.id.nick_name_editor, "field 'mNickEditor'", EditText.class);
        View view;
        // The description names only the method because no field receives this view.
        view = Utils.findRequiredView(source, R.id.right_text, "method 'onClick'");
        rightTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

    }

    @Override
    public void unbind() {
        ModifyNickNameActivity target = this.target;
        // A second unbind throws here instead of releasing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNickEditor = null;

        rightTextView.setOnClickListener(null);
        rightTextView = null;

        super.unbind();
    }
}
