/*
 * Connects the password-recovery screen's layout to ForgetPwdActivity. The two-argument
 * constructor looks up each required view under a root view and stores it in the activity's
 * fields. It routes clicks on the next, get-verify-code, reset and both clear icons to the single
 * target.onClick(View), which must tell them apart by view id. The base binding runs first for its
 * shared views. unbind reverses all of this exactly once: it nulls the activity's fields, detaches
 * the five click listeners and then lets the base release its own bindings.
 */
package com.dordarix.bycar.common.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;
import com.dordarix.bycar.widget.CustomAppCompatEditText;

public class ForgetPwdActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Held only until unbind; a null value here is how a second unbind call is detected.
     */
    private ForgetPwdActivity target;

    /**
     * Clickable views are kept apart from the activity's fields so that unbind can still detach
     * their listeners after those fields are nulled.
     */
    private View nextView;
    private View getVerifyCodeView;
    private View resetPwdView;
    private View clearNewPwdView;
    private View clearConfirmNewPwdView;

    @UiThread
    public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
        // The base binding is done first so the shared views it handles are in place before this
        // subclass adds its own.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if no view with this id exists under source; the description
        // string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.next, "field 'nextBtn' and method 'onClick'");
        target.nextBtn = Utils.castView(view, R.id.next, "field 'nextBtn'", AppCompatButton.class);
        nextView = view;
        // DebouncingOnClickListener suppresses rapid repeated taps, so a burst of clicks reaches
        // target.onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.get_verify_code, "field 'getVerifyCodeBtn' and method 'onClick'");
        target.getVerifyCodeBtn = Utils.castView(view, R.id.get_verify_code, "field 'getVerifyCodeBtn'", AppCompatButton.class);
        getVerifyCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.reset_pwd, "field 'resetPwd' and method 'onClick'");
        target.resetPwd = Utils.castView(view, R.id.reset_pwd, "field 'resetPwd'", AppCompatButton.class);
        resetPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The two layout containers are bound as plain View, with no cast.
        target.retrievePwdLayout = Utils.findRequiredView(source, R.id.retrieve_pwd_layout, "field 'retrievePwdLayout'");
        target.resetPwdLayout = Utils.findRequiredView(source, R.id.reset_pwd_layout, "field 'resetPwdLayout'");
        target.phoneEditor = Utils.findRequiredViewAsType(source, R.id.phone_editor, "field 'phoneEditor'", AppCompatEditText.class);
        target.verifyEditor = Utils.findRequiredViewAsType(source, R.id.verify_editor, "field 'verifyEditor'", AppCompatEditText.class);
        target.confirmNewPwd = Utils.findRequiredViewAsType(source, R.id.confirm_new_pwd, "field 'confirmNewPwd'", CustomAppCompatEditText.class);
        target.newPwd = Utils.findRequiredViewAsType(source, R.id.new_pwd, "field 'newPwd'", CustomAppCompatEditText.class);
        // The clear icons use ids clear1 and clear2 but are bound to clearNewPwd and
        // clearConfirmNewPwd respectively; keep that pairing when editing the layout.
        view = Utils.findRequiredView(source, R.id.clear1, "field 'clearNewPwd' and method 'onClick'");
        target.clearNewPwd = Utils.castView(view, R.id.clear1, "field 'clearNewPwd'", AppCompatImageView.class);
        clearNewPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear2, "field 'clearConfirmNewPwd' and method 'onClick'");
        target.clearConfirmNewPwd = Utils.castView(view, R.id.clear2, "field 'clearConfirmNewPwd'", AppCompatImageView.class);
        clearConfirmNewPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

    }

    @Override
    public void unbind() {
        ForgetPwdActivity target = this.target;
        // A second unbind fails fast here instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nextBtn = null;
        target.getVerifyCodeBtn = null;
        target.resetPwd = null;
        target.retrievePwdLayout = null;
        target.resetPwdLayout = null;
        target.phoneEditor = null;
        target.verifyEditor = null;
        target.confirmNewPwd = null;
        target.newPwd = null;
        target.clearNewPwd = null;
        target.clearConfirmNewPwd = null;

        // Listeners are removed through the saved view references after the fields are nulled, and
        // before super.unbind, so the base cleanup runs last.
        nextView.setOnClickListener(null);
        nextView = null;
        getVerifyCodeView.setOnClickListener(null);
        getVerifyCodeView = null;
        resetPwdView.setOnClickListener(null);
        resetPwdView = null;
        clearNewPwdView.setOnClickListener(null);
        clearNewPwdView = null;
        clearConfirmNewPwdView.setOnClickListener(null);
        clearConfirmNewPwdView = null;

        super.unbind();
    }
}
