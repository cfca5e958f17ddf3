/*
 * Plays one audio source at a time in a bound service through a static MediaPlayer that
 * NotificationService can also reach, and mirrors progress onto an attached SeekBar and two
 * TextViews. play and playUrl store the callbacks, build the player through createPlayer and
 * prepare it. When the player reports it is prepared, onPrepared starts it, fills in the duration
 * text and starts a once-per-second scheduler that moves the seek bar and position text. Text
 * updates are posted through the handler made in onCreate. releasePlayer tears down the player,
 * audio focus and scheduler, and runs on unbind and destroy.
 */
package com.telnero.hajiubaidraza.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnero.hajiubaidraza.g.a.CancelListener;
import com.telnero.hajiubaidraza.g.a.CompletionListener;
import com.telnero.hajiubaidraza.utilities.NotificationService;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AudioService extends Service implements AudioManager.OnAudioFocusChangeListener,
		 MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	/**
	 * onBind returns this binder, so a bound client calls the service instance directly.
	 */
	public class AudioBinder extends Binder {
		public AudioService getService() {
			return AudioService.this;
		}
	}

	private static final String TAG = "AudioService";
	Handler handler;

	/**
	 * Static so NotificationService can pause it; releasePlayer sets it back to null, and callers
	 * check for null before use.
	 */
	public static MediaPlayer mediaPlayer;
	/**
	 * Set by play; onCompletion calls its onCancel.
	 */
	CancelListener completionCallback;
	private AudioManager audioManager;
	/**
	 * Static so the static notifyController can reach it; play and playUrl both replace it.
	 */
	static CompletionListener playbackController;
	private SeekBar seekBar;
	private TextView durationText;
	Object lock;

	private TextView positionText;

	// result: [hours, minutes, seconds]
	private void splitDuration(long millis, int[] result) {

		// Example: 3725000 ms gives 3725 % 60 = 5 seconds, 62 % 60 = 2 minutes and 1 hour.
		result[2] = (int) (millis / 1000) % 60;

		result[1] = (int) ((millis / (1000 * 60)) % 60);

		// Hours wrap at 24, so any span of a day or more loses whole days.
		result[0] = (int) ((millis / (1000 * 60 * 60)) % 24);

	}

	private void postToUi(Runnable r) {
		handler.post(r);
	}

	/**
	 * Calls onComplete on the controller last given to play or playUrl; until one of them runs,
	 * the field is still null.
	 */
	public static void notifyController() {
		AudioService.playbackController.onComplete();
	}

	private final IBinder binder = new AudioBinder();

	/**
	 * Overwrites the static player without releasing the old one; play calls releasePlayer first,
	 * and playUrl calls this only when no player exists.
	 */
	public void createPlayer() {

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setWakeMode(getApplicationContext(),
				PowerManager.PARTIAL_WAKE_LOCK);

		// Audio attributes exist from API 21; older devices get the music stream type instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AudioAttributes attributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.build();

			mediaPlayer.setAudioAttributes(attributes);
		} else {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}

		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);

		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// Registers this service for focus changes, so onAudioFocusChange pauses and resumes the
		// new player.
		audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * Any earlier player is released first, so each call starts fresh; failures in setDataSource
	 * or prepare are only logged and leave an unprepared player.
	 */
	public void play(Uri audio, CancelListener cancelListener, CompletionListener completionListener) {
		releasePlayer();
		completionCallback = cancelListener;
		playbackController = completionListener;

		try {
			createPlayer();
			mediaPlayer.setDataSource(this, audio);
			mediaPlayer.prepare();

		} catch (Exception e) {
			Log.e("MUSIC SERVICE", "Error setting data source", e);
		}

	}

	/**
	 * Detaches the listener from the old bar so its drags stop seeking; startProgressTracking
	 * gives the new bar its listener.
	 */
	public void setSeekBar(SeekBar seek) {

		if (seekBar != null) {

			seekBar.setOnSeekBarChangeListener(null);

		}

		seekBar = seek;

	}

	private String currentUrl = "";
	ScheduledExecutorService progressScheduler;

	/**
	 * With an existing player this only resumes it and ignores audio; a new player is loaded only
	 * when none exists. Either way the radio player is paused if it is playing.
	 */
	public void playUrl(String audio, CancelListener cancelListener, CompletionListener completionListener) {

		pendingCallback = cancelListener;
		playbackController = completionListener;

		if (mediaPlayer != null) {
			mediaPlayer.start();
			if(NotificationService.mediaPlayer != null){
				if(NotificationService.mediaPlayer.isPlaying()) {
					NotificationService.mediaPlayer.pause();
				}

			}
		} else {
			createPlayer();

			try {
				mediaPlayer.setDataSource(this, Uri.parse(audio));
				mediaPlayer.prepare();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/**
	 * Needs a player; mediaPlayer must not be null here.
	 */
	public void pausePlayback() {
		mediaPlayer.pause();
	}

	/**
	 * Stops only a playing player, then resets and releases it. Focus is abandoned only when a
	 * player existed, but the scheduler is shut down in every case.
	 */
	public void releasePlayer() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}

			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			audioManager.abandonAudioFocus(this);
		}
		if (progressScheduler != null) {
			progressScheduler.shutdownNow();
		}
	}

	public void updateDurationText() {
		// A duration of -1 means the length is unknown, so the text is left as it was.
		if (durationText != null
				&& -1 != mediaPlayer
						.getDuration()) {
			final int[] parts = { 0, 1, 2 };
			splitDuration(mediaPlayer.getDuration(), parts);

			postToUi(new Runnable() {

				@Override
				public void run() {
					// Hours fold into minutes, so 3725000 ms shows as "62:05".
					durationText.setText(String.format("%02d:%02d",
							Math.abs(parts[0] * 60 + parts[1]), Math.abs(parts[2])));

				}
			});
		}

	}

	public void startProgressTracking() {

		// Cancels an earlier tracker so only one updates the bar.
		if (progressScheduler != null) {
			progressScheduler.shutdownNow();
		}

		if (seekBar != null
				&& -1 != mediaPlayer.getDuration()) {
			seekBar.setMax(mediaPlayer.getDuration());

			int duration = mediaPlayer.getDuration();
			seekBar.setMax(duration);

			final Runnable seekBarTracker = new Runnable() {
				@Override
				public void run() {

					MediaPlayer player = mediaPlayer;
					// With no player the position is set to the duration, so the guard below fails
					// and the tick does nothing. Ticks also stop drawing once the position reaches
					// the duration.
					int position = player == null ? duration : player.getCurrentPosition();
					if (player != null && position < duration) {

						seekBar.setProgress(position);
						if (positionText != null && -1 != position) {
							final int[] parts = { 0, 1, 2 };
							splitDuration(position, parts);

							postToUi(new Runnable() {

								@Override
								public void run() {
									  positionText.setText(String.format("%02d:%02d", Math.abs(parts[0] * 60 + parts[1]), Math.abs(parts[2])));

								}
							});

						}
					}

				}
			};

			progressScheduler = Executors.newScheduledThreadPool(1);
			// Runs right away, then every second on the pool's single thread.
			progressScheduler.scheduleAtFixedRate(seekBarTracker, 0, 1,
					TimeUnit.SECONDS);

			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Only user drags seek, so the tracker's own setProgress calls don't feed back
					// into seekTo.
					if (fromUser && mediaPlayer != null && progress < mediaPlayer.getDuration()) {
						mediaPlayer.seekTo(progress);
					}

				}
			});

		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		try {
			if (mediaPlayer != null) {
				// Focus loss values are zero or negative and gains are positive. Exceptions from a
				// player in the wrong state are swallowed.
				if (focusChange <= 0) {
					mediaPlayer.pause();

				} else {
					mediaPlayer.start();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			long diff = mediaPlayer.getCurrentPosition();
			// Only fires the cancel callback when playback moved past 0. The reset means the
			// source must be loaded again before replay.
			if (diff > 0) {
				mp.reset();
				completionCallback.onCancel();
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.lock = new Object();
		// The handler is created on the thread running onCreate, the main thread, so postToUi runs
		// on the UI thread.
		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		releasePlayer();
		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		Log.v("MUSIC PLAYER", "Playback Error");
		mp.reset();
		// Returning false makes MediaPlayer also call onCompletion after an error.
		return false;
	}



	CancelListener pendingCallback;

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();

		// Duration text and tracking need a prepared player, because before that getDuration has
		// no valid length.
		updateDurationText();

		startProgressTracking();

	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding releases playback; false means onRebind is not requested.
		releasePlayer();
		return false;
	}

}
