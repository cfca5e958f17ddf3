/*
 * Maps media URLs to local file paths for audio, video and PDF files, checks whether those files
 * exist, and loads image thumbnails through a disk cache. Every path starts from
 * getFileNameFromUrl, the text after the last slash. The media-dir variants create their ApiUrls
 * directory as a side effect, while the download variants put a one-digit type prefix before the
 * name inside the app's external Downloads directory. loadThumbnail shows a saved PNG from the
 * mediathumbs folder when one exists; otherwise it fetches the image through NetworkManager's
 * ImageLoader, shows it and writes it to that file for the next call.
 */
package com.telnero.hajiubaidraza.i;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.utilities.ApiUrls;
import com.telnero.hajiubaidraza.utilities.ConnectionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

public class ThumbnailUtils {

    /**
     * Log tag for thumbnail save and load stream errors.
     */
    private static final String THUMB_TAG = "b";

    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            throw new NullPointerException("URL Connot be null");
        }
        // Example: ".../x/a.mp3" gives "a.mp3"; with no slash, lastIndexOf gives -1, so the whole
        // string is returned, and a trailing slash gives "".
        return url.substring(url.lastIndexOf('/') + 1, url.length());
    }

    public static String removeExtension(String filename) {

        if (filename == null) {
            throw new NullPointerException("fileName Connot be null");
        }

        // Example: "a.mp3" gives "a"; a name with no dot makes lastIndexOf return -1 and substring
        // throw StringIndexOutOfBoundsException.
        return filename.substring(0, filename.lastIndexOf('.'));
    }

    private static void ensureDirectory(String path) {
        File dir = new File(path);
        // mkdirs returns false for an existing directory; the result is not checked either way.
        dir.mkdirs();
    }

    /**
     * Creates the audio directory on every call so the returned path can be written to at once.
     */
    public static String resolveAudioDirPath(String fileName) {
        ensureDirectory(ApiUrls.audioDir);
        return ApiUrls.audioDir + "/" + fileName;
    }

    public static String resolveVideoDirPath(String fileName) {
        ensureDirectory(ApiUrls.videoDir);
        return ApiUrls.videoDir + "/" + fileName;
    }

    public static String resolvePdfDirPath(String fileName) {
        ensureDirectory(ApiUrls.pdfDir);
        return ApiUrls.pdfDir + "/" + fileName;
    }

    /**
     * Requires shared storage: getExternalFilesDir returns null when it is unavailable, and the
     * call below would then throw.
     */
    public static String getDownloadFilePath(Context context, String fileName) {
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return directory.getAbsolutePath() + "/" + fileName;
    }

    public static String getAudioPath(String url) {
        return resolveAudioDirPath(getFileNameFromUrl(url));
    }

    public static String getVideoPath(String url) {
        return resolveVideoDirPath(getFileNameFromUrl(url));
    }

    public static String getPdfPath(String url) {
        return resolvePdfDirPath(getFileNameFromUrl(url));
    }

    /**
     * Type prefixes keep same-named audio ("1"), video ("0") and PDF ("2") downloads apart in one
     * directory, e.g. ".../a.mp3" gives "<Downloads>/1a.mp3".
     */
    public static String getAudioDownloadPath(String url, Context context) {
        return getDownloadFilePath(context, "1" + getFileNameFromUrl(url));
    }

    public static String getVideoDownloadPath(String url, Context context) {
        return getDownloadFilePath(context, "0" + getFileNameFromUrl(url));
    }

    public static String getPdfDownloadPath(String url, Context context) {
        return getDownloadFilePath(context, "2" + getFileNameFromUrl(url));
    }

    /**
     * Looks for the exact name prefix + fileName, where the int is written as decimal digits, e.g.
     * 1 and "a.mp3" match "1a.mp3".
     */
    private static boolean containsPrefixedFile(String fileName, int prefix, String dirPath) {

        File file = new File(dirPath);
        if (file.isDirectory()) {
            // list() returns null on an I/O error, which is treated as not found.
            if (file.list() != null) {
                List<String> fileList = Arrays.asList(file.list());
                if (!fileList.isEmpty()) {
                    if (fileList.contains(prefix + fileName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean containsFile(String fileName, String dirPath) {

        // Accepts either a URL or a bare name, because both reduce to the last path segment.
        fileName = getFileNameFromUrl(fileName);

        File file = new File(dirPath);
        if (file.isDirectory()) {
            if (file.list() != null) {
                List<String> fileList = Arrays.asList(file.list());
                if (!fileList.isEmpty()) {
                    if (fileList.contains(fileName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Unlike resolveAudioDirPath, this does not create the directory; a missing directory simply
     * gives false.
     */
    public static boolean hasFileInAudioDir(String fileName) {
        return containsFile(fileName, ApiUrls.audioDir);
    }

    public static boolean hasFileInVideoDir(String fileName) {
        return containsFile(fileName, ApiUrls.videoDir);
    }

    public static boolean hasFileInPdfDir(String fileName) {
        return containsFile(fileName, ApiUrls.pdfDir);
    }

    /**
     * The index must match the prefix used by the matching get*DownloadPath method: 1 audio, 0
     * video, 2 PDF.
     */
    public static boolean existsPrefixedInDownloads(String url, int index, Context context) {
        String fileName = getFileNameFromUrl(url);
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return containsPrefixedFile(fileName, index, directory.getAbsolutePath() + "/");
    }

    private static void loadImageFromNetwork(final Context context,
                                             final ImageView view,
                                             String url,
                                             final File file) {
        // When offline, nothing is requested and the view keeps whatever image it already shows.
        if (ConnectionHelper.isNetworkAvailable(context, false)) {
            NetworkManager.getInstance(context).getImageLoader()
                    .get(url,
                            new ImageLoader.ImageListener() {
                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                    Bitmap result = response.getBitmap();
                                    // ImageLoader can call this first with a null bitmap on a
                                    // cache miss and again once loaded, so the null check skips
                                    // that first call.
                                    if (result != null) {
                                        view.setImageBitmap(result);
                                        saveThumbnail(context, file, result);
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // On error the placeholder is shown and no file is written, so
                                    // the next loadThumbnail call tries the network again.
                                    view.setImageDrawable(
                                            context.getResources().getDrawable(R.drawable.about_bg));
                                }
                            }
                    );
        }
    }

    private static void saveThumbnail(Context context, File file, Bitmap result) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            result.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                Log.e(THUMB_TAG, "Thumbnail Save Exception", e);
            }
            // Clears the whole Volley disk cache after each save, including entries cached for
            // other requests, so the thumbnail file is the copy that persists.
            NetworkManager.getInstance(context).getRequestQueue().getCache().clear();
        }
    }

    public static void loadThumbnail(Context context,
                                     String url,
                                     ImageView view,
                                     String cachePrefix) {
        // Thumbnails are stored under the app's external files directory, separate from the media
        // and download directories.
        File directory = new File(context.getExternalFilesDir(null), "mediathumbs");
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }

        String fileName = ThumbnailUtils.getFileNameFromUrl(url);

        // The prefix separates thumbnails of same-named files, e.g. prefix "v" and ".../a.jpg"
        // give "thumb_va.jpg", or "thumb_a.jpg" without a prefix.
        if (cachePrefix != null) {
            fileName = "thumb_" + cachePrefix + fileName;
        } else {
            fileName = "thumb_" + fileName;
        }
        File file = new File(directory, fileName);

        // A saved thumbnail is read from disk on the calling thread, with no network request.
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                view.setImageDrawable(Drawable.createFromStream(fileInputStream, null));
            } catch (FileNotFoundException e) {
                // Covers a file removed between the exists check and the open by fetching it
                // again.
                loadImageFromNetwork(context, view, url, file);
            } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (Exception e) {
                    Log.e(THUMB_TAG, "Thumbnail Load Stream Closure Exception", e);
                }
            }
        } else {
            loadImageFromNetwork(context, view, url, file);
        }
    }


}
