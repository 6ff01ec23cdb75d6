package com.dordarix.bycar.wallet;

import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.dordarix.bycar.AppRunner;
import com.dordarix.bycar.R;
import com.dordarix.bycar.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** The app started from its launcher against a fresh server stand-in and logged in through its own screens. */
public class Session {
    public final AppRunner app = new AppRunner();

    /** Logs in as that user: the login screen, then the SMS check a new device gets. */
    public Session(String phone, String password) throws Exception {
        StubServer.start(RuntimeEnvironment.getApplication()).reset();
        AMapLocationClient.setDeviceLocation(39.908823, 116.39747, "北京市"); // the stand-in keeps it between tests
        app.launch();
        run("tap close_ad_img", "tap avatar", "type account_editor " + phone, "type psw_editor " + password, "tap login");
        shows("title_text", "登录验证");
        run("tap get_verify_btn");
        until(() -> StubServer.lastSms(phone) != null);
        run("type verify_editor " + StubServer.lastSms(phone).replaceAll("\\D", ""), "tap next");
        until(() -> app.top() instanceof MainActivity);
    }

    public void run(String... lines) {
        for (String line : lines) app.exec(line);
    }

    /** Lets the app and the network run until done holds, at most 10 s. */
    public void until(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) app.exec("wait 100");
    }

    /** The text the view shows; null when no such view shows. */
    public String text(String id) {
        try {
            return ((TextView) app.find(id)).getText().toString();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether the view shows. */
    public boolean shown(String id) {
        try {
            return app.find(id).isShown();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The text of the last toast. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    /** Waits until the view shows the text (at most 10 s) and answers what it shows then. */
    public String shows(String id, String text) {
        until(() -> text.equals(text(id)));
        return text(id);
    }
}
