package com.dordarix.bycar.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.AppRunner;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.api.ApiService;
import com.dordarix.bycar.util.ParamSigner;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import cn.jpush.android.api.JPushInterface;
import io.reactivex.Flowable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import server.StubServer;

/** Shared steps of the job tests: the start, logging in through the app, and calls signed as the app signs them. */
public abstract class Jobs {
    /**
     * NO_TOKEN is the token sign uses for calls made before login.
     */
    protected static final String SENDER = "13800000002", DRIVER = "13800000001", NO_TOKEN = "1234567812345678";
    protected AppRunner app;

    @Before
    public void server() {
        // Each test starts with the stub server's state reset.
        StubServer.start(RuntimeEnvironment.getApplication()).reset();
    }

    /** The device back where it starts, for the tests after (the location stand-in keeps it). */
    @After
    public void home() {
        // setDeviceLocation outlasts a single test, so a test that moves the device would
        // otherwise move the ones after it.
        AMapLocationClient.setDeviceLocation(39.908823, 116.39747, "北京市");
    }

    /** Starts the app from its launcher (the launch advert shows over the main screen). */
    protected void start() throws Exception {
        app = new AppRunner();
        app.launch();
    }

    /** Starts the app and closes the launch advert. */
    protected void launch() throws Exception {
        start();
        run("tap close_ad_img");
    }

    protected void run(String... lines) {
        for (String line : lines) app.exec(line);
    }

    /** Logs in from the side menu, with the SMS step of a new device; the menu stays open. */
    protected void logIn(String phone, String password) {
        run("tap back_img", "wait 500", "tap avatar");
        logInOnTheLoginScreen(phone, password);
    }

    /** On the login screen: the phone and the password, then the SMS step of a new device; ends on the main screen. */
    protected void logInOnTheLoginScreen(String phone, String password) {
        run("type account_editor " + phone, "type psw_editor " + password, "tap login", "wait 1000");
        until(() -> "登录验证".equals(text("title_text")));
        run("tap get_verify_btn", "wait 500");
        until(() -> StubServer.lastSms(phone) != null);
        run("type verify_editor " + code(phone), "tap next", "wait 1000");
        until(() -> top() instanceof MainActivity);
        // until gives up silently after 10 s, so this assertion is what fails the test.
        assertEquals(MainActivity.class, top().getClass());
    }

    /** Starts the app with the driver logged in, who has taken an order of the sender: the order number. */
    protected String takenByTheDriver() throws Exception {
        String sender = tokenOf(SENDER, "sender123");
        launch();
        logIn(DRIVER, "driver123");
        String sn = order(sender);
        // Picking the order must answer state 1001; otherwise the driver has not taken it.
        assertEquals(1001, pick(prop("user.token"), sn).state);
        return sn;
    }

    protected Activity top() {
        return app.top();
    }

    protected void opens(String tap, Class<?> screen) {
        run("tap " + tap, "wait 500");
        assertEquals(screen, top().getClass());
    }

    /** Pulls the shown list down to refresh it. */
    protected void pull() {
        View list = app.find("recycler_view");
        long t = SystemClock.uptimeMillis();
        // A drag of 390 px downwards at x 50, with every event stamped at the same time.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
    }

    /** Forgets the folders FileProvider keeps from the first test of this JVM that used it: each test has its own. */
    protected static void forgetFileProviderFolders() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Lets the app and the network run until done holds (a view not there yet counts as not done), at most 10 s. */
    protected void until(BooleanSupplier done) {
        // 100 waits of 100 ms is 10 s of app time; the loop returns without failing, so callers
        // assert afterwards.
        for (int i = 0; i < 100 && !holds(done); i++) app.exec("wait 100");
    }

    private static boolean holds(BooleanSupplier done) {
        try {
            return done.getAsBoolean();
        } catch (RuntimeException e) { // not there yet
            return false;
        }
    }

    /** Lets the app run until it shows what is expected (at most 10 s), then compares. */
    protected <T> void shows(T expected, Supplier<T> actual) {
        // The second read gives the assertion message the value actually shown.
        until(() -> expected.equals(actual.get()));
        assertEquals(expected, actual.get());
    }

    /** Lets the app run until the view (or "toast") shows the text (at most 10 s), then checks it. */
    protected void shows(String id, String text) {
        shows(text, () -> id.equals("toast") ? toast() : text(id));
    }

    /** A JPush broadcast as the SDK sends it to the app. */
    protected void push(String action, String alert, String extra) {
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_ALERT, alert);
        extras.putString(JPushInterface.EXTRA_EXTRA, extra);
        JPushInterface.deliver(RuntimeEnvironment.getApplication(), action, extras);
        // Runs the receivers the broadcast reaches before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** The error the view shows, null for none. */
    protected String error(String id) {
        return error((TextView) app.find(id));
    }

    protected static String error(TextView view) {
        return view.getError() == null ? null : view.getError().toString();
    }

    /** Whether the view shows (false when there is no such view). */
    protected boolean shown(String id) {
        try {
            return app.find(id).isShown();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    protected String extra(String key) {
        return top().getIntent().getStringExtra(key);
    }

    protected int number(String key) {
        // Returns -1 when the extra is absent.
        return top().getIntent().getIntExtra(key, -1);
    }

    protected int display() {
        return number(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE);
    }

    /** The latest toast's text, plain or in the app's own toast layout; null for none. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        View v = t == null ? null : t.getView();
        // A toast with the app's own layout keeps its text in toast_message, not in the plain
        // toast text.
        return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v.findViewById(R.id.toast_message)).getText().toString();
    }

    protected static String prop(String key) {
        return AppContext.getInstance().getProperty(key);
    }

    protected static String base() {
        return System.getProperty("bycar.server");
    }

    /** The six-digit code of the last SMS that phone got. */
    protected static String code(String phone) {
        // Every non-digit is stripped, so any other digit in the SMS would end up in the code.
        return StubServer.lastSms(phone).replaceAll("\\D", "");
    }

    /** The pickup code of the last order SMS that receiver got. */
    protected static String pickupCode(String phone) {
        // Keeps the digits after "取件码 "; without that text the whole SMS comes back unchanged.
        return StubServer.lastSms(phone).replaceAll(".*取件码 (\\d+).*", "$1");
    }

    protected static ApiService api() {
        return ApiManager.getInstance().getApiService();
    }

    /** The request field "str" of a call, as the app signs it (with the token before login, unless one is given). */
    protected static String sign(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        params.put("version", "v1_5");
        params.put("token", NO_TOKEN);
        // Given pairs go in after the defaults, so a given token replaces NO_TOKEN; an odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return ParamSigner.sign(params);
    }

    /** The keys and values, then more (which win over the same keys before). */
    protected static String[] with(String[] keyValues, String... more) {
        // Later pairs win only because sign puts the pairs into its map in order.
        String[] all = new String[keyValues.length + more.length];
        System.arraycopy(keyValues, 0, all, 0, keyValues.length);
        System.arraycopy(more, 0, all, keyValues.length, more.length);
        return all;
    }

    protected static <T> T call(Flowable<T> request) {
        // Blocks until the first item arrives; an error in the call is thrown here.
        return request.blockingFirst();
    }

    /** The user logs in on another phone, with the SMS step: the token. */
    protected static String tokenOf(String phone, String password) {
        return tokenOf(phone, password, "another-phone");
    }

    /** The user logs in with the SMS step on the device named (juser_id): the token. */
    protected static String tokenOf(String phone, String password, String device) {
        // Requests the SMS first, so code(phone) has one to read for the login.
        call(api().requestVerifyCode(sign("method", "api.fd.sendverifi", "phone", phone, "type", "2")));
        return call(api().fetchUser(sign("method", "api.fd.login_verify", "phone", phone, "password", password,
                "code", code(phone), "juser_id", device))).result.token;
    }

    /** The sender with that token sends flowers from Wangfujing to Xidan to the receiver: the order number. */
    protected static String order(String token) {
        Map<String, RequestBody> parts = new HashMap<>();
        parts.put("str", RequestBody.create(MediaType.parse("text/plain"), sign("method", "api.fd.release", "token", token,
                "sender_name", "李小姐", "sender_phone", SENDER, "sender_addr", "王府井", "sender_location", "116.41000,39.91400",
                "recipients_name", "张先生", "recipients_phone", "13800000003", "recipients_addr", "西单",
                "dest_location", "116.37400,39.90700", "goods_name", "鲜花", "goods_type", "2", "value", "100")));
        // The filename inside the part name makes this a file part named img0.
        parts.put("img0\"; filename=\"goods.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1}));
        return call(api().createOrder(parts)).result.order_sn;
    }

    /** The driver with that token takes the order. */
    protected static Response pick(String token, String orderSn) {
        return call(api().confirmOrder(sign("method", "api.fd.pick", "token", token, "order_sn", orderSn)));
    }

    /** Opens an order from my orders list (display type 13), by the status its row shows. */
    protected void openOrder(String list, String status) {
        run("tap back_img", "wait 800", "tap 订单", "tap " + list);
        // The status text is both what the row must show and what is tapped next.
        shows(status, status);
        run("tap " + status, "wait 300");
    }
}
