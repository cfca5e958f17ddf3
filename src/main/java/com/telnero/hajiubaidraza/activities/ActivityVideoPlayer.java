/*
 * Plays the video whose URL arrives in the "agument_video_url" extra, building one VideoPlayer
 * with its controls in onCreate and forwarding pause, resume and back to it. A playback error
 * finishes the activity.
 */
package com.telnero.hajiubaidraza.activities;

import android.content.Intent;
import android.os.Bundle;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.callbacks.ErrorCallback;
import com.telnero.hajiubaidraza.ui.VideoPlayer;

public class ActivityVideoPlayer extends DownloadActivity {

    private VideoPlayer player;

    @Override
    public void onBackPressed() {
        player.stop();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_view_layout);
        Intent intent = getIntent();
        String videoUrl = intent.getStringExtra("agument_video_url");

        // player is null on each new instance, so the player is built and started once per created
        // activity.
        if (player == null) {
            ErrorCallback errorCallback = new ErrorCallback() {
                @Override
                public void onError(Exception e) {
                    // Any playback error closes the screen rather than leaving a stalled player.
                    ActivityVideoPlayer.this.finish();
                }
            };
            player = new VideoPlayer(this, errorCallback);
            player.setUpControls();
            player.play(videoUrl);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }


}
