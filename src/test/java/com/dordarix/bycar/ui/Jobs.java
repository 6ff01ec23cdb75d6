package com.dordarix.bycar.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.AppRunner;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.api.ApiService;
import com.dordarix.bycar.util.ParamSigner;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import io.reactivex.Flowable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import server.StubServer;

/** Shared steps of the job tests: the start, logging in through the app, and calls signed as the app signs them. */
abstract class Jobs {
    static final String SENDER = "13800000002", DRIVER = "13800000001", NO_TOKEN = "1234567812345678";
    AppRunner app;

    @Before
    public void server() {
        StubServer.start(RuntimeEnvironment.getApplication()).reset();
    }

    /** Starts the app from its launcher (the launch advert shows over the main screen). */
    void start() throws Exception {
        app = new AppRunner();
        app.launch();
    }

    /** Starts the app and closes the launch advert. */
    void launch() throws Exception {
        start();
        run("tap close_ad_img");
    }

    void run(String... lines) {
        for (String line : lines) app.exec(line);
    }

    /** Logs in from the side menu, with the SMS step of a new device; the menu stays open. */
    void logIn(String phone, String password) {
        run("tap back_img", "wait 500", "tap avatar", "type account_editor " + phone, "type psw_editor " + password,
                "tap login", "wait 1000", "tap get_verify_btn", "wait 500");
        run("type verify_editor " + code(phone), "tap next", "wait 1000");
        assertEquals(MainActivity.class, app.top().getClass());
    }

    Activity top() {
        return app.top();
    }

    void opens(String tap, Class<?> screen) {
        run("tap " + tap, "wait 500");
        assertEquals(screen, top().getClass());
    }

    /** A JPush broadcast as the SDK sends it to the app. */
    void push(String action, String alert, String extra) {
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_ALERT, alert);
        extras.putString(JPushInterface.EXTRA_EXTRA, extra);
        JPushInterface.deliver(RuntimeEnvironment.getApplication(), action, extras);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    boolean shown(String id) {
        return app.find(id).getVisibility() == View.VISIBLE;
    }

    String extra(String key) {
        return top().getIntent().getStringExtra(key);
    }

    int number(String key) {
        return top().getIntent().getIntExtra(key, -1);
    }

    int display() {
        return number(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE);
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        View v = t == null ? null : t.getView();
        return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v.findViewById(R.id.toast_message)).getText().toString();
    }

    static String prop(String key) {
        return AppContext.getInstance().getProperty(key);
    }

    static String base() {
        return System.getProperty("bycar.server");
    }

    static String code(String phone) {
        return StubServer.lastSms(phone).replaceAll("\\D", "");
    }

    static ApiService api() {
        return ApiManager.buildRetrofit().getApiService();
    }

    /** The request field "str" of a call, as the app signs it. */
    static String sign(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        params.put("version", "v1_5");
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return ParamSigner.sign(params);
    }

    static <T> T call(Flowable<T> request) {
        return request.blockingFirst();
    }

    /** The user logs in on another phone, with the SMS step: the token. */
    static String tokenOf(String phone, String password) {
        call(api().requestVerifyCode(sign("method", "api.fd.sendverifi", "phone", phone, "type", "2", "token", NO_TOKEN)));
        return call(api().fetchUser(sign("method", "api.fd.login_verify", "phone", phone, "password", password,
                "code", code(phone), "juser_id", "another-phone", "token", NO_TOKEN))).result.token;
    }

    /** The sender with that token sends flowers from Wangfujing to Xidan to the receiver: the order number. */
    static String order(String token) {
        Map<String, RequestBody> parts = new HashMap<>();
        parts.put("str", RequestBody.create(MediaType.parse("text/plain"), sign("method", "api.fd.release", "token", token,
                "sender_name", "李小姐", "sender_phone", SENDER, "sender_addr", "王府井", "sender_location", "116.41000,39.91400",
                "recipients_name", "张先生", "recipients_phone", "13800000003", "recipients_addr", "西单",
                "dest_location", "116.37400,39.90700", "goods_name", "鲜花", "goods_type", "2", "value", "100")));
        parts.put("img0\"; filename=\"goods.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1}));
        return call(api().createOrder(parts)).result.order_sn;
    }

    /** The driver with that token takes the order. */
    static Response pick(String token, String orderSn) {
        return call(api().confirmOrder(sign("method", "api.fd.pick", "token", token, "order_sn", orderSn)));
    }
}
