/*
 * Lets the user edit their nickname. initData fills the editor from the nickname intent extra, and
 * a watcher reveals the save button in the title bar once the trimmed text differs from that
 * value. Clicking the button either rejects an unchanged or blank name, or passes the text under
 * the key username to saveTextInfo. Input length is limited by InputFilters.filter20Bytes.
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

public class ModifyNickNameActivity extends BaseUserInfoEditActivity {
    /**
     * Value received in the nickname extra. It may be null, in which case every comparison with it
     * is unequal.
     */
    private String originalNickname;
    @BindView(R.id.nick_name_editor)
    EditText mNickEditor;

    TextWatcher nickWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is only ever shown, never hidden again, so typing and then restoring the
            // original text leaves it visible.
            if (!s.toString().trim().equals(originalNickname))
                mRightText.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.right_text)).setText("保存");
        mTitleText.setText("更改昵称");
        originalNickname = getIntent().getStringExtra("nickname");
        mNickEditor.setText(originalNickname);
        mNickEditor.addTextChangedListener(nickWatcher);
        // Puts the cursor after the existing name; skipped for a null or empty name.
        if (!TextUtils.isEmpty(originalNickname))
            mNickEditor.setSelection(originalNickname.length());
        // Set after setText, so the filter applies to later edits and not to the initial nickname.
        mNickEditor.setFilters(new InputFilter[]{InputFilters.filter20Bytes});

    }

    @OnClick({R.id.right_text})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_text:
                // This check compares untrimmed text while the watcher trims. So with original
                // Tom, the text Tom plus a trailing space passes here and is saved exactly as
                // typed.
                if (mNickEditor.getText().toString().equals(originalNickname)) {
                    AppToast.showShortText(this, "无修改内容!");
                } else if (TextUtils.isEmpty(mNickEditor.getText().toString().trim())) {
                    AppToast.showShortText(this, "没有输入昵称，请填写个吧");
                } else {
                    saveTextInfo("username", mNickEditor.getText().toString());
                }
                break;
        }
    }

    @Override
    protected void refreshEditedInfo() {

    }
}
