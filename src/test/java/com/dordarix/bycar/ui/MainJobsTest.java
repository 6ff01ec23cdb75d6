/*
 * Drives the start and main screen through the inherited Jobs helpers, with Robolectric's main
 * looper paused, so each test moves time on itself with "wait" steps or idleFor. Tests check
 * stored properties, screen texts and the extras of the screen each step opens. The areas covered
 * are the launch advert and its count, a driver's order reopening at launch, location updates, and
 * opened notifications in an app that is not running or one that is. Also covered are the back key
 * and drawer, the side menu's places, role switching and certification, and the city list.
 */
package com.dordarix.bycar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.LocalWebActivity;
import com.dordarix.bycar.base.TBSWebActivity;
import com.dordarix.bycar.citydb.RecentCityDbHelper;
import com.dordarix.bycar.common.ui.CityListActivity;
import com.dordarix.bycar.common.ui.LoginActivity;
import com.dordarix.bycar.common.ui.PersonalInfoActivity;
import com.dordarix.bycar.common.ui.UserWalletActivity;
import com.dordarix.bycar.driver.ui.OrderDetailsByDriverActivity;
import com.dordarix.bycar.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;

import static cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED;

/** The start and the main screen with its side menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainJobsTest extends Jobs {

    @Test
    public void launchAdvertShowsUpToItsCount() throws Exception {
        // The first start shows the advert once, so the stored count is already "1" before any
        // reopen.
        start();
        assertEquals("1", prop("ad_show_count"));
        opens("pic_card", LocalWebActivity.class);
        assertEquals("新用户首单立减5元", text("title_text"));
        // The advert's page address is the test server base plus the advert's relative path.
        assertEquals(base() + "h5/activity1.html", extra("url"));
        // Its launch_num is 3: the fourth launch shows it no more.
        for (String count : new String[]{"2", "3", "3"}) {
            // Each reopen is one more launch, so the count read after it runs 2, 3 and then stays
            // at 3.
            run("reopen");
            assertEquals(count, prop("ad_show_count"));
        }
    }

    @Test
    public void driversOngoingOrderOpensAtLaunch() throws Exception {
        // The helper leaves the driver logged in with an order they have taken, and returns that
        // order's number.
        String sn = takenByTheDriver();
        run("reopen");
        // The order still under way takes the launch straight to the driver's order details
        // instead of leaving the main screen on top.
        assertEquals(OrderDetailsByDriverActivity.class, top().getClass());
        assertEquals(sn, extra("order_sn"));
    }

    private void moveTo(double latitude, double longitude, String city) {
        // The 300 ms wait lets the location callback run on the paused looper before the caller
        // reads the stored position.
        AMapLocationClient.setDeviceLocation(latitude, longitude, city);
        run("wait 300");
    }

    @Test
    public void locationSetsTheCityAndFarMovesCount() throws Exception {
        // The fix is set before launch so that the first fix the app gets is this one.
        AMapLocationClient.setDeviceLocation(31.2304, 121.4737, "上海市");
        launch();
        // The title shows the fix's city without its trailing 市.
        assertEquals("发件 上海", text("title_text"));
        assertEquals("31.2304", prop("user.latitude"));
        // 0.009° of latitude is about 1 km, and the stored latitude still keeps the first fix
        // after this move.
        moveTo(31.2394, 121.4737, "上海市"); // 1 km
        assertEquals("31.2304", prop("user.latitude"));
        // 0.06° north is about 6.7 km, and this move replaces the stored latitude.
        moveTo(31.2904, 121.4737, "上海市"); // 6.7 km
        assertEquals("31.2904", prop("user.latitude"));
        moveTo(39.908823, 116.39747, "北京市"); // the city comes from the first fix only
        assertEquals("发件 上海", text("title_text"));
    }

    /** The next start of that screen (the splash waits 500 ms on another thread). */
    private static Intent started(Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } else if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        throw new AssertionError(screen);
    }

    @Test
    public void openedNotificationStartsTheDeadAppAtItsMessages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With an empty process list the app is not seen as running, and the test then expects the
        // opened push to go through the splash first.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        push(ACTION_NOTIFICATION_OPENED, "", "{\"push_type\":3,\"message_type\":\"send\"}");
        // Robolectric records started activities but does not launch them, so each screen is built
        // by hand from the intent the screen before it started.
        Robolectric.buildActivity(SplashActivity.class, started(SplashActivity.class)).setup();
        Activity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        Intent messages = started(FragmentDetailsActivity.class);
        // push_type 3 with message_type "send" leads to the message list, display type 15, titled
        // 收件提醒, with type "3".
        assertEquals(15, messages.getIntExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 0));
        assertEquals("收件提醒", messages.getStringExtra("title"));
        assertEquals("3", messages.getStringExtra("type"));
        assertTrue(main.getIntent().hasExtra("launchBundle"));
    }

    @Test
    public void openedNotificationOpensItsScreenInTheRunningApp() throws Exception {
        launch();
        push(ACTION_NOTIFICATION_OPENED, "", "{\"push_type\":2,\"message_type\":\"taking\"}");
        run("wait 300");
        // In a running app, push_type 2 opens the same display type 15 as the order reminder list.
        assertEquals(15, display());
        assertEquals("订单提醒", text("title_text"));
        // A new order nearby opens for drivers only.
        String nearby = "{\"push_type\":4,\"order_sn\":\"20260101\"}";
        // While only the sender mode is in use, the nearby-order push leaves the main screen on
        // top.
        run("back");
        push(ACTION_NOTIFICATION_OPENED, "", nearby);
        run("wait 300");
        assertEquals(MainActivity.class, top().getClass());
        logIn(DRIVER, "driver123");
        push(ACTION_NOTIFICATION_OPENED, "", nearby);
        run("wait 300");
        // After a driver logs in, the same push opens that order in the driver's details screen
        // with order_type 2.
        assertEquals(OrderDetailsByDriverActivity.class, top().getClass());
        assertEquals("20260101", extra("order_sn"));
        assertEquals(2, number("order_type"));
    }

    @Test
    public void backClosesTheMenuThenLeavesOnTheSecondPress() throws Exception {
        launch();
        Activity main = top();
        DrawerLayout drawer = (DrawerLayout) app.find("drawerLayout");
        // Tapping back_img opens the side menu; the 500 ms wait lets it slide in.
        run("tap back_img", "wait 500");
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The first back only closes the open drawer.
        run("back");
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // With the drawer closed, back only shows the prompt to press again.
        run("back");
        assertEquals("再按一次退出程序", toast());
        // A second press more than 2 s later only asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        run("back");
        assertFalse(main.isFinishing());
        // This press comes right after the one that showed the prompt again, so the activity
        // finishes.
        run("back");
        assertTrue(main.isFinishing());
    }

    @Test
    public void sideMenuOpensEachPlace() throws Exception {
        launch();
        run("tap back_img", "wait 500");
        // While logged out, the wallet entry leads to the login screen.
        opens("钱包", LoginActivity.class);
        run("back");
        logIn(SENDER, "sender123");
        // After login, the menu shows the sender's nickname.
        assertEquals("李小姐", text("nickname"));
        opens("avatar", PersonalInfoActivity.class);
        run("back");
        opens("right_img", MessagesActivity.class);
        run("back");
        opens("钱包", UserWalletActivity.class);
        run("back");
        opens("发现", FragmentDetailsActivity.class);
        // Discover opens the shared details screen with display type 38, and settings opens it
        // with display type 19.
        assertEquals(38, display());
        run("back");
        opens("设置", FragmentDetailsActivity.class);
        assertEquals(19, display());
        run("back", "tap 订单");
        opens("送件订单", FragmentDetailsActivity.class);
        // The sender's order list opens with order type 2.
        assertEquals(2, number("BUNDLE_KEY_ORDER_TYPE"));
    }

    @Test
    public void uncertifiedUserIsSentToCertification() throws Exception {
        launch();
        logIn(SENDER, "sender123");
        // Switching to driver mode as a sender who is not certified raises a confirm dialog
        // instead of switching.
        run("tap switch_layout", "wait 500");
        app.find("您还未通过车主认证，是否去认证？");
        opens("button1", TBSWebActivity.class);
        // The positive button opens the driver protocol page, with the user's token and userid
        // appended.
        assertEquals(AppConfig.DRIVER_PROTOCOL_URL + prop("user.token") + "&userid=" + SENDER, extra("url"));
        // The role stays "1", sender, because no switch took place.
        assertEquals("1", prop("user.role"));
    }

    @Test
    public void certifiedDriverSwitchesModes() throws Exception {
        launch();
        logIn(DRIVER, "driver123");
        run("tap switch_layout", "wait 500");
        assertEquals("送件", text("title_text"));
        assertEquals("切换为发件人", text("role_text"));
        // A certified driver switches at once: role "2", the title 送件 and the tab widget shown.
        assertEquals("2", prop("user.role"));
        assertTrue(shown("tab_widget"));
        run("tap back_img", "wait 500", "tap switch_layout", "wait 500");
        // Switching back asks for confirmation first, and only the positive button restores role
        // "1".
        app.find("确定切换为发件人吗？");
        run("tap button1", "wait 500");
        assertEquals("发件 北京", text("title_text"));
        assertEquals("1", prop("user.role"));
        run("tap back_img", "wait 500");
        opens("auth_driver", TBSWebActivity.class);
        // The driver certification page takes the same token and userid query as the protocol
        // page.
        assertEquals(AppConfig.DRIVER_AUTH_URL + prop("user.token") + "&userid=" + DRIVER, extra("url"));
    }

    private String row(String list, int index) {
        // A ListView holds children only for the rows on screen, so the adapter index is shifted
        // by the first visible position. A row off screen has no child here.
        ListView v = (ListView) app.find(list);
        return ((TextView) v.getChildAt(index - v.getFirstVisiblePosition()).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void cityIsChosenFromTheListByNameOrPinyin() throws Exception {
        launch();
        opens("title_text", CityListActivity.class);
        // Before any search, the list opens with 北京 at index 0 and 长沙 at index 3.
        assertEquals("北京", row("list_view", 0));
        assertEquals("长沙", row("list_view", 3));
        // The pinyin syllable "zhou" matches 4 cities.
        run("type sh zhou");
        assertEquals(4, ((ListView) app.find("search_result")).getCount());
        run("type sh 西");
        assertEquals("西安", row("search_result", 0));
        run("type sh 纽约");
        // A name with no match shows the no-result view.
        assertTrue(shown("tv_noresult"));
        // Clearing the search brings the full list back before row 3 is picked.
        run("type sh ", "row list_view 3", "wait 300");
        assertEquals("发件 长沙", text("title_text"));
        assertEquals("长沙", prop("city"));
        // The pick is also stored as a recent city, which the test reads straight from its
        // database.
        Cursor recent = RecentCityDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select name from recentcity", null);
        assertTrue(recent.moveToFirst());
        assertEquals("长沙", recent.getString(0));
    }
}
