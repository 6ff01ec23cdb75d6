package com.dordarix.bycar.consumer;

import static com.dordarix.bycar.consumer.SenderJobsTest.call;
import static com.dordarix.bycar.consumer.SenderJobsTest.expect;
import static com.dordarix.bycar.consumer.SenderJobsTest.login;
import static com.dordarix.bycar.consumer.SenderJobsTest.myToken;
import static com.dordarix.bycar.consumer.SenderJobsTest.placeOrder;
import static com.dordarix.bycar.consumer.SenderJobsTest.run;
import static com.dordarix.bycar.consumer.SenderJobsTest.slide;
import static com.dordarix.bycar.consumer.SenderJobsTest.text;
import static com.dordarix.bycar.consumer.SenderJobsTest.toast;
import static com.dordarix.bycar.consumer.SenderJobsTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.dordarix.bycar.AppRunner;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.consumer.ui.TraceOrderActivity;
import com.dordarix.bycar.util.ParamSigner;
import com.dordarix.bycar.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrderDetailsJobsTest {
    AppRunner app = new AppRunner();

    @Before
    public void start() {
        StubServer.start(RuntimeEnvironment.getApplication()).reset();
    }

    /** Opens an order from my orders list (display type 13), by the status its row shows. */
    static void openOrder(AppRunner app, String list, String status) {
        run(app, "tap back_img", "wait 800", "tap 订单", "tap " + list);
        expect(app, status, status);
        run(app, "tap " + status, "wait 300");
    }

    @Test
    public void senderFollowsTheOrderThroughItsStates() throws Exception {
        String driver = token("13800000001", "driver123");
        login(app, "13800000002", "sender123");
        String sn = placeOrder(myToken(), "");
        openOrder(app, "发件订单", "待接单");
        expect(app, "title_text", "待接单");

        slide(app.find("seekbar"), 5, 100);
        assertEquals("为了司机更快接单\n确定加5元加急费？", text(app, "dialog_content"));
        run(app, "tap ok");
        expect(app, "urgent_text", "5元");

        // The driver's app accepts and inspects; the server's pushes refresh the screen.
        assertTrue(call(driver, "api.fd.pick", "order_sn", sn));
        expect(app, "title_text", "已接单");
        assertEquals("王师傅", text(app, "car_ower"));
        assertTrue(call(driver, "api.fd.goodsimg", "order_sn", sn));
        expect(app, "title_text", "等待付款");
        assertEquals("¥ 25.25", text(app, "actual_pay_text"));

        run(app, "tap post_btn");
        assertEquals("¥ 25.25", text(app, "need_pay_text"));
        run(app, "tap pay_text");
        expect(app, "title_text", "等待送达");
        String code = text(app, "pick_code");
        run(app, "tap resend_code");
        expect(app, "toast", "已发给收件人");
        assertTrue(StubServer.lastSms("13800000003").contains(code));

        assertTrue(call(driver, "api.fd.orderlocation", "order_sn", sn, "longitude", "116.45", "latitude", "39.95"));
        run(app, "tap post_btn");
        expect(app, "title_text", "跟踪订单");
        Field at = TraceOrderActivity.class.getDeclaredField("driverLatLng");
        at.setAccessible(true);
        for (int i = 0; i < 50 && at.get(app.top()) == null; i++) app.exec("wait 100");
        assertEquals(39.95, ((LatLng) at.get(app.top())).latitude, 1e-9);
        run(app, "back");

        assertTrue(call(driver, "api.fd.oauthverifi", "order_sn", sn, "code", code));
        expect(app, "title_text", "成功送达");
        app.find("order_sn").performLongClick();
        ClipboardManager clip = (ClipboardManager) app.top().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(sn, clip.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.find("call_img").performClick();
        assertEquals("tel:13800000001", shadowOf(app.top()).peekNextStartedActivity().getData().toString());
        run(app, "tap share_image");
        assertTrue(!"分享失败".equals(toast()));

        run(app, "tap 去评价", "tap ok");
        expect(app, "toast", "感谢您的评价");
        assertEquals("再发一次", text(app, "post_btn"));
        run(app, "tap post_btn");
        expect(app, "title_text", "填写订单");
        assertEquals("张先生", text(app, "receive_name"));
    }

    @Test
    public void receiverSeesThePickupCodeAndComplains() throws Exception {
        String driver = token("13800000001", "driver123"), sender = token("13800000002", "sender123");
        login(app, "13800000003", "receiver123");
        String sn = placeOrder(sender, "");
        String code = StubServer.lastSms("13800000003").replaceAll(".*取件码 (\\d+).*", "$1");
        call(driver, "api.fd.pick", "order_sn", sn);
        call(driver, "api.fd.goodsimg", "order_sn", sn);
        assertTrue(call(sender, "api.fd.pay", "order_sn", sn, "total_fee", "20.25", "device_info", "2"));
        openOrder(app, "收件订单", "运送中");
        expect(app, "title_text", "等待送达");
        assertEquals(code, text(app, "pick_code"));
        assertEquals(View.GONE, app.find("resend_code").getVisibility());

        assertTrue(call(driver, "api.fd.oauthverifi", "order_sn", sn, "code", code));
        expect(app, "title_text", "成功送达");
        run(app, "tap complain_text", "wait 300");
        assertEquals(sn, text(app, "order_sn"));
        run(app, "tap commit_text");
        assertEquals("请填写问题", ((TextView) app.find("question")).getError().toString());
        run(app, "type question 太慢了", "tap commit_text");
        assertEquals("请至少输入5个字符", ((TextView) app.find("question")).getError().toString());
        run(app, "tap platform_question", "type question 车主送达太慢了", "tap commit_text");
        expect(app, "title_text", "成功送达");
    }

    @Test
    public void cancelGivesTheCouponBackAndOtherPaymentsAnswerUnpaid() throws Exception {
        String driver = token("13800000001", "driver123");
        login(app, "13800000002", "sender123");
        placeOrder(myToken(), "CP20001");
        String refused = placeOrder(myToken(), "");
        call(driver, "api.fd.pick", "order_sn", refused);
        assertTrue(call(driver, "api.fd.refuse", "order_sn", refused, "refuse_reason", "易碎品未包装"));
        String unpaid = placeOrder(myToken(), "");
        call(driver, "api.fd.pick", "order_sn", unpaid);
        call(driver, "api.fd.goodsimg", "order_sn", unpaid);
        openOrder(app, "发件订单", "待接单");
        expect(app, "title_text", "待接单");
        run(app, "tap right_img", "tap cancel_order_popup", "tap button2");
        expect(app, "title_text", "已取消");
        assertEquals("再发一次", text(app, "post_btn"));
        assertEquals(2, ApiManager.buildRetrofit().getApiService().getCoupons(ParamSigner.sign(
                SenderJobsTest.params(myToken(), "api.fd.couponlist", "type", "2"))).blockingFirst().result.list.size());

        run(app, "back");
        expect(app, "待支付", "待支付");
        run(app, "tap 待支付");
        expect(app, "title_text", "等待付款");
        run(app, "tap post_btn", "tap choose_zhifubao_layout", "tap pay_text");
        expect(app, "toast", "支付失败");
        run(app, "tap choose_weixin_layout", "tap pay_text");
        assertEquals("您的手机未安装微信客户端", toast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        run(app, "tap pay_text", "wait 800");
        // WeChat answers through the app's pay-result screen: the user left the payment.
        app.top().startActivity(new Intent(app.top(), WXPayEntryActivity.class).putExtra("_wxapi_baseresp_errcode", -2));
        expect(app, "toast", "支付失败");
        expect(app, "title_text", "等待付款");

        run(app, "back");
        expect(app, "验收失败", "验收失败");
        run(app, "tap 验收失败");
        expect(app, "hint_text", "拒绝原因：易碎品未包装");
    }
}
