/*
 * Checks the in-app web screen, which picks its page and toolbar title from a "key" extra; open()
 * adds url and title extras only for "news". A table pairs each key with the address and title it
 * must load. The refresh test follows a link and then reloads. The back test sets the device's
 * task list through the shadow ActivityManager, which decides whether home gets started.
 */
package com.telnero.hajiubaidraza;

import static com.telnero.hajiubaidraza.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.telnero.hajiubaidraza.activities.ActivityMain;
import com.telnero.hajiubaidraza.activities.ActivityWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private static final String NEWS_URL = "https://www.media-portal.example/news/open-day";

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.setOnline(true);
    }

    /** Each key loads its page with JavaScript on and shows its title; news brings its own url and title. */
    @Test
    public void eachKeyLoadsItsPageWithJavaScriptAndTitle() {
        // Each row holds key, the url the WebView must load last, and the toolbar title; the fixed
        // keys bring their own url and title, while news takes both from the extras.
        String[][] cases = {
                {"donation", "https://www.organization.example/onlinedonation/", "Donation"},
                {"chat", "https://www.organization.example/islam/support", "Chat"},
                {"mureed", "https://www.organization.example/rohaniilaj/mureed?app", "Mureed"},
                {"news", NEWS_URL, "Open day"},
        };
        for (String[] c : cases) {
            ActivityWeb web = open(c[0]);
            WebView page = web.findViewById(R.id.website);
            // The key is the assertion message, so a failure names its row.
            assertEquals(c[0], c[1], shadowOf(page).getLastLoadedUrl());
            assertTrue(c[0], page.getSettings().getJavaScriptEnabled());
            Toolbar toolbar = web.findViewById(R.id.toolbar);
            assertEquals(c[0], c[2], String.valueOf(toolbar.getTitle()));
        }
    }

    /** After the person has followed a link, Refresh loads the screen's own page again. */
    @Test
    public void refreshReloadsTheScreensPage() {
        ActivityWeb web = open("news");
        WebView page = web.findViewById(R.id.website);
        // Loading another page directly acts as following a link, so the last loaded url changes
        // before refresh.
        page.loadUrl("https://www.media-portal.example/news/other");

        TestSupport.select(web, R.id.refresh);
        // Refresh loads the screen's own url again, not the page it moved to.
        assertEquals(NEWS_URL, shadowOf(page).getLastLoadedUrl());
    }

    /** Back opens the home screen only when it is not running; either way the page closes. */
    @Test
    public void backOpensHomeOnlyWhenItIsNotRunning() {
        // No tasks are set yet, so the shadow reports no running home screen.
        ActivityWeb alone = open("donation");
        alone.onBackPressed();
        Intent home = TestSupport.nextStarted(alone);
        assertNotNull(home);
        assertEquals(ActivityMain.class.getName(), home.getComponent().getClassName());
        assertTrue(alone.isFinishing());

        // A task whose base activity is ActivityMain makes home count as running for the next
        // screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app(), ActivityMain.class);
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityWeb overHome = open("chat");
        overHome.onBackPressed();
        // Only the home start is skipped; the screen still finishes.
        assertNull(TestSupport.nextStarted(overHome));
        assertTrue(overHome.isFinishing());
    }

    private static ActivityWeb open(String key) {
        Intent intent = new Intent(app(), ActivityWeb.class).putExtra("key", key);
        // Only news needs url and title extras; the other keys fix both in the screen.
        if (key.equals("news")) {
            intent.putExtra("url", NEWS_URL).putExtra("title", "Open day");
        }
        return Robolectric.buildActivity(ActivityWeb.class, intent).setup().get();
    }
}
