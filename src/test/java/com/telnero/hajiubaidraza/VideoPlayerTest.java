/*
 * Checks the video screen, which open() builds with the address in the "agument_video_url" extra
 * and sets up in one call. Robolectric's VideoView shadow records the address and the last start,
 * pause or stop, and does not prepare or fail on its own. The tests therefore call its stored
 * prepared and error listeners with a bare MediaPlayer to act out playback. The error dialog is
 * read through TestSupport from the latest dialog and closed with its Ok button.
 */
package com.telnero.hajiubaidraza;

import static com.telnero.hajiubaidraza.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.telnero.hajiubaidraza.activities.ActivityVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private static final String VIDEO = "https://www.media-portal.example/media/101.mp4";

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        // Each screen here is opened online.
        TestSupport.setOnline(true);
    }

    /** The address plays in the VideoView with controls; the loading overlay shows until it is prepared. */
    @Test
    public void playsTheAddressWithControlsAndLoadingOverlay() {
        ActivityVideoPlayer player = open(VIDEO).get();
        VideoView video = player.findViewById(R.id.videoView);
        View loading = player.findViewById(R.id.linearLayoutVideoProgress);
        // The shadow keeps the address as given, so it must equal the extra exactly.
        assertEquals(VIDEO, shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // VideoView keeps its controller in the private field mMediaController; reading it shows
        // that the screen attached one, and mAnchor shows that it is anchored to the video view
        // itself.
        MediaController controls = ReflectionHelpers.getField(video, "mMediaController");
        assertNotNull(controls);
        assertSame(video, ReflectionHelpers.getField(controls, "mAnchor"));
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Calling the stored listener acts out the end of preparation, after which the overlay
        // hides.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, loading.getVisibility());
    }

    /** An empty address, or a video the player cannot play, shows the error dialog whose Ok closes the screen. */
    @Test
    public void emptyAddressOrPlaybackErrorShowsDialogWhoseOkCloses() {
        // An empty address never reaches the view: no URI is recorded and the overlay is hidden at
        // once.
        ActivityVideoPlayer empty = open("").get();
        VideoView video = empty.findViewById(R.id.videoView);
        assertEquals(View.GONE, empty.findViewById(R.id.linearLayoutVideoProgress).getVisibility());
        assertEquals(null, shadowOf(video).getVideoURIString());
        assertEquals("This video cannot be played.", TestSupport.dialogMessage());
        // The screen stays open until Ok is pressed; the press also dismisses the dialog, so
        // dialogMessage then returns null.
        assertFalse(empty.isFinishing());
        TestSupport.pressDialogButton(R.id.btnMessageOk);
        assertEquals(null, TestSupport.dialogMessage());
        assertTrue(empty.isFinishing());

        ActivityVideoPlayer broken = open(VIDEO).get();
        VideoView brokenVideo = broken.findViewById(R.id.videoView);
        // MEDIA_ERROR_UNKNOWN with extra 0 acts out a failed playback of a valid address.
        shadowOf(brokenVideo).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.GONE, broken.findViewById(R.id.linearLayoutVideoProgress).getVisibility());
        // The message differs from the empty-address one, "Media" here against "video" there.
        assertEquals("This Media cannot be played.", TestSupport.dialogMessage());
        TestSupport.pressDialogButton(R.id.btnMessageOk);
        assertTrue(broken.isFinishing());
    }

    /** Playback pauses and resumes with the screen, and stops when the person goes back. */
    @Test
    public void pausesAndResumesWithTheScreen() {
        ActivityController<ActivityVideoPlayer> screen = open(VIDEO);
        VideoView video = screen.get().findViewById(R.id.videoView);
        // Pausing the screen pauses the view, resuming starts it again, and back stops it and
        // finishes the screen.
        screen.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        screen.resume();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        screen.get().onBackPressed();
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertTrue(screen.get().isFinishing());
    }

    private static ActivityController<ActivityVideoPlayer> open(String url) {
        // setup() runs create, start and resume, so the address must be in the intent before it.
        Intent intent = new Intent(app(), ActivityVideoPlayer.class).putExtra("agument_video_url", url);
        return Robolectric.buildActivity(ActivityVideoPlayer.class, intent).setup();
    }
}
