package com.dordarix.bycar.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.framewok.util.AppToast;
import com.android.framewok.util.ProgessDialogHelper;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料编辑的基类：一项资料经 api.fd.userinfo 保存，成功后写入 AppContext 属性 "user." + key
 */
public abstract class BaseUserInfoEditActivity extends BaseActivity {

    @Override
    public void initViews() {
        initTitle();
    }

    public void initTitle() {
    }

    /**
     * saveOtherInfo 保存成功后调用，刷新刚改过的资料
     */
    protected abstract void refreshEditedInfo();

    public void openActivityWithExtras(Class<?> clazz, boolean finishSelf, Bundle extras) {
        openActivity(clazz, finishSelf, extras);
    }

    /**
     * 保存文字资料（昵称、签名），成功后关闭本页
     */
    protected void saveTextInfo(String key, String value) {
        saveInfo(key, value, true);
    }

    /**
     * 保存其它资料（性别、生日），成功后留在本页并刷新
     */
    protected void saveOtherInfo(String key, String value) {
        saveInfo(key, value, false);
    }

    private void saveInfo(final String key, final String value, final boolean finishSelf) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        params.put("method", "api.fd.userinfo");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");
        getUserSession().updateProfile(ParamSigner.sign(params))
                .compose(new ProgressTransformer(getString(R.string.loading)).forActivity(this))
                .subscribe(new BaseObserver<Response>(this) {
                    @Override
                    public void onSuccess(Response response) {
                        if (response.isSuccess()) {
                            // the nickname is sent as "username" and kept as "user.name"
                            AppContext.getInstance().setProperty("username".equals(key) ? "user.name" : "user." + key, value);
                            ProgessDialogHelper.getInstance(BaseUserInfoEditActivity.this).dismissProgressDialog();
                            if (finishSelf) finish();
                            else refreshEditedInfo();
                        } else {
                            AppToast.showShortText(BaseUserInfoEditActivity.this, TextUtils.isEmpty(response.message) ? getString(R.string.failed) : response.message);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        AppToast.showShortText(BaseUserInfoEditActivity.this, msg);
                    }
                });
    }
}
