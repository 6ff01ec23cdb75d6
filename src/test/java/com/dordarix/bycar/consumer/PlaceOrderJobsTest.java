package com.dordarix.bycar.consumer;

import static com.dordarix.bycar.consumer.SenderJobsTest.call;
import static com.dordarix.bycar.consumer.SenderJobsTest.expect;
import static com.dordarix.bycar.consumer.SenderJobsTest.login;
import static com.dordarix.bycar.consumer.SenderJobsTest.myToken;
import static com.dordarix.bycar.consumer.SenderJobsTest.placeOrder;
import static com.dordarix.bycar.consumer.SenderJobsTest.run;
import static com.dordarix.bycar.consumer.SenderJobsTest.text;
import static com.dordarix.bycar.consumer.SenderJobsTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dordarix.bycar.AppRunner;
import com.dordarix.bycar.bean.OrderInfo;
import com.dordarix.bycar.consumer.ui.PlaceOrderActivity;
import com.dordarix.bycar.driver.ui.OrderDetailsByDriverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import server.StubServer;

/** The older confirm screen: nothing opens it, so each test starts it with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlaceOrderJobsTest {
    AppRunner app = new AppRunner();

    @Before
    public void start() {
        StubServer.start(RuntimeEnvironment.getApplication()).reset();
    }

    void open(Intent extras) {
        app.top().startActivity(extras.setClass(app.top(), PlaceOrderActivity.class));
    }

    @Test
    public void senderPublishesCancelsAndPays() throws Exception {
        String driver = token("13800000001", "driver123");
        login(app, "13800000002", "sender123");
        OrderInfo created = new OrderInfo();
        created.order_sn = placeOrder(myToken(), "");
        created.sender_location = "116.41,39.914";
        open(new Intent().putExtra("from_where", 0).putExtra("create_order_info", created));
        expect(app, "post_btn", "发布订单");
        run(app, "tap post_btn");
        expect(app, "post_btn", "取消订单");
        run(app, "tap post_btn", "tap button1");
        expect(app, "post_btn", "再发一次");

        String sn = placeOrder(myToken(), "");
        call(driver, "api.fd.pick", "order_sn", sn);
        call(driver, "api.fd.goodsimg", "order_sn", sn);
        run(app, "back");
        open(new Intent().putExtra("from_where", 1).putExtra("order_type", 0).putExtra("order_sn", sn));
        expect(app, "post_btn", "付款");
        assertEquals(View.VISIBLE, app.find("choose_balance_img").getVisibility());
        run(app, "tap post_btn");
        expect(app, "pick_code", StubServer.lastSms("13800000003").replaceAll(".*取件码 (\\d+).*", "$1"));
    }

    @Test
    public void driverDeliversWithTheReceiversCode() throws Exception {
        String sender = token("13800000002", "sender123");
        login(app, "13800000001", "driver123");
        String sn = placeOrder(sender, "");
        String code = StubServer.lastSms("13800000003").replaceAll(".*取件码 (\\d+).*", "$1");
        assertTrue(call(myToken(), "api.fd.pick", "order_sn", sn));
        call(myToken(), "api.fd.goodsimg", "order_sn", sn);
        call(sender, "api.fd.pay", "order_sn", sn, "total_fee", "20.25", "device_info", "2");
        open(new Intent().putExtra("from_where", 1).putExtra("order_type", 2).putExtra("order_sn", sn));
        expect(app, "post_btn", "物品送达");
        run(app, "tap post_btn", "type focus_editor 000000", "tap confirm_fetch_code_dialog");
        for (int i = 0; i < 50 && app.find("error_code_text").getVisibility() != View.VISIBLE; i++) app.exec("wait 100");
        assertEquals(View.VISIBLE, app.find("error_code_text").getVisibility());
        run(app, "type focus_editor " + code, "tap confirm_fetch_code_dialog");
        expect(app, "title_text", "完成订单");
        assertEquals("19.25", text(app, "reward_text"));

        run(app, "tap ok");
        OrderDetailsJobsTest.openOrder(app, "送件订单", "已完成");
        assertEquals(OrderDetailsByDriverActivity.class, app.top().getClass());
    }
}
