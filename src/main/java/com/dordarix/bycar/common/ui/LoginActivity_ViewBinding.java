/*
 * Connects the login layout to LoginActivity. The constructor finds each required view under the
 * root, assigns it to the activity's field and sends clicks on forgot-password, login and register
 * to target.onClick, which tells them apart by id. The base binding runs first. unbind undoes
 * everything exactly once: it clears the fields, detaches the three listeners and then calls the
 * base unbind.
 */
package com.dordarix.bycar.common.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Cleared by unbind; a null value marks this binding as already released.
     */
    private LoginActivity target;

    /**
     * Separate references let unbind remove click listeners after the activity's fields have been
     * nulled.
     */
    private View forgetPwdView;
    private View loginView;
    private View registerView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // The decor view is the lookup root, so the content view must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the description names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.forget_pwd, "field 'forgetPwd' and method 'onClick'");
        target.forgetPwd = Utils.castView(view, R.id.forget_pwd, "field 'forgetPwd'", AppCompatTextView.class);
        forgetPwdView = view;
        // The debouncing listener drops rapid repeat taps before forwarding to target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login, "field 'loginBtn' and method 'onClick'");
        target.loginBtn = Utils.castView(view, R.id.login, "field 'loginBtn'", Button.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'onClick'");
        target.register = Utils.castView(view, R.id.register, "field 'register'", AppCompatButton.class);
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The editors get no click handling, so only their fields are set.
        target.accountText = Utils.findRequiredViewAsType(source, R.id.account_editor, "field 'accountText'", AppCompatEditText.class);
        target.passwordText = Utils.findRequiredViewAsType(source, R.id.psw_editor, "field 'passwordText'", AppCompatEditText.class);

    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A repeated unbind throws here rather than running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.forgetPwd = null;
        target.loginBtn = null;
        target.register = null;
        target.accountText = null;
        target.passwordText = null;

        forgetPwdView.setOnClickListener(null);
        forgetPwdView = null;
        loginView.setOnClickListener(null);
        loginView = null;
        registerView.setOnClickListener(null);
        registerView = null;

        super.unbind();
    }
}
