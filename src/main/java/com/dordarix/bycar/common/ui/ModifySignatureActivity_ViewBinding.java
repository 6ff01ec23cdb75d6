/*
 * Connects ModifySignatureActivity to its layout. It looks up the signature editor into the
 * activity's field and sends clicks on the save text to onClick. Unbind clears both, then calls
 * the base unbind.
 */
package com.dordarix.bycar.common.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;

public class ModifySignatureActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ModifySignatureActivity target;

    private View rightTextView;

    @UiThread
    public ModifySignatureActivity_ViewBinding(ModifySignatureActivity target){
        // Uses the window's decor view as the lookup root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModifySignatureActivity_ViewBinding(ModifySignatureActivity target, View source){
        super(target, source);

        this.target = target;

        // Throws at bind time if the id is missing or the view is not an EditText.
        target.mSignatureEditor = Utils.findRequiredViewAsType(source, R.id.signature_editor, "field 'mSignatureEditor'", EditText.class);
        rightTextView = Utils.findRequiredView(source, R.id.right_text, "method 'onClick'");
        // Debounced, so a tap that comes right after another is dropped.
        rightTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        ModifySignatureActivity ta = target;
        // Because target is cleared below, a repeat unbind fails here.
        if(ta == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        ta.mSignatureEditor = null;
        rightTextView.setOnClickListener(null);
        rightTextView = null;

        super.unbind();
    }
}
