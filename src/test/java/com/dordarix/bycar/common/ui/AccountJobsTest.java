/*
 * Drives the account screens end to end with helpers from Jobs: launch, scripted run steps ("tap",
 * "type", "wait", "photo", "push"), and readers such as top, toast, error, text and prop. It
 * checks the resulting screen and stored properties, and also what StubServer now accepts. The
 * local call sends a signed request straight to the server, bypassing the UI, to set up or verify
 * server state. code reads the last SMS code sent to a phone, and tokenOf logs an account in
 * directly under a given device id. With the looper paused, taps that reach the server are
 * followed by a wait step.
 */
package com.dordarix.bycar.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.ui.Jobs;
import com.dordarix.bycar.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;


import cn.jpush.android.api.JPushInterface;
import server.StubServer;

/** The account jobs (log in, verify a new device, register, forgot password, log out, forced offline) on the app's
 * screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountJobsTest extends Jobs {

    /** Each test starts on the main screen, the launch advert closed. */
    @Before
    public void launched() throws Exception {
        launch();
    }

    /**
     * Reads texts from the app's own resources, so these assertions track the resource strings
     * rather than copies of them.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A call as the app signs it (the token before login, unless one is given), answered as a user. */
    private static Response call(String... keyValues) {
        return call(api().fetchUser(sign(keyValues)));
    }

    private void openLogin() {
        run("tap back_img", "wait 1000", "tap avatar");
        // Checked here because every later step types into views of the login screen.
        assertEquals(LoginActivity.class, top().getClass());
    }

    /** Logs the sender in on the login screen, with the SMS step this new device is asked for. */
    private void logInWithSms() {
        openLogin();
        logInOnTheLoginScreen(SENDER, "sender123");
    }

    @Test
    public void logIn() {
        // Logging in first under this device's own juser.id keeps the later UI login from being
        // sent to the SMS verification step that verifyNewDevice meets.
        tokenOf(SENDER, "sender123", prop("juser.id"));
        openLogin();
        // Local checks come first: an empty account, then a five-character password, are refused
        // before any request.
        run("tap login");
        assertEquals(string(R.string.please_input_phone), error("account_editor"));
        run("type account_editor " + SENDER, "type psw_editor abc12", "tap login");
        assertEquals(string(R.string.error_short_pwd), error("psw_editor"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the app refuses the login itself; the saved network is restored
        // afterwards so later steps reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        run("type psw_editor sender123", "tap login");
        assertEquals(string(R.string.unavailable_network), toast());
        assertEquals(LoginActivity.class, top().getClass());
        shadowOf(cm).setActiveNetworkInfo(network);

        // A wrong password does reach the server, and the server's message is shown as a toast.
        run("type psw_editor sender124", "tap login", "wait 1000");
        assertEquals("账号或密码错误", toast());
        run("type psw_editor sender123", "tap login", "wait 1000");
        assertEquals(MainActivity.class, top().getClass());
        assertEquals("李小姐", text("nickname"));
        assertEquals(SENDER, prop("user.mobile"));
        assertTrue(AppContext.getInstance().isLogin());
    }

    @Test
    public void autoLogIn() {
        logInWithSms();
        // The session ends as the app ends it when the phone number changes; the automatic log-in stays set.
        AppContext.getInstance().cleanLoginInfo();
        // Reopening the login path goes straight back to the main screen with the nickname,
        // because the automatic log-in is still set.
        run("tap back_img", "wait 1000", "tap avatar", "wait 1000");
        assertEquals(MainActivity.class, top().getClass());
        assertTrue(AppContext.getInstance().isLogin());
        assertEquals("李小姐", text("nickname"));
    }

    @Test
    public void verifyNewDevice() {
        openLogin();
        run("type account_editor " + SENDER, "type psw_editor sender123", "tap login", "wait 1000");
        // A device the server does not know is sent to the verification screen instead of the main
        // screen.
        assertEquals("登录验证", text("title_text"));
        run("tap get_verify_btn", "wait 500");
        // After sending a code the button stays disabled, so the code cannot be requested twice at
        // once.
        assertFalse(app.find("get_verify_btn").isEnabled());
        run("type verify_editor " + code(SENDER), "tap next", "wait 1000");
        assertEquals(MainActivity.class, top().getClass());
        assertEquals("李小姐", text("nickname"));
        assertEquals("sender123", prop("user.password"));
    }

    @Test
    public void verifyCodeRules() {
        openLogin();
        run("type account_editor " + SENDER, "type psw_editor sender123", "tap login", "wait 1000", "tap next");
        // An empty code and a five-digit code are refused on the screen without a request.
        assertEquals("验证码不能为空", error("verify_editor"));
        run("type verify_editor 12345", "tap next");
        assertEquals("验证码长度非法", error("verify_editor"));
        run("tap get_verify_btn", "wait 500");
        String mine = code(SENDER);
        // A code sent to another phone, and a wrong one, are refused.
        call("method", "api.fd.sendverifi", "phone", "13800000003", "type", "2");
        String other = code("13800000003");
        run("type verify_editor " + (other.equals(mine) ? "000000" : other), "tap next", "wait 1000");
        assertEquals("验证码错误", toast());
        run("type verify_editor " + (mine.equals("999999") ? "999998" : "999999"), "tap next", "wait 1000");
        assertEquals("验证码错误", toast());
        // Both refusals leave the app logged out.
        assertFalse(AppContext.getInstance().isLogin());
        // A code is used once.
        run("type verify_editor " + mine, "tap next", "wait 1000");
        assertTrue(AppContext.getInstance().isLogin());
        // Sending the code that was just used, with another juser_id, is refused, so each code
        // works once.
        assertEquals("验证码错误", call("method", "api.fd.login_verify", "phone", SENDER, "password", "sender123",
                "code", mine, "juser_id", "other").message);
    }

    /** Step 1 of registering: phone, SMS code, password; "next" checks them. */
    private void registerStep1(String phone, String password) {
        openLogin();
        run("tap register", "type phone_editor " + phone, "tap get_verify_btn", "wait 500");
        // The code is typed only if the server sent one; for a phone that is already registered
        // none is sent, and the empty-code error follows.
        if (StubServer.lastSms(phone) != null) run("type verify_editor " + code(phone));
        run("type password_editor " + password, "type confirm_pwd_editor " + password, "tap next", "wait 1500");
    }

    @Test
    public void register() throws Exception {
        registerStep1("13900000009", "abc12345");
        // Passing step 1 reveals the layout for the avatar and nickname.
        assertEquals(View.VISIBLE, app.find("input_code_layout").getVisibility());
        run("photo me.png", "tap avatar_image", "tap choose_album_text", "tap me.png", "type nicknameText 新用户abc");
        // The camera hint hides once an avatar image is chosen.
        assertEquals(View.GONE, app.find("hint_camera_img").getVisibility());
        // The user allows the phone-state permission the screen asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        run("tap completed", "wait 1000");
        assertEquals(MainActivity.class, top().getClass());
        assertEquals("新用户abc", text("nickname"));
        // The avatar was uploaded, and the stored address points under the server base's files/
        // path.
        assertTrue(prop("user.avatar").startsWith(base() + "files/"));
        assertEquals("13900000009", prop("user.mobile"));
    }

    @Test
    public void registerRules() {
        // Registered already: the server sends no code.
        registerStep1(SENDER, "abc12345");
        assertNull(StubServer.lastSms(SENDER));
        assertEquals(string(R.string.failed), toast());
        assertEquals(string(R.string.please_empty_verify), error("verify_editor"));
        run("type phone_editor 13900000009", "tap get_verify_btn", "wait 500", "type verify_editor 12345", "tap next");
        assertEquals("验证码长度为6个字符", error("verify_editor"));
        // Each row pairs a password with the toast it should produce: too short (5 characters),
        // letters only, digits only, and containing an underscore.
        for (String[] c : new String[][]{{"abc12", "密码长度不大于20,不小于6"}, {"abcdefgh", "密码必须包含字母和数字"},
                {"12345678", "密码必须包含字母和数字"}, {"abc_1234", "密码为字母和数字组合，不能包含特殊字符"}}) {
            run("type verify_editor " + code("13900000009"), "type password_editor " + c[0], "tap next");
            assertEquals(c[1], toast());
        }
        run("type password_editor abc12345", "type confirm_pwd_editor abc12346", "tap next");
        assertEquals("两次输入的密码不一致", toast());
        run("type confirm_pwd_editor abc12345");
        // The code typed is chosen to differ from the real one, so the server refuses it and step
        // 1 stays visible.
        run("type verify_editor " + (code("13900000009").equals("000000") ? "111111" : "000000"),
                "type password_editor abc12345", "tap next", "wait 1500");
        assertEquals("验证码错误", toast());
        assertEquals(View.VISIBLE, app.find("input_phone_layout").getVisibility());
        run("type verify_editor " + code("13900000009"), "tap next", "wait 1500", "tap completed");
        // Completing registration without an avatar is refused with a toast.
        assertEquals("头像不能为空哦，请您设置头像", toast());
    }

    @Test
    public void forgotPassword() {
        // As in logIn, this device is made known first so that the later login needs no
        // verification.
        tokenOf(SENDER, "sender123", prop("juser.id"));
        openLogin();
        run("tap forget_pwd", "type phone_editor " + SENDER, "tap get_verify_code", "wait 500");
        run("type verify_editor " + code(SENDER), "tap next", "wait 500");
        assertEquals(View.VISIBLE, app.find("reset_pwd_layout").getVisibility());
        run("type new_pwd newpass1", "type confirm_new_pwd newpass1", "tap reset_pwd", "wait 1500");
        assertEquals(MainActivity.class, top().getClass());
        assertTrue(AppContext.getInstance().isLogin());
        assertEquals("newpass1", prop("user.password"));
        // After the reset the old password is refused by the server.
        assertEquals("账号或密码错误", call("method", "api.fd.login", "phone", SENDER, "password", "sender123").message);
    }

    @Test
    public void forgotPasswordRules() {
        openLogin();
        run("tap forget_pwd", "type phone_editor 13900000009", "tap get_verify_code", "wait 500");
        // An unregistered phone gets no code, and a toast says so.
        assertEquals("该手机号未注册", toast());
        call("method", "api.fd.sendverifi", "phone", "13800000003", "type", "4");
        run("type phone_editor " + SENDER, "tap get_verify_code", "wait 500", "type verify_editor " + code("13800000003"));
        // Another phone's code is typed for SENDER; this is checked only when the two codes
        // differ, since equal codes would be accepted.
        if (!code("13800000003").equals(code(SENDER))) {
            run("tap next", "wait 500");
            assertEquals("验证码错误", toast());
        }
        run("type verify_editor " + code(SENDER), "tap next", "wait 500", "type new_pwd newpass1",
                "type confirm_new_pwd newpass2", "tap reset_pwd");
        assertEquals("两次输入的密码不一致", toast());
        // Mismatched new passwords keep the user on the reset screen.
        assertEquals(ForgetPwdActivity.class, top().getClass());
    }

    @Test
    public void logOut() {
        logInWithSms();
        String token = prop("user.token");
        run("tap back_img", "wait 1000", "tap 设置", "wait 500", "tap logout_layout", "wait 1000");
        assertEquals(MainActivity.class, top().getClass());
        assertFalse(AppContext.getInstance().isLogin());
        // After logging out the nickname is empty, and the automatic log-in is switched off.
        assertEquals("", text("nickname"));
        assertEquals("false", prop("user.autoLogin"));
        // The token is void; the login screen opens and stays.
        assertEquals(3002, call("method", "api.fd.getuserinfo", "token", token).state);
        // With the automatic log-in off, opening login again keeps the login screen even after
        // waiting.
        openLogin();
        run("wait 1000");
        assertEquals(LoginActivity.class, top().getClass());
    }

    @Test
    public void forcedOffline() {
        logInWithSms();
        // Logging the same account in under another device id makes the app leave the session and
        // show the forced-offline tip.
        tokenOf(SENDER, "sender123", "another-phone");
        run("wait 500");
        assertEquals(LoginActivity.class, top().getClass());
        assertEquals(string(R.string.forced_off_line_tip), toast());
        assertFalse(AppContext.getInstance().isLogin());
        assertEquals("false", prop("user.autoLogin"));
    }

    @Test
    public void tokenNoLongerValid() {
        logInWithSms();
        // The password is reset on another phone: the token answers 3002 on the next call.
        call("method", "api.fd.sendverifi", "phone", SENDER, "type", "4");
        call("method", "api.fd.resetpwd", "phone", SENDER, "type", "4", "code", code(SENDER), "password", "newpass1");
        // Opening the wallet tab makes a call with the old token; its 3002 answer ends the session
        // just as forcedOffline does.
        run("tap back_img", "wait 1000", "tap 钱包", "wait 1000");
        assertEquals(LoginActivity.class, top().getClass());
        assertEquals(string(R.string.forced_off_line_tip), toast());
        assertFalse(AppContext.getInstance().isLogin());
        // The push code 4001 does the same.
        run("type account_editor " + SENDER, "type psw_editor newpass1", "tap login", "wait 1000");
        assertTrue(AppContext.getInstance().isLogin());
        // A received notification whose extra JSON carries code 4001 ends the session just as a
        // 3002 answer does.
        run("push " + JPushInterface.ACTION_NOTIFICATION_RECEIVED + " " + JPushInterface.EXTRA_EXTRA + "={\"code\":4001}");
        assertEquals(LoginActivity.class, top().getClass());
        assertFalse(AppContext.getInstance().isLogin());
    }
}
