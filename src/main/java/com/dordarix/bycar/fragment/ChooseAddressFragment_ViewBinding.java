/*
 * Binds ChooseAddressFragment's views by id onto its fields and wires the address text, the
 * contact icon and the phone field to its chooseAddress, chooseLinkman and onTextChanged methods.
 * The constructor does every lookup and listener setup. It keeps the views that carry listeners,
 * and the text watcher, so that unbind can detach them and clear every bound field. unbind may run
 * only once per binding.
 */
package com.dordarix.bycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.dordarix.bycar.R;

public class ChooseAddressFragment_ViewBinding implements Unbinder {
    /**
     * unbind nulls this first; a null target marks the binding as already released.
     */
    private ChooseAddressFragment target;

    private View addressTextView;
    private View phoneView;
    private TextWatcher phoneTextWatcher;
    private View chooseLinkmanView;

    /**
     * Each required lookup fails with its quoted description if the id is missing from source or
     * the view has the wrong type.
     */
    @UiThread
    public ChooseAddressFragment_ViewBinding(final ChooseAddressFragment target, View source) {
        this.target = target;

        View view;
        target.addressListTitleText = Utils.findRequiredViewAsType(source, R.id.address_list_title, "field 'addressListTitleText'", AppCompatTextView.class);
        target.addressTitleText = Utils.findRequiredViewAsType(source, R.id.address_title_text, "field 'addressTitleText'", AppCompatTextView.class);
        // One lookup gives both the addressText field and the click target for chooseAddress, and
        // the view is kept so its listener can be removed later.
        view = Utils.findRequiredView(source, R.id.common_address_text, "field 'addressText' and method 'chooseAddress'");
        target.addressText = Utils.castView(view, R.id.common_address_text, "field 'addressText'", AppCompatTextView.class);
        addressTextView = view;
        // Clicks go through a debouncing listener, so taps in quick succession start the search
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseAddress();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", LuRecyclerView.class);
        target.linkmanName = Utils.findRequiredViewAsType(source, R.id.name, "field 'linkmanName'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.phone, "field 'linkmanPhone' and method 'onTextChanged'");
        target.linkmanPhone = Utils.castView(view, R.id.phone, "field 'linkmanPhone'", AppCompatEditText.class);
        phoneView = view;
        // Only onTextChanged is forwarded to the fragment; the other two callbacks do nothing.
        phoneTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                target.onTextChanged(text, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        ((TextView) view).addTextChangedListener(phoneTextWatcher);
        target.detailsAddressEditor = Utils.findRequiredViewAsType(source, R.id.common_address_details_text, "field 'detailsAddressEditor'", AppCompatEditText.class);
        // The contact icon gets only a click listener; no fragment field holds it.
        view = Utils.findRequiredView(source, R.id.choose_linkman_img, "method 'chooseLinkman'");
        chooseLinkmanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseLinkman();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseAddressFragment target = this.target;
        // A second call throws, since the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.addressListTitleText = null;
        target.addressTitleText = null;
        target.addressText = null;
        target.recyclerView = null;
        target.linkmanName = null;
        target.linkmanPhone = null;
        target.detailsAddressEditor = null;

        // Listeners are removed from the kept views so those views no longer call into the
        // released fragment.
        addressTextView.setOnClickListener(null);
        addressTextView = null;
        ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
        phoneTextWatcher = null;
        phoneView = null;
        chooseLinkmanView.setOnClickListener(null);
        chooseLinkmanView = null;
    }

}
