/*
 * Follows orders through the order-details screens as the sender and as the receiver. A driver
 * token from tokenOf moves each order forward by direct server calls through SenderJobsTest.post.
 * The app itself never takes the driver's steps, so after each one the test waits with shows for
 * the new state. Each test logs in, places orders with placeOrder and opens one from the order
 * list with openOrder. It then alternates driver posts with taps and checks on titles, fields,
 * toasts and started intents.
 */
package com.dordarix.bycar.consumer;

import static com.dordarix.bycar.consumer.SenderJobsTest.placeOrder;
import static com.dordarix.bycar.consumer.SenderJobsTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.dordarix.bycar.ui.Jobs;
import com.dordarix.bycar.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrderDetailsJobsTest extends Jobs {

    @Test
    public void senderFollowsTheOrderThroughItsStates() throws Exception {
        String driver = tokenOf(DRIVER, "driver123");
        launch();
        logIn(SENDER, "sender123");
        // The order is placed with the app's own token, so it lands in this user's send list; the
        // empty string sends no coupon code.
        String sn = placeOrder(prop("user.token"), "");
        openOrder("发件订单", "待接单");
        shows("title_text", "待接单");

        // Moving the seek bar to 5 first asks to confirm a 5-yuan urgent fee; only the tap on ok
        // applies it.
        run("set seekbar 5");
        assertEquals("为了司机更快接单\n确定加5元加急费？", text("dialog_content"));
        run("tap ok");
        shows("urgent_text", "5元");

        // The driver's app accepts and inspects; the server's pushes refresh the screen.
        assertTrue(post(driver, "api.fd.pick", "order_sn", sn));
        shows("title_text", "已接单");
        assertEquals("王师傅", text("car_ower"));
        assertTrue(post(driver, "api.fd.goodsimg", "order_sn", sn));
        shows("title_text", "等待付款");
        // 25.25 is the 20.25 fare that the receiver test pays for an order with no urgent fee,
        // plus the 5 added above.
        assertEquals("¥ 25.25", text("actual_pay_text"));

        run("tap post_btn");
        assertEquals("¥ 25.25", text("need_pay_text"));
        run("tap pay_text");
        shows("title_text", "等待送达");
        // The code is read off the screen so that the SMS check and the driver's verification
        // below use the same value.
        String code = text("pick_code");
        run("tap resend_code");
        shows("toast", "已发给收件人");
        // The resent SMS to the receiver's number must carry the code the sender sees.
        assertTrue(StubServer.lastSms("13800000003").contains(code));

        assertTrue(post(driver, "api.fd.orderlocation", "order_sn", sn, "longitude", "116.45", "latitude", "39.95"));
        run("tap post_btn");
        shows("title_text", "跟踪订单");
        // driverLatLng is filled later from the posted position, so the test polls with until
        // before it reads the field by reflection.
        until(() -> ReflectionHelpers.getField(top(), "driverLatLng") != null);
        assertEquals(39.95, ((LatLng) ReflectionHelpers.getField(top(), "driverLatLng")).latitude, 1e-9);
        run("tap call_img_layout"); // asks for the call permission; the request is cancelled
        // Empty permission and result arrays are what a dismissed request delivers; the screen
        // must go on without a grant.
        top().onRequestPermissionsResult(shadowOf(top()).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        run("back");
        // A cancel the server refuses leaves the screen following the order.
        run("tap right_img", "tap cancel_order_popup", "tap button2");
        shows("toast", "订单已付款，不能取消");

        // The code taken from the sender's screen completes the delivery.
        assertTrue(post(driver, "api.fd.oauthverifi", "order_sn", sn, "code", code));
        shows("title_text", "成功送达");
        run("hold order_sn");
        ClipboardManager clip = (ClipboardManager) top().getSystemService(Context.CLIPBOARD_SERVICE);
        // Holding the order number copies it, and the first clip item must be exactly that number.
        assertEquals(sn, clip.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The click is made directly once CALL_PHONE is granted; peekNextStartedActivity reads the
        // dial intent without taking it off the queue.
        app.find("call_img").performClick();
        assertEquals("tel:13800000001", shadowOf(top()).peekNextStartedActivity().getData().toString());
        run("tap share_image");
        // The check is a negated equals, so the test also passes when sharing shows no toast at
        // all.
        assertTrue(!"分享失败".equals(toast()));

        run("tap 去评价", "set rating_bar 3");
        // The rating bar's value is stored in the activity's score field, which is read by
        // reflection.
        assertEquals(3, (int) ReflectionHelpers.getField(top(), "score"));
        run("tap ok");
        shows("toast", "感谢您的评价");
        assertEquals("再发一次", text("post_btn"));
        run("tap post_btn");
        // Sending again opens the order form filled in with the earlier receiver.
        shows("title_text", "填写订单");
        assertEquals("张先生", text("receive_name"));
    }

    @Test
    public void receiverSeesThePickupCodeAndComplains() throws Exception {
        // The app is logged in as the receiver, so both the sender's steps and the driver's steps
        // go straight to the server.
        String driver = tokenOf(DRIVER, "driver123"), sender = tokenOf(SENDER, "sender123");
        launch();
        logIn("13800000003", "receiver123");
        String sn = placeOrder(sender, "");
        String code = pickupCode("13800000003");
        post(driver, "api.fd.pick", "order_sn", sn);
        post(driver, "api.fd.goodsimg", "order_sn", sn);
        // The sender pays 20.25 directly; the receiver's screen then opens on the delivery state.
        assertTrue(post(sender, "api.fd.pay", "order_sn", sn, "total_fee", "20.25", "device_info", "2"));
        openOrder("收件订单", "运送中");
        shows("title_text", "等待送达");
        assertEquals(code, text("pick_code"));
        // Unlike the sender, the receiver gets no button to resend the code.
        assertEquals(View.GONE, app.find("resend_code").getVisibility());

        assertTrue(post(driver, "api.fd.oauthverifi", "order_sn", sn, "code", code));
        shows("title_text", "成功送达");
        run("tap complain_text", "wait 300");
        assertEquals(sn, text("order_sn"));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        run("tap call_img"); // the call permission not granted yet: it is asked for
        // The shadow records the request even though nothing answers it.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(top()).getLastRequestedPermission().requestedPermissions[0]);
        run("tap commit_text");
        // Submitting an empty complaint and then a 3-character one is refused each time; only a
        // complaint type plus a 7-character text goes back to the order.
        assertEquals("请填写问题", error("question"));
        run("type question 太慢了", "tap commit_text");
        assertEquals("请至少输入5个字符", error("question"));
        run("tap platform_question", "type question 车主送达太慢了", "tap commit_text");
        shows("title_text", "成功送达");
    }

    @Test
    public void cancelGivesTheCouponBackAndOtherPaymentsAnswerUnpaid() throws Exception {
        String driver = tokenOf(DRIVER, "driver123");
        launch();
        logIn(SENDER, "sender123");
        // This order uses coupon CP20001; the other two get a driver, so it is the only one still
        // waiting and the one openOrder opens below.
        placeOrder(prop("user.token"), "CP20001");
        String refused = placeOrder(prop("user.token"), "");
        post(driver, "api.fd.pick", "order_sn", refused);
        // The refused order is kept for the last check, which reads its refuse reason.
        assertTrue(post(driver, "api.fd.refuse", "order_sn", refused, "refuse_reason", "易碎品未包装"));
        String unpaid = placeOrder(prop("user.token"), "");
        post(driver, "api.fd.pick", "order_sn", unpaid);
        post(driver, "api.fd.goodsimg", "order_sn", unpaid);
        openOrder("发件订单", "待接单");
        shows("title_text", "待接单");
        run("tap right_img", "tap cancel_order_popup", "tap button2");
        shows("title_text", "已取消");
        assertEquals("再发一次", text("post_btn"));
        // Once the coupon order is cancelled, the type-2 coupon list holds two entries.
        assertEquals(2, call(api().getCoupons(sign("method", "api.fd.couponlist", "token", prop("user.token"), "type", "2")))
                .result.list.size());

        run("back");
        shows("待支付", "待支付");
        run("tap 待支付");
        shows("title_text", "等待付款");
        // The first payment channel fails under the runner, and the screen stays on the payment
        // state.
        run("tap post_btn", "tap choose_zhifubao_layout", "tap pay_text");
        shows("toast", "支付失败");
        run("tap choose_weixin_layout", "tap pay_text");
        // With no package of that name installed, the app stops before paying; installing a
        // PackageInfo under the name makes the shadow package manager report it.
        assertEquals("您的手机未安装微信客户端", toast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        run("tap pay_text", "wait 800");
        // WeChat answers through the app's pay-result screen: the user left the payment.
        top().startActivity(new Intent(top(), WXPayEntryActivity.class).putExtra("_wxapi_baseresp_errcode", -2));
        shows("toast", "支付失败");
        shows("title_text", "等待付款");

        run("back");
        shows("验收失败", "验收失败");
        run("tap 验收失败");
        // The refused order shows the reason the driver gave with api.fd.refuse.
        shows("hint_text", "拒绝原因：易碎品未包装");
    }
}
