/*
 * Runs the real launch by hand: the splash starts the main screen, which is built from that
 * intent, with the main looper paused so time moves only when the test idles it. It checks that
 * the map fragment fills the content frame, that the title is in sender mode, and that tapping
 * back_img opens the side menu once enough frames have been drawn.
 */
package com.dordarix.bycar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dordarix.bycar.R;
import com.dordarix.bycar.fragment.OrderMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest extends Jobs {

    @Test
    public void launcherOpensSenderHomeWithSideMenu() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the paused looper one second is enough for the splash to start the main screen
        // and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The map fragment fills the content frame, and the title begins with 发件, sender mode.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OrderMapFragment);
        assertTrue(((TextView) main.findViewById(R.id.title_text)).getText().toString().startsWith("发件"));

        main.findViewById(R.id.back_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The drawer slides in as frames are drawn.
        View root = main.getWindow().getDecorView();
        // The drawer moves only as frames are drawn, so the decor view is drawn into an off-screen
        // bitmap of its own size.
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty draws, 50 ms apart, make one second of animation, enough for the drawer to open
        // fully.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(frame);
        }
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.START));
        // In sender mode the menu offers to switch to driver.
        assertEquals("切换为车主", ((TextView) main.findViewById(R.id.role_text)).getText().toString());
    }
}
