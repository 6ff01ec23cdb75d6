package com.dordarix.bycar.consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.AppRunner;
import com.dordarix.bycar.base.LocalWebActivity;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.consumer.ui.OrderDetailsActivity;
import com.dordarix.bycar.consumer.ui.SetOrderInfoActivity;
import com.dordarix.bycar.util.ParamSigner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SenderJobsTest {
    AppRunner app = new AppRunner();

    @Before
    public void start() {
        StubServer.start(RuntimeEnvironment.getApplication()).reset();
    }

    /** The device back where it starts, for the tests after (the location stand-in keeps it). */
    @After
    public void home() {
        AMapLocationClient.setDeviceLocation(39.908823, 116.39747, "北京市");
    }

    /** Starts the app and logs in through the login screen and the SMS step. */
    static void login(AppRunner app, String phone, String password) throws Exception {
        app.launch();
        run(app, "tap close_ad_img", "tap delivery_address_layout", "type account_editor " + phone,
                "type psw_editor " + password, "tap login", "wait 500", "tap get_verify_btn", "wait 500");
        run(app, "type verify_editor " + StubServer.lastSms(phone).replaceAll("\\D", ""), "tap next", "wait 800");
    }

    static void run(AppRunner app, String... lines) {
        for (String line : lines) app.exec(line);
    }

    static String text(AppRunner app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** The latest toast's text, plain or in the app's own toast layout. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null || t.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) t.getView().findViewById(com.android.framewok.R.id.toast_message)).getText().toString();
    }

    /** Lets the app and the network run until the view (or "toast") shows the text, at most 10 s; then checks it. */
    static void expect(AppRunner app, String id, String text) {
        for (int i = 0; i < 100 && !text.equals(shown(app, id)); i++) app.exec("wait 100");
        assertEquals(text, shown(app, id));
    }

    static String shown(AppRunner app, String id) {
        try {
            return id.equals("toast") ? toast() : text(app, id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Logs a user in as the user's own app does on another phone, and returns the token. */
    static String token(String phone, String password) {
        call(null, "api.fd.sendverifi", "phone", phone, "type", "2");
        Map<String, String> p = params(null, "api.fd.login_verify", "phone", phone, "password", password,
                "code", StubServer.lastSms(phone).replaceAll("\\D", ""), "juser_id", "phone-" + phone);
        return ApiManager.buildRetrofit().getApiService().fetchUser(ParamSigner.sign(p)).blockingFirst().result.token;
    }

    static Map<String, String> params(String token, String method, String... kv) {
        Map<String, String> p = new HashMap<>();
        p.put("method", method);
        p.put("version", "v1_5");
        p.put("token", token == null ? "1234567812345678" : token);
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return p;
    }

    /** Posts one call to the server through the app's ApiService, as the driver's app would; true when it succeeded. */
    static boolean call(String token, String method, String... kv) {
        return ApiManager.buildRetrofit().getApiService().sendRequest(ParamSigner.sign(params(token, method, kv)))
                .blockingFirst().isSuccess();
    }

    /** Places an order as the order form sends it (api.fd.release with its goods photo) and returns its number. */
    static String placeOrder(String token, String coupon) throws Exception {
        Map<String, String> p = params(token, "api.fd.release", "goods_name", "数码", "goods_type", "4", "value", "100",
                "sender_addr", "北京市东城区王府井大街", "sender_addr_detail", "1号楼2单元301", "recipients_addr", "朝阳区建国路88号",
                "recipients_addr_detail", "", "sender_name", "李小姐", "sender_phone", "13800000002", "recipients_name", "张先生",
                "recipients_phone", "13800000003", "sender_location", "116.41,39.914", "dest_location", "116.48,39.98",
                "type", "2", "door", "2", "coupon_code", coupon);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, RequestBody> parts = new HashMap<>();
        parts.put("str", RequestBody.create(MediaType.parse("text/plain"), ParamSigner.buildParamString(p)));
        parts.put("img0\"; filename=\"goods.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()));
        return ApiManager.buildRetrofit().getApiService().createOrder(parts).blockingFirst().result.order_sn;
    }

    static String myToken() {
        return AppContext.getInstance().getProperty("user.token");
    }

    /** From the map home to the order form: a saved address as the sender, a searched one as the receiver. */
    static void toOrderForm(AppRunner app) {
        run(app, "tap delivery_address_layout", "wait 500", "tap 北京市东城区王府井大街", "wait 500", "move 39.98 116.48 北京市",
                "tap receive_text", "type name 张先生", "type phone 13800000003", "tap common_address_text",
                "type address_editor 朝阳区建国路88号", "tap right_text", "tap right_text", "wait 800", "tap confirm_btn",
                "wait 800");
    }

    /** Drags a slider (0..max) to the value, as a finger would. */
    static void slide(View bar, float value, float max) {
        float r = 10 * bar.getResources().getDisplayMetrics().density;
        float x = r + (value + 0.5f) / max * (bar.getWidth() - 2 * r);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the goods photo: the form asks the camera app, which the runner answers. */
    static void takePhoto(AppRunner app) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the folders of the first test of this JVM; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        run(app, "tap goods_img", "wait 300");
    }

    @Test
    public void placeOrderOnTheMapHome() throws Exception {
        login(app, "13800000002", "sender123");
        toOrderForm(app);
        assertEquals(SetOrderInfoActivity.class, app.top().getClass());
        assertEquals("北京市东城区王府井大街1号楼2单元301", text(app, "delivery_address"));
        assertEquals("¥ 19.25", text(app, "expense"));
        run(app, "tap goods_type_layout", "tap 数码", "tap coupon_layout", "wait 800", "tap 新用户专享券", "wait 300");
        assertEquals("¥ 15.25", text(app, "actual_pay_text"));
        takePhoto(app);
        run(app, "tap post_btn");
        expect(app, "title_text", "待接单");
        assertEquals(OrderDetailsActivity.class, app.top().getClass());
        assertEquals("¥ 15.25", text(app, "expense"));
    }

    @Test
    public void pickupPointFollowsTheMapAndPhonesMustDiffer() throws Exception {
        login(app, "13800000002", "sender123");
        run(app, "move 39.95 116.45 北京市", "tap location_btn");
        expect(app, "delivery_text", "北京市 39.950000,116.450000");

        run(app, "tap delivery_address_layout", "wait 500", "tap 北京市东城区王府井大街", "wait 500", "tap receive_text",
                "tap right_text");
        assertEquals("请填写收件信息", toast());
        run(app, "type name 李小姐", "type phone 13800000002", "tap common_address_text", "type address_editor 朝阳区建国路88号",
                "tap right_text", "tap right_text", "wait 800");
        assertEquals("收件人电话和发件人电话不能是同一个哟!", toast());
        assertEquals(View.GONE, app.find("confirm_btn").getVisibility());
    }

    @Test
    public void orderFormPricesTheValueAndChecksThePhoto() throws Exception {
        login(app, "13800000002", "sender123");
        toOrderForm(app);
        assertEquals(false, app.find("post_btn").isEnabled());
        run(app, "tap expense_explan_text");
        expect(app, "title_text", "费用说明");
        run(app, "back", "tap goods_price_layout");
        slide(app.find("seekbar"), 500, 5000);
        assertEquals("500元", text(app, "goods_price"));
        assertEquals("¥ 1.00", text(app, "premium_text"));
        slide(app.find("seekbar"), 501, 5000);
        assertEquals("¥ 2.00", text(app, "premium_text"));
        slide(app.find("seekbar"), 1001, 5000);
        assertEquals("¥ 5.00", text(app, "premium_text"));
        assertEquals("¥ 24.25", text(app, "actual_pay_text"));
        run(app, "tap coupon_layout", "wait 800", "tap cancel", "wait 300");
        assertEquals("不使用优惠券", text(app, "choose_coupon_text"));

        run(app, "tap goods_type_layout", "tap 其他", "type goods_type_editor 乐器", "tap confirm_text", "tap pickup_layout",
                "tap fetch_time_layout", "tap confirm");
        assertEquals(true, app.find("post_btn").isEnabled());
        run(app, "tap post_btn");
        assertEquals("请上传物品照片", toast());
        String booked = text(app, "fetch_time");
        takePhoto(app);
        run(app, "tap post_btn");
        expect(app, "title_text", "待接单");
        assertEquals("乐器", text(app, "goods_type"));
        assertEquals("物品价值：1001元", text(app, "goods_price"));
        assertEquals("上门取件", text(app, "visit_pickup_text"));
        assertEquals(booked.replaceFirst(" (\\d):", " 0$1:"), text(app, "send_time")); // the form leaves the hour unpadded
    }

    @Test
    public void couponsValidAndExpired() throws Exception {
        login(app, "13800000002", "sender123");
        run(app, "tap back_img", "wait 800", "tap 钱包", "wait 500", "tap coupon_layout");
        expect(app, "满20减3", "满20减3");
        assertEquals("新用户专享券", text(app, "coupon_name"));
        run(app, "tap coupon_invalid_text");
        expect(app, "coupon_name", "春节红包");
        run(app, "tap 优惠券使用说明", "wait 300");
        expect(app, "title_text", "优惠券使用说明");
        assertEquals(LocalWebActivity.class, app.top().getClass());
    }
}
