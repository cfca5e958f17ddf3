/*
 * Plays a video in the activity's VideoView with media controls, a progress overlay and an error
 * dialog. setUpControls attaches the controller and the prepared, error and info listeners that
 * show or hide the overlay. play then shows the overlay, sets the URI and starts playback. When
 * notifyError is set, dismissing the error dialog also reports to errorListener.
 * phoneStateReceiver pauses playback while the phone rings or a call is active and restarts it
 * when the line is idle; pause, resume and stop give the activity direct control.
 */
package com.telnero.hajiubaidraza.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.callbacks.ErrorCallback;
import com.telnero.hajiubaidraza.utilities.ScreenWidthHelper;

public class VideoPlayer implements AudioManager.OnAudioFocusChangeListener {
    private Activity activity;
    private VideoView videoView;
    private LinearLayout progressLayout;
    private ErrorCallback errorListener;

    public VideoPlayer(Activity activity, ErrorCallback errorListener){
        this.activity = activity;
        this.errorListener = errorListener;

        // findViewById returns null if the current layout lacks this id; pause, resume and stop
        // check for that.
        videoView =  activity.findViewById(R.id.videoView);
        progressLayout =  activity.findViewById(R.id.linearLayoutVideoProgress);

    }

    /**
     * notifyError decides whether dismissing the dialog also reports to errorListener with an
     * Exception whose message is empty; both play and the error listener pass true.
     */
    private void showErrorDialog(String title, String message, boolean notifyError){
        final Dialog  dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setCancelable(false);

        LinearLayout linearLayout =  dialog.findViewById(R.id.linearLayoutMessage);

        linearLayout.getLayoutParams().width = ScreenWidthHelper.getLayoutWidth(activity);

        TextView txtTitle = dialog.findViewById(R.id.textViewMessageTitle);

        TextView txtMessage = dialog.findViewById(R.id.txtViewMessageMessage);
        Button btnOK = dialog.findViewById(R.id.btnMessageOk);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (notifyError && (errorListener != null)){
                    // The exception carries no details; it only signals that playback could not
                    // happen.
                    errorListener.onError(new Exception(""));
                }
            }
        });

        txtTitle.setText(title);
        txtMessage.setText(message);

        dialog.show();
    }

    private void showProgress(){
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress(){
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Should run before play, because the listeners set here are what hide the progress overlay
     * once the video is prepared, fails or starts rendering.
     */
    public void setUpControls(){
        MediaController mediaController = new MediaController(activity);

        mediaController.setAnchorView(videoView);

        mediaController.setMediaPlayer(videoView);

        videoView.setMediaController(mediaController);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                hideProgress();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not then call the
                // completion listener.
                hideProgress();
                showErrorDialog("Error!", "This Media cannot be played.", true);
                return true;
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // Progress follows player state: render start and buffering end hide it, buffering
                // start shows it again; returning false leaves these info events unconsumed.
                if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                    hideProgress();
                }

                if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                    showProgress();
                }

                if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                    hideProgress();
                }
                return false;
            }
        });
    }

    /**
     * A null or empty URL never reaches the VideoView: the overlay is hidden again and the error
     * dialog is shown with notifyError set.
     */
    public void play(String videoURL) {
        showProgress();

        if (videoURL == null || videoURL.equals("") ){
            hideProgress();
            showErrorDialog("Error!", "This video cannot be played.", true);
        }
        else {
            Uri uriVideo = Uri.parse(videoURL);

            videoView.setVideoURI(uriVideo);

            // When play is already called on the UI thread, runOnUiThread executes the Runnable
            // immediately rather than queueing it.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    videoView.start();
                    videoView.requestFocus();
                }
            });
        }
    }

    /**
     * Reads the call state extra from phone-state broadcasts: ringing or off-hook pauses the
     * video, and idle starts it again, even if it was paused before the call.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String state = bundle.getString(TelephonyManager.EXTRA_STATE);
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) || state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    // Ringing or in call: pause video
                    videoView.pause();
                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    // Not in call: play video
                    videoView.start();
                }
            }
        }
    };



    @Override
    public void onAudioFocusChange(int focusChange) {

        Toast.makeText(activity, "Foucschange", Toast.LENGTH_SHORT).show();
    }


    public void pause(){
        if(videoView != null) {
            videoView.pause();
        }
    }

    public void resume(){
        if (videoView != null){
            videoView.start();
        }
    }

    /**
     * stopPlayback releases the player, so the URI has to be set again through play before the
     * video can restart.
     */
    public void stop(){
        if(videoView != null) {
            videoView.stopPlayback();
        }
    }
}
