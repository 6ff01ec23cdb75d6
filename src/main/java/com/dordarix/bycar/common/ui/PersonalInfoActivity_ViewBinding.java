/*
 * Connects PersonalInfoActivity to its layout. The constructor looks up each required view in
 * source, stores the text views and the avatar image in the activity's fields, and gives each
 * clickable row a DebouncingOnClickListener that forwards to target.onClick. The clickable views
 * are kept in fields so unbind can detach their listeners. unbind then clears the activity fields,
 * drops target and hands over to the superclass, and a second call throws IllegalStateException.
 */
package com.dordarix.bycar.common.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;

public class PersonalInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set by the constructor and nulled by unbind; a null value marks the bindings as already
     * cleared.
     */
    private PersonalInfoActivity target;

    /**
     * Each clickable view is held only so unbind can remove its listener and release the
     * reference.
     */
    private View viewAvtarImage;
    private View viewAvtarLayout;
    private View viewNicknameLayout;
    private View viewBirthdayLayout;
    private View viewSignatureLayout;
    private View viewSexLayout;
    private View viewProfessionLayout;

    @UiThread
    public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
        // Binds against the activity's decor view, so lookups cover the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
        // Superclass binding runs first with the same target and source.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type; the quoted text names the field in that error.
        target.nickNameText = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickNameText'", AppCompatTextView.class);
        target.birthdayText = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthdayText'", AppCompatTextView.class);
        target.sexText = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sexText'", AppCompatTextView.class);
        target.professionText = Utils.findRequiredViewAsType(source, R.id.profession, "field 'professionText'", AppCompatTextView.class);
        target.signatureText = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signatureText'", AppCompatTextView.class);
        // avtar_image is both a field and a click source, so it is found once, cast into the field
        // and then given a listener.
        view = Utils.findRequiredView(source, R.id.avtar_image, "field 'avtarImage' and method 'onClick'");
        target.avtarImage = Utils.castView(view, R.id.avtar_image, "field 'avtarImage'", CircleImageView.class);
        viewAvtarImage = view;
        // The debouncing listener ignores clicks that arrive right after one already accepted, so
        // a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The remaining six rows only forward clicks and are not stored in any activity field.
        view = Utils.findRequiredView(source, R.id.avtar_layout, "method 'onClick'");
        viewAvtarLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nickname_layout, "method 'onClick'");
        viewNicknameLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sex_layout, "method 'onClick'");
        viewSexLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.birthday_layout, "method 'onClick'");
        viewBirthdayLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.profession_layout, "method 'onClick'");
        viewProfessionLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.signature_layout, "method 'onClick'");
        viewSignatureLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        PersonalInfoActivity target = this.target;
        // Guards against a second unbind, since target is cleared right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nickNameText = null;
        target.birthdayText = null;
        target.sexText = null;
        target.professionText = null;
        target.signatureText = null;
        target.avtarImage = null;

        // Removing the listeners stops the views from holding the anonymous listeners, which
        // capture target.
        viewAvtarImage.setOnClickListener(null);
        viewAvtarImage = null;
        viewAvtarLayout.setOnClickListener(null);
        viewAvtarLayout = null;
        viewNicknameLayout.setOnClickListener(null);
        viewNicknameLayout = null;
        viewSexLayout.setOnClickListener(null);
        viewSexLayout = null;
        viewBirthdayLayout.setOnClickListener(null);
        viewBirthdayLayout = null;
        viewProfessionLayout.setOnClickListener(null);
        viewProfessionLayout = null;
        viewSignatureLayout.setOnClickListener(null);
        viewSignatureLayout = null;

        // Superclass bindings are released last.
        super.unbind();
    }
}
