/*
 * Tests the driver's profile screens end to end under Robolectric, against the stub server that
 * Jobs resets before each test. Most tests log in, open the profile and change one field through
 * the UI. They then blank the app's cached property and reopen the screen, so the second check can
 * only pass on the value read back from the server. Other tests change the phone number, submit
 * real-name details with a camera photo, and check the ID-number validator and the input filters
 * directly.
 */
package com.dordarix.bycar.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.common.ui.LoginActivity;
import com.dordarix.bycar.common.ui.PersonalInfoActivity;
import com.dordarix.bycar.common.ui.RealNameAuthenticationActivity;
import com.dordarix.bycar.fragment.ChangeAvatarNicknameFragment;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.ui.Jobs;
import com.dordarix.bycar.ui.MainActivity;
import com.dordarix.bycar.util.IdCardValidator;
import com.dordarix.bycar.util.InputFilters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;


/**
 * With the paused looper, posted work runs only while the runner waits or the main looper is
 * idled, so UI steps are followed by until, shows or an explicit idle.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfileTest extends Jobs {

    /** The driver logged in, on the profile screen. */
    private void profile() throws Exception {
        // logIn leaves the app on the main screen, so back_img and then avatar are needed to reach
        // the profile.
        launch();
        logIn(DRIVER, "driver123");
        run("tap back_img", "tap avatar");
        // The wait for the driver's nickname is what shows the profile has been filled from the
        // server's data.
        shows("nickname", "王师傅");
    }

    /** Forgets the app's copy of a profile field and opens the profile again, which reads it from the server. */
    private void reload(String property) {
        // An empty value clears the cached copy, so the reopened screen has to fetch the field
        // again.
        AppContext.getInstance().setProperty(property, "");
        run("back", "tap avatar");
        // Callers check views only after this, so they are read on the new profile screen.
        until(() -> top() instanceof PersonalInfoActivity);
    }

    /** The view shows the text, and again once the profile is read back from the server. */
    private void showsAfterReload(String id, String property, String text) {
        // The first check covers the value shown straight after saving; the one after reload
        // covers what the server stored.
        shows(id, text);
        reload(property);
        shows(id, text);
    }

    @Test
    public void profileShowsTheServersInfo() throws Exception {
        profile();
        assertEquals("男", text("sex"));
        assertEquals("服务 | 物流", text("profession"));
        assertEquals("顺路带货，安全送达", text("signature"));
    }

    @Test
    public void avatarFromAPhoto() throws Exception {
        profile();
        run("photo me.png");
        run("tap avtar_layout", "tap me.png");
        String files = base() + "files/";
        // The upload finishes asynchronously, so the test waits until the property holds a server
        // URL under files/ beginning with f.
        until(() -> prop("user.avatar").startsWith(files + "f"));
        String url = prop("user.avatar");
        assertTrue(url, url.startsWith(files + "f") && url.endsWith(".png"));
        reload("user.avatar");
        // The URL was blanked in reload, so its return to the same value means the server kept it.
        until(() -> url.equals(prop("user.avatar")));
        assertEquals(url, prop("user.avatar"));
    }

    @Test
    public void builtInAvatar() throws Exception {
        profile();
        // As the nickname-and-avatar screen opens it (that screen itself has no opener).
        top().startActivity(new Intent(top(), FragmentDetailsActivity.class).putExtra("title", "设置头像")
                .putExtra("type", "change").putExtra("BUNDLE_KEY_DISPLAY_TYPE", 21));
        // Display type 21 opens ChangeAvatarFragment, as FragmentDetailsActivityTest checks.
        shows("title_text", "设置头像");
        run("row avatar_recycler_view 2", "tap upload_btn");
        until(() -> top() instanceof PersonalInfoActivity);
        assertEquals(base() + "files/3.png", prop("user.avatar"));
    }

    @Test
    public void nickname() throws Exception {
        profile();
        run("tap nickname_layout", "type nick_name_editor 老王", "tap right_text");
        showsAfterReload("nickname", "user.name", "老王");
    }

    @Test
    public void nicknameFromTheNicknameAndAvatarScreen() throws Exception {
        profile();
        // As a host would show it (the screen itself has no opener).
        ((FragmentActivity) top()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ChangeAvatarNicknameFragment()).commitNow();
        // Completing on this screen ends on MainActivity, not the profile, so the cache is blanked
        // by hand rather than through reload.
        run("type nicknameText 老李", "tap completed");
        until(() -> top() instanceof MainActivity);
        AppContext.getInstance().setProperty("user.name", "");
        run("tap avatar");
        shows("nickname", "老李");
    }

    @Test
    public void signature() throws Exception {
        profile();
        run("tap signature_layout", "type signature_editor 准时送达", "tap right_text");
        showsAfterReload("signature", "user.signature", "准时送达");
    }

    @Test
    public void sex() throws Exception {
        profile();
        run("tap sex_layout", "tap female_layout");
        showsAfterReload("sex", "user.sex", "女");
    }

    @Test
    public void birthday() throws Exception {
        profile();
        // button1 is the dialog's positive button, so the chosen date is saved.
        run("tap birthday_layout", "set DatePicker 1990-05-08", "tap button1");
        // The birthday is cached under user.age, so that is the property blanked before reloading.
        showsAfterReload("birthday", "user.age", "1990-05-08");
    }

    @Test
    public void profession() throws Exception {
        profile();
        run("tap profession_layout", "tap 金融", "tap 保险");
        // Before saving, the screen shows the chosen industry and sub-trade inside quotation
        // marks.
        assertEquals("“金融 | 保险”", text("profession_text"));
        run("type company_editor 平安", "type position_editor 经理", "tap right_text");
        showsAfterReload("profession", "user.profession", "金融 | 保险");
        // Company and position are not shown on the profile, so they are checked through the
        // cached properties.
        assertEquals("平安", prop("user.company"));
        assertEquals("经理", prop("user.job"));
    }

    @Test
    public void changePhoneThenLogInWithIt() throws Exception {
        launch();
        logIn(DRIVER, "driver123");
        run("tap back_img", "tap 设置", "tap change_phone_view", "tap change_phone_btn", "wait 500",
                "type new_phone_editor 13900000009", "tap get_verify_btn");
        until(() -> server.StubServer.lastSms("13900000009") != null);
        // The code is read from the stub server's last SMS to the new number.
        run("type verify_editor " + code("13900000009"), "tap confirm_change_btn");
        until(() -> top() instanceof LoginActivity);
        // After the change, the login screen opens with the new number already filled in.
        assertEquals("13900000009", text("account_editor"));
        // Unlike logInOnTheLoginScreen, no SMS step is run here, and the test expects login to
        // finish on the password alone.
        run("type psw_editor driver123", "tap login");
        until(() -> AppContext.getInstance().isLogin());
        assertEquals("13900000009", prop("user.mobile"));
    }

    @Test
    public void realNameWithTheIdPhoto() throws Exception {
        launch();
        logIn(DRIVER, "driver123");
        top().startActivity(new Intent(top(), RealNameAuthenticationActivity.class));
        shows("title_text", "身份认证");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The capture saves through FileProvider, so its cached folders are cleared first.
        forgetFileProviderFolders();
        run("tap camera_id_img"); // CaptureIDActivity asks the camera app, which the runner answers
        // The camera image view disappearing signals that the captured photo has come back to the
        // form.
        until(() -> top() instanceof RealNameAuthenticationActivity && !shown("camera_id_img"));
        run("type name_editor 王大力", "type id_number_editor 11010519491231002X", "tap submit");
        until(() -> top() instanceof MainActivity);
        assertEquals("上传成功,请耐心等待审核结果!", toast());
    }

    @Test
    public void idNumberRules() {
        assertEquals("", IdCardValidator.validate("11010519491231002X"));
        // A lowercase x in the last position is accepted as well.
        assertEquals("", IdCardValidator.validate("11010519491231002x"));
        assertEquals("身份证号应为18位", IdCardValidator.validate("1101051949123100"));
        // A Y in the last position is reported with the length message, not a separate one.
        assertEquals("身份证号应为18位", IdCardValidator.validate("11010519491231002Y"));
        // Digits 7 to 14 read 19491331, month 13, so the test expects the birth-date message; the
        // next number reads 20991231.
        assertEquals("身份证号的出生日期无效", IdCardValidator.validate("110105194913310021"));
        assertEquals("身份证号的出生日期无效", IdCardValidator.validate("110105209912310021"));
        // The date is valid here, so only the final check digit fails.
        assertEquals("身份证号校验位错误", IdCardValidator.validate("110105194912310021"));
        Activity a = Robolectric.buildActivity(RealNameAuthenticationActivity.class).setup().get();
        EditText name = (EditText) a.findViewById(R.id.name_editor), id = (EditText) a.findViewById(R.id.id_number_editor);
        // Each row gives the name, the ID number, the expected name error and the expected ID
        // error; null means no error.
        String[][] cases = {{"", "", "请输入真实姓名", null}, {"王大力", "", null, "请输入身份证号"},
                {"王大力", "110105194912310021", null, "身份证号校验位错误"}, {"王大力", "11010519491231002X", null, null}};
        for (String[] c : cases) {
            name.setText(c[0]);
            id.setText(c[1]);
            // Errors are cleared before each click, so an error left from the previous row cannot
            // make a check pass.
            name.setError(null);
            id.setError(null);
            a.findViewById(R.id.submit).performClick();
            // Idling runs whatever the click posted before the errors are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], error(name));
            assertEquals(c[3], error(id));
        }
        // Only the last row passes both field checks, and this toast comes from it because no ID
        // photo was taken.
        assertEquals("您还没有上传身份证正面照片哦", toast());
    }

    @Test
    public void inputFilters() {
        TextView t = new EditText(RuntimeEnvironment.getApplication());
        t.setFilters(new android.text.InputFilter[]{InputFilters.filter20Bytes});
        t.setText("一二三四五六七八九十百");
        // The expectations fit a count of two bytes per Chinese character: ten make 20 bytes, so
        // the eleventh is dropped.
        assertEquals("一二三四五六七八九十", t.getText().toString());
        t.setText("abc一二三四五六七八九");
        // With one byte per letter, 3 + 8 × 2 = 19 bytes, so a ninth character (21 bytes) does not
        // fit.
        assertEquals("abc一二三四五六七八", t.getText().toString());
        t.setText("一二三四五六七八九");
        ((EditText) t).append("abc");
        // Appending also goes through the filter: 18 bytes plus ab makes 20, and c is cut.
        assertEquals("一二三四五六七八九ab", t.getText().toString());
        t.setFilters(new android.text.InputFilter[]{InputFilters.contentFilter});
        t.setText("准时😀送达★");
        // The content filter drops the emoji and the star and keeps the Chinese text.
        assertEquals("准时送达", t.getText().toString());
    }
}
