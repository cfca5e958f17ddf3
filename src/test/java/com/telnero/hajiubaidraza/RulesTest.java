/*
 * Checks two helpers the media screens rest on: the query strings ApiUrls builds for media and
 * books pages, and the values MessageParser gives an item whose JSON lacks media or audio
 * addresses. Each test calls the helper directly with fixed inputs and compares whole strings, so
 * both parameter order and encoding are checked.
 */
package com.telnero.hajiubaidraza;

import static org.junit.Assert.assertEquals;

import com.telnero.hajiubaidraza.models.MediaItem;
import com.telnero.hajiubaidraza.utilities.ApiUrls;
import com.telnero.hajiubaidraza.utilities.MessageParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The rules the media screens rest on: the queries ApiUrls builds and MessageParser's defaults. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static final String MEDIA = "https://www.media-portal.example/medialibraryservice/appcategory/5";
    /**
     * The books base already carries author=13, so its parameters follow with "&" rather than "?".
     */
    private static final String BOOKS = "https://www.media-portal.example/wsbookslibrary/reqbooks?author=13";

    @Test
    public void mediaUrlCarriesPageSizeLanguageSearchAndCategories() {
        assertEquals(MEDIA + "?pn=2&ps=20&catids=3",
                ApiUrls.buildMediaUrl(2, 20, null, null, Collections.singletonList(3), "category"));
        // The keyword "good & kind" is form-encoded as good+%26+kind, and ids 3, 7 and 12 become
        // one comma-separated catids value, after pn, ps, lang and search in that order.
        assertEquals(MEDIA + "?pn=1&ps=20&lang=ur&search=good+%26+kind&catids=3,7,12",
                ApiUrls.buildMediaUrl(1, 20, "ur", "good & kind", Arrays.asList(3, 7, 12), "category"));
        // an empty or blank keyword is no search, and no ids is no filter
        assertEquals(MEDIA + "?pn=1&ps=20", ApiUrls.buildMediaUrl(1, 20, null, "", null, "category"));
        assertEquals(MEDIA + "?pn=1&ps=20", ApiUrls.buildMediaUrl(1, 20, null, " ", Collections.emptyList(), "category"));
    }

    @Test
    public void booksUrlCarriesPageSizeLanguageAndSearch() {
        assertEquals(BOOKS + "&pn=1&ps=10", ApiUrls.buildBooksUrl(1, 10, null, null));
        assertEquals(BOOKS + "&pn=3&ps=10&lang=ur&search=good+manners",
                ApiUrls.buildBooksUrl(3, 10, "ur", "good manners"));
        // A blank keyword drops search but keeps lang.
        assertEquals(BOOKS + "&pn=1&ps=10&lang=en", ApiUrls.buildBooksUrl(1, 10, "en", " "));
    }

    @Test
    public void itemWithoutMediaOrAudioUrlParsesThemAsNullText() throws Exception {
        JSONObject json = new JSONObject()
                .put("id", 103).put("nameInNative", "On Keeping Promises").put("nameInRoman", "On Keeping Promises")
                .put("shortUrl", "s").put("thumbnailUrl", "t.png").put("mediaType", "Lectures")
                .put("duration", "28:40").put("fileType", "Audio").put("mediaDetail", "d")
                .put("fileSize", "12 MB").put("featured", false);
        MediaItem audioOnly = MessageParser.parseMediaItem(json);
        // Missing mediaUrl and audioUrl come back as the four-letter text "null", not as Java
        // null.
        assertEquals("null", audioOnly.getVideoUrl());
        assertEquals("null", audioOnly.getAudioUrl());
        assertEquals("Audio", audioOnly.getType());

        // put returns the same JSONObject, so this reparses the first object with both addresses
        // added.
        MediaItem both = MessageParser.parseMediaItem(json.put("mediaUrl", "v.mp4").put("audioUrl", "a.mp3"));
        assertEquals("v.mp4", both.getVideoUrl());
        assertEquals("a.mp3", both.getAudioUrl());
    }
}
