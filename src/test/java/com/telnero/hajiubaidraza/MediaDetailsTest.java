/*
 * Checks the media details screen for single items fetched from the server listing: the details
 * shown, video and audio mode, audio playback through a bound service, handing video to a player,
 * and queuing, finishing, cancelling, deleting and sharing downloads. open() builds the screen for
 * an item with the service bound. finishDownload() does what the device does when a queued
 * download ends. queued() finds a request's id by its full address. Static download maps and
 * public dirs outlast a test, so setUp empties both.
 */
package com.telnero.hajiubaidraza;

import static com.telnero.hajiubaidraza.TestSupport.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import com.telnero.hajiubaidraza.activities.ActivityMediaDescription;
import com.telnero.hajiubaidraza.database.DatabaseManager;
import com.telnero.hajiubaidraza.models.MediaItem;
import com.telnero.hajiubaidraza.services.AudioService;
import com.telnero.hajiubaidraza.utilities.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MediaDetailsTest {

    /**
     * Prefix of every media address; files after it are named by id and type, as 102.mp4 or
     * 103.mp3.
     */
    private static final String PORTAL = "https://www.media-portal.example/media/";
    private final Application app = RuntimeEnvironment.getApplication();
    private DownloadManager downloads;
    /**
     * Kept so a test can pause and resume the same screen.
     */
    private ActivityController<ActivityMediaDescription> screen;
    private ActivityMediaDescription activity;

    @Before
    public void setUp() throws Exception {
        resetApp();
        setOnline(true);
        // The download bookkeeping is static too, and the public dirs outlive a test.
        for (String f : new String[]{"utilities.DownloadHelper.downloadIds",
                "activities.DownloadActivity.downloadCallbacks", "activities.DownloadActivity.downloadPositions"}) {
            // Each entry is a class path below the app package followed by a field, split at the
            // last dot: "utilities.DownloadHelper.downloadIds" gives the class
            // utilities.DownloadHelper and the field downloadIds.
            int dot = f.lastIndexOf('.');
            Field field = Class.forName("com.telnero.hajiubaidraza." + f.substring(0, dot))
                    .getDeclaredField(f.substring(dot + 1));
            // The fields are static, so get takes null; each is cast to a Map and cleared.
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        for (String dir : new String[]{ApiUrls.audioDir, ApiUrls.videoDir}) {
            File[] files = new File(dir).listFiles();
            if (files != null) for (File f : files) f.delete();
        }
        downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** The media item's record as the stand-in server sends it. */
    private static JSONObject json(int id) throws Exception {
        // Scans the whole listing for the record with this id and fails the test if none matches.
        URL url = new URL("https://www.media-portal.example/medialibraryservice/appcategory/5?pn=1&ps=60");
        try (InputStream in = url.openStream()) {
            JSONArray all = MessageParser.getAppListMediaResponses(new JSONObject(new String(in.readAllBytes(), UTF_8)));
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no media " + id);
    }

    private static MediaItem fetch(int id) throws Exception {
        return MessageParser.parseMediaItem(json(id));
    }

    /** Opens the screen as the media list does; the audio service is bound as a device binds it. */
    private void open(MediaItem item) {
        // The service is created first and its binder registered, so the screen's bindService
        // connects to this instance.
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.onBind(new Intent()));
        // Reassigned on every open, so opening a second item in a test points every helper at the
        // new screen.
        screen = Robolectric.buildActivity(ActivityMediaDescription.class,
                new Intent(app, ActivityMediaDescription.class).putExtra("media_description_argument", item)).setup();
        activity = screen.get();
        idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void press(int id) {
        view(id).performClick();
        idle();
    }

    private File appFile(String name) {
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("content of " + file.getName()).getBytes(UTF_8));
        return file;
    }

    /** The id of the download the app queued for the file. */
    private static long queued(String file) {
        return DownloadHelper.getInstance().getDownloadId(PORTAL + file);
    }

    /** What the device does when a download ends: the file (if any) is there, then the broadcast. */
    private void finishDownload(long id, boolean withFile) throws Exception {
        // The destination comes from the recorded request, so the file lands where the app asked.
        Uri dest = shadowOf(shadowOf(downloads).getRequest(id)).getDestination();
        if (withFile) write(new File(dest.getPath()));
        // The broadcast follows the file, as on a device; idle then lets the app's receiver handle
        // it.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    private boolean playing() {
        // The static player is null until playback first starts.
        return AudioService.mediaPlayer != null && AudioService.mediaPlayer.isPlaying();
    }

    private Intent chosen() {
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsTheItemsDetails() throws Exception {
        // Item 102 has video and audio and opens in video mode, where tvFileSize shows the size.
        open(fetch(102));
        assertEquals(List.of("The Value of Time", "The Value of Time (Lectures, 32:05, video and audio).",
                "Lectures", "32:05", "27 MB"), List.of(text(R.id.tvTitle), text(R.id.tvDescription),
                text(R.id.tvCategory), text(R.id.tvDuration), text(R.id.tvFileSize)));
        assertEquals(View.VISIBLE, view(R.id.categoryLayout).getVisibility());
        File thumb = new File(app.getExternalFilesDir(null), "mediathumbs/thumb_102.png");
        // The thumbnail is saved under a name carrying the item id, and the image is then no
        // longer the about_bg drawable.
        await("the thumbnail", () -> later(100) && thumb.exists());
        ImageView image = view(R.id.ivThumbnail);
        assertNotEquals(R.drawable.about_bg, shadowOf(image.getDrawable()).getCreatedFromResId());

        // org.json reads a JSON null as the string "null".
        open(MessageParser.parseMediaItem(json(103).put("mediaType", JSONObject.NULL)));
        assertEquals(View.GONE, view(R.id.categoryLayout).getVisibility());
    }

    @Test
    public void tabBarAndSwitchChangeBetweenVideoAndAudio() throws Exception {
        open(fetch(102));
        assertTrue(view(R.id.fileTypeSelector).isEnabled()); // fileType "Video/Audio"
        // Each tab bar press flips the mode; in audio mode the size field shows the duration.
        press(R.id.tab_layout);
        assertEquals(View.INVISIBLE, view(R.id.video_btn).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.audio_btn).getVisibility());
        assertEquals("32:05", text(R.id.tvFileSize)); // audio mode shows the duration there
        press(R.id.tab_layout);
        assertEquals(View.VISIBLE, view(R.id.video_btn).getVisibility());
        assertEquals("27 MB", text(R.id.tvFileSize));

        // Reopened so the switch is exercised from video mode too.
        open(fetch(102));
        press(R.id.fileTypeSelector);
        assertEquals("32:05", text(R.id.tvFileSize));
        press(R.id.fileTypeSelector);
        assertEquals("27 MB", text(R.id.tvFileSize));
    }

    @Test
    public void audioOnlyItemOpensInAudioMode() throws Exception {
        // An audio-only item opens with the switch checked and disabled, so its mode is fixed, and
        // its link points to the mp3.
        open(fetch(103));
        CompoundButton type = view(R.id.fileTypeSelector);
        assertTrue(type.isChecked());
        assertFalse(type.isEnabled());
        assertEquals("28:40", text(R.id.tvFileSize));
        press(R.id.tvShareLink);
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).endsWith(PORTAL + "103.mp3"));
    }

    @Test
    public void playAudioStreamsThroughTheBoundService() throws Exception {
        // The shadow player needs media info for a source before it can play it; this gives the
        // stream 60000 ms, which the seek bar takes as its maximum.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PORTAL + "103.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        open(fetch(103));
        press(R.id.videoThumbPlay);
        // Play swaps the play overlay for the audio controls.
        assertEquals(View.VISIBLE, view(R.id.audioLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.videoThumbPlay).getVisibility());
        await("playback", this::playing);
        assertEquals(Uri.parse(PORTAL + "103.mp3"), shadowOf(AudioService.mediaPlayer).getSourceUri());
        SeekBar seek = view(R.id.seekBar);
        assertEquals(60000, seek.getMax());
        // After 10000 ms of playback the seek bar must be at least that far along.
        later(10000);
        await("the seek bar", () -> seek.getProgress() >= 10000);

        ImageView button = view(R.id.ibPlayPause);
        // Pause and resume flip both the player state and the button image.
        press(R.id.ibPlayPause);
        assertFalse(playing());
        assertEquals(R.drawable.play_btn, shadowOf(button.getDrawable()).getCreatedFromResId());
        press(R.id.ibPlayPause);
        assertTrue(playing());
        assertEquals(R.drawable.pause_btn, shadowOf(button.getDrawable()).getCreatedFromResId());

        later(60000); // the track ends
        // When the track ends, the overlay returns and the audio controls hide.
        assertEquals(View.VISIBLE, view(R.id.videoThumbPlay).getVisibility());
        assertEquals(View.GONE, view(R.id.audioLayout).getVisibility());
    }

    @Test
    public void downloadedAudioPlaysFromItsFile() throws Exception {
        // Both copies exist on the first pass, so the public copy is the one played when both are
        // present; deleting it lets the second pass play the app's copy.
        File[] files = {write(new File(ApiUrls.audioDir, "103.mp3")), write(appFile("1103.mp3"))};
        open(fetch(103));
        MediaPlayer first = null;
        for (File f : files) {
            // Media info is keyed by the file URI the service should play.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(f)), new ShadowMediaPlayer.MediaInfo(60000, 0));
            press(R.id.videoThumbPlay);
            await("playback", this::playing);
            assertEquals(Uri.fromFile(f), shadowOf(AudioService.mediaPlayer).getSourceUri());
            later(60000); // the track ends
            f.delete();
            if (first == null) first = AudioService.mediaPlayer;
        }
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState()); // released for the next track
    }

    @Test
    public void playVideoHandsTheStreamOrTheDownloadedFileToAPlayer() throws Exception {
        // With no downloaded file, play hands the stream address to a viewer as video/mp4.
        open(fetch(102));
        press(R.id.videoThumbPlay);
        Intent view = nextStarted(activity);
        assertEquals(List.of(Intent.ACTION_VIEW, "video/mp4"), List.of(view.getAction(), view.getType()));
        assertEquals(Uri.parse(PORTAL + "102.mp4"), view.getData());
        for (File f : new File[]{write(new File(ApiUrls.videoDir, "102.mp4")), write(appFile("0102.mp4"))}) {
            press(R.id.videoThumbPlay);
            view = nextStarted(activity);
            assertEquals(List.of(Intent.ACTION_VIEW, "video/*"), List.of(view.getAction(), view.getType()));
            assertEquals("com.telnero.hajiubaidraza.provider", view.getData().getAuthority());
            // Each file's body differs, so the byte comparison shows which copy was served.
            try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
                assertArrayEquals(Files.readAllBytes(f.toPath()), in.readAllBytes());
            }
            f.delete();
        }
    }

    @Test
    public void downloadQueuesTheFileRecordsItAndShowsDeleteWhenDone() throws Exception {
        open(fetch(102));
        // The first press queues the download and relabels the button Cancel.
        press(R.id.tvDownload);
        assertEquals("Cancel", text(R.id.tvDownload));
        DownloadManager.Request request = shadowOf(downloads).getRequest(queued("102.mp4"));
        assertEquals(Uri.parse(PORTAL + "102.mp4"), shadowOf(request).getUri());
        assertEquals(Uri.fromFile(appFile("0102.mp4")), shadowOf(request).getDestination());
        // The video flag is set as soon as the request is queued, before the download ends.
        assertTrue(DatabaseManager.getMediaByNumber(102).isVideoDownloaded());
        finishDownload(queued("102.mp4"), true);
        assertEquals("Delete", text(R.id.tvDownload));
    }

    @Test
    public void downloadEndingWithoutTheFileFailsAndRevertsTheRecord() throws Exception {
        open(fetch(103));
        press(R.id.tvDownload);
        long id = queued("103.mp3");
        assertEquals(Uri.fromFile(appFile("1103.mp3")), shadowOf(shadowOf(downloads).getRequest(id)).getDestination());
        assertTrue(DatabaseManager.getMediaByNumber(103).isAudioDownloaded());
        // Ending without a file counts as a failure: the label goes back to Download, a dialog
        // appears, and the flag set on queuing is cleared.
        finishDownload(id, false);
        assertEquals("Download", text(R.id.tvDownload));
        assertEquals("Media Could not be downloaded", dialogMessage());
        assertFalse(DatabaseManager.getMediaByNumber(103).isAudioDownloaded());
    }

    @Test
    public void offlineNothingIsQueued() throws Exception {
        MediaItem item = fetch(102);
        setOnline(false);
        open(item);
        press(R.id.tvDownload);
        assertEquals("No Internet Available.", ShadowToast.getTextOfLatestToast());
        // Offline, no request is made and no record is created at all.
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertEquals("Download", text(R.id.tvDownload));
        assertNull(DatabaseManager.getMediaByNumber(102));
    }

    @Test
    public void cancelAfterConfirmRemovesTheDownload() throws Exception {
        open(fetch(102));
        press(R.id.tvDownload);
        // The second press, on Cancel, asks first; the request stays queued until OK.
        press(R.id.tvDownload);
        assertEquals("Do you want to Cancel!", dialogMessage());
        assertEquals(1, shadowOf(downloads).getRequestCount());
        pressDialogButton(R.id.btnMessageOk);
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertFalse(DatabaseManager.getMediaByNumber(102).isVideoDownloaded());
        assertEquals("Download", text(R.id.tvDownload));
    }

    @Test
    public void deleteAfterConfirmRemovesTheFile() throws Exception {
        open(fetch(102));
        press(R.id.tvDownload);
        finishDownload(queued("102.mp4"), true);
        // A public copy is added beside the downloaded app copy; Delete must remove both.
        File[] files = {write(new File(ApiUrls.videoDir, "102.mp4")), appFile("0102.mp4")};
        assertEquals("Delete", text(R.id.tvDownload));
        press(R.id.tvDownload);
        assertEquals("Do you want to Delete!", dialogMessage());
        pressDialogButton(R.id.btnMessageOk);
        for (File f : files) assertFalse(f.getName(), f.exists());
        assertFalse(DatabaseManager.getMediaByNumber(102).isVideoDownloaded());
        screen.pause().resume(); // the user comes back to the screen
        assertEquals("Download", text(R.id.tvDownload));
    }

    @Test
    public void shareSendsTheDownloadedFile() throws Exception {
        open(fetch(102));
        press(R.id.tvDownload);
        finishDownload(queued("102.mp4"), true);
        // Share sends the downloaded file as a plain file URI, not through the provider.
        press(R.id.tvShareVideo);
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(appFile("0102.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // audio in the public dir, its flag never set
        File audio = write(new File(ApiUrls.audioDir, "102.mp3"));
        later(300);
        // Sharing audio succeeds on the file alone, though its flag was never set.
        press(R.id.tab_layout);
        press(R.id.tvShareVideo);
        send = chosen();
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.parse("file://" + audio.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareRefusesWhatIsNotDownloaded() throws Exception {
        open(fetch(102));
        // Share refuses with its own dialog in three states: nothing downloaded, a download still
        // queued, and the other type missing after the video finished.
        press(R.id.tvShareVideo);
        assertEquals("Media Not Downloaded", dialogMessage());
        pressDialogButton(R.id.btnMessageOk);
        press(R.id.tvDownload);
        press(R.id.tvShareVideo);
        assertEquals("Media is Downloading", dialogMessage());
        pressDialogButton(R.id.btnMessageOk);
        finishDownload(queued("102.mp4"), true);
        press(R.id.tab_layout);
        press(R.id.tvShareVideo);
        assertEquals("Audio Not Downloaded", dialogMessage());
        // None of the refusals starts a chooser.
        assertNull(nextStarted(activity));
    }

    @Test
    public void shareLinkSendsTheTitleAndAddress() throws Exception {
        open(fetch(102));
        press(R.id.tvShareLink);
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the title, a blank line, then the media address.
        assertEquals("The Value of Time\n\n" + PORTAL + "102.mp4", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
