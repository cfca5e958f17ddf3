/*
 * Abstract base activity that passes download enqueueing, cancelling and lookups to the
 * DownloadHelper singleton and listens for download manager broadcasts. onCreate initialises the
 * helper once and registers two receivers, which onDestroy unregisters. When a completion
 * broadcast arrives, the callback registered for that id is removed and given the index stored
 * with it, then the helper forgets the id. The callback and index maps are static, so every
 * subclass instance shares them.
 */
package com.telnero.hajiubaidraza.activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telnero.hajiubaidraza.callbacks.IntCallback;
import com.telnero.hajiubaidraza.utilities.DownloadHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * An activity can extend this to download files and be notified when they complete
 */
public abstract class DownloadActivity extends AppCompatActivity {

    private static final String TAG = "b";

    // Completion callbacks, keyed by download id
    private final static Map<Long, IntCallback> downloadCallbacks = new HashMap<>();

    /**
     * Index saved per download id next to its callback; registerCallback and onDownloadComplete
     * add and remove both entries together.
     */
    private final static Map<Long, Integer> downloadPositions = new HashMap<>();

    // Notifies the registered callback when a download completes
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The id is -1 when the intent carries no download id
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (-1 != id) {
                // Completion is handled before forgetDownload, since onDownloadComplete asks the
                // helper whether it still knows the id.
                onDownloadComplete(id);
                DownloadHelper.getInstance().forgetDownload(id);
            }
        }
    };

    // Opens the system downloads screen when a download notification is clicked
    BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Implicit intent started from the receiver's context.
            Intent i = new Intent();
            i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
            context.startActivity(i);
        }
    };

    /**
     * Cancels the download of the address and returns the result of DownloadHelper.cancelDownload.
     */
    public int cancelDownload(String address) {
        return DownloadHelper.getInstance().cancelDownload(address);
    }

    public long enqueueDownload(String address, int type, Context context) {
        return DownloadHelper.getInstance().enqueueDownload(address, type, context);
    }

    /**
     * Needs both a registered callback and an id the helper still knows; otherwise nothing is
     * removed. Example: after registerCallback(42, 3, cb), completion of 42 calls
     * cb.onIndexChanged(3).
     */
    void onDownloadComplete(long id) {
        if (downloadCallbacks.containsKey(id) && DownloadHelper.getInstance().containsDownloadId(id)) {
            downloadCallbacks.remove(id).onIndexChanged(downloadPositions.remove(id));
        }
    }

    public void registerCallback(long id, int index, IntCallback callback) {
        // The first registration for an id wins; a later call keeps the original callback and
        // index.
        if (downloadCallbacks.containsKey(id)) return;
        downloadCallbacks.put(id, callback);
        downloadPositions.put(id, index);
    }

    public boolean isDownloaded(String address) {
        // getDownloadId returning -1 means no download is recorded for the address.
        return DownloadHelper.getInstance().getDownloadId(address) != -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is initialised once, with the first activity that gets here as its context.
        if (!DownloadHelper.isInitialized()) DownloadHelper.init(this);
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerReceiver(notificationReceiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the two registrations made in onCreate.
        unregisterReceiver(downloadReceiver);
        unregisterReceiver(notificationReceiver);
    }
}
