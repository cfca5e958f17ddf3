/*
 * Drives the media screens under Robolectric: the category grid with its cached thumbnails, the
 * routes out of it by tap and menu, and the paged, searchable list of one category. Each test
 * starts from a reset app set online, builds its activity, then polls with TestSupport.await until
 * the views reach the expected state, since the data arrives asynchronously. The private helpers
 * read state straight from the views: the row titles, the last child as the loading footer, and
 * whether every category image has left its placeholder. Tests needing a failing server run their
 * steps inside TestSupport.withNoTrustedServer.
 */
package com.telnero.hajiubaidraza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telnero.hajiubaidraza.TestSupport.select;
import static com.telnero.hajiubaidraza.TestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnero.hajiubaidraza.activities.ActivityDownloads;
import com.telnero.hajiubaidraza.activities.ActivityMediaDescription;
import com.telnero.hajiubaidraza.activities.ActivityMediaList;
import com.telnero.hajiubaidraza.activities.MediaCategory;
import com.telnero.hajiubaidraza.models.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Media categories and the paged, searchable media list, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {

    /**
     * Category titles in display order; awaitCategories compares the row texts to this list with
     * equals, so order and count must both match, and allImagesSet uses its size as the expected
     * row count.
     */
    private static final List<String> CATEGORIES = Arrays.asList("Lectures", "Poems", "Q&A", "Short Stories");

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        // Runs after the reset so every test begins online, even though some tests switch to
        // offline part way through.
        TestSupport.setOnline(true);
    }

    @Test
    public void categoriesShowTitlesAndImagesCachedInMediathumbs() {
        // The folder is emptied first so the isFile checks below prove these thumbnails were
        // written during this test and not left over from an earlier one.
        File thumbs = new File(TestSupport.app().getExternalFilesDir(null), "mediathumbs");
        File[] old = thumbs.listFiles();
        // listFiles returns null when the folder does not exist yet; the empty array then skips
        // the loop.
        for (File f : old == null ? new File[0] : old) {
            assertTrue(f.delete());
        }
        ViewGroup list = categories();
        // Volley's ImageLoader hands its images over after a 100 ms batching delay: let time pass.
        TestSupport.await("the category images", () -> TestSupport.later(100) && allImagesSet(list));
        // One cached file is expected per category, named thumb_ plus the id followed by .png,
        // four in all.
        for (String id : new String[]{"3", "7", "12", "15"}) {
            assertTrue(id, new File(thumbs, "thumb_" + id + ".png").isFile());
        }

        // Offline nothing is fetched, so a second screen's images can only come from mediathumbs.
        TestSupport.setOnline(false);
        ViewGroup second = categories();
        // No await here: categories() has already waited for the titles, and by then the images
        // must be set from the cache alone.
        assertTrue(allImagesSet(second));
    }

    @Test
    public void categoryTapOpensItsListOnlineAndDialogOffline() {
        MediaCategory screen = Robolectric.buildActivity(MediaCategory.class).setup().get();
        ViewGroup list = awaitCategories(screen);
        // The first row maps to category id 3, the same id mediaList() opens.
        list.getChildAt(0).performClick();
        Intent intent = TestSupport.nextStarted(screen);
        assertEquals(ActivityMediaList.class.getName(), intent.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails this check instead of passing.
        assertEquals(3, intent.getIntExtra("id", 0));

        TestSupport.setOnline(false);
        list.getChildAt(1).performClick();
        // Offline, the tap starts nothing and a dialog is shown in its place.
        assertNull(TestSupport.nextStarted(screen));
        assertEquals("No Internet Connection!", TestSupport.dialogMessage());
    }

    @Test
    public void categoryFailureStopsTheSpinnerWithTheErrorDialog() throws Exception {
        TestSupport.withNoTrustedServer(() -> {
            MediaCategory screen = Robolectric.buildActivity(MediaCategory.class).setup().get();
            TestSupport.await("the error dialog", () -> TestSupport.dialogMessage() != null);
            assertTrue(TestSupport.dialogMessage().startsWith("Could not connect to server."));
            ViewGroup layout = screen.findViewById(R.id.layout);
            // The layout's last child is taken as the spinner; it must be GONE once the error is
            // shown, so the screen does not keep loading behind the dialog.
            assertEquals(View.GONE, layout.getChildAt(layout.getChildCount() - 1).getVisibility());
        });
    }

    @Test
    public void categoriesMenuDownloadsOpensDownloads() {
        MediaCategory screen = Robolectric.buildActivity(MediaCategory.class).setup().get();
        // Selects the menu item as if chosen from the options menu.
        select(screen, R.id.download);
        assertEquals(ActivityDownloads.class.getName(), TestSupport.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void listShowsFirstPageThenLoadsMoreUntilShortPage() {
        ActivityMediaList screen = mediaList();
        ViewGroup list = screen.findViewById(R.id.dataList);
        assertEquals(20, titles(screen).size());
        assertEquals("The Value of Time", titles(screen).get(1));
        // The footer spinner stays visible after the first page while more rows may follow.
        assertEquals(View.VISIBLE, footer(list).getVisibility());

        // Scrolling far past the end brings the last row into view, which requests the next page.
        list.scrollBy(0, 100000);
        // Page 2 adds 6 rows, 26 in all; because it holds fewer than 20, paging ends.
        TestSupport.await("page 2", () -> titles(screen).size() == 26);
        assertEquals("Forgiving Old Grudges", titles(screen).get(25));
        TestSupport.await("the spinner hidden", () -> footer(list).getVisibility() == View.GONE);
        // Checked again after the spinner hides, so no third page has slipped in.
        assertEquals(26, titles(screen).size());
    }

    @Test
    public void searchByButtonAndKeyboardListsMatchesFromPageOne() {
        ActivityMediaList screen = mediaList();
        // the field was never focused: nothing has focus
        ((EditText) screen.findViewById(R.id.etSearch)).setText("patience");
        screen.findViewById(R.id.ibSearch).performClick();
        // The button search replaces the list with only the matching rows, here 2.
        TestSupport.await("the matches", () -> titles(screen).size() == 2);
        assertTrue(titles(screen).get(1).startsWith("Patience and Gratitude"));

        // Keyboard path: the search action is sent to the field typed into, as the IME would.
        type(screen, "garden").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The new search replaces the earlier results rather than appending to them, so one row
        // remains.
        TestSupport.await("the matches", () -> titles(screen).size() == 1);
        assertEquals("Lessons from the Garden", titles(screen).get(0));
    }

    @Test
    public void invalidKeywordToastsAndKeepsList() {
        ActivityMediaList screen = mediaList();
        type(screen, "");
        screen.findViewById(R.id.ibSearch).performClick();
        // An empty keyword is refused with a toast before any request.
        assertEquals("Invalid Keyword", ShadowToast.getTextOfLatestToast());
        // Lets pending work run so the row count below proves the 20 rows were kept and not
        // replaced.
        TestSupport.idle();
        assertEquals(20, titles(screen).size());
    }

    @Test
    public void refreshClearsKeywordAndReloads() {
        ActivityMediaList screen = mediaList();
        type(screen, "garden").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.await("the match", () -> titles(screen).size() == 1);
        select(screen, R.id.refresh);
        // Refresh empties the search field and reloads the unfiltered first page, back to 20 rows.
        assertEquals("", ((EditText) screen.findViewById(R.id.etSearch)).getText().toString());
        TestSupport.await("the reload", () -> titles(screen).size() == 20);
    }

    @Test
    public void serverFailureShowsErrorDialogAndEmptyText() throws Exception {
        ActivityMediaList screen = mediaList();
        // Only the search runs against the failing server; the checks after the block read the
        // state it left behind.
        TestSupport.withNoTrustedServer(() -> {
            type(screen, "garden");
            screen.findViewById(R.id.ibSearch).performClick();
            TestSupport.await("the error dialog", () -> TestSupport.dialogMessage() != null);
        });
        assertTrue(TestSupport.dialogMessage().startsWith("Could not connect to server."));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyListTextView).getVisibility());
        assertEquals(0, titles(screen).size());
        // After the failure no rows remain, the empty text shows and the footer spinner is hidden.
        assertEquals(View.GONE, footer(screen.findViewById(R.id.dataList)).getVisibility());
    }

    @Test
    public void itemTapOpensItsDescription() {
        ActivityMediaList screen = mediaList();
        ViewGroup list = screen.findViewById(R.id.dataList);
        // titles() skips any child without a tvTitle, so a child index need not equal a title
        // index.
        list.getChildAt(2).performClick();
        Intent intent = TestSupport.nextStarted(screen);
        assertEquals(ActivityMediaDescription.class.getName(), intent.getComponent().getClassName());
        MediaItem item = (MediaItem) intent.getSerializableExtra("media_description_argument");
        assertEquals(102, item.getId());
        assertEquals("The Value of Time", item.getTitle());
    }

    private static ViewGroup categories() {
        // Builds a fresh category screen on every call; the first test uses this to open a second
        // screen after going offline.
        return awaitCategories(Robolectric.buildActivity(MediaCategory.class).setup().get());
    }

    private static ViewGroup awaitCategories(Activity screen) {
        ViewGroup list = screen.findViewById(R.id.category_list);
        TestSupport.await("the categories", () -> TestSupport.texts(list).equals(CATEGORIES));
        return list;
    }

    /** Every row shows a loaded image, not the layout's placeholder (also the error image). */
    private static boolean allImagesSet(ViewGroup list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Drawable image = ((ImageView) list.getChildAt(i).findViewById(R.id.cat_img)).getDrawable();
            // getCreatedFromResId on the drawable's shadow tells a drawable built from the
            // about_bg resource apart from one set from a fetched or cached bitmap.
            if (image == null || shadowOf(image).getCreatedFromResId() == R.drawable.about_bg) {
                return false;
            }
        }
        // With zero rows the loop never returns false, so the count check keeps an empty or partly
        // built list from passing.
        return list.getChildCount() == CATEGORIES.size();
    }

    /** The media list of category 3 (Lectures) with its first page shown. */
    private static ActivityMediaList mediaList() {
        Intent intent = new Intent(TestSupport.app(), ActivityMediaList.class).putExtra("id", 3);
        ActivityMediaList screen = Robolectric.buildActivity(ActivityMediaList.class, intent).setup().get();
        // Returns only once the first page of 20 titles is shown.
        TestSupport.await("the first page", () -> titles(screen).size() == 20);
        return screen;
    }

    private static List<String> titles(Activity screen) {
        ViewGroup list = screen.findViewById(R.id.dataList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tvTitle);
            // Rows without a tvTitle, such as the footer, are skipped.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static View footer(ViewGroup list) {
        // Assumes the footer is always the list's last child.
        return list.getChildAt(list.getChildCount() - 1);
    }
}
