/*
 * Drives the splash screen through first runs, where it asks for storage permission and acts on
 * the answer, and later runs, where permission is held and the stored version is compared. grant()
 * feeds a result back to the activity, awaitNext() waits for the next screen and the finish, and
 * laterRun() sets up the state of a later start. The push-topic set lasts for the whole process,
 * so setUp empties it before each test.
 */
package com.telnero.hajiubaidraza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.telnero.hajiubaidraza.activities.ActivityMain;
import com.telnero.hajiubaidraza.activities.ActivitySplash;
import com.telnero.hajiubaidraza.utilities.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;

/** The splash screen: the permission request, first-run setup, the version check on later runs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * assertArrayEquals compares element by element, so this order must match the order requested.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.setOnline(true);
        app = (Application) TestSupport.app();
        // The push stand-in is a process-wide singleton: start each test with no topic subscribed.
        Field topics = FirebaseMessaging.class.getDeclaredField("topics");
        // getDeclaredField plus setAccessible reaches the field whatever its access; the cast
        // assumes it holds a Set.
        topics.setAccessible(true);
        ((Set<?>) topics.get(FirebaseMessaging.getInstance())).clear();
    }

    @Test
    public void firstRunGrantedSetsUpAndOpensHomeAfterDelay() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().isEmpty());

        // Intents started before the grant are dropped, so awaitNext sees only what the grant led
        // to.
        shadowOf(splash).clearNextStartedActivities();
        long start = System.nanoTime();
        grant(splash, request, PackageManager.PERMISSION_GRANTED);

        // These are checked right after the grant, without waiting, so topic subscription, the
        // notification channel and clearing the first-run flag are already done when the callback
        // returns.
        assertEquals(Set.of("hajiubaidupdates", "hajiubaidnews"), FirebaseMessaging.getInstance().getSubscribedTopics());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("com.telnero.daruliftaahlesunnat"));
        assertFalse(AppUtils.isFirstRun(app));

        Intent next = awaitNext(splash);
        // The nanoTime difference is converted to milliseconds; at least 2400 must pass between
        // just before the grant and the next screen.
        assertTrue("opened after the delay", (System.nanoTime() - start) / 1_000_000 >= 2400);
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunDeniedToastsAndCloses() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash).clearNextStartedActivities();
        grant(splash, request, PackageManager.PERMISSION_DENIED);

        // A denial shows a toast and finishes the splash, with no topics subscribed and no screen
        // started.
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().isEmpty());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void laterRunSameVersionKeepsThumbnails() throws Exception {
        // With 1.0.7 stored, the value a changed version gets replaced with, nothing is cleared
        // and the thumbnail stays.
        AppUtils.saveLoadValue(app, "1.0.7");
        File thumb = cachedThumb();
        Activity splash = laterRun();
        assertEquals(ActivityMain.class.getName(), awaitNext(splash).getComponent().getClassName());
        assertTrue(thumb.exists());
        assertEquals("1.0.7", AppUtils.getLoadValue(app));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunChangedVersionStoresItAndDeletesThumbnails() throws Exception {
        // A different stored value is replaced by 1.0.7, and the whole thumbnail dir is removed,
        // not just the file.
        AppUtils.saveLoadValue(app, "1.0.6");
        File thumb = cachedThumb();
        Activity splash = laterRun();
        assertEquals(ActivityMain.class.getName(), awaitNext(splash).getComponent().getClassName());
        assertEquals("1.0.7", AppUtils.getLoadValue(app));
        assertFalse(thumb.getParentFile().exists());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunOfflineOpensHomeAfterDelayWithoutCheck() throws Exception {
        // Offline, the check is skipped: the old value and the thumbnail both remain, yet home
        // still opens after the delay.
        TestSupport.setOnline(false);
        AppUtils.saveLoadValue(app, "1.0.6");
        File thumb = cachedThumb();
        long start = System.nanoTime();
        Activity splash = laterRun();
        assertEquals(ActivityMain.class.getName(), awaitNext(splash).getComponent().getClassName());
        assertTrue("opened after the delay", (System.nanoTime() - start) / 1_000_000 >= 2400);
        assertEquals("1.0.6", AppUtils.getLoadValue(app));
        assertTrue(thumb.exists());
    }

    /** A later run: setup done before, permissions held from then. */
    private Activity laterRun() {
        // Setup is marked done and permission granted before build, so the splash must not ask
        // again, as the null request confirms.
        AppUtils.setFirstRun(app, false);
        shadowOf(app).grantPermissions(STORAGE);
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        return splash;
    }

    private File cachedThumb() throws Exception {
        // Sits in mediathumbs under the app's external files dir, the dir a version change
        // removes.
        File dir = new File(app.getExternalFilesDir(null), "mediathumbs");
        dir.mkdirs();
        File thumb = new File(dir, "thumb_3.png");
        // exists() short-circuits, so an existing file passes without calling createNewFile, which
        // would return false.
        assertTrue(thumb.exists() || thumb.createNewFile());
        return thumb;
    }

    private static void grant(Activity splash, ShadowActivity.PermissionsRequest request, int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Only a grant changes the app's permission state, so the activity's own permission
            // checks agree with the result passed in.
            shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // One result per requested permission, all the same value.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // The request is only recorded, so the callback is called directly with the stored request
        // code.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static Intent awaitNext(Activity splash) {
        // the splash starts the next screen and finishes on the scheduler's thread: wait for both
        TestSupport.await("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null && splash.isFinishing());
        // peek inside the wait leaves the intent queued; get then takes it.
        return shadowOf(splash).getNextStartedActivity();
    }
}
