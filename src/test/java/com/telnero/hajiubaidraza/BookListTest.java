/*
 * Checks the book list screen: paging on scroll, searching by button and by keyboard, refresh,
 * server failure, opening a book and the menu. Rows alternate with divider lines, so book i is
 * child 2*i, and books() derives the count from the adapter size. record() hooks into the app's
 * Volley queue to log each book-page address asked for and to track which requests are still
 * pending. This lets tests wait until the network is quiet.
 */
package com.telnero.hajiubaidraza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telnero.hajiubaidraza.TestSupport.select;
import static com.telnero.hajiubaidraza.TestSupport.type;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.telnero.hajiubaidraza.activities.ActivityBookDescription;
import com.telnero.hajiubaidraza.activities.ActivityBookList;
import com.telnero.hajiubaidraza.activities.ActivityDownloads;
import com.telnero.hajiubaidraza.activities.ActivityMediaList;
import com.telnero.hajiubaidraza.i.NetworkManager;
import com.telnero.hajiubaidraza.models.BookDescription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The book list against the stand-in server: 27 books, pages of 20. */
@RunWith(RobolectricTestRunner.class)
public class BookListTest {

    /**
     * Request events may arrive off the main thread, so the log is a synchronized list and the
     * pending set a concurrent one.
     */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    private final Set<Request<?>> inFlight = ConcurrentHashMap.newKeySet();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.setOnline(true);
    }

    @Test
    public void firstPageShowsEachBookWithCoverTitleLanguagePagesAndPdf() {
        ActivityBookList list = open();
        assertEquals(20, books(list));
        assertEquals(Arrays.asList("Notes on Good Manners Volume 1", "ENGLISH", "64 Pages", "PDF"), row(list, 0));
        // 206's 47-character title: its first 35 characters and "...", nothing in between
        assertEquals("Letters to a Young Student About St...", row(list, 5).get(0));
        assertEquals(Arrays.asList("Adab ki Baatein", "URDU", "52 Pages", "PDF"), row(list, 14));
        ImageView cover = rows(list).getChildAt(0).findViewById(R.id.ivImage);
        Drawable placeholder = list.getDrawable(R.drawable.about_bg);
        // Volley's ImageLoader hands its images over in 100 ms batches: the clock moves on as it waits
        TestSupport.await("the cover from the server", () -> TestSupport.later(100)
                && cover.getDrawable() instanceof BitmapDrawable
                && !((BitmapDrawable) cover.getDrawable()).getBitmap().sameAs(((BitmapDrawable) placeholder).getBitmap()));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        ActivityBookList list = open();
        rows(list).scrollBy(0, 100000);
        // 27 books means the second page added the remaining 7 to the first 20.
        TestSupport.await("page 2", () -> books(list) == 27);
        assertEquals(Arrays.asList("Achhe Parosi", "URDU", "58 Pages", "PDF"), row(list, 20));
        // The Arabic edition's title is cut like the others, and its language column reads Other.
        assertEquals(Arrays.asList("Notes on Good Manners (Arabic Editi...", "Other", "50 Pages", "PDF"), row(list, 25));
    }

    @Test
    public void searchByButtonAndByKeyboardListsTheMatchesFromPageOne() {
        ActivityBookList list = open();
        record(list);
        search(list).setText("manners"); // the field was never focused: nothing has focus
        list.findViewById(R.id.ibSearch).performClick();
        // Also waiting for no pending requests keeps a late response from changing the list after
        // the checks.
        TestSupport.await("the matches", () -> books(list) == 5 && inFlight.isEmpty());
        assertEquals("Manners at the Table and in the Hom...", row(list, 3).get(0));
        // The search starts from page 1. Passing first's result as the message shows the address,
        // or none, on failure.
        assertTrue(first("manners"), first("manners").contains("pn=1&"));

        // The spaces around the word must be trimmed, because first() looks for an address ending
        // in search=patience.
        type(list, "  patience ");
        search(list).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.await("the matches", () -> books(list) == 3);
        assertEquals(Arrays.asList("A Short Guide to Patience", "Sabr: On Patience", "Short Sayings on Patience"),
                Arrays.asList(row(list, 0).get(0), row(list, 1).get(0), row(list, 2).get(0)));
        assertTrue(first("patience"), first("patience").contains("pn=1&"));
        // No page 0 is ever asked for, on either search path.
        assertFalse(asked.toString(), asked.toString().contains("pn=0"));
    }

    @Test
    public void aSearchDropsThePageStillLoading() {
        ActivityBookList list = open();
        record(list);
        rows(list).scrollBy(0, 100000); // page 2 is asked for
        type(list, "patience");
        list.findViewById(R.id.ibSearch).performClick();
        TestSupport.await("the matches alone", () -> books(list) == 3 && inFlight.isEmpty());
        // The first address logged is page 2's, and the end state holds only the 3 matches, so
        // page 2's books were not added to them.
        assertTrue(asked.toString(), asked.get(0).contains("pn=2&"));
    }

    @Test
    public void anEmptyKeywordIsRejected() {
        ActivityBookList list = open();
        record(list);
        type(list, "");
        list.findViewById(R.id.ibSearch).performClick();
        TestSupport.idle();
        assertEquals("Invalid Keyword", ShadowToast.getTextOfLatestToast());
        assertEquals(20, books(list));
        // An empty keyword shows a toast and sends nothing, leaving the 20 books in place.
        assertTrue(asked.toString(), asked.isEmpty());
    }

    @Test
    public void refreshClearsTheKeywordAndReloads() {
        ActivityBookList list = open();
        record(list);
        type(list, "garden");
        list.findViewById(R.id.ibSearch).performClick();
        TestSupport.await("the match", () -> books(list) == 1 && inFlight.isEmpty());
        // Clears the log so only the refresh's requests are compared.
        asked.clear();
        select(list, R.id.refresh);
        TestSupport.await("the first page", () -> books(list) == 20 && inFlight.isEmpty());
        assertEquals("", search(list).getText().toString());
        // Refresh asks for exactly one address: page 1 with no search parameter.
        assertEquals(Collections.singletonList(
                "https://www.media-portal.example/wsbookslibrary/reqbooks?author=13&pn=1&ps=20"), asked);
        assertFalse(list.isFinishing());
    }

    @Test
    public void aServerFailureShowsTheErrorDialog() throws Exception {
        ActivityBookList list = open();
        TestSupport.withNoTrustedServer(() -> {
            type(list, "garden");
            list.findViewById(R.id.ibSearch).performClick();
            TestSupport.await("the error dialog", () -> TestSupport.dialogMessage() != null);
        });
        assertEquals("Could not connect to server. \nPlease make sure you have internet connection.",
                TestSupport.dialogMessage());
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyListTextView).getVisibility());
        assertEquals(0, books(list));
    }

    @Test
    public void tappingABookOpensItsDetails() {
        ActivityBookList list = open();
        // Child 2 * 3 is the fourth book's row, book 204.
        rows(list).getChildAt(2 * 3).performClick();
        Intent next = TestSupport.nextStarted(list);
        assertEquals(ActivityBookDescription.class.getName(), next.getComponent().getClassName());
        BookDescription book = (BookDescription) next.getSerializableExtra("book_description_argument");
        assertEquals(204, book.getId());
        assertEquals("A Short Guide to Patience", book.getTitle());
    }

    @Test
    public void menuOffersDownloadsAndMediaButNotRadio() {
        ActivityBookList list = open();
        Menu menu = TestSupport.menu(list);
        assertNull(menu.findItem(R.id.radio));
        assertNull(menu.findItem(R.id.book));
        select(list, R.id.download);
        assertEquals(ActivityDownloads.class.getName(), TestSupport.nextStarted(list).getComponent().getClassName());
        // Opening downloads finishes the list, so a fresh list is opened for the media check.
        assertTrue(list.isFinishing());
        ActivityBookList other = open();
        select(other, R.id.media);
        assertEquals(ActivityMediaList.class.getName(), TestSupport.nextStarted(other).getComponent().getClassName());
    }

    private ActivityBookList open() {
        ActivityBookList list = Robolectric.buildActivity(ActivityBookList.class).setup().get();
        // Each test starts with the first page loaded: 20 books.
        TestSupport.await("the first page of books", () -> books(list) == 20);
        return list;
    }

    /** The first book page asked for with this search word. */
    private String first(String word) {
        synchronized (asked) {
            // Streaming a synchronized list needs the caller to hold its lock. "none" is returned
            // when nothing matched, so a failed check prints it.
            return asked.stream().filter(u -> u.endsWith("search=" + word)).findFirst().orElse("none");
        }
    }

    private static RecyclerView rows(Activity a) {
        return a.findViewById(R.id.dataList);
    }

    private static int books(Activity a) {
        // Assumes 2n + 1 items for n books, so 41 items give 20. With no items, (0 - 1) / 2 is 0
        // under Java's truncating division, and a single item also gives 0.
        return (rows(a).getAdapter().getItemCount() - 1) / 2;
    }

    /** The texts of the i-th book row (rows alternate with divider lines). */
    private static List<String> row(Activity a, int i) {
        return TestSupport.texts(rows(a).getChildAt(2 * i));
    }

    private static EditText search(Activity a) {
        return a.findViewById(R.id.etSearch);
    }

    /** Notes the address of every book page the app asks the server for from now on, and which are pending. */
    private void record(Activity a) {
        // The listener goes on the queue of the shared NetworkManager instance and is never
        // removed here, so only requests from this call on are logged.
        NetworkManager.getInstance(a.getApplicationContext()).getRequestQueue().addRequestEventListener((r, event) -> {
            // Only queued book-page requests are logged and tracked. Any finished request is
            // removed from the pending set, which does nothing for requests never added.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && r.getUrl().contains("/reqbooks")) {
                asked.add(r.getUrl());
                inFlight.add(r);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                inFlight.remove(r);
            }
        });
    }
}
