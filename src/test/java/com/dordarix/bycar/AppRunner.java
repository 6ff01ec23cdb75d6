package com.dordarix.bycar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.amap.api.location.AMapLocationClient;
import com.dordarix.bycar.ui.SplashActivity;
import com.dordarix.bycar.widget.RangeSeekBar;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import cn.jpush.android.api.JPushInterface;
import server.StubServer;

/**
 * The start: the app as a phone runs it, under Robolectric. It starts the launcher activity and reads commands from
 * standard input, one a line (see the README), doing the host's part: it starts the activities the app asks for,
 * returns their results and resumes the one below when one finishes, and at the start runs the services it starts.
 *
 *   mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppRunner {

    /** An activity the runner started, with the request code its starter waits on (-1: none). */
    static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * Screens the runner started, bottom first; the last is on top. It is empty once the app has
     * closed.
     */
    final List<Screen> stack = new ArrayList<>();
    /** Starts waiting for their turn, oldest first. */
    final Deque<ShadowActivity.IntentForResult> queued = new ArrayDeque<>();
    /** The services running, by class name; null while the runner hosts none (tests start theirs themselves). */
    Map<String, ServiceController<? extends Service>> services;

    public static void main(String[] args) {
        // Defaults the property to false unless the command line gives it.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Runs this class as a JUnit test so Robolectric's runner sets up the app; the exit code
        // is 1 if the run failed.
        Result r = JUnitCore.runClasses(AppRunner.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The person at the start allowed the permissions the app asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // From here on serve() hosts the services the app starts.
        services = new HashMap<>();
        launch();
        System.out.println("ready: " + top().getClass().getSimpleName());
        // Read as UTF-8 so commands can name labels outside ASCII.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        // Stops at end of input or on quit; the flush lets a driving process see each reply at
        // once.
        while ((line = in.readLine()) != null && exec(line)) {
            System.out.flush();
        }
    }

    /** Starts the server stand-in, then the app from its launcher intent. */
    public void launch() throws Exception {
        // StubServer starts before home(), so it is up when the first screen runs.
        StubServer.start(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.out.println("server: " + System.getProperty("bycar.server"));
        // The app's process runs from now on, as the system lists it (the push receiver asks).
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg})));
        home();
    }

    /** Starts the app from its launcher icon. */
    void home() throws Exception {
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class), -1);
        settle(1000);
    }

    /** Runs one command line; false ends the run. */
    public boolean exec(String line) {
        // At most three parts, the last keeping its spaces: "type phone 138 0000" gives "type",
        // "phone", "138 0000".
        String[] p = line.trim().split("\\s+", 3);
        // Blank lines (split gives one empty part) and lines starting with # do nothing.
        if (p[0].isEmpty() || p[0].startsWith("#")) {
            return true;
        }
        try {
            return command(p);
        } catch (Exception e) {
            System.out.println("error: " + e);
            return true;
        }
    }

    /** Runs one command; false ends the run. */
    boolean command(String[] p) throws Exception {
        switch (p[0]) {
            case "quit":
                return false;
            case "tap":
                // arg joins the rest, so "tap Sign in" looks for the text "Sign in".
                System.out.println("tap " + arg(p) + " -> " + click(find(arg(p))));
                settle(300);
                break;
            case "hold":
                System.out.println("hold " + arg(p) + " -> " + hold(find(arg(p))));
                settle(300);
                break;
            // Needs a view and a value; a missing value throws and is printed as an error.
            case "set":
                set(find(p[1]), p[2]);
                settle(300);
                break;
            // "type NAME" with no text empties the field.
            case "type":
                ((TextView) find(p[1])).setText(p.length > 2 ? p[2] : "");
                settle(100);
                break;
            // The index is the row's position in the list, not among the rows on screen.
            case "row":
                pickRow(find(p[1]), Integer.parseInt(p[2]));
                settle(300);
                break;
            case "back":
                // The back key as the phone sends it: the screen's onKeyDown may take it (MainActivity, RegisterActivity).
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                settle(300);
                break;
            case "wait":
                settle(Long.parseLong(p[1]));
                break;
            case "move":
                // The third word is optional; without it the current city stays.
                String[] q = arg(p).split("\\s+");
                AMapLocationClient.setDeviceLocation(Double.parseDouble(q[0]), Double.parseDouble(q[1]), q.length > 2 ? q[2] : AMapLocationClient.getDeviceCity());
                settle(2500);
                break;
            case "push":
                Bundle extras = new Bundle();
                if (p.length > 2) {
                    for (String pair : p[2].split("\\s+")) {
                        // Split at the first = only: "url=a=b" keeps "a=b"; a word without = gets
                        // an empty value.
                        String[] kv = pair.split("=", 2);
                        extras.putString(kv[0], kv.length > 1 ? kv[1] : "");
                    }
                }
                JPushInterface.deliver(RuntimeEnvironment.getApplication(), p[1], extras);
                settle(500);
                break;
            case "photo":
                // A picture in the phone's gallery (its Pictures folder), as the camera app leaves one.
                File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), p[1]);
                // Makes the Pictures folder if it is not there yet.
                photo.getParentFile().mkdirs();
                try (OutputStream o = new FileOutputStream(photo)) {
                    picture(o);
                }
                System.out.println("saved " + photo);
                break;
            // Screens close top first; ones already destroyed are not destroyed again, and waiting
            // starts are dropped so none reach the new run.
            case "reopen":
                // The person leaves the app and starts it again: its settings and the server's data stay.
                while (!stack.isEmpty()) {
                    Screen s = stack.remove(stack.size() - 1);
                    if (!s.activity().isDestroyed()) {
                        s.controller.pause().stop().destroy();
                    }
                }
                queued.clear();
                home();
                System.out.println("ready: " + top().getClass().getSimpleName());
                break;
            case "screen":
                printScreen();
                break;
            case "shot":
                System.out.println("wrote " + shot(new File(p[1])));
                break;
            // An unknown command is echoed back after "?".
            default:
                System.out.println("? " + String.join(" ", p));
        }
        return true;
    }

    static String arg(String[] p) {
        // With no argument p[1] throws, which exec prints as an error.
        return p.length > 2 ? p[1] + " " + p[2] : p[1];
    }

    /**
     * Throws when the app has closed and the stack is empty.
     */
    public Activity top() {
        return stack.get(stack.size() - 1).activity();
    }

    void start(Intent intent, int requestCode) throws Exception {
        ComponentName component = intent.getComponent();
        // The intent must name a component, and its class must be an Activity.
        Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        for (int i = 0; i < stack.size(); i++) {
            Screen s = stack.get(i);
            // A singleTask or clear-top activity already in the stack comes back with the new intent.
            if (s.activity().getClass() == cls && (cls.getSimpleName().equals("MainActivity")
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                // Everything above the reused screen is destroyed, top first.
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).controller.pause().stop().destroy();
                }
                s.controller.newIntent(intent).restart().resume();
                return;
            }
        }
        // The covered screen is paused and stopped but kept, as when another screen hides it.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(new Screen(controller, intent, requestCode));
        controller.setup();
    }

    /** Lets the main looper and the network run for about ms, doing the host's part as activities start and finish. */
    void settle(long ms) throws Exception {
        // Each pass moves the looper's clock 50 ms and sleeps 20 ms of real time for background
        // threads; the end is real time, so settle(300) makes at most about 15 passes, and always
        // at least one.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            // Runs what background threads posted to the main thread during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
            host();
            frame();
        } while (System.currentTimeMillis() < end);
    }

    /** Draws a frame of the top screen, as a phone does: views that animate on drawing (a drawer) move on. */
    void frame() {
        if (stack.isEmpty()) {
            return;
        }
        View root = top().getWindow().getDecorView();
        // Nothing is drawn before layout, while the window still has zero size.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    void host() throws Exception {
        boolean changed = true;
        // Repeats until a pass changes nothing, so a chain such as finish, result, new start all
        // runs in one settle.
        while (changed && !stack.isEmpty()) {
            changed = false;
            // Each start is kept in both lists, newest first: take all that wait and start them oldest first (a
            // startActivities asks for several at once).
            for (ShadowActivity.IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
                // Drops the same start from the application's list so the two stay in step.
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // Read newest first and pushed to the front, so the oldest ends up first: A then B
                // read as B, A and queue as A, B.
                queued.push(r);
            }
            // One start per pass; the rest wait, so starts made by the new screen are read from
            // its own shadow on the next pass.
            ShadowActivity.IntentForResult next = queued.poll();
            if (next != null) {
                // No component means an intent for another app; only the camera is played.
                if (next.intent.getComponent() == null) {
                    if (!camera(next)) {
                        System.out.println("(intent for another app: " + next.intent + ")");
                    }
                } else {
                    start(next.intent, next.requestCode);
                }
                changed = true;
            }
            // After a start this may be the screen just opened.
            Screen s = stack.get(stack.size() - 1);
            if (s.activity().isFinishing() || s.activity().isDestroyed()) {
                stack.remove(stack.size() - 1);
                // The result is read before destroy.
                int resultCode = shadowOf(s.activity()).getResultCode();
                Intent data = shadowOf(s.activity()).getResultIntent();
                // A finishing screen still needs its teardown; a destroyed one is skipped.
                if (!s.activity().isDestroyed()) {
                    s.controller.pause().stop().destroy();
                }
                if (stack.isEmpty()) {
                    System.out.println("(the app has closed)");
                    return;
                }
                Screen below = stack.get(stack.size() - 1);
                // Only starts with a request code of 0 or more get a result; -1 starts, like the
                // launcher's, do not.
                if (s.requestCode >= 0) {
                    shadowOf(below.activity()).receiveResult(s.intent, resultCode, data);
                }
                below.controller.restart().resume();
                changed = true;
            }
            changed |= serve();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the services the app starts, as a phone does: made once, told of each start, destroyed once they stop themselves. */
    @SuppressWarnings("unchecked")
    boolean serve() throws Exception {
        if (services == null) {
            return false;
        }
        boolean changed = false;
        // One service object per class name, made on its first start; every start, repeats
        // included, gets startCommand.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; changed = true) {
            String name = i.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create());
            }
            services.get(name).withIntent(i).startCommand(0, 0);
        }
        // A copy of the keys, since services are removed inside the loop.
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
                changed = true;
            }
        }
        return changed;
    }

    /** The phone's camera app: it writes a picture where the app asks and answers OK. */
    boolean camera(ShadowActivity.IntentForResult next) throws Exception {
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
            return false;
        }
        try (OutputStream o = top().getContentResolver().openOutputStream((Uri) next.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture(o);
        }
        // The result goes to the top screen, the one that asked for the camera.
        shadowOf(top()).receiveResult(next.intent, Activity.RESULT_OK, null);
        return true;
    }

    /** A blank picture, as the camera takes it. */
    static void picture(OutputStream o) {
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
    }

    /** The views a person sees on top: a showing popup (unless a dialog shows over its window), else a showing dialog, else the activity. */
    View root() {
        View dialog = null;
        List<Dialog> dialogs = ShadowDialog.getShownDialogs(); // the last one still showing (a later one may be closed)
        for (int i = dialogs.size() - 1; i >= 0 && dialog == null; i--) {
            if (dialogs.get(i).isShowing() && onTop(dialogs.get(i).getContext())) {
                dialog = dialogs.get(i).getWindow().getDecorView();
            }
        }
        // Only the latest popup is considered; a popup over a dialog must share the dialog's
        // window token.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.isFocusable() && onTop(popup.getContentView().getContext()) // not a field's error popup
                && (dialog == null || ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).token == dialog.getWindowToken())) {
            return popup.getContentView().getRootView();
        }
        return dialog != null ? dialog : top().getWindow().getDecorView();
    }

    /** Whether a window of this context shows: it belongs to the top activity (one left by a closed activity does not). */
    boolean onTop(Context c) {
        // Unwraps theme and other wrappers down to the activity, if there is one.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c == top();
    }

    /** A view by id name, else the first shown view whose text is the given text, else the first shown view of that class. */
    public View find(String key) {
        View root = root();
        // getIdentifier gives 0 for an unknown name.
        int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
        View v = id == 0 ? null : root.findViewById(id);
        // Android's own ids are tried only when the app has no id of that name; an app id missing
        // from the screen does not fall back.
        if (v == null && id == 0) {
            id = top().getResources().getIdentifier(key, "id", "android");
            v = id == 0 ? null : root.findViewById(id);
        }
        if (v == null) {
            // The whole text must match.
            v = first(root, c -> c instanceof TextView && key.equals(((TextView) c).getText().toString()));
        }
        if (v == null) {
            v = first(root, c -> {
                // Superclasses count too, so "TextView" also finds a Button or an EditText.
                for (Class<?> k = c.getClass(); k != null; k = k.getSuperclass()) {
                    if (k.getSimpleName().equals(key)) {
                        return true;
                    }
                }
                return false;
            });
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + key);
        }
        return v;
    }

    /** Taps a view: a row of a list is picked as the list's item, else the view or its clickable parent is clicked. */
    static boolean click(View v) {
        // Walks up until the parent is no longer a View, the window's root.
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            // A view that takes no click itself, inside a list row, picks the row; a clickable one
            // gets its own click.
            if (c.getParent() instanceof AdapterView && !v.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                return list.performItemClick(c, position, list.getItemIdAtPosition(position));
            }
            if (c.isClickable()) {
                return c.performClick();
            }
        }
        // Nothing above took clicks: the view is clicked as it is.
        return v.performClick();
    }

    /** Long-presses a view, or its parent that takes a long press. */
    static boolean hold(View v) {
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.isLongClickable()) {
                return c.performLongClick();
            }
        }
        return v.performLongClick();
    }

    /** Moves a slider, a wheel, a date picker (VALUE yyyy-MM-dd) or a rating bar to the value, as a finger would. */
    static void set(View v, String value) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        if (v instanceof DatePicker) {
            String[] d = value.split("-");
            ((DatePicker) v).updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
            return;
        }
        if (v instanceof WheelPicker) {
            // A turn: the finger goes up (on) or down (back) until the wheel stops at the item.
            int to = Integer.parseInt(value), step = to > (int) ReflectionHelpers.getField(v, "selected") ? 1 : -1;
            touch(v, MotionEvent.ACTION_DOWN, x, y);
            // One pixel per move, capped at 100000 moves so a wheel that never reaches the item
            // cannot hang the run.
            for (int i = 0; i < 100000 && (int) ReflectionHelpers.getField(v, "selected") != to; i++) {
                touch(v, MotionEvent.ACTION_MOVE, x, y -= step);
            }
            touch(v, MotionEvent.ACTION_UP, x, y);
            return;
        }
        if (v instanceof RangeSeekBar) {
            // The track runs between the thumb's radius (10dp) from each end; the app takes the value's whole part.
            float r = 10 * v.getResources().getDisplayMetrics().density, max = ReflectionHelpers.getField(v, "max");
            // The half step lands the touch inside the wanted unit: width 220, density 1, max 100
            // and value 25 give x 61, read back as 25.5 and shown as 25.
            x = r + (Float.parseFloat(value) + 0.5f) / max * (v.getWidth() - 2 * r);
        } else if (v instanceof SimpleRatingBar) {
            float star = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 5f;
            // The middle of star n: width 250 with no padding gives 50 px stars, so 3 touches x
            // 125.
            x = v.getPaddingLeft() + (Float.parseFloat(value) - 0.5f) * star;
        } else {
            throw new IllegalArgumentException("not a slider, wheel, date picker or rating bar: " + v);
        }
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /** One finger's touch event at x, y in the view. */
    static void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The first shown view, depth first, that matches. */
    static View first(View v, Predicate<View> match) {
        // A view that is not VISIBLE is skipped with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = first(g.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void pickRow(View list, int index) {
        if (list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) list;
            // Children cover only the rows on screen: position 12 with row 10 at the top is child
            // 2.
            a.performItemClick(a.getChildAt(index - a.getFirstVisiblePosition()), index, a.getItemIdAtPosition(index));
        } else {
            RecyclerView r = (RecyclerView) list;
            // A row not laid out has no holder, and prints false.
            RecyclerView.ViewHolder holder = r.findViewHolderForAdapterPosition(index);
            System.out.println("row " + index + " -> " + (holder != null && holder.itemView.performClick()));
        }
    }

    void printScreen() {
        if (stack.isEmpty()) {
            System.out.println("(the app is closed; reopen starts it)");
            return;
        }
        Activity a = top();
        System.out.println("activity: " + a.getClass().getSimpleName() + "  title: " + a.getTitle());
        print(root(), "  ");
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            // A toast with its own view shows all its texts run together.
            System.out.println("toast: " + (toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast()));
        }
    }

    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id or resources get no name; idName gives "" for ids that are not
        // resources.
        String id = v.getId() > 0 && v.getResources() != null ? idName(v) : "";
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Views with neither id nor text are not printed, but their children still are, at the
        // same indent.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
        }
        if (v instanceof TextView && ((TextView) v).getError() != null) {
            System.out.println(indent + "  error: " + ((TextView) v).getError());
        }
        if (v instanceof WebView) {
            System.out.println(indent + "  url: " + shadowOf((WebView) v).getLastLoadedUrl());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent);
            }
        }
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    static String idName(View v) {
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    String shot(File out) throws Exception {
        View root = root();
        // A root that is not laid out has zero size and createBitmap throws; exec prints that as
        // an error.
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (OutputStream os = new FileOutputStream(out)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out.getAbsolutePath() + " " + bm.getWidth() + "x" + bm.getHeight();
    }
}
