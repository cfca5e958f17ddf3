/*
 * Runs the about screens under Robolectric: the overview screen's picture, titles and typeface for
 * each stored language, the screens its buttons open, and the details screen's pages, tabs and
 * HTML. Expected titles and page texts are read from the SQL asset that fills the about rows, so
 * the tests follow that asset rather than fixed strings. Each test starts from a reset app that is
 * online, and started() checks every launch against the manifest.
 */
package com.telnero.hajiubaidraza;

import static com.telnero.hajiubaidraza.TestSupport.app;
import static com.telnero.hajiubaidraza.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telnero.hajiubaidraza.activities.ActivityAbout;
import com.telnero.hajiubaidraza.activities.ActivityAboutDetails;
import com.telnero.hajiubaidraza.activities.ActivitySpiritualLife;
import com.telnero.hajiubaidraza.activities.ActivityWeb;
import com.telnero.hajiubaidraza.activities.MediaCategory;
import com.telnero.hajiubaidraza.utilities.FontLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts online; the one test that goes offline switches over itself, after its
        // online checks.
        TestSupport.resetApp();
        TestSupport.setOnline(true);
    }

    /** Opened from the media categories menu with no language ever set: English picture and titles. */
    @Test
    public void introductionMenuOpensEnglishAboutWhoseTitleOpensDetails() {
        MediaCategory categories = Robolectric.buildActivity(MediaCategory.class).setup().get();
        RecyclerView list = categories.findViewById(R.id.category_list);
        TestSupport.await("the categories", () -> list.getAdapter() != null);
        TestSupport.select(categories, R.id.introduction);
        Intent open = started(categories, ActivityAbout.class);

        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, open).setup().get();
        assertEquals(R.drawable.about_english, pictureOf(about));
        List<TextView> titles = titles(about);
        assertEquals(column(1, "en"), textsOf(titles));
        // English titles must not use aslam.ttf. Comparing instances works only because
        // loadTypeface returns the same object for the same file, which the assertSame checks in
        // the next test also rely on.
        assertNotSame(FontLoader.loadTypeface(app(), "aslam.ttf"), titles.get(0).getTypeface());

        titles.get(1).performClick();
        // The second title carries its index, 1, as the position extra; -1 comes back if the extra
        // is missing.
        assertEquals(1, started(about, ActivityAboutDetails.class).getIntExtra("position", -1));
    }

    /** "ur" gives the Urdu picture and Urdu titles in aslam.ttf; another language keeps the layout's picture. */
    @Test
    public void languageChoosesPictureTitlesAndTypeface() {
        setLanguage("ur");
        ActivityAbout urdu = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        assertEquals(R.drawable.about_urdu, pictureOf(urdu));
        List<TextView> titles = titles(urdu);
        assertEquals(column(1, "ur"), textsOf(titles));
        // Makes sure the font really loads, so the assertSame checks below compare against a real
        // typeface and not null.
        assertNotNull(FontLoader.loadTypeface(app(), "aslam.ttf"));
        for (TextView title : titles) {
            assertSame(FontLoader.loadTypeface(app(), "aslam.ttf"), title.getTypeface());
        }

        setLanguage("ar");
        ActivityAbout other = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        // The "ar" case shows that a language other than the two handled keeps about_bg and adds
        // no titles.
        assertEquals(R.drawable.about_bg, pictureOf(other));
        assertTrue(titles(other).isEmpty());
    }

    @Test
    public void mureedOpensItsPageAndSpiritualLifeNeedsNetwork() {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        about.findViewById(R.id.mureed).performClick();
        assertEquals("mureed", started(about, ActivityWeb.class).getStringExtra("key"));

        about.findViewById(R.id.spiritualLife).performClick();
        started(about, ActivitySpiritualLife.class);

        TestSupport.setOnline(false);
        about.findViewById(R.id.spiritualLife).performClick();
        // Lets pending main-thread work run before checking that nothing started and reading the
        // dialog message.
        TestSupport.idle();
        assertNull(nextStarted(about));
        assertEquals("No Internet Connection!", TestSupport.dialogMessage());
    }

    /** One page per item, opened at "position", tabs with the titles, each page its item's HTML after header.html. */
    @Test
    public void detailsShowOnePagePerItemWithItsHtmlAfterTheHeader() throws Exception {
        ActivityAboutDetails details = Robolectric.buildActivity(ActivityAboutDetails.class,
                new Intent(app(), ActivityAboutDetails.class).putExtra("position", 2)).setup().get();
        ViewPager pager = details.findViewById(R.id.viewPagerViewPager);
        List<String> contents = column(3, "en");
        // Expects one pager child per text row, so every page exists at once and not only those
        // next to the current one.
        assertEquals(contents.size(), pager.getChildCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(column(1, "en"), TestSupport.texts(tabs(details)));
        assertTrue(tabs(details).getChildAt(2).isSelected());

        String header = new String(app().getAssets().open("header.html").readAllBytes(), StandardCharsets.UTF_8);
        for (int i = 0; i < contents.size(); i++) {
            ShadowWebView.LoadDataWithBaseURL html =
                    shadowOf((WebView) pager.getChildAt(i).findViewById(R.id.textView)).getLastLoadDataWithBaseURL();
            // The page HTML is exactly the header asset, the row's text and the closing tags, with
            // nothing between them, so header.html has to leave the body open.
            assertEquals(header + contents.get(i) + "</body></html>", html.data);
            assertEquals("text/html", html.mimeType);
        }
    }

    @Test
    public void tabTapAndSwipeChangeThePage() {
        ActivityAboutDetails details = Robolectric.buildActivity(ActivityAboutDetails.class,
                new Intent(app(), ActivityAboutDetails.class).putExtra("position", 0)).setup().get();
        ViewPager pager = details.findViewById(R.id.viewPagerViewPager);
        assertEquals(0, pager.getCurrentItem());

        tabs(details).getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, pager.getChildAt(2).getVisibility());
        assertTrue(tabs(details).getChildAt(2).isSelected());

        TestSupport.swipe(pager, 0.2f, 0.8f); // finger moves right: the previous page
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, pager.getChildAt(1).getVisibility());
        assertTrue(tabs(details).getChildAt(1).isSelected());
        assertFalse(tabs(details).getChildAt(2).isSelected());

        TestSupport.swipe(pager, 0.8f, 0.2f); // finger moves left: the next page
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * Takes the next started intent and checks that it names the expected screen and that the
     * package manager resolves it, which fails if the activity is not declared in the manifest.
     */
    private static Intent started(Activity from, Class<?> screen) {
        Intent intent = nextStarted(from);
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertNotNull(app().getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    private static void setLanguage(String lang) {
        // commit() writes synchronously, so the screen built right after reads the new language.
        app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE)
                .edit().putString("application_language", lang).commit();
    }

    private static int pictureOf(Activity about) {
        ImageView picture = about.findViewById(R.id.introText);
        // getCreatedFromResId gives the resource the picture was loaded from, so the check
        // compares resource ids rather than bitmaps.
        return shadowOf(picture.getDrawable()).getCreatedFromResId();
    }

    private static List<TextView> titles(Activity about) {
        ViewGroup flow = about.findViewById(R.id.flowLayout);
        List<TextView> result = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            result.add((TextView) flow.getChildAt(i));
        }
        return result;
    }

    private static List<String> textsOf(List<TextView> views) {
        List<String> result = new ArrayList<>();
        for (TextView view : views) {
            result.add(view.getText().toString());
        }
        return result;
    }

    private static ViewGroup tabs(Activity details) {
        // Child 0 of the SlidingTabLayout is its tab strip, the one view its constructor adds, so
        // the strip's children are the tabs.
        return (ViewGroup) ((ViewGroup) details.findViewById(R.id.sliding_tabs)).getChildAt(0);
    }

    /** A column (1 title, 3 text) of the about rows for a language, as the asset's SQL inserts them. */
    private static List<String> column(int group, String lang) {
        try {
            String sql = new String(app().getAssets().open("database/about_insert_queries.sql").readAllBytes(),
                    StandardCharsets.UTF_8);
            // Each match is one inserted row: group 1 is the title, group 2 the language and group
            // 3 the text. For VALUES ('Intro', 'en', '<p>Hi</p>'); group 2 is "en". Since . does
            // not match a line break, a row whose text spans lines is skipped, and a title
            // containing ', ' would split wrongly.
            Matcher row = Pattern.compile("VALUES \\('(.*?)', '(\\w+)', '(.*?)'\\);").matcher(sql);
            List<String> result = new ArrayList<>();
            while (row.find()) {
                if (row.group(2).equals(lang)) {
                    result.add(row.group(group));
                }
            }
            // An empty column would let the list comparisons pass against a screen with no titles,
            // so the test fails here instead.
            assertFalse(result.isEmpty());
            return result;
        } catch (java.io.IOException e) {
            // An unreadable asset fails the test as an assertion rather than as a checked
            // exception.
            throw new AssertionError(e);
        }
    }
}
