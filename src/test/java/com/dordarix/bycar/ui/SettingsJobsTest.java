/*
 * Runs the discover list, the settings screen and its subpages, the push switch, password change
 * and the province / city / district picker through the Jobs helpers on a paused main looper.
 * Settings checks log in the sender first. The picker is built alone and read back through the
 * SelectCityEvent it posts on EventBus, which this test class itself receives while it is
 * registered.
 */
package com.dordarix.bycar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.LocalWebActivity;
import com.dordarix.bycar.event.SelectCityEvent;
import com.dordarix.bycar.util.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import kankan.wheel.widget.WheelView;
import server.StubServer;

/** Discover, the user guide, the settings and the province / city / district wheels. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsJobsTest extends Jobs {

    private void settings() throws Exception {
        launch();
        logIn(SENDER, "sender123");
        // Leaves the sender logged in on the settings screen, the start of the settings tests.
        opens("设置", FragmentDetailsActivity.class);
    }

    @Test
    public void discoverListsActivitiesThatOpenTheirPages() throws Exception {
        launch();
        logIn(SENDER, "sender123");
        opens("发现", FragmentDetailsActivity.class);
        assertEquals("邀请好友得红包", text("title"));
        // The row at index 2 opens the driver recruiting page on the local web screen.
        run("row recycler_view 2", "wait 500");
        assertEquals(LocalWebActivity.class, top().getClass());
        assertEquals("车主招募", text("title_text"));
        assertEquals(base() + "h5/driver_protocol.html", extra("url"));
    }

    @Test
    public void settingsShowThePhoneAndSwitchPushes() throws Exception {
        settings();
        // The phone shown is the sender's login, and the version shown is "1.0".
        assertEquals(SENDER, text("phone"));
        assertEquals("1.0", text("version"));
        assertTrue(((ToggleButton) app.find("msg_switch_control")).isChecked());
        run("tap msg_switch_control", "wait 500");
        // Switching pushes off stores push_status "0".
        assertEquals("0", prop("user.push_status"));
        StubServer.get().push(SENDER, 1, "system", "系统消息", "推送关闭时只存消息", null);
        run("wait 300");
        // With pushes off, a message from the server leaves news unset.
        assertNull(prop("news"));
        run("tap msg_switch_control", "wait 500");
        assertEquals("1", prop("user.push_status"));
        StubServer.get().push(SENDER, 1, "system", "系统消息", "推送已打开", null);
        run("wait 300");
        // After switching back on, the next message sets news to "true".
        assertEquals("true", prop("news"));
    }

    @Test
    public void settingsOpenTheGuideAndTheirPages() throws Exception {
        settings();
        opens("guide_layout", FragmentDetailsActivity.class);
        // The guide opens the shared details screen with display type 34, and changing the phone
        // opens display type 20.
        assertEquals(34, display());
        opens("sender_guide_view", LocalWebActivity.class);
        assertEquals(AppConfig.SENDER_GUIDE_URL, extra("url"));
        run("back", "back");
        opens("about_us_layout", LocalWebActivity.class);
        assertEquals(AppConfig.ABOUT_US_URL, extra("url"));
        run("back");
        opens("common_address_layout", FragmentDetailsActivity.class);
        assertEquals("北京市东城区王府井大街", text("common_address_title"));
        run("back");
        opens("change_phone_view", FragmentDetailsActivity.class);
        assertEquals(20, display());
        run("back", "tap update_layout");
        // The update check shows a toast saying the app is up to date.
        assertEquals("已是最新版本", toast());
    }

    private void changePassword(String old, String now) {
        // Fills the old and new password fields of the change dialog and confirms with its
        // positive button.
        run("tap change_password_layout", "type psw_editor " + old, "type new_pwd " + now, "tap button1", "wait 500");
    }

    @Test
    public void passwordChangesWithTheRightOldOne() throws Exception {
        settings();
        changePassword("wrong123", "newpass1");
        // A wrong old password is rejected with a toast.
        assertEquals("原密码错误", toast());
        changePassword("sender123", "new1");
        // A correct old password with a 4-character new one gets the short-password error string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_short_pwd), toast());
        changePassword("sender123", "newpass1");
        assertEquals("密码修改成功", toast());
        // A valid change also stores the new password locally.
        assertEquals("newpass1", prop("user.password"));
        // A signed login call with the new password returns state 1001, so the server took the
        // change too.
        assertEquals(1001, call(api().loginUser(sign("method", "api.fd.login", "phone", SENDER, "password", "newpass1",
                "juser_id", prop("juser.id")))).state);
    }

    /**
     * Set by onPicked while pick has this test registered.
     */
    private SelectCityEvent picked;

    @Subscribe
    public void onPicked(SelectCityEvent event) {
        picked = event;
    }

    /** Picks on the wheels by index (province, city, district, then province again when given) and confirms. */
    private SelectCityEvent pick(int... items) {
        // The dialog is built on its own, with no launch or login first.
        SelectCityDialog dialog = Robolectric.buildActivity(SelectCityDialog.class).setup().get();
        int[] wheels = {R.id.id_province, R.id.id_city, R.id.id_area, R.id.id_province};
        // The i-th index goes to the i-th wheel, so a fourth index sets the province wheel again
        // after the city and district were set.
        for (int i = 0; i < items.length; i++) ((WheelView) dialog.findViewById(wheels[i])).setCurrentItem(items[i]);
        // EventBus delivers on the posting thread by default, so picked is set before performClick
        // returns. The test is registered only around the click.
        EventBus.getDefault().register(this);
        dialog.findViewById(R.id.btn_pos).performClick();
        EventBus.getDefault().unregister(this);
        assertTrue(dialog.isFinishing());
        return picked;
    }

    @Test
    public void wheelsPickProvinceCityAndDistrict() {
        SelectCityEvent event = pick(2, 1, 2);
        // Indices 2, 1, 2 give 广东省 深圳市 南山区.
        assertEquals("广东省 深圳市 南山区", event.province.name + " " + event.city.name + " " + event.area.name);
        // Another province starts again at its first city and district.
        event = pick(2, 1, 2, 3);
        // Setting province index 3 last gives 浙江省 with its first city and first district, whatever
        // was set before.
        assertEquals("浙江省 杭州市 上城区", event.province.name + " " + event.city.name + " " + event.area.name);
    }
}
