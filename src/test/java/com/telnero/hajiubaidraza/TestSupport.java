package com.telnero.hajiubaidraza;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.telnero.hajiubaidraza.i.NetworkManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Helpers for the tests: what a device and a person do around the app, and waiting for the
 * app's background work (network, async tasks) while the main looper runs.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Robolectric keeps one class loader for all tests, so the app's singletons start afresh. */
    public static void resetApp() throws Exception {
        // Requests of an earlier test must not answer into this one.
        Field instance = NetworkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            RequestQueue queue = ((NetworkManager) instance.get(null)).getRequestQueue();
            queue.cancelAll(NetworkManager.CACHE_TAG);
            queue.stop();
        }
        setStatic("com.telnero.hajiubaidraza.activities.ActivityMediaList", "isLoading", false);
        setStatic("com.telnero.hajiubaidraza.activities.ActivityBookList", "isLoading", false);
        setStatic("com.telnero.hajiubaidraza.database.DatabaseManager", "helper", null);
        setStatic("com.telnero.hajiubaidraza.utilities.DownloadHelper", "sInstance", null);
        setStatic("com.telnero.hajiubaidraza.i.NetworkManager", "instance", null);
        setStatic("com.telnero.hajiubaidraza.services.AudioService", "mediaPlayer", null);
        setStatic("com.telnero.hajiubaidraza.utilities.NotificationService", "mediaPlayer", null);
        setStatic("com.telnero.hajiubaidraza.activities.ActivityMadaniRadio", "bufferingDialog", null);
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /**
     * Runs the block while HTTPS trusts no certificate, so the app's requests fail as they do
     * against a server it can't reach safely; the usual trust comes back afterwards.
     */
    public static void withNoTrustedServer(Runnable block) throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[0], null);
        SSLSocketFactory usual = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        try {
            block.run();
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(usual);
        }
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock move on (Volley's image loader hands images over in 100 ms batches). */
    public static boolean later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return true;
    }

    /** The options menu the activity itself creates. */
    public static Menu menu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** A person picks an item of the activity's own menu. */
    public static void select(Activity activity, int id) {
        MenuItem item = menu(activity).findItem(id);
        assertNotNull(item);
        activity.onOptionsItemSelected(item);
    }

    /**
     * A person taps the search field, which focuses it, and types. Robolectric's
     * Activity.getCurrentFocus reports only what it is told: it is told the window's focus.
     */
    public static EditText type(Activity activity, String text) {
        EditText field = activity.findViewById(R.id.etSearch);
        field.performClick();
        shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
        field.setText(text);
        return field;
    }

    /** A finger dragged across the pager, from and to the given fractions of its width. */
    public static void swipe(View pager, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        assertTrue(w > 0);
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
        for (int i = 1; i <= 4; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE,
                    w * (from + (to - from) * i / 4), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w * to, y, 0));
        idle();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The message of the app's latest dialog_layout dialog, or null when none is showing. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(R.id.txtViewMessageMessage);
        return message == null ? null : message.getText().toString();
    }

    public static void pressDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        collect(view, result);
        return result;
    }

    private static void collect(View view, List<String> result) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), result);
            }
        }
    }
}
