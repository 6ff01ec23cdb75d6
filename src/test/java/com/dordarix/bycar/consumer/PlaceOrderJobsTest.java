/*
 * Starts PlaceOrderActivity directly with the extras it reads, and checks which action its
 * post_btn offers in each mode. As a freshly created order for the sender, the button goes from
 * publish to cancel to send again. As an order that has been picked and inspected, it offers
 * payment. From the driver's side it offers inspection, then delivery with the receiver's code.
 * Orders come from SenderJobsTest.placeOrder and the other party's steps from post, so only the
 * screen under test is driven by taps.
 */
package com.dordarix.bycar.consumer;

import static com.dordarix.bycar.consumer.SenderJobsTest.placeOrder;
import static com.dordarix.bycar.consumer.SenderJobsTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dordarix.bycar.bean.OrderInfo;
import com.dordarix.bycar.consumer.ui.PlaceOrderActivity;
import com.dordarix.bycar.driver.ui.OrderDetailsByDriverActivity;
import com.dordarix.bycar.ui.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The older confirm screen: nothing opens it, so each test starts it with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlaceOrderJobsTest extends Jobs {

    void open(Intent extras) {
        // setClass turns an Intent that carries only extras into one for this screen, started from
        // whatever activity is on top.
        top().startActivity(extras.setClass(top(), PlaceOrderActivity.class));
    }

    @Test
    public void senderPublishesCancelsAndPays() throws Exception {
        String driver = tokenOf(DRIVER, "driver123");
        launch();
        logIn(SENDER, "sender123");
        OrderInfo created = new OrderInfo();
        created.order_sn = placeOrder(prop("user.token"), "");
        // The bean is built locally; only its number refers to a real order on the server, and the
        // pickup point is given as "lng,lat".
        created.sender_location = "116.41,39.914";
        // Mode 0 passes the whole OrderInfo; mode 1 below passes only order_type and order_sn.
        open(new Intent().putExtra("from_where", 0).putExtra("create_order_info", created));
        shows("post_btn", "发布订单");
        run("tap post_btn");
        shows("post_btn", "取消订单");
        // The cancel goes through a dialog, confirmed with button1.
        run("tap post_btn", "tap button1");
        shows("post_btn", "再发一次");

        String sn = placeOrder(prop("user.token"), "");
        post(driver, "api.fd.pick", "order_sn", sn);
        post(driver, "api.fd.goodsimg", "order_sn", sn);
        run("back");
        // This order has been picked and inspected by the driver, so the sender's view offers
        // payment with the balance option shown.
        open(new Intent().putExtra("from_where", 1).putExtra("order_type", 0).putExtra("order_sn", sn));
        shows("post_btn", "付款");
        assertEquals(View.VISIBLE, app.find("choose_balance_img").getVisibility());
        run("tap post_btn");
        // After paying, the screen shows the same code the receiver's phone was sent.
        shows("pick_code", pickupCode("13800000003"));
    }

    @Test
    public void driverDeliversWithTheReceiversCode() throws Exception {
        String sender = tokenOf(SENDER, "sender123");
        launch();
        logIn(DRIVER, "driver123");
        String sn = placeOrder(sender, "");
        String code = pickupCode("13800000003");
        assertTrue(post(prop("user.token"), "api.fd.pick", "order_sn", sn));
        // Mode 1 again, with order_type 2 for the driver's view.
        open(new Intent().putExtra("from_where", 1).putExtra("order_type", 2).putExtra("order_sn", sn));
        shows("post_btn", "验收物品");
        run("tap post_btn", "wait 300");
        assertEquals("数码", text("goods_type"));
        // The two backs leave the inspection screen and then this screen, before the order is
        // paid.
        run("back", "back");
        post(prop("user.token"), "api.fd.goodsimg", "order_sn", sn);
        post(sender, "api.fd.pay", "order_sn", sn, "total_fee", "20.25", "device_info", "2");
        open(new Intent().putExtra("from_where", 1).putExtra("order_type", 2).putExtra("order_sn", sn));
        shows("post_btn", "物品送达");
        // A wrong six-digit code makes the error view appear; shows polls for it.
        run("tap post_btn", "type focus_editor 000000", "tap confirm_fetch_code_dialog");
        shows(View.VISIBLE, () -> app.find("error_code_text").getVisibility());
        run("type focus_editor " + code, "tap confirm_fetch_code_dialog");
        shows("title_text", "完成订单");
        // 19.25 equals the fare the order form shows for the same route in SenderJobsTest.
        assertEquals("19.25", text("reward_text"));

        run("tap ok");
        openOrder("送件订单", "已完成");
        // The completed order opens the driver's details activity, not this screen.
        assertEquals(OrderDetailsByDriverActivity.class, top().getClass());
    }
}
