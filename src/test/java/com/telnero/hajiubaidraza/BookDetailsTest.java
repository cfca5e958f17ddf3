/*
 * Checks the details screen of book 201, always reached by tapping the first row of a loaded book
 * list and rebuilding the screen from the intent that tap started. Downloads go to Robolectric's
 * DownloadManager shadow, where requests only queue. finish() plays the system's part by copying
 * the file to the request's destination and broadcasting completion. The app's static download
 * bookkeeping is emptied by reflection before each test, because it outlives a single screen.
 */
package com.telnero.hajiubaidraza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnero.hajiubaidraza.activities.ActivityBookDescription;
import com.telnero.hajiubaidraza.activities.ActivityBookList;
import com.telnero.hajiubaidraza.activities.DownloadActivity;
import com.telnero.hajiubaidraza.activities.PDFReaderActivity;
import com.telnero.hajiubaidraza.database.DatabaseManager;
import com.telnero.hajiubaidraza.utilities.DownloadHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

/** The book details for book 201, opened from the book list as a person does. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailsTest {

    /**
     * The address the app is expected to queue for this book, share as a link and store in the
     * book row.
     */
    private static final String PDF = "https://data2.media-portal.example/Data/Books/Download/en/pdf/2016/1201-1.pdf";
    private Intent bookIntent;
    private File file;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.setOnline(true);
        // the app's download bookkeeping is static: forget what earlier tests left there
        clear(DownloadHelper.class, "downloadIds");
        clear(DownloadActivity.class, "downloadCallbacks");
        clear(DownloadActivity.class, "downloadPositions");
        // Where the app is expected to save the PDF: its external Downloads folder, under this
        // name.
        file = new File(TestSupport.app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "21201-1.pdf");
    }

    @Test
    public void showsCoverTitleAndPdf() {
        ActivityBookDescription book = open();
        assertEquals("Notes on Good Manners Volume 1", text(book, R.id.tvTitle));
        assertEquals("PDF", text(book, R.id.tvType));
        assertEquals("Download", text(book, R.id.tvDownload));
        ImageView cover = book.findViewById(R.id.ivThumbnail);
        Drawable placeholder = book.getDrawable(R.drawable.about_bg);
        // later(100) moves the clock so image results are delivered; a cover that still shows the
        // placeholder bitmap does not count as loaded.
        TestSupport.await("the cover from the server", () -> TestSupport.later(100) && cover.getDrawable() instanceof BitmapDrawable
                && !((BitmapDrawable) cover.getDrawable()).getBitmap().sameAs(((BitmapDrawable) placeholder).getBitmap()));
    }

    @Test
    public void downloadQueuesThePdfRecordsTheBookAndReadsWhenComplete() throws Exception {
        ActivityBookDescription book = open();
        book.findViewById(R.id.tvDownload).performClick();
        // Looks up the download id by the PDF address, then reads the queued request from the
        // shadow.
        long id = DownloadHelper.getInstance().getDownloadId(PDF);
        DownloadManager.Request request = shadowOf(downloads()).getRequest(id);
        assertEquals(Uri.parse(PDF), shadowOf(request).getUri());
        assertEquals(Uri.fromFile(file), shadowOf(request).getDestination());
        // The book row exists as soon as the download is queued, before any file arrives.
        assertEquals(PDF, DatabaseManager.getBookByNo(201).getPdfUrl());
        assertEquals("Cancel", text(book, R.id.tvDownload));
        assertNull(TestSupport.nextStarted(book)); // no reader on a file still downloading
        // A second screen built from the same intent also says Cancel, so the downloading state is
        // not held only by the first screen.
        assertEquals("Cancel", text(Robolectric.buildActivity(ActivityBookDescription.class, bookIntent).setup().get(), R.id.tvDownload));

        finish(id, true);
        assertEquals("Read", text(book, R.id.tvDownload));
        assertNotNull(DatabaseManager.getBookByNo(201));
        book.findViewById(R.id.tvDownload).performClick();
        assertOpensReader(book);
        // Reading the finished book queues no second download: the request count stays at 1.
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        assertEquals("Read", text(Robolectric.buildActivity(ActivityBookDescription.class, bookIntent).setup().get(), R.id.tvDownload));
    }

    @Test
    public void aDownloadEndingWithoutTheFileShowsTheErrorAndForgetsTheBook() throws Exception {
        ActivityBookDescription book = open();
        book.findViewById(R.id.tvDownload).performClick();
        // Ends without a file: the broadcast is sent, but nothing is written at the destination.
        finish(DownloadHelper.getInstance().getDownloadId(PDF), false);
        assertEquals("Download", text(book, R.id.tvDownload));
        assertEquals("Book Could not be downloaded", TestSupport.dialogMessage());
        // A failed download also removes the row recorded when it was queued.
        assertNull(DatabaseManager.getBookByNo(201));
    }

    @Test
    public void aTapWhileDownloadingCancelsIt() {
        ActivityBookDescription book = open();
        book.findViewById(R.id.tvDownload).performClick();
        book.findViewById(R.id.tvDownload).performClick();
        // The second tap cancels: the shadow has no request left and the book row is gone.
        assertEquals(0, shadowOf(downloads()).getRequestCount());
        assertNull(DatabaseManager.getBookByNo(201));
        assertEquals("Download", text(book, R.id.tvDownload));
        assertNull(TestSupport.nextStarted(book));
    }

    @Test
    public void shareBookSharesTheDownloadedPdfOnly() throws Exception {
        ActivityBookDescription book = open();
        book.findViewById(R.id.tvShareBook).performClick();
        assertEquals("Book Not Downloaded", TestSupport.dialogMessage());
        // Each message dialog is dismissed before the next tap, so the next dialogMessage reads a
        // new one.
        TestSupport.pressDialogButton(R.id.btnMessageOk);
        book.findViewById(R.id.tvDownload).performClick();
        book.findViewById(R.id.tvShareBook).performClick();
        assertEquals("Book is Downloading", TestSupport.dialogMessage());
        TestSupport.pressDialogButton(R.id.btnMessageOk);

        finish(DownloadHelper.getInstance().getDownloadId(PDF), true);
        book.findViewById(R.id.tvShareBook).performClick();
        Intent send = shared(book);
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("application/*", send.getType());
    }

    @Test
    public void shareLinkSendsThePdfAddress() {
        ActivityBookDescription book = open();
        book.findViewById(R.id.tvShareLink).performClick();
        assertEquals(PDF, shared(book).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backWithoutTheHomeScreenOpensTheBookList() {
        ActivityBookDescription book = open();
        book.onBackPressed();
        assertEquals(ActivityBookList.class.getName(), TestSupport.nextStarted(book).getComponent().getClassName());
        assertTrue(book.isFinishing());
    }

    /** The list's first book (201) tapped, its details screen built from the intent the tap started. */
    private ActivityBookDescription open() {
        ActivityBookList list = Robolectric.buildActivity(ActivityBookList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.dataList);
        // Child 0 is the first book's row because the rows alternate with dividers; waiting for
        // more than one child makes sure rows have arrived.
        TestSupport.await("the books", () -> rows.getChildCount() > 1);
        rows.getChildAt(0).performClick();
        bookIntent = TestSupport.nextStarted(list);
        return Robolectric.buildActivity(ActivityBookDescription.class, bookIntent).setup().get();
    }

    /** What the device's DownloadManager does: fetch the file (or not) and announce the end. */
    private void finish(long id, boolean withFile) throws Exception {
        if (withFile) {
            DownloadManager.Request request = shadowOf(downloads()).getRequest(id);
            // Fetches the file from the request's address and writes it at the destination.
            // Files.copy without options fails if the file already exists, so the file must not be
            // there beforehand.
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.copy(in, new File(shadowOf(request).getDestination().getPath()).toPath());
            }
        }
        TestSupport.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Lets the broadcast be delivered and its work run on the main thread before the checks.
        TestSupport.idle();
    }

    private void assertOpensReader(Activity book) {
        Intent reader = TestSupport.nextStarted(book);
        assertEquals(PDFReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The reader receives the absolute path of the downloaded file, not its address.
        assertEquals(file.getAbsolutePath(), reader.getStringExtra("pathToFile"));
    }

    /** The SEND intent inside the chooser the screen started. */
    private static Intent shared(Activity book) {
        Intent chooser = TestSupport.nextStarted(book);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static DownloadManager downloads() {
        return TestSupport.app().getSystemService(DownloadManager.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        // Clears the map in place, so the app keeps the same map object but loses its entries;
        // setAccessible lets the test reach private fields.
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }
}
