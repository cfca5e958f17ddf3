/*
 * Checks the downloads screen against records and files prepared before it opens. setUp fetches
 * three items, stores a record for each with its audio and video flags, writes the matching files
 * into the public media dirs or the app's own download dir, then builds the activity. Tests read
 * the shown page through list() and assertPage, press rows and Delete, and compare started
 * intents, dialog texts, database flags and file existence. Every helper leans on the items map,
 * the records and the files setUp leaves behind.
 */
package com.telnero.hajiubaidraza;

import static com.telnero.hajiubaidraza.TestSupport.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telnero.hajiubaidraza.activities.ActivityDownloads;
import com.telnero.hajiubaidraza.activities.MediaCategory;
import com.telnero.hajiubaidraza.database.DatabaseManager;
import com.telnero.hajiubaidraza.database.ModelConverter;
import com.telnero.hajiubaidraza.models.MediaItem;
import com.telnero.hajiubaidraza.utilities.ApiUrls;
import com.telnero.hajiubaidraza.utilities.MessageParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Items from the server listing, keyed by media id; row() reads titles from it.
     */
    private final Map<Integer, MediaItem> items = new HashMap<>();
    private ActivityDownloads activity;
    private ViewPager pager;
    private File video101, video102, audio102, audio103;

    /**
     * Downloaded before the screen opens, as the details screen records them: 101 video (file in
     * the public Lecture Library dir), 102 video and audio (files in the app's download dir, named
     * by type), 103 audio (public dir).
     */
    @Before
    public void setUp() throws Exception {
        resetApp();
        setOnline(true);
        // Files in the public media dirs are still there from earlier tests, so both dirs are
        // emptied first; listFiles gives null when a dir does not exist.
        for (String dir : new String[]{ApiUrls.audioDir, ApiUrls.videoDir}) {
            File[] files = new File(dir).listFiles();
            if (files != null) for (File f : files) f.delete();
        }
        URL url = new URL("https://www.media-portal.example/medialibraryservice/appcategory/5?pn=1&ps=3&catids=3");
        try (InputStream in = url.openStream()) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), UTF_8));
            // The records and row titles below look up items 101, 102 and 103 from this listing.
            for (MediaItem m : MessageParser.parseMediaItems(MessageParser.getAppListMediaResponses(json))) {
                items.put(m.getId(), m);
            }
        }
        // The database is initialised before any insert. The two trailing numbers are the audio
        // and video flags: 0,1 makes 101 video only, 1,1 makes 102 both and 1,0 makes 103 audio
        // only, which the page contents in pagesListTheDownloadedItems bear out.
        DatabaseManager.init(app);
        DatabaseManager.insertMedia(ModelConverter.toMediaRecord(items.get(101), app, 0, 1));
        DatabaseManager.insertMedia(ModelConverter.toMediaRecord(items.get(102), app, 1, 1));
        DatabaseManager.insertMedia(ModelConverter.toMediaRecord(items.get(103), app, 1, 0));
        // The app's own names put a type digit before the id, 0 for video and 1 for audio, so 102
        // gives 0102.mp4 and 1102.mp3; the public dirs use the bare id.
        File own = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        video101 = write(new File(ApiUrls.videoDir, "101.mp4"));
        video102 = write(new File(own, "0102.mp4"));
        audio102 = write(new File(own, "1102.mp3"));
        audio103 = write(new File(ApiUrls.audioDir, "103.mp3"));
        activity = Robolectric.buildActivity(ActivityDownloads.class).setup().get();
        pager = activity.findViewById(R.id.viewPagerViewPager);
        idle();
    }

    /**
     * Creates the parent dirs, then writes a body that names the file, so each file's bytes differ
     * from every other's.
     */
    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("content of " + file.getName()).getBytes(UTF_8));
        return file;
    }

    private String row(int id) {
        return items.get(id).getTitle();
    }

    /** The list of the page shown. */
    private ViewGroup list() {
        // Takes the pager child at the current page's index and returns its row list.
        return pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.dataList);
    }

    /**
     * Page 0 shows the video marker and page 1 the audio marker; the other marker is INVISIBLE,
     * not GONE.
     */
    private void assertPage(int page) {
        assertEquals(page, pager.getCurrentItem());
        assertEquals(page == 0 ? View.VISIBLE : View.INVISIBLE, activity.findViewById(R.id.video_btn).getVisibility());
        assertEquals(page == 1 ? View.VISIBLE : View.INVISIBLE, activity.findViewById(R.id.audio_btn).getVisibility());
    }

    /**
     * Each row gives four texts: title, category, duration, Delete. The video page lists 102 above
     * 101 and the audio page 103 above 102, the reverse of insertion order.
     */
    @Test
    public void pagesListTheDownloadedItems() {
        assertPage(0);
        assertEquals(List.of(row(102), "Lectures", "32:05", "Delete", row(101), "Lectures", "45:10", "Delete"),
                texts(list()));
        activity.findViewById(R.id.tabs).performClick();
        assertEquals(List.of(row(103), "Lectures", "28:40", "Delete", row(102), "Lectures", "32:05", "Delete"),
                texts(list()));
    }

    /**
     * The switch and the tab bar both toggle the page; a swipe from 0.9 to 0.1 goes to page 1, and
     * from 0.1 to 0.9 back to page 0.
     */
    @Test
    public void switchTabBarAndSwipeChangeThePage() {
        activity.findViewById(R.id.tabs).performClick();
        assertPage(1);
        activity.findViewById(R.id.tab_layout).performClick();
        assertPage(0);
        swipe(pager, 0.9f, 0.1f);
        assertPage(1);
        swipe(pager, 0.1f, 0.9f);
        assertPage(0);

        // in a container that leaves its size open, the switch keeps its own
        View tabs = activity.findViewById(R.id.tabs);
        // An UNSPECIFIED spec imposes no bound, so a positive size has to come from the switch
        // itself.
        int open = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tabs.measure(open, open);
        assertTrue(tabs.getMeasuredWidth() > 0 && tabs.getMeasuredHeight() > 0);
    }

    /**
     * The first video row is 102, whose file is in the app dir, and the first audio row is 103,
     * whose file is in the public dir, so both places are covered.
     */
    @Test
    public void tapOpensTheFileThroughTheFileProvider() throws Exception {
        // The device has a player for video and audio.
        ComponentName player = new ComponentName("org.example.player", "org.example.player.Play");
        // A VIEW filter for video and audio types lets the app's viewer intents resolve to an
        // activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        filter.addDataType("audio/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, filter);

        list().getChildAt(0).performClick();
        assertOpens(video102, "video/*");
        activity.findViewById(R.id.tabs).performClick();
        list().getChildAt(0).performClick();
        assertOpens(audio103, "audio/*");

        // a file gone from both places
        audio103.delete();
        // The record for 103 keeps its audio flag, so the row remains even though its file is
        // gone, and the tap shows a dialog.
        list().getChildAt(0).performClick();
        assertEquals("Audio Not Downloaded", dialogMessage());
        pressDialogButton(R.id.btnMessageOk);
        activity.findViewById(R.id.tabs).performClick();
        video102.delete();
        list().getChildAt(0).performClick();
        assertEquals("Video Not Downloaded", dialogMessage());
        // Neither missing file led to a viewer being started.
        assertNull(nextStarted(activity));
    }

    /**
     * Reading the content URI back and comparing bytes shows the provider maps it to this exact
     * file.
     */
    private void assertOpens(File file, String type) throws Exception {
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(type, view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.telnero.hajiubaidraza.provider", view.getData().getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    /**
     * Deleting 102's video clears only its video flag; its audio flag and file remain. Deleting
     * 101 then empties the page and shows the empty-list text.
     */
    @Test
    public void deleteAsksThenRemovesTheFileTheFlagAndTheRow() {
        TextView empty = pager.getChildAt(0).findViewById(R.id.emptyListTextView);
        delete(video102);
        assertEquals(List.of(row(101), "Lectures", "45:10", "Delete"), texts(list()));
        assertEquals(View.GONE, empty.getVisibility());
        assertFalse(DatabaseManager.getMediaByNumber(102).isVideoDownloaded());
        assertTrue(DatabaseManager.getMediaByNumber(102).isAudioDownloaded());
        assertTrue(audio102.exists());
        delete(video101);
        assertEquals(List.of(), texts(list()));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertFalse(DatabaseManager.getMediaByNumber(101).isVideoDownloaded());
    }

    /** Presses Delete on the first row and confirms; the file goes. */
    private void delete(File file) {
        // Acts on the first row of the shown page. The file is checked before OK, so its absence
        // afterwards comes from the confirmation.
        list().getChildAt(0).findViewById(R.id.tvDelete).performClick();
        idle();
        assertEquals("Do you want to delete!", dialogMessage());
        assertTrue(file.exists());
        pressDialogButton(R.id.btnMessageOk);
        assertFalse(file.exists());
    }

    @Test
    public void menuMediaOpensTheMediaCategories() {
        // The media menu entry starts the category screen and finishes this one.
        TestSupport.select(activity, R.id.media);
        assertEquals(new ComponentName(app, MediaCategory.class), nextStarted(activity).getComponent());
        assertTrue(activity.isFinishing());
    }
}
