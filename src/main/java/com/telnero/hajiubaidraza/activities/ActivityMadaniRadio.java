/*
 * Plays a live radio stream through NotificationService and mirrors its state on a play/pause
 * button with a ripple animation. On creation it checks connectivity and starts the service with
 * action "Play" when it is not already running. With no network, it shows a dialog that closes the
 * screen. The service's state reaches this screen through a "play_pause" broadcast, which swaps
 * the icon, toggles the ripple and dismisses the static buffering dialog. showBuffering and
 * hideBuffering are static so other code can drive that dialog, and showing is allowed only while
 * this activity is resumed.
 */
package com.telnero.hajiubaidraza.activities;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.services.AudioService;
import com.telnero.hajiubaidraza.ui.ToolbarSetup;
import com.telnero.hajiubaidraza.utilities.ImageLoaderFactory;
import com.telnero.hajiubaidraza.utilities.NotificationService;
import com.skyfishjy.library.RippleBackground;

public class ActivityMadaniRadio extends DownloadActivity {

    ImageView playPauseButton;
    RippleBackground rippleBackground;

    /**
     * Static and recreated in each onCreate, so the static helpers act on the dialog of the most
     * recently created instance.
     */
    public static ProgressDialog bufferingDialog;
    /**
     * Set in onResume and cleared in onPause; showBuffering checks it so the dialog is shown only
     * while this screen is visible.
     */
    private static boolean isInForeground;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True whenever the system reports an active network; the connected state itself is not
        // checked.
        return networkInfo != null;
    }

    private boolean isServiceRunning(Class<?> serviceClass) {

        boolean isServiceRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every running service and compares class names; the loop does not stop at the
        // first match, which leaves the result unchanged.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                isServiceRunning = true;
            }
        }
        return isServiceRunning;
    }

    public static void showBuffering() {
        if (isInForeground) {
            ActivityMadaniRadio.bufferingDialog.show();
        }
    }

    public static void hideBuffering() {
        if (ActivityMadaniRadio.bufferingDialog != null) {
            ActivityMadaniRadio.bufferingDialog.cancel();
        }
    }

    private void checkConnectionAndState() {

        if (isNetworkAvailable(getApplicationContext())) {
            try {
                if (isServiceRunning(NotificationService.class)) {
                    // A running service that is not playing leaves the button and ripple as they
                    // are.
                    if (NotificationService.mediaPlayer.isPlaying()) {
                        rippleBackground.startRippleAnimation();
                        playPauseButton.setImageResource(0);
                        playPauseButton.setBackgroundResource(R.drawable.pause_btn);
                    }
                } else {
                    rippleBackground.startRippleAnimation();
                    playPauseButton.setImageResource(0);
                    playPauseButton.setBackgroundResource(R.drawable.pause_btn);
                    startRadioService();
                }
            } catch (Exception ex) {
                rippleBackground.startRippleAnimation();
                playPauseButton.setImageResource(0);
                playPauseButton.setBackgroundResource(R.drawable.pause_btn);
                startRadioService();
            }
        } else {
            // Alert Dialog
            new AlertDialog.Builder(this)
                    .setTitle("No Internet")
                    .setMessage("Check Your Connectivity")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        // Confirming the no-internet alert closes this screen.
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityMadaniRadio.this.finish();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    private void startRadioService() {
        Intent intent = new Intent(ActivityMadaniRadio.this, NotificationService.class);
        // The service receives the "Play" action with this intent; startService delivers it
        // whether or not the service is already running.
        intent.setAction("Play");
        startService(intent);
    }

    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The button and ripple follow the service's current state rather than the broadcast's
            // contents, and in every case the buffering dialog is dismissed.
            if (isServiceRunning(NotificationService.class) && NotificationService.mediaPlayer.isPlaying()) {
                playPauseButton.setImageResource(0);
                playPauseButton.setBackgroundResource(R.drawable.pause_btn);
                rippleBackground.startRippleAnimation();
            } else {
                playPauseButton.setImageResource(0);
                playPauseButton.setBackgroundResource(R.drawable.play_btn);
                rippleBackground.stopRippleAnimation();
            }
            hideBuffering();
        }
    };

    @Override
    public void onBackPressed() {
        // Start the main activity only if it is not already running, to avoid duplicates
        if (!ImageLoaderFactory.isActivityRunning(ActivityMadaniRadio.this, ActivityMain.class)) {
            startActivity(new Intent(ActivityMadaniRadio.this, ActivityMain.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_madani_radio);

        playPauseButton = findViewById(R.id.playPause);
        // Initialize Progress Dialog
        ActivityMadaniRadio.bufferingDialog = new ProgressDialog(this);
        ActivityMadaniRadio.bufferingDialog.setMessage("Buffering...");
        // Touches outside the dialog do not dismiss it.
        ActivityMadaniRadio.bufferingDialog.setCanceledOnTouchOutside(false);
        new ToolbarSetup("Madani Channel Radio", this).setUp();

        rippleBackground = findViewById(R.id.content);
        // Needs playPauseButton and rippleBackground to be bound first, since it may change both
        // at once.
        checkConnectionAndState();

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while playing sends the stop action to the service and leaves the icon to
                // the broadcast. Otherwise the icon switches to pause at once and playback starts.
                if (isServiceRunning(NotificationService.class) && NotificationService.mediaPlayer.isPlaying()) {
                    // Stop Notification Service
                    Intent intent = new Intent(getApplicationContext(), NotificationService.class);
                    intent.setAction("com.marothiatechs.customnotification.action.stopforeground");
                    startService(intent);
                } else {
                    rippleBackground.startRippleAnimation();
                    playPauseButton.setImageResource(0);
                    playPauseButton.setBackgroundResource(R.drawable.pause_btn);
                    startRadioService();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.application_menu, menu);
        // Hide some options from the menu
        menu.removeItem(R.id.download);
        menu.removeItem(R.id.radio);
        menu.removeItem(R.id.book);
        menu.removeItem(R.id.introduction);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        // Every branch, and any item not matched here, ends with finish(), so this screen closes
        // after navigation.
        if (item.getItemId() == R.id.download) {
            i = new Intent(ActivityMadaniRadio.this, ActivityDownloads.class);
            startActivity(i);
        } else if (item.getItemId() == R.id.media) {
            i = new Intent(ActivityMadaniRadio.this, MediaCategory.class);
            startActivity(i);
        } else if (item.getItemId() == R.id.radio) {
            i = new Intent(ActivityMadaniRadio.this, ActivityMadaniRadio.class);
            startActivity(i);
        } else if (item.getItemId() == R.id.book) {
            i = new Intent(ActivityMadaniRadio.this, ActivityBookList.class);
            startActivity(i);
        } else if (item.getItemId() == R.id.introduction) {
            i = new Intent(ActivityMadaniRadio.this, ActivityAbout.class);
            startActivity(i);
        }
        // close activity after menu item selected
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stop any other audio that is still playing
        if (AudioService.mediaPlayer != null && AudioService.mediaPlayer.isPlaying()) {
            AudioService.mediaPlayer.stop();
            AudioService.mediaPlayer.reset();
            AudioService.mediaPlayer.release();
            AudioService.mediaPlayer = null;
        }

        // BroadcastReceiver for Play Pause
        registerReceiver(playbackReceiver, new IntentFilter("play_pause"));

        isInForeground = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(playbackReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
