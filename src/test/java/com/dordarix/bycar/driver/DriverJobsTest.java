/*
 * Runs the certified driver's side of delivery through the app's screens. Every sender action goes
 * straight through the app's ApiService, using the sender token set in @Before. Orders are
 * released on fixed routes, so distance, the direction filters and the position the test moves the
 * device to decide which rows appear. The helpers walk the live view tree for visible views by id,
 * so rows on hidden tabs are not counted, and they wait with shows until a pushed or pulled change
 * is on screen. @After restores the default time zone and RxJava's error handler, which some tests
 * replace.
 */
package com.dordarix.bycar.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.dordarix.bycar.AppRunner;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.LocationEntity;
import com.dordarix.bycar.bean.OrderInfo;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.api.ApiService;
import com.dordarix.bycar.common.ui.UserInfoActivity;
import com.dordarix.bycar.consumer.ui.TraceOrderActivity;
import com.dordarix.bycar.driver.ui.InLineInspectionActivity;
import com.dordarix.bycar.driver.ui.OrderDetailsByDriverActivity;
import com.dordarix.bycar.driver.ui.RefuseInspectionActivity;
import com.dordarix.bycar.service.UploadLocationService;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.ui.Jobs;
import com.dordarix.bycar.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The certified driver's jobs, through the app's screens; the sender's part goes through the app's ApiService. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DriverJobsTest extends Jobs {
    /** Near the device (about 1 km), going east; a nearer one going north; one 17 km away. */
    static final String[] EAST = {"116.41000,39.91400", "116.46000,39.90800"}, NORTH = {"116.40500,39.91200", "116.40500,39.96000"},
            FAR = {"116.60000,39.91000", "116.60000,39.99000"};

    /**
     * The app's own ApiService; every call outside the UI waits for its answer with blockingFirst.
     */
    ApiService api;
    String sender;
    /**
     * Captured when the test instance is made, before any test changes the default, and put back
     * in restore.
     */
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void sender() {
        api = ApiManager.getInstance().getApiService();
        sender = tokenOf(SENDER, "sender123");
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        // RxJavaPlugins is global, so the error handler one test installs must not reach later
        // tests.
        RxJavaPlugins.reset();
    }

    /** The sender places an order of food worth 100 from where to where ("lng,lat"), as SetOrderInfoActivity does. */
    String release(String[] way) {
        Map<String, RequestBody> parts = new HashMap<>();
        // Unlike SenderJobsTest.placeOrder, this sends goods_type 1 and door 1, and the photo part
        // is a single byte.
        parts.put("str", RequestBody.create(MediaType.parse("text/plain"), sign("method", "api.fd.release", "token", sender,
                "goods_name", "食品", "goods_type", "1", "value", "100", "sender_addr", "王府井", "recipients_addr", "国贸",
                "sender_name", "李小姐", "sender_phone", "13800000002", "recipients_name", "张先生", "recipients_phone", "13800000003",
                "sender_location", way[0], "dest_location", way[1], "type", "2", "door", "1")));
        parts.put("img0\"; filename=\"goods.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1}));
        return api.createOrder(parts).blockingFirst().result.order_sn;
    }

    OrderInfo orderInfo(String sn) {
        // Reads the order as the sender, to check status and fields the driver's screens do not
        // show.
        return api.getOrderInfo(sign("method", "api.fd.taking", "token", sender, "order_sn", sn)).blockingFirst().result;
    }

    Response senderCall(String... kv) {
        // Adds only the sender's token; callers pass the method and the other pairs.
        return api.sendRequest(sign(with(kv, "token", sender))).blockingFirst();
    }

    /** The app from its launcher, logged in as the certified driver (with the SMS step) and in carrier mode. */
    AppRunner driver() throws Exception {
        launch();
        logIn(DRIVER, "driver123");
        // Tapping switch_layout in the menu opened from back_img moves the app into carrier mode;
        // the title check waits until it has.
        run("tap back_img", "wait 500", "tap switch_layout");
        title(app, "送件");
        return app;
    }

    /** The shown views with that id (a hidden tab's views are left out). */
    static List<View> shown(View v, int id, List<View> found) {
        // A hidden view ends the walk for its whole subtree, which is how the views of hidden tabs
        // drop out.
        if (v.getVisibility() != View.VISIBLE) return found;
        if (v.getId() == id) found.add(v);
        // Children are visited depth-first in child order, so matches are listed in tree order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), id, found);
        return found;
    }

    static List<View> shown(AppRunner app, String id) {
        // The id name is turned into a resource id in the app's package, and the walk starts at
        // the top activity's decor view; dialogs have their own windows and are not reached.
        return shown(app.top().getWindow().getDecorView(), app.top().getResources().getIdentifier(id, "id", app.top().getPackageName()), new ArrayList<View>());
    }

    /** The text of the first shown view with that id, else of the view AppRunner finds (in a dialog). */
    static String text(AppRunner app, String id) {
        List<View> v = shown(app, id);
        // Whichever view is chosen, one that is not a TextView makes the cast fail.
        return ((TextView) (v.isEmpty() ? app.find(id) : v.get(0))).getText().toString();
    }

    /** The shown rows of the order list. */
    static int rows(AppRunner app) {
        // Each row has its own order_btn, so the count of shown order buttons is the row count.
        return shown(app, "order_btn").size();
    }

    /** Taps a view of the first row of the order list, once the list shows one. */
    void tapRow(AppRunner app, String id) {
        // Waiting for at least one row keeps the tap from hitting a list that is still loading.
        shows(true, () -> rows(app) > 0);
        app.exec("tap " + id);
    }

    void title(AppRunner app, String title) {
        // The title is polled rather than read once, since pushes change it after a delay.
        shows(title, () -> text(app, "title_text"));
    }

    /** Accepts the first order of the list and inspects the goods: the order waits for the sender's payment. */
    void acceptAndInspect(AppRunner app) {
        // Each step waits for its title or activity before the next tap; the order waits for
        // payment only after next on the inspection screen.
        tapRow(app, "order_btn");
        title(app, "已接单");
        app.exec("tap post_btn");
        shows(InLineInspectionActivity.class, () -> app.top().getClass());
        app.exec("tap next");
        title(app, "等待付款");
    }

    @Test
    public void driverHomeListsNearbyOrdersRefreshedOnPushPullAndMove() throws Exception {
        release(EAST);
        release(FAR);
        AppRunner app = driver();
        assertEquals("送件", text(app, "title_text"));
        // One row: the FAR order, about 17 km away, is not listed.
        shows(1, () -> rows(app));
        // 1.2km is the distance from the device to the EAST pickup at 116.41000,39.91400, shown
        // after two spaces.
        assertEquals("王府井  1.2km", text(app, "originator_address"));
        String north = release(NORTH);
        // A newly released order reaches the open list with no tap, so the count rises to 2.
        shows(2, () -> rows(app));
        // Each direction filter keeps one route; the destination's distance, 4.3 km or 5.3 km,
        // shows which one is listed.
        app.exec("tap 向东");
        shows("国贸  4.3km", () -> text(app, "addressee_address"));
        assertEquals(1, rows(app));
        app.exec("tap 向北");
        shows("国贸  5.3km", () -> text(app, "addressee_address"));
        app.exec("tap 全部");

        senderCall("method", "api.fd.takeoff", "order_sn", north);
        // The sender's takeoff cancels the NORTH order, and pull refreshes the list back to one
        // row.
        pull();
        shows(1, () -> rows(app));

        List<Throwable> crashes = new ArrayList<>(); // what would end the app on a phone
        // Errors that RxJava cannot deliver are collected here instead, and the list must stay
        // empty.
        RxJavaPlugins.setErrorHandler(crashes::add);
        app.exec("move 39.91 116.59");
        // The device now sits next to the FAR pickup, so a pickup 0.9 km away is listed.
        shows("王府井  0.9km", () -> text(app, "originator_address"));
        assertEquals("[]", crashes.toString());

        app.exec("tap avatar_image");
        shows("李小姐", () -> text(app, "nickname"));
        // Tapping the avatar opens UserInfoActivity with the account's profile.
        assertEquals(UserInfoActivity.class, app.top().getClass());
        assertEquals("女", text(app, "sex"));
    }

    @Test
    public void acceptFromTheMapPreviewOrTheDetails() throws Exception {
        String east = release(EAST);
        AppRunner app = driver();
        // Tapping the goods name opens the details without accepting the order.
        tapRow(app, "goods_name");
        title(app, "订单详情");
        assertEquals(OrderDetailsByDriverActivity.class, app.top().getClass());
        assertEquals("立即接单", text(app, "post_btn"));
        app.exec("tap trace_order_img");
        shows(TraceOrderActivity.class, () -> app.top().getClass());
        // The map preview can accept too; afterwards the details offer inspection as the next
        // step.
        app.exec("tap accept_btn");
        title(app, "已接单");
        assertEquals("验收物品", text(app, "post_btn"));

        // The sender cancels: the pushed change offers the driver to close the screen.
        senderCall("method", "api.fd.takeoff", "order_sn", east);
        title(app, "已取消");
        assertEquals("用户已取消订单", text(app, "hint_order_changed_text"));
        // The check compares against the system OK string, so it holds in any locale.
        assertEquals(app.top().getString(android.R.string.ok), text(app, "post_btn"));
        run("tap post_btn", "back");
        shows(MainActivity.class, () -> app.top().getClass());

        release(NORTH);
        shows(1, () -> rows(app));
        tapRow(app, "goods_name");
        title(app, "订单详情");
        // This time the details button accepts, and a toast confirms it.
        app.exec("tap post_btn");
        title(app, "已接单");
        assertEquals("接单成功！", toast());
    }

    @Test
    public void orderDetailsNavigateCallAndGiveUp() throws Exception {
        release(EAST);
        AppRunner app = driver();
        tapRow(app, "order_btn");
        title(app, "已接单");
        assertEquals("发件人：  李小姐", text(app, "sender_name"));
        // 11.45 is the driver's income on the EAST route with no urgent fee.
        assertEquals("¥ 11.45", text(app, "income_text"));

        app.exec("tap trace_order_img");
        // With no navigation app installed, the tap only shows a toast; installing a package under
        // the name the app checks lets the next tap start navigation.
        assertEquals("请安装第三方地图方可导航", toast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        app.find("trace_order_img").performClick();
        Intent navi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The navigation URI carries the EAST pickup point with five decimals.
        assertTrue(navi.getDataString(), navi.getDataString().contains("&lat=39.91400&lon=116.41000&"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        app.exec("wait 300"); // the next tap counts once this one is done
        app.find("call_img_layout").performClick();
        // The call dials the sender's phone given in release.
        assertEquals("tel:13800000002", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        run("wait 300", "tap right_img", "tap cancel_order_popup");
        // find serves only as a check that the dialog shows the remaining count, 2 on a fresh day.
        app.find("您今天剩2次取消订单机会");
        app.exec("tap button2");
        // Giving up puts the order back on the list and the app back on MainActivity.
        shows(1, () -> rows(app));
        assertEquals(MainActivity.class, app.top().getClass());
    }

    @Test
    public void inspectOrRefuseTheGoodsThenTheSenderPays() throws Exception {
        String refused = release(EAST);
        AppRunner app = driver();
        tapRow(app, "order_btn");
        title(app, "已接单");
        app.exec("tap post_btn");
        // The test waits for the goods value the inspection screen loads before it checks the
        // screen's class.
        shows("物品价值：100元", () -> text(app, "goods_price"));
        assertEquals(InLineInspectionActivity.class, app.top().getClass());
        assertEquals("食品", text(app, "goods_type"));
        run("tap refuse", "tap 确定");
        shows(RefuseInspectionActivity.class, () -> app.top().getClass());
        // The first submit has no reason; the second, with the typed reason, refuses the goods.
        run("tap submit", "type reason_editor 物品与描述不符", "tap submit");
        shows(MainActivity.class, () -> app.top().getClass());
        // The server records the refusal as status 7 with the typed reason.
        assertEquals(7, orderInfo(refused).status);
        assertEquals("物品与描述不符", orderInfo(refused).refuse_reason);

        String sn = release(NORTH);
        shows(1, () -> rows(app));
        acceptAndInspect(app);
        // While the order waits for payment, the driver has no action button.
        assertEquals(View.GONE, app.find("post_btn").getVisibility());
        // The sender pays exactly the pay_amount read from the order.
        assertEquals("支付成功", senderCall("method", "api.fd.pay", "order_sn", sn, "total_fee", orderInfo(sn).pay_amount).message);
        title(app, "配送中");
        assertEquals("物品送达", text(app, "post_btn"));
    }

    @Test
    public void deliverWithThePickupCodeAndEarnTheFreightAndUrgentFee() throws Exception {
        String sn = release(EAST);
        // A 5 urgent fee is added before the driver sees the order.
        senderCall("method", "api.fd.urgency", "order_sn", sn, "urgent", "5");
        AppRunner app = driver();
        acceptAndInspect(app);
        senderCall("method", "api.fd.pay", "order_sn", sn, "total_fee", "17.45");
        title(app, "配送中");
        // A five-digit code is flagged at once, since this assert does not wait.
        run("tap post_btn", "type focus_editor 12345", "tap confirm_fetch_code_dialog");
        assertEquals(View.VISIBLE, app.find("error_code_text").getVisibility());
        // Picks a six-digit code that can never be the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        String wrong = pickupCode("13800000003").equals("000000") ? "111111" : "000000";
        run("type focus_editor " + wrong, "tap confirm_fetch_code_dialog");
        shows(View.VISIBLE, () -> app.find("error_code_text").getVisibility());
        // After the wrong code the server still has the order at status 4.
        assertEquals(4, orderInfo(sn).status);
        run("type focus_editor " + pickupCode("13800000003"), "tap confirm_fetch_code_dialog");
        title(app, "完成订单");
        assertEquals(FragmentDetailsActivity.class, app.top().getClass());
        // 16.45 is the 11.45 income for the EAST route plus the 5 urgent fee.
        assertEquals("16.45", text(app, "reward_text"));
        app.exec("tap re_accept_order");
        title(app, "送件");
        run("tap back_img", "wait 500", "tap 钱包");
        // 216.45 after the 16.45 reward means the wallet held 200 before.
        shows("216.45", () -> text(app, "balance"));
        run("back", "tap back_img", "wait 500", "tap 订单", "tap 送件订单");
        shows(1, () -> shown(app, "status").size());
        app.exec("tap 已完成");
        title(app, "成功送达");
        app.exec("tap 再接一单");
        shows(MainActivity.class, () -> app.top().getClass());
    }

    @Test
    public void onlyAFreeCertifiedDriverGetsAWaitingOrder() throws Exception {
        String gone = release(NORTH);
        String east = release(EAST);
        // Picking with the sender's token is refused with state 3003.
        Response senderPick = api.confirmOrder(sign("method", "api.fd.pick", "token", sender, "order_sn", east)).blockingFirst();
        assertEquals(3003, senderPick.state);
        AppRunner app = driver();
        shows(2, () -> rows(app));
        // NORTH, the nearer order and so the first row, is cancelled after it was listed; tapping
        // it meets the dialog for an order that is gone.
        senderCall("method", "api.fd.takeoff", "order_sn", gone);
        tapRow(app, "order_btn");
        shows("下手慢了,该订单已被抢走了", () -> ((TextView) app.find("下手慢了,该订单已被抢走了")).getText().toString());
        app.exec("tap 确定");
        shows(1, () -> rows(app));
        tapRow(app, "order_btn");
        title(app, "已接单");
        app.exec("back");
        // With an order in hand, the driver is shown no rows.
        shows(0, () -> rows(app));
        release(NORTH);
        shows(1, () -> rows(app));
        tapRow(app, "order_btn");
        // A new order shows up, but accepting it is refused while the first is unfinished.
        shows("您还有未完成的订单", Jobs::toast);
        assertEquals(MainActivity.class, app.top().getClass());
    }

    @Test
    public void aDriverGivesUpAtMostTwoOrdersADay() throws Exception {
        // The server counts give-ups by the local day: where it is noon now, the test keeps clear of midnight.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
        String cancelled = release(EAST);
        AppRunner app = driver();
        String token = prop("user.token");
        // With pushes off the driver does not hear the sender cancel: the give-up is refused, the next push reloads.
        tapRow(app, "order_btn");
        title(app, "已接单");
        // push_status 0 turns the driver's pushes off through the API; it is turned back on before
        // the next release, so that order's push reaches the screen.
        api.sendRequest(sign("method", "api.fd.setting", "token", token, "push_status", "0")).blockingFirst();
        senderCall("method", "api.fd.takeoff", "order_sn", cancelled);
        run("tap right_img", "tap cancel_order_popup", "tap button2");
        shows("发件人已取消订单", Jobs::toast);
        api.sendRequest(sign("method", "api.fd.setting", "token", token, "push_status", "1")).blockingFirst();
        String sn = release(NORTH);
        title(app, "已取消");
        app.exec("tap post_btn");
        // Two rounds; the dialog shows 2 and then 1 before each give-up is confirmed.
        for (int left = 2; left > 0; left--) {
            // The given-up order comes back to the list for the next round.
            shows(1, () -> rows(app));
            tapRow(app, "order_btn");
            title(app, "已接单");
            run("tap right_img", "tap cancel_order_popup");
            app.find("您今天剩" + left + "次取消订单机会");
            app.exec("tap button2");
            shows(MainActivity.class, () -> app.top().getClass());
        }
        shows(1, () -> rows(app));
        tapRow(app, "order_btn");
        title(app, "已接单");
        run("tap right_img", "tap cancel_order_popup");
        // With no give-ups left, the popup tap only shows the limit toast, and a direct
        // api.fd.giveup gets the same message from the server.
        assertEquals("您今天的取消次数已用完", toast());
        assertEquals("您今天的取消次数已用完", api.cancelOrder(sign("method", "api.fd.giveup", "token", token, "order_sn", sn)).blockingFirst().message);
    }

    /** Where the sender's tracking map puts the order's driver, once it shows that longitude (waits up to 5 s). */
    String tracked(String sn, String longitude) throws Exception {
        LocationEntity at = null;
        // Polls at most 50 times, 100 ms apart, until the longitude matches; if it never does, the
        // last position read is returned, so the caller's assert shows it.
        for (int i = 0; i < 50 && (at == null || !at.longitude.equals(longitude)); i++, Thread.sleep(100))
            at = api.getLocation(sign("method", "api.fd.getlocation", "token", sender, "order_sn", sn)).blockingFirst().result;
        return at.longitude + "," + at.latitude;
    }

    @Test
    public void reportsThePositionWhileCertifiedAndWhileCarrying() throws Exception {
        String sn = release(EAST);
        AppRunner app = driver();
        tapRow(app, "order_btn");
        title(app, "已接单");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadLocationService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built by
        // hand from the same Intent the app started.
        ServiceController<UploadLocationService> service = Robolectric.buildService(UploadLocationService.class, started).create().startCommand(0, 1);
        AMapLocationClient.setDeviceLocation(39.92, 116.43, "北京市");
        // The new position reaches the service's location client only once the main looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        service.get().reportLocation(); // what its timer does each minute
        // The position is reported as longitude, then latitude.
        assertEquals("116.43,39.92", tracked(sn, "116.43"));
        app.exec("tap post_btn");
        shows(InLineInspectionActivity.class, () -> app.top().getClass());
        app.exec("tap next");
        title(app, "等待付款");
        AMapLocationClient.setDeviceLocation(39.93, 116.44, "北京市");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        service.get().reportLocation();
        // Reporting goes on while the order waits for payment, after the accept step.
        assertEquals("116.44,39.93", tracked(sn, "116.44"));
        service.destroy();
        // Once the service is gone, its location client no longer stores new places.
        AMapLocationClient.setDeviceLocation(39.94, 116.45, "北京市");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The stored latitude is still 39.93, the last place before destroy, not 39.94.
        assertEquals("39.93", prop("latitude"));
    }
}
