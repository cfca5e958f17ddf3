/*
 * Feeds data messages to the app's messaging service as a push would arrive, then checks the
 * notifications it posts and the screen each one opens when tapped. deliver turns the fields into
 * String extras on an Intent and runs one start command of the service; tap fires a notification's
 * content intent and reads the next started activity from the application's shadow. News messages
 * open a web screen, media and book messages open their detail screens with the parsed object as a
 * Serializable extra, and unknown or incomplete messages post nothing. A last test checks that the
 * token service logs the current token.
 */
package com.telnero.hajiubaidraza;

import static com.telnero.hajiubaidraza.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.telnero.hajiubaidraza.activities.ActivityBookDescription;
import com.telnero.hajiubaidraza.activities.ActivityMediaDescription;
import com.telnero.hajiubaidraza.activities.ActivityWeb;
import com.telnero.hajiubaidraza.firebase.FirebaseInstanceIDService;
import com.telnero.hajiubaidraza.firebase.FirebaseMessageService;
import com.telnero.hajiubaidraza.models.BookDescription;
import com.telnero.hajiubaidraza.models.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void newsMessageNotifiesAndTapOpensItsWebPage() throws Exception {
        deliver("type", "news", "title", "Open day", "url", "https://www.media-portal.example/news/open-day");

        // News notifications are read from id 0, the slot every news message uses.
        Notification notification = shadowOf(notifications()).getNotification(0);
        assertNotNull(notification);
        assertEquals("Open day", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent opened = tap(notification, ActivityWeb.class);
        assertEquals("news", opened.getStringExtra("key"));
        assertEquals("Open day", opened.getStringExtra("title"));
        assertEquals("https://www.media-portal.example/news/open-day", opened.getStringExtra("url"));

        // the next news replaces it and opens its own page
        deliver("type", "news", "title", "Book fair", "url", "https://www.media-portal.example/news/book-fair");
        // Still id 0: the second news replaced the first, and its content intent must now carry
        // the new url.
        opened = tap(shadowOf(notifications()).getNotification(0), ActivityWeb.class);
        assertEquals("https://www.media-portal.example/news/book-fair", opened.getStringExtra("url"));
    }

    /** The data map carries media item 102's fields as the server's JSON names them. */
    @Test
    public void mediaMessageNotifiesAndTapOpensItsMediaDetails() throws Exception {
        deliver(mediaFields());

        // Media notifications are keyed by the item id, 102 here.
        Notification notification = shadowOf(notifications()).getNotification(102);
        assertNotNull(notification);
        assertEquals("The Value of Time", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification text is the mediaDetail field as sent.
        assertEquals("The Value of Time (Lectures, 32:05, video and audio).",
                notification.extras.getString(Notification.EXTRA_TEXT));
        MediaItem item = (MediaItem) tap(notification, ActivityMediaDescription.class)
                .getSerializableExtra("media_description_argument");
        assertEquals(102, item.getId());
        assertEquals("The Value of Time", item.getTitle());
        // mediaUrl becomes the video url and fileSize the video file size, as the asserts here
        // show.
        assertEquals("https://www.media-portal.example/media/102.mp4", item.getVideoUrl());
        assertEquals("https://www.media-portal.example/media/102.mp3", item.getAudioUrl());
        assertEquals("https://www.media-portal.example/thumbs/102.png", item.getThumbnailUrl());
        assertEquals("27 MB", item.getVideoFileSize());

        // two items notified at once: each opens its own
        deliver(mediaFields());
        Map<String, String> other = mediaFields();
        other.put("id", "103");
        // Delivering 102 again and then 103 leaves two notifications posted at once.
        deliver(other);
        item = (MediaItem) tap(shadowOf(notifications()).getNotification(103), ActivityMediaDescription.class)
                .getSerializableExtra("media_description_argument");
        assertEquals(103, item.getId());
        // Tapping 103 first and 102 second checks that each content intent kept its own extras; a
        // pending intent shared between them would open the last item delivered for both.
        item = (MediaItem) tap(shadowOf(notifications()).getNotification(102), ActivityMediaDescription.class)
                .getSerializableExtra("media_description_argument");
        assertEquals(102, item.getId());
    }

    /** The data map carries book 215's fields as the server's JSON names them. */
    @Test
    public void bookMessageNotifiesAndTapOpensItsBookDetails() throws Exception {
        // All fields arrive as strings; createdDate is parsed to a long and totalPages, bookId and
        // bookJildNo to ints, as the asserts below show.
        deliver("type", "book", "id", "215", "nativeName", "ادب کی باتیں", "normalName", "Adab ki Baatein",
                "description", "Adab ki Baatein, volume 1, 52 pages, added 2017-03-09.", "createdDate", "1489017600000",
                "totalPages", "52", "readingType", "PDF", "bookId", "1215", "language", "ur", "bookJildNo", "1");

        // Keyed by the message id 215, not by bookId 1215.
        Notification notification = shadowOf(notifications()).getNotification(215);
        assertNotNull(notification);
        // The title is taken from normalName, not nativeName.
        assertEquals("Adab ki Baatein", notification.extras.getString(Notification.EXTRA_TITLE));
        BookDescription book = (BookDescription) tap(notification, ActivityBookDescription.class)
                .getSerializableExtra("book_description_argument");
        assertEquals(215, book.getId());
        assertEquals("ادب کی باتیں", book.getNameNative());
        assertEquals(1489017600000L, book.getCreatedDate());
        assertEquals(52, book.getPages());
        assertEquals(1215, book.getBookId());
        assertEquals("ur", book.getLanguage());
        assertEquals(1, book.getJild());
    }

    /** Another type, no type, or a media message missing a field the parser needs: nothing is posted. */
    @Test
    public void otherOrBrokenMessagesPostNothing() throws Exception {
        deliver("type", "quiz", "title", "Weekly quiz", "url", "https://www.media-portal.example/quiz");
        deliver("title", "No type", "url", "https://www.media-portal.example/none");
        Map<String, String> media = mediaFields();
        media.remove("fileType");
        deliver(media);
        // One check after all three deliveries: none of them may have posted anything.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        // One start command of the token service; the test then reads the current token and
        // expects it in a log line under the service's tag.
        Robolectric.buildService(FirebaseInstanceIDService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(ShadowLog.getLogsForTag("FirebaseIIDService").stream()
                .anyMatch(log -> log.msg.equals("Refreshed token: " + token)));
    }

    private static Map<String, String> mediaFields() {
        Map<String, String> data = new LinkedHashMap<>();
        // Alternating key and value pairs; each call returns a fresh mutable map so a test can
        // change or remove fields.
        String[] fields = {"type", "media", "id", "102", "nameInNative", "The Value of Time",
                "nameInRoman", "The Value of Time", "shortUrl", "https://www.media-portal.example/m/102",
                "thumbnailUrl", "https://www.media-portal.example/thumbs/102.png", "mediaType", "Lectures",
                "duration", "32:05", "fileType", "Video", "mediaUrl", "https://www.media-portal.example/media/102.mp4",
                "audioUrl", "https://www.media-portal.example/media/102.mp3",
                "mediaDetail", "The Value of Time (Lectures, 32:05, video and audio).", "fileSize", "27 MB",
                "featured", "false"};
        for (int i = 0; i < fields.length; i += 2) {
            data.put(fields[i], fields[i + 1]);
        }
        return data;
    }

    private static void deliver(String... keyValues) {
        Map<String, String> data = new LinkedHashMap<>();
        // Reads pairs by stepping two at a time; an odd-length argument list would index past the
        // end.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        deliver(data);
    }

    /** Delivers a data message as the push service does: its fields as String extras. */
    private static void deliver(Map<String, String> data) {
        Intent push = new Intent(app(), FirebaseMessageService.class);
        // Each entry becomes a String extra, the form the service reads the message data from.
        data.forEach(push::putExtra);
        // create then startCommand runs the service once, as for a single delivered message.
        Robolectric.buildService(FirebaseMessageService.class, push).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The person taps the notification: its content intent starts a screen. */
    private static Intent tap(Notification notification, Class<?> screen) throws Exception {
        assertNotNull(notification.contentIntent);
        // send fires the pending intent; the activity it starts is recorded by the application's
        // shadow.
        notification.contentIntent.send();
        Intent started = shadowOf((Application) app()).getNextStartedActivity();
        assertNotNull(started);
        // Fails unless the started screen is the expected class.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
