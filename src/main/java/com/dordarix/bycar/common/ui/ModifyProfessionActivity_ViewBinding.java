/*
 * Connects ModifyProfessionActivity to its layout. It looks up both ViewStubs into the activity's
 * fields and sends clicks on the save text to the activity's onClick. Unbind clears those
 * references and the listener, then calls the base unbind.
 */
package com.dordarix.bycar.common.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;

public class ModifyProfessionActivity_ViewBinding extends BaseActivity_ViewBinding{
    private ModifyProfessionActivity target;

    private View rightTextView;

    @UiThread
    public ModifyProfessionActivity_ViewBinding(ModifyProfessionActivity target){
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModifyProfessionActivity_ViewBinding(ModifyProfessionActivity target, View source){
        super(target, source);

        this.target = target;

        // Required lookups fail at bind time if the layout lacks either stub id, so the fields are
        // never left null silently.
        target.industryViewStub = Utils.findRequiredViewAsType(source, R.id.viewstub_industry, "field 'industryViewStub'", ViewStub.class);
        target.companyViewStub = Utils.findRequiredViewAsType(source, R.id.viewstub_company, "field 'companyViewStub'", ViewStub.class);

        rightTextView = Utils.findRequiredView(source, R.id.right_text, "method 'onClick'");
        // The debouncing listener drops a tap that comes right after another, so a double tap
        // reaches onClick once.
        rightTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        ModifyProfessionActivity ta = target;
        // Because target is cleared below, a second unbind throws here.
        if(ta == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        ta.industryViewStub = null;
        ta.companyViewStub = null;

        rightTextView.setOnClickListener(null);
        rightTextView = null;

        super.unbind();
    }
}
