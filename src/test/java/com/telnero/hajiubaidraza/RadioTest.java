/*
 * Exercises the live radio screen and the NotificationService it starts, with Robolectric's shadow
 * media player and a shadowed list of running services. Most tests begin with play(), which opens
 * the screen online, takes the "Play" intent the screen started, builds and starts the service by
 * hand, and waits until the stream plays and the foreground notification exists. The tests then
 * pass further intents to that service and check the screen's button and ripple through
 * assertShows. The player and the buffering dialog are static fields, read here straight from
 * NotificationService and ActivityMadaniRadio, so setUp clears them through TestSupport.resetApp
 * before each test.
 */
package com.telnero.hajiubaidraza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.skyfishjy.library.RippleBackground;
import com.telnero.hajiubaidraza.activities.ActivityMadaniRadio;
import com.telnero.hajiubaidraza.activities.MediaCategory;
import com.telnero.hajiubaidraza.utilities.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The live radio: ActivityMadaniRadio and the NotificationService it starts. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /**
     * play() registers media info for this address with the shadow player, and the first test
     * checks that the service's player was given exactly this data source.
     */
    private static final String STREAM = "https://misc.media-portal.example/stream/live.mp3";
    /**
     * Prefix of the actions the notification's pause and collapse buttons send; the play button
     * sends the bare action "Play", as the screen's own start does.
     */
    private static final String ACTION = "com.marothiatechs.customnotification.action.";
    /**
     * Set by play() and replaced by tests that open a second screen; assertShows reads whichever
     * screen is current.
     */
    private ActivityMadaniRadio radio;
    /**
     * Robolectric only records startService calls, so the service runs nothing until a test passes
     * an intent to this controller.
     */
    private ServiceController<NotificationService> service;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void openingOnlineStreamsTheChannelWithItsNotificationAndTheScreenFollows() {
        play();
        assertEquals(DataSource.toDataSource(STREAM), shadowOf(NotificationService.mediaPlayer).getDataSource());
        // Playing shows the pause button with the ripple running; a paused or stopped channel
        // shows play without it.
        assertShows(R.drawable.pause_btn, true);
        // The dialog was shown during preparation (play() checks that) and is closed again once
        // the stream plays.
        assertTrue(ShadowDialog.getShownDialogs().contains(ActivityMadaniRadio.bufferingDialog));
        assertFalse(ActivityMadaniRadio.bufferingDialog.isShowing());

        // 101 is the id the service posts its foreground notification under.
        assertEquals(101, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(R.layout.status_bar_expanded, notification.contentView.getLayoutId());
        assertEquals(R.layout.status_bar_expanded, notification.bigContentView.getLayoutId());
        // The RemoteViews are inflated into a real view so their buttons can be clicked and their
        // pending intents fire.
        View bar = notification.contentView.apply(TestSupport.app(), new FrameLayout(TestSupport.app()));
        assertEquals("Play", tap(bar, R.id.status_bar_play).getAction());
        assertEquals(ACTION + "stopforeground", tap(bar, R.id.status_bar_collapse).getAction());
        Intent pause = tap(bar, R.id.status_bar_pause);
        assertEquals(ACTION + "pause", pause.getAction());

        // Delivers the pause as the second start (start id 2), after play()'s first.
        service.withIntent(pause).startCommand(0, 2);
        TestSupport.idle();
        assertFalse(NotificationService.mediaPlayer.isPlaying());
        assertShows(R.drawable.play_btn, false);
    }

    @Test
    public void theButtonStopsThePlayingChannelAndStartsItAgain() {
        play();
        // A click while playing asks the service to stop; the intent is only recorded until it is
        // delivered below, as start id 3.
        radio.findViewById(R.id.playPause).performClick();
        Intent stop = shadowOf(app()).getNextStartedService();
        assertEquals(ACTION + "stopforeground", stop.getAction());
        assertEquals(NotificationService.class.getName(), stop.getComponent().getClassName());

        running(false); // stopSelf: the device no longer lists the service
        service.withIntent(stop).startCommand(0, 3);
        TestSupport.idle();
        // The service both stops itself and leaves the foreground.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertShows(R.drawable.play_btn, false);
        service.destroy();
        assertNull(NotificationService.mediaPlayer); // no released player left for other screens

        // With no player and no listed service, the click starts the channel again with a fresh
        // "Play" intent, and the screen switches to pause before any service runs.
        radio.findViewById(R.id.playPause).performClick();
        assertShows(R.drawable.pause_btn, true);
        assertEquals("Play", shadowOf(app()).getNextStartedService().getAction());
    }

    @Test
    public void reopeningWhileTheChannelPlaysKeepsItPlaying() {
        play();
        // A second screen opened while the first one's channel still plays.
        radio = Robolectric.buildActivity(ActivityMadaniRadio.class).setup().get();
        // getNextStartedService removes what it returns, and play() already took the first "Play",
        // so null means the new screen started no service.
        assertNull(shadowOf(app()).getNextStartedService());
        assertShows(R.drawable.pause_btn, true);
    }

    @Test
    public void offlineTheNoInternetAlertClosesTheScreen() {
        // Offline is set before the screen is built, since setup() runs its creation in the same
        // call.
        TestSupport.setOnline(false);
        radio = Robolectric.buildActivity(ActivityMadaniRadio.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet", shadowOf(alert).getTitle().toString());
        assertEquals("Check Your Connectivity", shadowOf(alert).getMessage().toString());
        // No stream is started without a network.
        assertNull(shadowOf(app()).getNextStartedService());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(radio.isFinishing());
    }

    @Test
    public void menuMediaOpensTheCategories() {
        TestSupport.setOnline(true);
        ActivityController<ActivityMadaniRadio> screen = Robolectric.buildActivity(ActivityMadaniRadio.class).setup();
        radio = screen.get();
        Menu menu = TestSupport.menu(radio);
        // This screen's menu leaves out the radio and download items but keeps media.
        assertNull(menu.findItem(R.id.radio));
        assertNull(menu.findItem(R.id.download));
        MenuItem media = menu.findItem(R.id.media);
        assertNotNull(media);
        radio.onOptionsItemSelected(media);
        assertEquals(MediaCategory.class.getName(), TestSupport.nextStarted(radio).getComponent().getClassName());
        assertTrue(radio.isFinishing());
        // After the full teardown no receiver for the "play_pause" action is left registered with
        // the application.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getIntentFilter().hasAction("play_pause")));
    }

    /** Opens the screen online and runs the service it starts, the device streaming the channel. */
    private void play() {
        TestSupport.setOnline(true);
        // Duration 600000 ms (ten minutes) and a preparation delay of 1000 ms: the shadow player
        // stays PREPARING until the looper clock has moved that far.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(600000, 1000));
        radio = Robolectric.buildActivity(ActivityMadaniRadio.class).setup().get();
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals("Play", start.getAction());
        assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
        // create() only; the first command (start id 1) is delivered after the service is listed
        // as running.
        service = Robolectric.buildService(NotificationService.class, start).create();
        running(true);
        service.startCommand(0, 1);
        // the stream prepares in the background while the screen stays responsive
        TestSupport.await("the channel preparing", () -> NotificationService.mediaPlayer != null
                && shadowOf(NotificationService.mediaPlayer).getState() == ShadowMediaPlayer.State.PREPARING);
        // The buffering dialog shows while the stream prepares.
        assertTrue(ActivityMadaniRadio.bufferingDialog.isShowing());
        // Moves the main looper clock by exactly the 1000 ms delay registered above, so the shadow
        // player finishes preparing.
        TestSupport.later(1000);
        TestSupport.await("the channel playing", () -> NotificationService.mediaPlayer.isPlaying()
                && shadowOf(service.get()).getLastForegroundNotification() != null);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the device's ActivityManager lists as running services. */
    private static void running(boolean yes) {
        // An empty list when false, otherwise one entry naming NotificationService; setServices
        // replaces the whole list on each call.
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        if (yes) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(TestSupport.app(), NotificationService.class);
            services.add(info);
        }
        shadowOf(TestSupport.app().getSystemService(ActivityManager.class)).setServices(services);
    }

    /** A tap on a notification button: the service intent its pending intent sends. */
    private static Intent tap(View bar, int id) {
        // The click fires the button's pending intent, idling lets it land as a recorded service
        // start, and that start is then taken from the queue.
        bar.findViewById(id).performClick();
        TestSupport.idle();
        Intent sent = shadowOf(app()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), sent.getComponent().getClassName());
        return sent;
    }

    private void assertShows(int button, boolean ripple) {
        // getCreatedFromResId names the drawable the background was loaded from, for example
        // R.drawable.pause_btn while playing.
        assertEquals(button, shadowOf(radio.findViewById(R.id.playPause).getBackground()).getCreatedFromResId());
        assertEquals(ripple, ((RippleBackground) radio.findViewById(R.id.content)).isRippleAnimationRunning());
    }
}
