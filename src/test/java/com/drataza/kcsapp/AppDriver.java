package com.drataza.kcsapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.appeaser.sublimenavigationviewlibrary.SublimeNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android does, under Robolectric: starts the launcher activity, follows each activity the
 * app starts, idles the main looper while background threads (tasks, timers, sockets) work, and shows what
 * the user sees. Used by the tests and by AppStart, the README's start command.
 */
public final class AppDriver {
    private static final long STEP = 20;
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

    private AppDriver() {
    }

    /**
     * Runs the main looper until cond holds or ms of real time have passed; true if cond held. The looper's
     * clock moves on with real time, so delayed posts run when a device would run them.
     */
    public static boolean idleUntil(long ms, BooleanSupplier cond) {
        long end = System.nanoTime() / 1000000 + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() / 1000000 > end) {
                return false;
            }
            try {
                Thread.sleep(STEP);
            } catch (InterruptedException e) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
        }
    }

    /** Runs the main looper for ms of real time. */
    public static void idle(long ms) {
        idleUntil(ms, () -> false);
    }

    /** Starts the activity that the manifest names as the launcher. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        return start(main.setClassName(RuntimeEnvironment.getApplication(), name));
    }

    /** Creates, starts and resumes the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(c.get(), c);
        return c.get();
    }

    /** Ends an activity started here as Android does when the user leaves it: pause, stop, destroy. */
    public static void destroy(Activity activity) {
        controllers.remove(activity).pause().stop().destroy();
    }

    /** Presses back on an activity started for a result and hands its result to the one that started it. */
    public static void back(Activity activity, Activity caller) {
        activity.onBackPressed();
        ShadowActivity shadow = shadowOf(activity);
        shadowOf(caller).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags the layout down from its top as a user pulls to refresh. Robolectric does not draw, so the
     * spinner animation that would call the layout's listener at its end never ends: once the pull has
     * started the refresh, the listener is called here.
     */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 610, 0));
        if (layout.isRefreshing()) {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        }
    }

    /** The intent of the next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits up to ms for the app to start another activity, then starts it; null if it started none. */
    public static Activity follow(long ms) throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(ms, () -> (next[0] = nextStarted()) != null);
        return next[0] == null || next[0].getComponent() == null ? null : start(next[0]);
    }

    /** The dialog showing in front of the screen, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Waits up to ms for a dialog whose text contains text; true if one showed. */
    public static boolean waitDialog(long ms, String text) {
        return idleUntil(ms, () -> {
            Dialog d = dialog();
            if (d == null || d.getWindow() == null) {
                return false;
            }
            StringBuilder sb = new StringBuilder();
            collect(d.getWindow().getDecorView(), sb);
            return sb.toString().contains(text);
        });
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the alert in front of the screen. */
    public static void clickDialog(int which) {
        Dialog d = dialog();
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of the main screen's drawer, opening its group first when it is collapsed. */
    public static void drawer(Activity main, int itemId) {
        if (main.findViewById(itemId) == null) {
            SublimeNavigationView nav = (SublimeNavigationView) main.findViewById(R.id.navigation_view);
            main.findViewById(nav.getMenu().getMenuItem(itemId).getGroupId()).performClick();
        }
        main.findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text the user sees on the activity's window and on a dialog in front of it, one view a line. */
    public static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            sb.append("[dialog]\n");
            collect(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText();
            if (text != null && text.length() > 0) {
                sb.append(text).append('\n');
            } else if (v instanceof EditText && t.getHint() != null) {
                sb.append('[').append(t.getHint()).append("]\n");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** Draws the activity's window into target/screens/name.png, as the user would see it. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
