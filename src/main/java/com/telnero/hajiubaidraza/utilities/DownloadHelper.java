/*
 * Queues file downloads with the system DownloadManager and remembers each id in a static map
 * keyed by the URL after ThumbnailUtils.removeExtension, so each lookup by URL reduces it the same
 * way first. init must run before getInstance returns anything but null. The id-based methods scan
 * the map's values, while the URL-based ones go by key.
 */
package com.telnero.hajiubaidraza.utilities;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.telnero.hajiubaidraza.i.ThumbnailUtils;

public class DownloadHelper
{
    private static final String TAG = DownloadHelper.class.getSimpleName();
    private static DownloadHelper sInstance;
    private DownloadManager downloadManager;
    /**
     * Shared by all instances; enqueueing the same key again overwrites the earlier id.
     */
    private static final Map<String, Long> downloadIds = new ConcurrentHashMap<>();

    private DownloadHelper(Context context)
    {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static void init(Context context)
    {
        sInstance = new DownloadHelper(context);
    }

    public static boolean isInitialized()
    {
        return sInstance != null;
    }

    public static DownloadHelper getInstance()
    {
        return sInstance;
    }

    /**
     * Returns -1 when no id is recorded.
     */
    public long getDownloadId(String url)
    {
        url = ThumbnailUtils.removeExtension(url);
        if (downloadIds.containsKey(url))
        {
            return downloadIds.get(url);
        }
        return -1;
    }

    /**
     * Only types 0, 1 and 2 are accepted; any other throws IllegalArgumentException before
     * anything is queued. The returned id is also recorded in the map.
     */
    public long enqueueDownload(String url, int type, Context context)
    {
        String fileName = ThumbnailUtils.getFileNameFromUrl(url);
        String path = "";
        // the type number is prefixed to the stored file name
        switch (type)
        {
            case 1:
                path = ThumbnailUtils.getDownloadFilePath(context, 1 + fileName);
                break;
            case 0:
                path = ThumbnailUtils.getDownloadFilePath(context, 0 + fileName);
                break;
            case 2:
                path = ThumbnailUtils.getDownloadFilePath(context, 2 + fileName);
                break;
            default:
                throw new IllegalArgumentException("Incorrect Type");
        }

        Uri uri = Uri.parse(url);
        Uri destinationUri = Uri.fromFile(new File(path));

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Mobile data or Wi-Fi is allowed, roaming is not, and the notification shows while
        // running and after completion.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setVisibleInDownloadsUi(true);
        request.setTitle(ThumbnailUtils.removeExtension(ThumbnailUtils.getFileNameFromUrl(url)));
        request.setDestinationUri(destinationUri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        long id = downloadManager.enqueue(request);
        downloadIds.put(ThumbnailUtils.removeExtension(url), id);
        return id;
    }

    /**
     * Drops every key whose id matches; ConcurrentHashMap iteration allows removal inside the
     * loop.
     */
    public void forgetDownload(long taskId)
    {
        synchronized (downloadIds.keySet())
        {
            for (String path : downloadIds.keySet())
            {
                if (downloadIds.get(path).equals(taskId))
                {
                    downloadIds.remove(path);
                }
            }
        }
    }

    /**
     * The entry leaves the map before DownloadManager.remove runs; its result, the number of
     * downloads removed, is returned, or -1 when no id was recorded.
     */
    public int cancelDownload(String path)
    {
        path = ThumbnailUtils.removeExtension(path);
        if (downloadIds.containsKey(path))
        {
            long id = downloadIds.remove(path);
            return downloadManager.remove(id);
        }
        return -1;
    }

    public boolean containsDownloadId(long taskId)
    {
        synchronized (downloadIds.keySet())
        {
            for (String path : downloadIds.keySet())
            {
                if (downloadIds.get(path).equals(taskId))
                {
                    return true;
                }
            }
            return false;
        }
    }


}
