/*
 * Edits the user's signature. The editor is prefilled from the "signature" intent extra, and the
 * save button appears once the text differs from it. On save, changed text goes to the inherited
 * saveTextInfo under the key "signature". Unchanged text is rejected with a toast.
 */
package com.dordarix.bycar.common.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.AppToast;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseUserInfoEditActivity;
import com.dordarix.bycar.util.InputFilters;

public class ModifySignatureActivity extends BaseUserInfoEditActivity {

    @BindView(R.id.signature_editor)
    EditText mSignatureEditor;

    private String originalSignature;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_signature;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.right_text)).setText("保存");
        mTitleText.setText("更改签名");
        // This is null when the extra is absent; then any text, even empty, counts as changed on
        // save.
        originalSignature = getIntent().getStringExtra("signature");
        if (!TextUtils.isEmpty(originalSignature)){
            mSignatureEditor.setText(originalSignature);
            // Puts the cursor after the prefilled text.
            mSignatureEditor.setSelection(originalSignature.length());
        }
        // Attached after setText, so the prefill itself does not trigger the watcher.
        mSignatureEditor.addTextChangedListener(textWatcher);
        mSignatureEditor.setFilters(new InputFilter[]{InputFilters.contentFilter});
    }

    @Override
    protected void refreshEditedInfo() {

    }

    @Override
    @OnClick(R.id.right_text)
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.right_text:
                // The raw text is compared, so added trailing spaces count as a change here.
                String signature = mSignatureEditor.getText().toString();
                if (signature.equals(originalSignature)){
                    AppToast.showShortText(ModifySignatureActivity.this, "无修改内容!");
                } else {
                    saveTextInfo("signature", signature);
                }
                break;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // Only ever shows the button; editing back to the original text leaves it visible.
            if (!editable.toString().trim().equals(originalSignature)){
                mRightText.setVisibility(View.VISIBLE);
            }
        }
    };
}
