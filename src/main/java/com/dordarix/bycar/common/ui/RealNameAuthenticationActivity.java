/*
 * Collects a real name, an ID number and a photo of the front of the ID card, checks them, and
 * uploads them in one multipart request. Tapping the camera image opens CaptureIDActivity for a
 * result, and onActivityResult stores the returned path in idImagePath and shows it as a preview.
 * Tapping submit runs hasInputError, which reads the editors into realName and idNumber. Only when
 * it returns false does submit pass those fields to uploadIdentity. A successful response closes
 * the activity; otherwise the server message or the failure text is shown as a toast.
 */
package com.dordarix.bycar.common.ui;

import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.AppToast;
import com.android.framewok.util.ProgessDialogHelper;
import com.android.framewok.util.TLog;
import com.bumptech.glide.Glide;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.util.IdCardValidator;
import com.dordarix.bycar.util.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RealNameAuthenticationActivity extends BaseActivity {
    @BindView(R.id.name_editor)
    AppCompatEditText nameEditor;
    @BindView(R.id.id_number_editor)
    AppCompatEditText idNumberEditor;
    @BindView(R.id.id_img)
    AppCompatImageView idImage;
    @BindView(R.id.camera_id_img)
    AppCompatImageView cameraIdImage;

    /**
     * hasInputError fills the name and number, and onActivityResult fills the path. idImagePath
     * stays null until a capture returns RESULT_OK, and while it is null submission is blocked.
     */
    private String realName, idNumber, idImagePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_name_authentication;
    }

    @Override
    public void initViews() {
        mTitleText.setText("身份认证");
    }

    @Override
    public void initData() {

    }

    @Override
    @OnClick({R.id.camera_id_img, R.id.submit})
    public void onClick(View v) {
        // BaseActivity handles its own views first; the switch below acts only on the two ids
        // bound for this activity.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.camera_id_img:
                // Request code 10000 must match the case in onActivityResult, which is the only
                // place the photo path is received.
                startActivityForResult(new Intent(RealNameAuthenticationActivity.this, CaptureIDActivity.class),
                        10000);
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    // Returns true when the input is incomplete or invalid
    private boolean hasInputError() {
        realName = nameEditor.getText().toString().trim();
        idNumber = idNumberEditor.getText().toString().trim();
        // The checks run in order: name, ID present, ID format, then photo. Only the first failure
        // is reported, so the user fixes one field at a time.
        if (realName.length() == 0) {
            nameEditor.setError(getString(R.string.input_real_name));
            nameEditor.requestFocus();
        } else if (TextUtils.isEmpty(idNumber)) {
            idNumberEditor.requestFocus();
            idNumberEditor.setError(getString(R.string.input_ID));
        } else {
            // A non-empty string from the validator is its error message; an empty or null result
            // means the number passed.
            String error = IdCardValidator.validate(idNumber);
            if (!TextUtils.isEmpty(error)) {
                idNumberEditor.setError(error);
                idNumberEditor.requestFocus();
            } else {
                if (TextUtils.isEmpty(idImagePath)) {
                    // There is no editor for the photo, so this case shows a toast instead of a
                    // field error.
                    AppToast.showShortText(this, "您还没有上传身份证正面照片哦");
                } else {
                    return false;
                }
            }
        }
        // Every failing branch reaches this line; the all-valid branch above is the only one that
        // returns false.
        return true;
    }

    private void submit() {
        // hasInputError also refreshes realName and idNumber, so it must run before those fields
        // are passed on.
        if (!hasInputError()) {
            uploadIdentity(realName, idNumber, idImagePath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves idImagePath and the preview unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10000:
                    // Hides the camera button once a photo has been returned.
                    cameraIdImage.setVisibility(View.GONE);
                    idImagePath = data.getStringExtra("pic_path");
                    TLog.error("onActivityResult path " + idImagePath);
                    Glide.with(getApplicationContext()).load(idImagePath).into(idImage);
                    break;
            }
        }
    }

    private void uploadIdentity(String realName, String id, String path) {
        // These values are written into the static params map in RequestParams, and getParams then
        // serializes the map into the text part named str.
        RequestParams.params.put("method", "api.fd.identity");
        RequestParams.params.put("real_name", realName);
        RequestParams.params.put("id_number", id);
        RequestParams.put("token", AppContext.getInstance().getProperty("user.token"));
        Map<String, RequestBody> requestBodies = new HashMap<>();
        requestBodies.put("str", RequestBody.create(MediaType.parse("text/plain"), RequestParams.getParams()));
        // An empty path sends only the str part. If building the file part throws, the exception
        // is printed and the request is still sent without the image.
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                // The part name carries the file name into the multipart header
                requestBodies.put("img\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/png"),
                        file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The request goes through ProgressTransformer with the submit-wait text and is bound to
        // this activity. BaseObserver passes the outcome to onSuccess or onFailure.
        ApiManager.getInstance().getApiService().uploadPhotos(requestBodies).compose(new ProgressTransformer(getString(R.string.wait_to_submit_tip))
                .forActivity(this)).subscribe(new BaseObserver<Response>(RealNameAuthenticationActivity.this) {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // Dismisses the progress dialog before finish() closes the activity.
                    ProgessDialogHelper.getInstance(RealNameAuthenticationActivity.this).dismissProgressDialog();
                    AppToast.makeToast(RealNameAuthenticationActivity.this, "上传成功,请耐心等待审核结果!");
                    finish();
                } else {
                    // A response that arrives but is not a success keeps the activity open, so the
                    // user can correct the input and submit again.
                    AppToast.makeToast(RealNameAuthenticationActivity.this, response.message);
                }
            }

            @Override
            public void onFailure(String msg) {
                AppToast.makeToast(RealNameAuthenticationActivity.this, msg);
            }
        });
    }
}
