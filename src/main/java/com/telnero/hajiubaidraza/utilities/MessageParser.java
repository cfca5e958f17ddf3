/*
 * Turns JSON server responses into model objects: the get* helpers pull arrays or fields out of a
 * response object, and the parse* methods convert each array element into a MediaItem,
 * CategoryItem or BookDescription. Every field read with getString, getInt, getLong or getBoolean
 * is required, so a missing or mistyped key throws JSONException and aborts the whole parse.
 */
package com.telnero.hajiubaidraza.utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telnero.hajiubaidraza.models.BookDescription;
import com.telnero.hajiubaidraza.models.MediaItem;

public class MessageParser
{

    /**
     * Every key read here except mediaUrl and audioUrl must be present, including nameInRoman,
     * shortUrl and featured.
     */
    public static MediaItem parseMediaItem(JSONObject jsonObject) throws JSONException
    {
        int id = jsonObject.getInt("id");
        String nameInNative = jsonObject.getString("nameInNative");
        String nameInRoman = jsonObject.getString("nameInRoman");
        String shortUrl = jsonObject.getString("shortUrl");
        String thumbnailUrl = jsonObject.getString("thumbnailUrl");
        String mediaType = jsonObject.getString("mediaType");
        String duration = jsonObject.getString("duration");
        String fileType = jsonObject.getString("fileType");

        String mediaUrl = "";

        // A missing key becomes the literal text "null" rather than a Java null, so a Java null
        // never reaches the MediaItem for these two fields.
        if (jsonObject.has("mediaUrl"))
        {

            mediaUrl = jsonObject.getString("mediaUrl");
        }
        else
        {
            mediaUrl = "null";
        }
        String audioUrl = "";
        if (jsonObject.has("audioUrl"))
        {
            audioUrl = jsonObject.getString("audioUrl");
        }
        else
        {
            audioUrl = "null";
        }

        String mediaDetail = jsonObject.getString("mediaDetail");
        String fileSize = jsonObject.getString("fileSize");
        // featured must be a boolean or the string "true" or "false", since getBoolean rejects
        // anything else.
        boolean isFeatured = jsonObject.getBoolean("featured");

        return new MediaItem(id, nameInNative, thumbnailUrl, mediaType, duration, fileType, mediaUrl, audioUrl, mediaDetail, fileSize);

    }

    /**
     * A null or empty array yields an empty list; one malformed element throws and no partial list
     * is returned.
     */
    public static List<MediaItem> parseMediaItems(JSONArray jsonArray) throws JSONException
    {
        List<MediaItem> mediaItems = new ArrayList<>();

        if (jsonArray != null && jsonArray.length() > 0)
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                mediaItems.add(parseMediaItem(jsonArray.getJSONObject(i)));
            }
        }

        return mediaItems;
    }

    public static CategoryItem parseMediaType(JSONObject jsonObject) throws JSONException
    {
        int id = jsonObject.getInt("id");
        String mediaType = jsonObject.getString("mediaType");
        return new CategoryItem(id, mediaType);

    }

    public static List<CategoryItem> parseMediaTypes(JSONArray jsonArray) throws JSONException
    {
        List<CategoryItem> categoryItems = new ArrayList<>();

        if (jsonArray != null && jsonArray.length() > 0)
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                categoryItems.add(parseMediaType(jsonArray.getJSONObject(i)));
            }
        }

        return categoryItems;
    }

    /**
     * The constructor takes normalName before nativeName, the reverse of the order they are read;
     * createdDate is read as a long.
     */
    public static BookDescription parseBook(JSONObject jsonObject) throws JSONException
    {

        int id = jsonObject.getInt("id");
        String nativeName = jsonObject.getString("nativeName");
        String normalName = jsonObject.getString("normalName");
        String description = jsonObject.getString("description");
        long createdDate = jsonObject.getLong("createdDate");
        int totalPages = jsonObject.getInt("totalPages");
        String readingType = jsonObject.getString("readingType");
        int bookId = jsonObject.getInt("bookId");
        String language = jsonObject.getString("language");
        int bookJildNo = jsonObject.getInt("bookJildNo");

        return new BookDescription(id, normalName, nativeName, description, createdDate, totalPages, readingType, bookId, language, bookJildNo);

    }

    /**
     * Same empty-input and failure rules as parseMediaItems.
     */
    public static List<BookDescription> parseBooks(JSONArray jsonArray) throws JSONException
    {
        List<BookDescription> books = new ArrayList<>();

        if (jsonArray != null && jsonArray.length() > 0)
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                books.add(parseBook(jsonArray.getJSONObject(i)));
            }
        }

        return books;
    }

    /**
     * These accessors throw JSONException when the key is absent; getJSONArray also throws when
     * the value is not an array.
     */
    public static JSONArray getAppListMediaResponses(JSONObject jsonObject) throws JSONException
    {
        return jsonObject.getJSONArray("appListMediaResponses");
    }

    public static JSONArray getCategoryResponses(JSONObject jsonObject) throws JSONException
    {
        return jsonObject.getJSONArray("categoryResponses");
    }

    public static JSONArray getBooks(JSONObject jsonObject) throws JSONException
    {
        return jsonObject.getJSONArray("books");
    }

    /**
     * getInt also accepts a number given as text, such as "1".
     */
    public static int getStatus(JSONObject jsonObject) throws JSONException
    {
        return jsonObject.getInt("status");
    }

    public static String getType(JSONObject jsonObject) throws JSONException
    {
        return jsonObject.getString("type");
    }

    public static String getTitle(JSONObject jsonObject) throws JSONException
    {
        return jsonObject.getString("title");
    }

    public static String getUrl(JSONObject jsonObject) throws JSONException
    {
        return jsonObject.getString("url");
    }


}
