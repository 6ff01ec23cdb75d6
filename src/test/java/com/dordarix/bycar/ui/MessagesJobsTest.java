/*
 * Covers the message centre, its per-kind lists, and how received and opened pushes change the
 * app. Stub-server pushes and JPush broadcasts stand in for live notifications. The news flag, the
 * unread dots on the main screen and in the centre, and the user type are checked after each step.
 * Sounds are tracked by recording every MediaPlayer Robolectric creates, so the last one shows
 * which sound was played.
 */
package com.dordarix.bycar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_RECEIVED;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dordarix.bycar.R;
import com.dordarix.bycar.consumer.ui.OrderDetailsActivity;
import com.dordarix.bycar.driver.ui.OrderDetailsByDriverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The message centre, the message lists and the pushes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessagesJobsTest extends Jobs {
    /**
     * Filled in creation order by the create listener, with one shadow for each MediaPlayer the
     * app makes during the test.
     */
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

    @Before
    public void sounds() {
        // Every data source gets media info of 500 ms with no preparation delay, so the shadow
        // player accepts whatever sound the app loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
    }

    /** The sound played last, 0 for none. */
    private int sound() {
        // Reads the raw resource the last player was created from, or 0 when no player was made.
        return sounds.isEmpty() ? 0 : sounds.get(sounds.size() - 1).getSourceResId();
    }

    @Test
    public void orderChangeIsPushedAndReadInTheMessages() throws Exception {
        // The driver's token is fetched before launch so the driver can take the order without a
        // second login in the app.
        String driver = tokenOf(DRIVER, "driver123");
        launch();
        logIn(SENDER, "sender123");
        run("back");
        String sn = order(prop("user.token"));
        // When the driver takes the order, the server pushes to the sender; the wait lets that
        // arrive.
        pick(driver, sn);
        run("wait 500");
        assertEquals("true", prop("news"));
        assertTrue(shown("news_img"));
        // The taken-order push plays the waiting-for-pickup sound.
        assertEquals(R.raw.tip_wait_to_inspection, sound());

        opens("right_img", MessagesActivity.class);
        assertEquals("车主王师傅已接单，正在赶来取件", text("delivery_content"));
        // In the centre, the dot of the order kind is shown.
        assertTrue(shown("news_img2"));
        run("tap order_message_layout", "wait 500");
        assertEquals("订单提醒", text("title_text"));
        assertEquals("车主王师傅已接单，正在赶来取件", text("content"));
        opens("msg_content", OrderDetailsActivity.class);
        assertEquals(sn, extra("order_sn"));
        // From a sender's order message, the order opens in the consumer details screen with
        // order_type 0.
        assertEquals(0, number("order_type"));
        run("back", "back", "back");
        // Back on the main screen after reading, the main dot is hidden and news is "false".
        assertFalse(shown("news_img"));
        assertEquals("false", prop("news"));
    }

    private void system(String content) {
        // Pushes a system message (kind 1) to the sender; the helper then waits and opens the
        // message centre.
        StubServer.get().push(SENDER, 1, "system", "系统消息", content, null);
        run("wait 300", "tap right_img", "wait 500");
    }

    @Test
    public void unreadDotStaysUntilItsKindIsOpened() throws Exception {
        launch();
        logIn(SENDER, "sender123");
        system("欢迎使用");
        // news_img1 marks unread system messages; news_img2 marks unread order messages.
        assertTrue(shown("news_img1"));
        assertFalse(shown("news_img2"));
        run("tap system_message_layout", "wait 500", "back");
        assertFalse(shown("news_img1"));
        run("back");
        system("服务升级通知");
        assertTrue(shown("news_img1"));
        // Leaving the centre and coming back without opening the list keeps the dot.
        run("back", "tap right_img", "wait 500");
        assertTrue(shown("news_img1"));
        run("tap system_message_layout", "wait 500", "back", "back", "tap right_img", "wait 500");
        assertFalse(shown("news_img1"));
        // After reading, the centre row shows the newest system content.
        assertEquals("服务升级通知", text("system_message_content"));
    }

    @Test
    public void kindOpenedWhileEmptyShowsTheDotOfItsFirstMessageUntilRead() throws Exception {
        launch();
        logIn(SENDER, "sender123");
        // The system list is opened while it is still empty, before any system message exists.
        run("tap right_img", "wait 500", "tap system_message_layout", "wait 500", "back", "back");
        system("欢迎使用");
        assertTrue(shown("news_img1"));
        run("back", "tap right_img", "wait 500");
        // The first message after that still counts as unread until its list is opened again.
        assertTrue(shown("news_img1"));
    }

    private int errorImage() {
        // Reads the resource that the error layout's background drawable was created from.
        return shadowOf(app.find("img_error_layout").getBackground()).getCreatedFromResId();
    }

    @Test
    public void listThatFailedOfflineShowsTheEmptyImageOnceLoggedOut() throws Exception {
        launch();
        logIn(SENDER, "sender123");
        run("tap right_img", "wait 500");
        String server = base();
        // With no active network and the server pointed at port 1 on loopback, the list's load
        // gets no data.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        System.setProperty("bycar.server", "http://127.0.0.1:1/");
        try {
            run("tap system_message_layout", "wait 1000");
            // The first result shows the network-error image.
            assertEquals(R.mipmap.ic_page_icon_network, errorImage());
            push(ACTION_NOTIFICATION_RECEIVED, "", "{\"code\":4001}");
            // After the code 4001 push, a retry from the error layout shows the empty image
            // instead.
            run("wait 300", "back", "tap error_layout", "wait 1000");
            assertEquals(R.mipmap.ic_page_icon_empty, errorImage());
        } finally {
            // The server address is restored even when an assertion throws, so later tests reach
            // the stub server again.
            System.setProperty("bycar.server", server);
        }
    }

    @Test
    public void pushSetsTheUserTypeAndPlaysItsSound() throws Exception {
        launch();
        push(ACTION_NOTIFICATION_RECEIVED, "新订单", "{\"push_type\":4,\"message_type\":\"new_order\"}");
        // Before any type is set, the nearby new-order push plays no sound.
        assertEquals(0, sound());
        push(ACTION_NOTIFICATION_RECEIVED, "认证未通过", "{\"push_type\":1,\"message_type\":\"auth_failed\"}");
        // auth_failed sets user.type "3", and auth_success sets it to "2".
        assertEquals("3", prop("user.type"));
        push(ACTION_NOTIFICATION_RECEIVED, "认证通过", "{\"push_type\":1,\"message_type\":\"auth_success\"}");
        assertEquals("2", prop("user.type"));
        push(ACTION_NOTIFICATION_RECEIVED, "认证未通过", "{\"push_type\":1,\"message_type\":\"auth_failed\"}");
        push(ACTION_NOTIFICATION_RECEIVED, "200", "{\"push_type\":1}");
        // Once the type is "2", a later auth_failed and a push with no message_type leave it at
        // "2".
        assertEquals("2", prop("user.type"));
        push(ACTION_NOTIFICATION_RECEIVED, "新订单", "{\"push_type\":4,\"message_type\":\"new_order\"}");
        // As a type "2" user, the new-order push now plays its sound.
        assertEquals(R.raw.tip_around_new_order, sound());
        push(ACTION_NOTIFICATION_RECEIVED, "已付款", "{\"push_type\":2,\"message_type\":\"pay_success\"}");
        assertEquals(R.raw.tip_pay_success, sound());
        push(ACTION_NOTIFICATION_RECEIVED, "已送达", "{\"push_type\":2,\"message_type\":\"complete\"}");
        // The "complete" push creates no player, so the count stays at the two sounds above.
        assertEquals(2, sounds.size());
        assertEquals("true", prop("news"));
    }

    @Test
    public void messageOpensTheOrderAsItsKindSays() throws Exception {
        String sn = takenByTheDriver();
        // Three messages of kinds 2, 3 and 1 all carry the same order number.
        StubServer.get().push(DRIVER, 2, "pay_success", "订单提醒", "发件人已付款", sn);
        StubServer.get().push(DRIVER, 3, "send", "收件提醒", "有您的快件", sn);
        StubServer.get().push(DRIVER, 1, "system", "系统消息", "系统维护", sn);
        run("wait 300");
        opens("right_img", MessagesActivity.class);
        run("tap order_message_layout", "wait 500");
        opens("msg_content", OrderDetailsByDriverActivity.class);
        // The order kind opens the driver's details with order_type 2.
        assertEquals(2, number("order_type"));
        run("back", "back", "tap receive_message_layout", "wait 500");
        opens("msg_content", OrderDetailsActivity.class);
        // The receive kind opens the consumer details with order_type 1.
        assertEquals(1, number("order_type"));
        run("back", "back", "tap system_message_layout", "wait 500");
        // The system message hides the order view, and its content opens the shared details screen
        // instead.
        assertFalse(shown("order"));
        opens("msg_content", FragmentDetailsActivity.class);
    }

    @Test
    public void refreshedRowOpensNoEarlierOrder() throws Exception {
        String sn = takenByTheDriver();
        StubServer.get().push(DRIVER, 2, "pay_success", "订单提醒", "发件人已付款", sn);
        run("wait 300");
        opens("right_img", MessagesActivity.class);
        run("tap order_message_layout", "wait 500");
        // A notice with no order number arrives while the order list is open.
        StubServer.get().push(DRIVER, 2, "notice", "订单提醒", "运费规则已更新", null);
        pull(); // the new message's row is the one the order message had
        run("wait 500", "tap 运费规则已更新", "wait 500");
        // Opening the notice's row leads to the shared details screen, not to the order the row
        // held before.
        assertEquals(FragmentDetailsActivity.class, top().getClass());
    }
}
