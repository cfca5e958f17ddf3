/*
 * Abstract base activity that starts and binds the audio service in onCreate and forwards playback
 * requests to it. The service reference arrives asynchronously through the ServiceConnection, so
 * each control method checks it for null and does nothing until the bind completes. playUri and
 * playUrl wrap the caller's cancel and completion listeners in new listeners that delegate to
 * them. The binding is released in onDestroy, and pressing back releases the player.
 */
package com.telnero.hajiubaidraza.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.Toast;

import com.telnero.hajiubaidraza.services.AudioService;
import com.telnero.hajiubaidraza.g.a.CancelListener;
import com.telnero.hajiubaidraza.g.a.CompletionListener;

/**
 * This activity binds to the audio service and provides base functionality
 * to control playback
 */
public abstract class AudioPlayerActivity extends DownloadActivity {

    /**
     * Set when the service connects and cleared on disconnect; here it is only read for logging.
     */
    private boolean bound = false;
    private Intent serviceIntent;
    private AudioService audioService;
    CancelListener completionCallback;

    private static final String TAG = "a";

    /**
     * Delivers the service after bindService in onCreate; until onServiceConnected runs,
     * audioService stays null.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast requires the returned IBinder to be an AudioService.AudioBinder; any other
            // binder throws ClassCastException here.
            AudioService.AudioBinder binder = (AudioService.AudioBinder) iBinder;
            audioService = binder.getService();
            bound = true;
            Log.e(TAG, "Audio Service Bound: " + bound);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the flag is reset; audioService keeps its last reference.
            bound = false;
        }
    };

    /**
     * Play the given uri through the audio service
     */
    public void playUri(Uri song, final CancelListener cancelListener, final CompletionListener completionListener) {
        // Before the service connects, the call does nothing and neither listener is ever invoked.
        if (null != audioService) {
            completionCallback = cancelListener;
            audioService.play(song, new CancelListener(){
                @Override
                public void onCancel(){
                    Toast.makeText(getApplicationContext(), "OnCompleteCall", Toast.LENGTH_SHORT).show();
                    cancelListener.onCancel();
                }
            },
                    new CompletionListener() {
                @Override
                public void onComplete() {
                   completionListener.onComplete();
                }
            });
        }
    }

    public void attachSeekBar(SeekBar seekBar){
        if(audioService != null) {
            audioService.setSeekBar(seekBar);
        }
    }

    public void playUrl(String url, final CancelListener cancelListener, final CompletionListener completionListener) {
        if (null == audioService) return;
        // Works as a toggle: while something plays, the call pauses and ignores url and listeners;
        // only when idle does it start the url.
        if (audioService.isPlaying())
            audioService.pausePlayback();
        else
            audioService.playUrl(url, new CancelListener(){
                @Override
                public void onCancel(){
                    cancelListener.onCancel();
                }
            },new CompletionListener(){
                @Override
                public void onComplete(){
                    completionListener.onComplete();
                }
            });
    }

    /**
     * False both before binding and when the service reports it is not playing.
     */
    public boolean isPlaying() {
        return audioService != null && audioService.isPlaying();
    }

    /**
     * Release resources in player instance
     */
    public void stopPlayback() {
        // Without a connected service there is no player to release.
        if (audioService == null) return;
        audioService.releasePlayer();
    }

    @Override
    public void onBackPressed() {
        // The player is released after the default back handling, so leaving by back stops
        // playback.
        super.onBackPressed();
        stopPlayback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (serviceIntent == null) {
            // Binds with BIND_AUTO_CREATE and also starts the service, so it runs as a started
            // service, not only while bound.
            serviceIntent = new Intent(this, AudioService.class);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(serviceIntent);
            Log.e(TAG, "Audio Service Bound Started");
        }
        // Connection callbacks arrive later on the main thread, so this usually logs false.
        Log.e(TAG, "Audio Service Bound: " + bound);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the bind from onCreate; the started service is not stopped here.
        unbindService(serviceConnection);
    }
}
