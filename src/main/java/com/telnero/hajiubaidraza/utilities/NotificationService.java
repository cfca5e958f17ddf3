/*
 * Streams a radio channel from a started foreground service whose custom notification has play,
 * pause and stop buttons. A "Play" intent resets the shared static player and runs
 * ChannelLoadTask, which fetches a JSON channel list off the main thread and takes the first
 * Android entry's audio URL. startStreaming then prepares the player asynchronously, and
 * onPrepared starts it, shows the notification and broadcasts "play_pause" so the screen
 * refreshes. A connectivity receiver is registered on play and unregistered on pause or stop; it
 * shuts the service down when the network drops. Before streaming, AudioService's player is paused
 * and its controller told.
 */
package com.telnero.hajiubaidraza.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.activities.ActivityMadaniRadio;
import com.telnero.hajiubaidraza.services.AudioService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Filled by ChannelLoadTask from the JSON, then used by startStreaming as the data source.
     */
    String audioUrl;
    /**
     * Static so AudioService can pause it; created in initPlayer and set to null in onDestroy.
     */
    public static MediaPlayer mediaPlayer;
    NotificationManager notificationManager;
    private AudioManager audioManager;
    private final String tag = "NotificationService";
    /**
     * Only used in onPrepared to log whether music is active.
     */
    private AudioManager activeAudioManager;
    NotificationCompat.Builder notificationBuilder;
    private String[] channelNames = new String[]{"", ""};
    /**
     * ChannelLoadTask fetches the channel list only while both entries are empty.
     */
    private String[] channelUrls = new String[]{"", ""};
    private final IBinder binder = new NotificationBinder();
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Stop the radio when connectivity is lost
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")
                    && !ActivityMadaniRadio.isNetworkAvailable(NotificationService.this.getApplicationContext())) {
                // Leaves foreground, stops the service, frees the player, then unregisters itself,
                // so one registration fires this at most once.
                NotificationService.this.stopForeground(true);
                NotificationService.this.stopSelf();
                NotificationService.mediaPlayer.reset();
                NotificationService.mediaPlayer.release();
                NotificationService.this.unregisterReceiver(NotificationService.this.connectionReceiver);
            }
        }
    };

    public NotificationService() {
    }

    /**
     * Builds the notification from one RemoteViews used for both the collapsed and expanded
     * layouts. The pending intents all use request code 0 but differ by action, so each button
     * gets its own intent.
     */
    private void showForegroundNotification() {
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.status_bar_expanded);

        // On API levels below 20 the track name is forced to white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            remoteViews.setTextColor(R.id.status_bar_track_name, Color.WHITE);
        }

        Intent screenIntent = new Intent(this, ActivityMadaniRadio.class);
        screenIntent.setAction("com.marothiatechs.customnotification.action.main");
        screenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, screenIntent, 0);
        Intent playAction = new Intent(this, NotificationService.class);
        playAction.setAction("Play");
        PendingIntent playIntent = PendingIntent.getService(this, 0, playAction, 0);
        Intent stopAction = new Intent(this, NotificationService.class);
        stopAction.setAction("com.marothiatechs.customnotification.action.stopforeground");
        PendingIntent stopRadio = PendingIntent.getService(this, 0, stopAction, 0);
        Intent pauseAction = new Intent(this, NotificationService.class);
        pauseAction.setAction("com.marothiatechs.customnotification.action.pause");
        PendingIntent pauseClicked = PendingIntent.getService(this, 0, pauseAction, 0);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_play, playIntent);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, stopRadio);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_pause, pauseClicked);
        NotificationChannel channel = null;

        // Channels exist from API 26; the builder names "DI_Radio" on every level, and the channel
        // is registered further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel("DI_Radio", "Madani Channel", android.app.NotificationManager.IMPORTANCE_DEFAULT);
        }

        this.notificationBuilder = new NotificationCompat.Builder(this, "DI_Radio");
        this.notificationBuilder.setCustomBigContentView(remoteViews);
        this.notificationBuilder.setCustomContentView(remoteViews);
        this.notificationBuilder.setPriority(android.app.Notification.PRIORITY_HIGH);
        this.notificationBuilder.setOngoing(true);
        this.notificationBuilder.setSmallIcon(R.drawable.notification_radio_icon);
        this.notificationBuilder.setContentIntent(contentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.notificationManager.createNotificationChannel(channel);
        }

        android.app.Notification notification = notificationBuilder.build();
        // Makes the service foreground under id 101; setOngoing keeps the notification from being
        // swiped away.
        this.startForeground(101, notification);
    }

    private void startStreaming() {

        try {
            // If the source can't be set, the screen is told via "play_pause" and nothing is
            // prepared.
            mediaPlayer.setDataSource(audioUrl);
        } catch (Exception e) {
            // nothing to play: the screen shows the radio stopped
            sendBroadcast(new Intent("play_pause"));
            return;
        }
        try {
            // prepared off the main thread; onPrepared starts it and tells the screen
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
        }

        // Pauses the lecture player only if it is playing, and tells its controller, so only one
        // source stays audible.
        if (AudioService.mediaPlayer != null)  {
            if(AudioService.mediaPlayer.isPlaying()) {
                AudioService.mediaPlayer.pause();
                AudioService.notifyController();
            }
        }
    }

    /**
     * Focus is requested before the player exists; onAudioFocusChange catches the cases where it
     * has no player yet.
     */
    public void initPlayer() {
        this.notificationManager = (android.app.NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        this.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setWakeMode(this.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start and end drive the screen's indicator; returning false leaves the
                // info unhandled.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    ActivityMadaniRadio.showBuffering();
                }
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    ActivityMadaniRadio.hideBuffering();
                }
                return false;
            }
        });
    }


    public void onAudioFocusChange(int focusChange) {
        try {
            // Zero or negative focus changes mean loss and pause the player; positive ones resume
            // it. Exceptions, for example with a released player, are swallowed.
            if (focusChange <= 0) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        } catch (Exception e) {
        }

    }

    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public void onCompletion(MediaPlayer mp) {
    }

    public void onCreate() {
        super.onCreate();
        // One player per service instance; each "Play" reuses it after reset instead of creating a
        // new one.
        initPlayer();
        this.activeAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
    }

    public void onDestroy() {
        mediaPlayer.release();
        // the screens that pause this player find none once it is released
        mediaPlayer = null;
        // Focus is abandoned only here, even though the stop action ends playback earlier.
        audioManager.abandonAudioFocus(this);
        super.onDestroy();
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Reset returns the player to idle so a later "Play" can set a new source; the broadcast
        // updates the screen.
        mp.reset();
        sendBroadcast(new Intent("play_pause"));
        return false;
    }

    public void onPrepared(MediaPlayer mp) {
        // Starts audio before showing the notification, so it appears only once the stream is
        // actually ready.
        mp.start();
        ActivityMadaniRadio.hideBuffering();
        this.showForegroundNotification();
        sendBroadcast(new Intent("play_pause"));
        Log.d("music_active", String.valueOf(this.activeAudioManager.isMusicActive()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent, such as a sticky restart delivers, throws here and falls to the
            // catch, which only returns START_STICKY.
            if (intent.getAction().equals("com.marothiatechs.customnotification.action.startforeground")) {
                this.showForegroundNotification();
            } else {
                // Resumes the already prepared player without loading the channel again.
                if (intent.getAction().equals("com.marothiatechs.customnotification.action.play")) {

                    Intent playPauseIntent = new Intent("play_pause");
                    sendBroadcast(playPauseIntent);
                    registerReceiver(connectionReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                    mediaPlayer.start();

                } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.pause")) {
                    Intent playPauseIntent = new Intent("play_pause");
                    sendBroadcast(playPauseIntent);
                    // The pause comes before unregisterReceiver, so it still takes effect if the
                    // receiver was not registered and that call throws into the catch.
                    mediaPlayer.pause();
                    unregisterReceiver(connectionReceiver);
                } else if (intent.getAction().equals("Play")) {
                    // The notification's play button sends this action, which reloads the channel
                    // from scratch.
                    registerReceiver(connectionReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                    ActivityMadaniRadio.showBuffering();
                    // Reset brings the player to idle, which setDataSource needs.
                    mediaPlayer.reset();
                    try {

                        // The fetch runs on a background thread, and onPostExecute comes back on
                        // the main thread to start streaming.
                        new ChannelLoadTask().execute();
                    } catch (Exception exc) {

                        Log.e("MUSIC SERVICE", "Error setting data source", exc);

                    }
                    return START_STICKY;
                } else {
                    if (intent.getAction().equals("com.marothiatechs.customnotification.action.stopforeground")) {
                        Log.i("NotificationService", "Received Stop Foreground Intent");


                        // After release the player can't be used until the service is created
                        // again.
                        mediaPlayer.reset();
                        mediaPlayer.release();

                        stopForeground(true);
                        stopSelf();

                        Intent playPauseIntent = new Intent("play_pause");
                        sendBroadcast(playPauseIntent);

                        unregisterReceiver(connectionReceiver);

                    }
                    return START_STICKY;
                }

                // Reached only after the play and pause actions; the other branches return
                // earlier.
                Log.i("NotificationService", "Clicked Play");
            }
        } catch (Exception e) {
        }

        return START_STICKY;
    }

    public boolean onUnbind(Intent intent) {
        // Unbinding stops and frees the player; false means onRebind is not requested.
        mediaPlayer.stop();
        mediaPlayer.release();
        return false;
    }

    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    private class ChannelLoadTask extends AsyncTask<Void, String, String> {

        /**
         * Set when the fetch throws.
         */
        boolean failed = false;

        protected String doInBackground(Void... params) {

            try {
                // When either URL is already set, this returns an empty string, which
                // onPostExecute treats like a failed fetch.
                if (channelUrls[0].equals("")
                        && channelUrls[1].equals("")) {
                    URL channelUrl = new URL(
                            "https://misc.media-portal.example/MadaniChannel.json");

                    StringBuilder sb = new StringBuilder();
                    try (BufferedReader rd = new BufferedReader(
                            new InputStreamReader(channelUrl.openStream()))) {
                        String line;
                        while ((line = rd.readLine()) != null) {
                            // Line breaks are kept; they don't affect JSON parsing.
                            sb.append(line).append("\n");
                        }
                    }

                    return sb.toString();
                } else {
                    return "";
                }
            } catch (Exception exc) {
                failed = true;

            }

            return "";

        }


        protected void onPostExecute(String message) {

            super.onPostExecute(message);

            // An empty result means the fetch failed or was skipped, so only a toast is shown.
            if (!message.equals("")) {
                // Cleared first so a parse failure can't reuse an older URL.
                audioUrl = "";
                JSONObject jObj = null;
                try {
                    JSONObject root = new JSONObject(message);

                    // "Android_Url" holds the array as a string, so it is read as text and parsed
                    // again; only its first element is used.
                    JSONArray androidUrls = new JSONArray(root
                            .getString("Android_Url"));

                    jObj = androidUrls.getJSONObject(0);

                } catch (JSONException exception) {
                    exception.printStackTrace();
                }

                // Kept in a separate try, so a missing "Audio_urdu" still reaches startStreaming
                // with the URL left empty.
                try {
                    if (jObj != null) {
                        audioUrl = jObj.getString("Audio_urdu");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                startStreaming();


            } else {

                Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Declares no methods, so bound clients get no handle to the service through it.
     */
    public class NotificationBinder extends Binder {
    }

}
