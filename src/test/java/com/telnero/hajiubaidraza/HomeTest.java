/*
 * Opens the home screen online and checks the five carousel entries in order, what each tap
 * starts, the offline dialog for Media, and the share icon's chooser. tap() is the common path: it
 * clicks an entry and returns the intent that was started.
 */
package com.telnero.hajiubaidraza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnero.hajiubaidraza.activities.ActivityDownloads;
import com.telnero.hajiubaidraza.activities.ActivityMadaniRadio;
import com.telnero.hajiubaidraza.activities.ActivityMain;
import com.telnero.hajiubaidraza.activities.ActivityWeb;
import com.telnero.hajiubaidraza.activities.MediaCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen: its carousel entries, what a tap on each opens, and the share icon. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private ActivityMain home;
    private ViewGroup carousel;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.setOnline(true);
        home = Robolectric.buildActivity(ActivityMain.class).setup().get();
        carousel = home.findViewById(R.id.activityObjectCarousel);
    }

    @Test
    public void carouselShowsFiveEntriesWithPictures() {
        // Both arrays run parallel to carousel positions, so their order is the expected display
        // order.
        String[] titles = {"Media", "Downloads", "Radio", "More Apps", "Donation"};
        int[] images = {R.drawable.media_icon, R.drawable.ic_download, R.drawable.ic_radio,
                R.drawable.more_apps, R.drawable.donation};
        assertEquals(titles.length, carousel.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            View entry = carousel.getChildAt(i);
            assertEquals(titles[i], ((TextView) entry.findViewById(R.id.textView)).getText().toString());
            ImageView image = entry.findViewById(R.id.imageView);
            // getCreatedFromResId tells which drawable resource the image was loaded from.
            assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void tapsOpenTheirScreensOnline() {
        assertEquals(MediaCategory.class.getName(), tap(0).getComponent().getClassName());
        assertEquals(ActivityDownloads.class.getName(), tap(1).getComponent().getClassName());
        assertEquals(ActivityMadaniRadio.class.getName(), tap(2).getComponent().getClassName());
        // More Apps opens a store page by a VIEW intent, not an app screen, so only the host and
        // path prefix are checked.
        Intent store = tap(3);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
        assertTrue(store.getData().getPath().startsWith("/store/apps"));
        Intent donation = tap(4);
        assertEquals(ActivityWeb.class.getName(), donation.getComponent().getClassName());
        // The donation entry reuses the web screen and passes "donation" under the key extra.
        assertEquals("donation", donation.getStringExtra("key"));
    }

    @Test
    public void mediaOfflineShowsNoInternetDialog() {
        TestSupport.setOnline(false);
        // Offline, tapping Media starts nothing and shows a dialog instead.
        assertNull(tap(0));
        assertEquals("No Internet Connection!", TestSupport.dialogMessage());
    }

    @Test
    public void shareIconSendsAppLinkThroughChooser() {
        // The share icon is taken as an ImageButton child of the toolbar; if there are several,
        // the loop keeps the last one.
        ViewGroup toolbar = home.findViewById(R.id.toolbar);
        View share = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                share = toolbar.getChildAt(i);
            }
        }
        assertNotNull("the toolbar's navigation icon", share);
        share.performClick();
        Intent chooser = TestSupport.nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SEND intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must contain the store address built from this app's package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=" + home.getPackageName()));
    }

    /**
     * Returns the intent the tap started, or null when it started none.
     */
    private Intent tap(int position) {
        carousel.getChildAt(position).performClick();
        TestSupport.idle();
        return TestSupport.nextStarted(home);
    }
}
