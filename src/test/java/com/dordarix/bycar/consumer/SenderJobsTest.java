/*
 * Covers the sender's way from the map home to a placed order, the form's pricing and checks, and
 * the wallet's coupon list. It also holds two static helpers, post and placeOrder, which the other
 * order tests import to act as the driver or to create orders without the UI. toOrderForm walks
 * from the home screen to the order form and takePhoto supplies the goods photo, so most tests
 * chain them and then check prices, toasts and the details screen that opens after posting. One
 * test changes the locale and the default time zone to reach a set hour, and restores the zone in
 * finally.
 */
package com.dordarix.bycar.consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;

import com.dordarix.bycar.base.LocalWebActivity;
import com.dordarix.bycar.consumer.ui.OrderDetailsActivity;
import com.dordarix.bycar.consumer.ui.SetOrderInfoActivity;
import com.dordarix.bycar.ui.Jobs;
import com.dordarix.bycar.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SenderJobsTest extends Jobs {

    /** Posts one call to the server through the app's ApiService, as the driver's app would; true when it succeeded. */
    static boolean post(String token, String method, String... kv) {
        // The pairs in kv are merged with method and token, then signed as one request; the result
        // is the response's isSuccess.
        return call(api().sendRequest(sign(with(kv, "method", method, "token", token)))).isSuccess();
    }

    /** Places an order as the order form sends it (api.fd.release with its goods photo) and returns its number. */
    static String placeOrder(String token, String coupon) {
        // The addresses and phones are the same as those toOrderForm enters in the app; both
        // locations are "lng,lat".
        String str = sign("method", "api.fd.release", "token", token, "goods_name", "数码", "goods_type", "4", "value", "100",
                "sender_addr", "北京市东城区王府井大街", "sender_addr_detail", "1号楼2单元301", "recipients_addr", "朝阳区建国路88号",
                "recipients_addr_detail", "", "sender_name", "李小姐", "sender_phone", "13800000002", "recipients_name", "张先生",
                "recipients_phone", "13800000003", "sender_location", "116.41,39.914", "dest_location", "116.48,39.98",
                "type", "2", "door", "2", "coupon_code", coupon);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 64 by 48 ARGB bitmap, compressed to PNG at quality 100, becomes the photo part.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, RequestBody> parts = new HashMap<>();
        parts.put("str", RequestBody.create(MediaType.parse("text/plain"), str));
        // The key closes the quote itself, so a Content-Disposition header built as name="key"
        // reads name="img0"; filename="goods.png".
        parts.put("img0\"; filename=\"goods.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()));
        return call(api().createOrder(parts)).result.order_sn;
    }

    /** From the map home to the order form: a saved address as the sender, a searched one as the receiver. */
    void toOrderForm() {
        // Picks the first saved address for the sender and moves the device to the receiver's
        // point, then fills and confirms the receiver form; the waits let each screen open before
        // the next tap.
        run("tap delivery_address_layout", "wait 500", "tap 北京市东城区王府井大街", "wait 500", "move 39.98 116.48 北京市",
                "tap receive_text", "type name 张先生", "type phone 13800000003", "tap common_address_text",
                "type address_editor 朝阳区建国路88号", "tap right_text", "tap right_text", "wait 800", "tap confirm_btn",
                "wait 800");
    }

    /** Takes the goods photo: the form asks the camera app, which the runner answers. */
    void takePhoto() {
        // Both permissions are granted before the tap, so no permission request interrupts the
        // camera step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        forgetFileProviderFolders();
        run("tap goods_img", "wait 300");
    }

    @Test
    public void placeOrderOnTheMapHome() throws Exception {
        launch();
        logIn(SENDER, "sender123");
        toOrderForm();
        assertEquals(SetOrderInfoActivity.class, top().getClass());
        assertEquals("北京市东城区王府井大街1号楼2单元301", text("delivery_address"));
        // The route costs 19.25; the new-user coupon brings the amount to pay down to 15.25, 4
        // less.
        assertEquals("¥ 19.25", text("expense"));
        run("tap goods_type_layout", "tap 数码", "tap coupon_layout", "wait 800", "tap 新用户专享券", "wait 300");
        assertEquals("¥ 15.25", text("actual_pay_text"));
        takePhoto();
        run("tap post_btn");
        shows("title_text", "待接单");
        assertEquals(OrderDetailsActivity.class, top().getClass());
        // The details screen keeps the discounted amount.
        assertEquals("¥ 15.25", text("expense"));
    }

    @Test
    public void pickupPointFollowsTheMapAndPhonesMustDiffer() throws Exception {
        launch();
        logIn(SENDER, "sender123");
        run("move 39.95 116.45 北京市", "tap location_btn");
        // The pickup text is the city, then latitude and longitude at six decimals from the moved
        // position, so 39.95 shows as 39.950000.
        shows("delivery_text", "北京市 39.950000,116.450000");

        run("tap delivery_address_layout", "wait 500", "tap 北京市东城区王府井大街", "wait 500", "tap receive_text",
                "tap right_text");
        // Confirming the empty receiver form only shows a toast.
        assertEquals("请填写收件信息", toast());
        run("type name 李小姐", "type phone 13800000002", "tap common_address_text", "type address_editor 朝阳区建国路88号",
                "tap right_text", "tap right_text", "wait 800");
        // A receiver phone equal to the sender's (13800000002, as in placeOrder) is refused, and
        // the confirm button stays hidden.
        assertEquals("收件人电话和发件人电话不能是同一个哟!", toast());
        assertEquals(View.GONE, app.find("confirm_btn").getVisibility());
    }

    @Test
    public void orderFormPricesTheValueAndChecksThePhoto() throws Exception {
        launch();
        logIn(SENDER, "sender123");
        toOrderForm();
        // The button is disabled on arrival; it is enabled once the goods type, pickup option and
        // time are set below.
        assertEquals(false, app.find("post_btn").isEnabled());
        run("tap expense_explan_text");
        shows("title_text", "费用说明");
        run("back", "tap goods_price_layout");
        run("set seekbar 500");
        assertEquals("500元", text("goods_price"));
        // The premium rises with the declared value: 1.00 at 500, 2.00 at 501 and 5.00 at 1001.
        assertEquals("¥ 1.00", text("premium_text"));
        run("set seekbar 501");
        assertEquals("¥ 2.00", text("premium_text"));
        run("set seekbar 1001");
        assertEquals("¥ 5.00", text("premium_text"));
        // 24.25 is the 19.25 fare plus the 5.00 premium.
        assertEquals("¥ 24.25", text("actual_pay_text"));
        run("tap coupon_layout", "wait 800", "tap cancel", "wait 300");
        // Leaving the coupon chooser with cancel chooses no coupon.
        assertEquals("不使用优惠券", text("choose_coupon_text"));

        run("tap goods_type_layout", "tap 其他", "type goods_type_editor 乐器", "tap confirm_text", "tap pickup_layout",
                "tap fetch_time_layout", "tap confirm");
        assertEquals(true, app.find("post_btn").isEnabled());
        run("tap post_btn");
        assertEquals("请上传物品照片", toast());
        // The booked time is kept to compare with the details screen after posting.
        String booked = text("fetch_time");
        // Storage allowed, the camera refused: the camera stays closed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        forgetFileProviderFolders();
        run("tap goods_img");
        // The arrays pair each permission with its result by index.
        top().onRequestPermissionsResult(shadowOf(top()).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        run("wait 300");
        assertEquals(View.VISIBLE, app.find("camera_goods_img").getVisibility());
        // The camera left without a picture: still no photo to send.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app.find("goods_img").performClick();
        // The camera intent is answered with RESULT_CANCELED and no data.
        shadowOf(top()).receiveResult(shadowOf(top()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Clearing the toasts means the check below cannot pass on the earlier toast with the same
        // text.
        ShadowToast.reset();
        run("wait 300", "tap post_btn");
        assertEquals("请上传物品照片", toast());
        takePhoto();
        run("tap post_btn");
        shows("title_text", "待接单");
        assertEquals("乐器", text("goods_type"));
        assertEquals("物品价值：1001元", text("goods_price"));
        assertEquals("上门取件", text("visit_pickup_text"));
        // Only a single-digit hour after a space is padded: " 9:30" becomes " 09:30", while "
        // 14:30" does not match.
        assertEquals(booked.replaceFirst(" (\\d):", " 0$1:"), text("send_time")); // the form leaves the hour unpadded
    }

    /** Where numbers take a decimal comma, at 00:50, when the earliest pickup is in the next hour. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void orderFormWithADecimalCommaAtTenToOne() throws Exception {
        long day = 86_400_000L, at = 50 * 60_000L;
        TimeZone zone = TimeZone.getDefault();
        // The offset puts local time at exactly 00:50 now, kept within about ±12 h; at 13:00 UTC,
        // (3,000,000 − 46,800,000 + 86,400,000 + 43,200,000) mod 86,400,000 − 43,200,000 =
        // 42,600,000 ms, +11:50.
        TimeZone.setDefault(new SimpleTimeZone((int) ((at - System.currentTimeMillis() % day + day + day / 2) % day - day / 2), "local"));
        try {
            launch();
            logIn(SENDER, "sender123");
            toOrderForm();
            // Under the German locale the premium text still uses a point, 1.00.
            assertEquals("¥ 1.00", text("premium_text"));
            // Moving the left wheel to index 1 leaves the hour wheel with one entry.
            run("tap fetch_time_layout", "set main_wheel_left 1");
            assertEquals("[0点]", ReflectionHelpers.getField(app.find("main_wheel_center"), "data").toString());
            run("tap confirm");
            // Confirming books tomorrow at 0:00, with the hour unpadded.
            assertEquals(DateUtil.getTomorrowDate() + " 0:00", text("fetch_time"));
        } finally {
            // The default zone holds for the whole JVM, so it is put back even when an assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void couponsValidAndExpired() throws Exception {
        launch();
        logIn(SENDER, "sender123");
        run("tap back_img", "wait 800", "tap 钱包", "wait 500", "tap coupon_layout");
        // The wallet's coupon list opens on the valid coupons; the invalid tab lists the expired
        // one.
        shows("满20减3", "满20减3");
        assertEquals("新用户专享券", text("coupon_name"));
        run("tap coupon_invalid_text");
        shows("coupon_name", "春节红包");
        run("tap 优惠券使用说明", "wait 300");
        shows("title_text", "优惠券使用说明");
        assertEquals(LocalWebActivity.class, top().getClass());
    }
}
