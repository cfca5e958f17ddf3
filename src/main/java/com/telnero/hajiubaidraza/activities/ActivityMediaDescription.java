/*
 * Shows one media item passed in the intent and lets the user switch between its audio and video
 * forms, play or stream it, download it, cancel or delete the download, and share the file or its
 * link. The audioMode flag and mediaPath are the state everything shares: refreshMediaView sets
 * mediaPath from audioMode, and every play, download and share action reads both. Per-item
 * download flags live in a database record keyed by the media id and are kept in step with the
 * files found on disk. onCreate must find the views before attaching listeners, and only then run
 * refreshMediaView.
 */
package com.telnero.hajiubaidraza.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.callbacks.IntCallback;
import com.telnero.hajiubaidraza.database.DatabaseManager;
import com.telnero.hajiubaidraza.database.ModelConverter;
import com.telnero.hajiubaidraza.i.ThumbnailUtils;
import com.telnero.hajiubaidraza.models.MediaItem;
import com.telnero.hajiubaidraza.ui.MessageDialog;
import com.telnero.hajiubaidraza.ui.ToolbarSetup;
import com.telnero.hajiubaidraza.g.a.CancelListener;
import com.telnero.hajiubaidraza.g.a.CompletionListener;
import com.telnero.hajiubaidraza.utilities.ConnectionHelper;
import com.telnero.hajiubaidraza.utilities.ImageLoaderFactory;
import com.telnero.hajiubaidraza.utilities.NotificationService;
import com.telnero.hajiubaidraza.view.CustomSwitch;

import java.io.File;

public class ActivityMediaDescription extends AudioPlayerActivity {

	/**
	 * The item read from the "media_description_argument" extra; its id is the key for every
	 * database lookup in this class.
	 */
	private MediaItem mediaDescription;
	ImageView thumbnailView;
	TextView fileSizeView;
	Button videoButton, audioButton ;
	/**
	 * True while the tab layout shows the video button; clicks on the tab layout flip it.
	 */
	public boolean videoTab;
	LinearLayout tabLayout;
	private ImageView playIcon;
	private RelativeLayout audioLayout;
	private TextView shareVideoView, shareLinkView, downloadView;
	/**
	 * True when the audio form is selected; chooses which URL, directory, flag and MIME type each
	 * action uses.
	 */
	private boolean audioMode;
	private CustomSwitch fileTypeSwitch;
	/**
	 * URL of the form currently selected, audio or video; set only in refreshMediaView.
	 */
	private String mediaPath;
	ImageView btnPlayPause;
	private final String tag = this.getClass().getSimpleName();

	/**
	 * Starts a download of path and returns the id from enqueueDownload, or -1 with a toast when
	 * there is no network; callers show the Cancel state only when the result is not -1. type is 1
	 * for audio and 0 for video. The record's flag is set to true before the download finishes,
	 * and the registered callback clears it again if the file is not found afterwards.
	 */
	private long startDownload(final String path, final TextView button, final int type) {
		if (!ConnectionHelper.isNetworkAvailable(this, true)) {
			showToast("No Internet Available.");
			return -1;
		}
		long downloadId = super.enqueueDownload(path, type, getApplicationContext());

		// Get or create db entry for media
		com.telnero.hajiubaidraza.database.model.MediaItem mediaItem = DatabaseManager.getMediaByNumber(
				mediaDescription.getId());
		// With no stored record, one is built from mediaDescription; its id stays 0 until it is
		// inserted.
		if (mediaItem == null) {
			mediaItem = ModelConverter.toMediaRecord(
					mediaDescription, this, 0, 0);
		}
		//Set media status (1 = audio, 0 = video)
		if (1 == type) {
			mediaItem.setAudioDownloaded(true);
		} else if (0 == type) {
			mediaItem.setVideoDownloaded(true);
		}
		//Update finalized database record
		if (mediaItem.getId() == 0) {
			// An id of 0 marks a record not yet stored, so it is inserted instead of updated.
			DatabaseManager.insertMedia(mediaItem);
		} else {
			DatabaseManager.updateMedia(mediaItem);
		}

		//Register update and completion callback
		registerCallback(downloadId, type, new IntCallback() {
			@Override
			public void onIndexChanged(int reason) {
				// reason is the type given to registerCallback, so 1 checks the audio locations
				// and 0 the video ones, first the public directory and then the app's download
				// directory; any other value counts as not downloaded.
				boolean isDownloaded;
				if (1 == reason) {
					isDownloaded = ThumbnailUtils.hasFileInAudioDir(
							path);
					if (!isDownloaded) {
						isDownloaded = ThumbnailUtils.existsPrefixedInDownloads(path,
								reason, getApplicationContext());
					}
				} else if (0 == reason) {
					isDownloaded = ThumbnailUtils.hasFileInVideoDir(
							path);
					if (!isDownloaded) {
						isDownloaded = ThumbnailUtils.existsPrefixedInDownloads(path,
								reason, getApplicationContext());
					}
				} else {
					isDownloaded = false;
				}
				com.telnero.hajiubaidraza.database.model.MediaItem mediaItem = DatabaseManager.getMediaByNumber(
						mediaDescription.getId());
				// The button is changed only if the screen still shows the downloaded form, since
				// the user may have switched between audio and video while the download ran.
				if (isDownloaded) {
					if ((reason == 0 && !audioMode ) ||
							(1 == reason && audioMode)) {
						updateDownloadButton(button, 1);
					}
				} else {
					if ((reason == 0 && !audioMode ) ||
							(1 == reason && audioMode)) {
						updateDownloadButton(button, 2);
					}
					// On failure the flag set at download start is cleared and stored, so the
					// record no longer claims a file that is absent.
					MessageDialog.show(ActivityMediaDescription.this, "Error!", "Media Could not be downloaded");
					if (1 == reason) {
						mediaItem.setAudioDownloaded(false);
					} else if (0 == reason) {
						mediaItem.setVideoDownloaded(false);
					}
					DatabaseManager.updateMedia(mediaItem);
				}
			}
		});
		return downloadId;
	}

	/**
	 * Removes the file for the current mode, at the public location and in the app's download
	 * directory (where startDownload puts it), and clears the matching flag if a record exists.
	 */
	private void deleteDownloadedFile(TextView downloadView) {
		File fileToDelete;
		if (audioMode) {
			fileToDelete = new File(ThumbnailUtils.getAudioPath(mediaPath));
		} else {
			fileToDelete = new File(ThumbnailUtils.getVideoPath(mediaPath));
		}
		// The download-directory path is taken only once the public file is absent or was deleted;
		// if that delete fails, the public file is tried once more instead.
		if (!fileToDelete.exists() || fileToDelete.delete()) {
			if (audioMode) {
				fileToDelete = new File(ThumbnailUtils.getAudioDownloadPath(mediaPath, getApplicationContext()));
			} else {
				fileToDelete = new File(ThumbnailUtils.getVideoDownloadPath(mediaPath, getApplicationContext()));
			}
		}

		if(fileToDelete.exists()){
			fileToDelete.delete();
		}

		com.telnero.hajiubaidraza.database.model.MediaItem mediaItem = DatabaseManager.getMediaByNumber(
				mediaDescription.getId());
		// Without a stored record there is no flag to clear, so nothing is written.
		if (mediaItem != null) {
			if (audioMode) {
				mediaItem.setAudioDownloaded(false);
			} else {
				mediaItem.setVideoDownloaded(false);
			}
			DatabaseManager.updateMedia(mediaItem);
		}
	}

	// state: 1 = downloaded (delete), 2 = download, 3 = cancel
	private void updateDownloadButton(TextView downloadView, int state) {
		if (1 == state) {
			downloadView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.cancle_download), null, null);
			downloadView.setText("Delete");

			//Set media status
			com.telnero.hajiubaidraza.database.model.MediaItem mediaItem = DatabaseManager.getMediaByNumber(
					mediaDescription.getId());
			// State 1 also stores the downloaded flag for the current mode, creating the record if
			// needed, so any path that shows Delete, including updateButtonState on resume, keeps
			// the database in step with the files.
			if (mediaItem == null) {
				mediaItem = ModelConverter.toMediaRecord(
						mediaDescription, this, 0, 0);
			}
			if (audioMode) {
				mediaItem.setAudioDownloaded(true);
			} else {
				mediaItem.setVideoDownloaded(true);
			}
			//Update finalized database record
			if (mediaItem.getId() == 0) {
				DatabaseManager.insertMedia(mediaItem);
			} else {
				DatabaseManager.updateMedia(mediaItem);
			}
		} else if (2 == state) {
			downloadView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.videodetail_download_icon), null, null);
			downloadView.setText("Download");
		} else if (3 == state) {
			downloadView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.cancle_download), null, null);
			downloadView.setText("Cancel");
		}
	}

	/**
	 * Recomputes mediaPath and the size text for the current mode, hides the audio player, stops
	 * any playback and recalculates the download button; with animate set, the main layout first
	 * spins a full turn about its Y axis over 1000 ms.
	 */
	private void refreshMediaView(boolean animate) {
		if (animate) {
			final ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.mediaMainLayout), "rotationY", 0.0f, 360f);
			animator.setDuration(1000);
			animator.start();
		}

		// Audio mode shows the duration in the size field; video mode shows the video file size.
		if (audioMode) {
			mediaPath = mediaDescription.getAudioUrl();
			findViewById(R.id.filesize_img).setBackgroundResource(R.drawable.filesize_icon);
			fileSizeView.setText(mediaDescription.getDuration());
		} else {
			mediaPath = mediaDescription.getVideoUrl();
			fileSizeView.setText(mediaDescription.getVideoFileSize());
		}

		playIcon.setVisibility(View.VISIBLE);
		audioLayout.setVisibility(View.GONE);
		// Any exception from stopping playback is ignored so the view refresh always reaches
		// updateButtonState.
		try{
			stopPlayback();
		} catch(Exception e){}

		updateButtonState();
	}

	/**
	 * Shares the downloaded file for the current mode rather than playing it. Every early return
	 * re-enables the share button that its click handler disabled; the success path does so after
	 * 300 ms.
	 */
	private void playDownloaded(int mediaNumber) {
		com.telnero.hajiubaidraza.database.model.MediaItem mediaItem = DatabaseManager.getMediaByNumber(
				mediaNumber);
		// A media item with no stored record has never been downloaded from this screen.
		if (mediaItem == null) {
			MessageDialog.show(this, "Error!", "Media Not Downloaded");
			shareVideoView.setEnabled(true);
			return;
		} else if (isDownloaded(audioMode ? mediaItem.getAudioUrl() : mediaItem.getVideoUrl())) {
			MessageDialog.show(this, "Error!", "Media is Downloading");
			shareVideoView.setEnabled(true);
			return;
		}

		String filePath, mimeString;
		if (audioMode) {
			// The file counts as present if the flag is set or the file exists in either location;
			// the public directory path is preferred, otherwise the download-directory path is
			// used.
			if (!mediaItem.isAudioDownloaded() && !ThumbnailUtils.hasFileInAudioDir(mediaItem.getAudioUrl()) &&
							!ThumbnailUtils.existsPrefixedInDownloads(mediaItem.getAudioUrl(),
							1, getApplicationContext())) {
				MessageDialog.show(this, "Error!", "Audio Not Downloaded");
				shareVideoView.setEnabled(true);
				return;
			} else if (ThumbnailUtils.hasFileInAudioDir(mediaPath)) {
				filePath = ThumbnailUtils.getAudioPath(mediaItem.getAudioUrl());
			} else {
				filePath = ThumbnailUtils.getAudioDownloadPath(mediaItem.getAudioUrl(),
						getApplicationContext());
			}
			mimeString = "audio/*";
		} else {
			if (!mediaItem.isVideoDownloaded() && !ThumbnailUtils.hasFileInVideoDir(mediaItem.getVideoUrl()) &&
					!ThumbnailUtils.existsPrefixedInDownloads(mediaItem.getVideoUrl(), 0, getApplicationContext())) {
				MessageDialog.show(this, "Error!", "Video Not Downloaded");
				shareVideoView.setEnabled(true);
				return;
			} else if (ThumbnailUtils.hasFileInVideoDir(mediaPath)) {
				filePath = ThumbnailUtils.getVideoPath(mediaItem.getVideoUrl());
			} else {
				filePath = ThumbnailUtils.getVideoDownloadPath(mediaItem.getVideoUrl(),
						getApplicationContext());
			}
			mimeString = "video/*";
		}
		shareMedia(filePath, mediaItem.getTitle(), true, mimeString);
		// The delayed re-enable keeps a quick second tap from opening a second share chooser.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				shareVideoView.setEnabled(true);
			}
		}, 300L);
	}

	private void showToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Picks the download button state for mediaPath with this precedence: a running download gives
	 * 3 (Cancel) even if a file already exists, else an existing file gives 1 (Delete), else 2
	 * (Download).
	 */
	private void updateButtonState() {
		int downloadStatus;
		boolean fileExists;
		if (audioMode) {
			fileExists = ThumbnailUtils.hasFileInAudioDir(mediaPath);
			if (!fileExists) {
				fileExists = ThumbnailUtils.existsPrefixedInDownloads(mediaPath,
						1, getApplicationContext());
			}
		} else {
			fileExists = ThumbnailUtils.hasFileInVideoDir(mediaPath);
			if (!fileExists) {
				fileExists = ThumbnailUtils.existsPrefixedInDownloads(mediaPath,
						0, getApplicationContext());
			}
		}

		if (isDownloaded(mediaPath)) {
			downloadStatus = 3;
		} else if (fileExists) {
			downloadStatus = 1;
		} else {
			downloadStatus = 2;
		}
		updateDownloadButton(downloadView, downloadStatus);
	}

	/**
	 * Binds the views and fills them from mediaDescription. It runs before setListeners, so the
	 * setChecked calls below do not fire the switch listener and do not trigger a refresh.
	 */
	@SuppressLint("WrongViewCast")
	private void initViews() {
		thumbnailView = findViewById(R.id.ivThumbnail);
		ThumbnailUtils.loadThumbnail(this, mediaDescription.getThumbnailUrl(),
				thumbnailView, null);
		TextView titleView = findViewById(R.id.tvTitle);
		titleView.setText(mediaDescription.getTitle());
		TextView detailView = findViewById(R.id.tvDescription);
		detailView.setText(mediaDescription.getDescription());
		fileSizeView = findViewById(R.id.tvFileSize);
		btnPlayPause = findViewById(R.id.ibPlayPause);
		TextView categoryView = findViewById(R.id.tvCategory);
		// A category that is null or the literal text "null" hides the whole category row.
		if(mediaDescription.getCategory() != null && !mediaDescription.getCategory().equals("null")){
			categoryView.setText(mediaDescription.getCategory());
		} else {
			findViewById(R.id.categoryLayout).setVisibility(View.GONE);
		}
		TextView durationView = findViewById(R.id.tvDuration);
		durationView.setText(mediaDescription.getDuration());
		playIcon = findViewById(R.id.videoThumbPlay);
		audioLayout = findViewById(R.id.audioLayout);
		shareVideoView = findViewById(R.id.tvShareVideo);
		shareLinkView = findViewById(R.id.tvShareLink);
		downloadView = findViewById(R.id.tvDownload);
		fileTypeSwitch = findViewById(R.id.fileTypeSelector);
		audioButton= findViewById(R.id.audio_btn);
		videoButton = findViewById(R.id.video_btn);
		// The screen starts on the video tab, which sets videoTab without changing audioMode.
		videoButton.setVisibility(View.VISIBLE);
		audioButton.setVisibility(View.INVISIBLE);
		videoTab =true;
		tabLayout =findViewById(R.id.tab_layout);

		//Set switch status
		if (mediaDescription.getType().equals("Video")) {
			// A "Video" item locks the switch to video; an "Audio" item locks it to audio and
			// turns on audioMode. Any other type leaves the switch enabled and audioMode false.
			fileTypeSwitch.setChecked(false);
			fileTypeSwitch.setEnabled(false);
		} else if (mediaDescription.getType().equals("Audio")) {
			fileTypeSwitch.setChecked(true);
			fileTypeSwitch.setEnabled(false);
			audioMode = true;
		}
	}

	private void setListeners() {
		tabLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(videoTab) {
						// A tab switch happens only when the target URL is not the literal "null",
						// so an item lacking that form stays on its current tab.
						if(!mediaDescription.getAudioUrl().equals("null")){
							videoTab =false;
							audioMode = true;
							refreshMediaView(true);
							audioButton.setVisibility(View.VISIBLE);
							videoButton.setVisibility(View.INVISIBLE);
						}
					} else  {
						if(!mediaDescription.getVideoUrl().equals("null")){
							videoTab =true;
							audioMode =false;
							refreshMediaView(true);
							audioButton.setVisibility(View.INVISIBLE);
							videoButton.setVisibility(View.VISIBLE);
						}
					}
				}
			});

		playIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Playback requires a network connection even when a local copy exists. Any
					// player held by NotificationService is stopped first so two players do not
					// run at once.
					if (ConnectionHelper.isNetworkAvailable(getApplicationContext(), true)) {
						try {
							if(NotificationService.mediaPlayer != null && (NotificationService.mediaPlayer.isPlaying())){
								NotificationService.mediaPlayer.stop();
							}
						} catch (Exception e) {
							Log.e(tag, "", e);
						}
						if (audioMode) {
							playAudio();
						} else {
							playVideo();
						}
					} else {
						showToast("No Internet Available.");
					}
				}
			});

		shareVideoView.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//Disable button
						shareVideoView.setEnabled(false);
						// The share button stays disabled until playDownloaded re-enables it on
						// each of its exits.
						playDownloaded(mediaDescription.getId());
					}
				});
		shareLinkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// shareLink re-enables this button 300 ms after opening the chooser.
					shareLinkView.setEnabled(false);
					shareLink(mediaPath, mediaDescription.getTitle());
				}
			});
		fileTypeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The switch drives the same mode flag as the tabs, and refreshMediaView then
					// picks the URL for the new mode.
					audioMode = isChecked;
					refreshMediaView(true);
				}
			});
	}

	/**
	 * Shows the in-page audio player and starts playback. It refuses while a download of mediaPath
	 * is running.
	 */
	private void playAudio() {
		if (isDownloaded(mediaPath)) {
			MessageDialog.show(this, "Info!", "Media Download in progress.");
		} else {
			// The dialog stays up until the background thread below has handed the URI to playUri.
			final ProgressDialog progressDialog = ProgressDialog.show(this, "Loading", "Please Wait!");
			playIcon.setVisibility(View.GONE);
			audioLayout.setVisibility(View.VISIBLE);
			SeekBar seekBar = audioLayout.findViewById(R.id.seekBar);
			// Both the progress track and the thumb are tinted white when the seek bar has them.
			if (seekBar.getProgressDrawable() != null) {
				seekBar.getProgressDrawable().setColorFilter(
						getResources().getColor(R.color.whiteTextColor), PorterDuff.Mode.SRC_ATOP);
			}
			if (seekBar.getThumb() != null) {
				seekBar.getThumb().setColorFilter(
						getResources().getColor(R.color.whiteTextColor), PorterDuff.Mode.SRC_ATOP);
			}
			attachSeekBar(audioLayout.findViewById(R.id.seekBar));
			btnPlayPause.setImageResource(R.drawable.pause_btn);
			findViewById(R.id.ibPlayPause).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						// Each click on the play/pause button passes the stream URL to playUrl;
						// afterwards the icon is set from isPlaying, so it shows pause while
						// playing and play otherwise.
						playUrl(mediaPath, new CancelListener() {
								@Override
								public void onCancel() {
									if (isPlaying()) {
										((ImageButton) view).setImageResource(R.drawable.pause_btn);
									} else {
										((ImageButton) view).setImageResource(R.drawable.play_btn);
									}
								}
							}, new CompletionListener() {
								@Override
								public void onComplete() {
									btnPlayPause.setImageResource(R.drawable.play_btn);
								}
							});
						if (isPlaying()) {
							((ImageButton) view).setImageResource(R.drawable.pause_btn);
						} else {
							((ImageButton) view).setImageResource(R.drawable.play_btn);
						}
					}
				});
			new Thread(new Runnable() {
					@Override
					public void run() {
						// The source is chosen in this order: a file in the public audio
						// directory, then a file in the app's download directory, and otherwise
						// the remote URL for streaming.
						boolean audioExists = ThumbnailUtils.hasFileInAudioDir(mediaPath);
						Uri uri;
						if (audioExists) {
							File audioFile = new File(ThumbnailUtils.getAudioPath(mediaPath));
							uri = Uri.fromFile(audioFile);
						} else {
							if (audioExists) {
								uri = null;
							} else {
								if (!ThumbnailUtils.existsPrefixedInDownloads(mediaPath,
									1,
									getApplicationContext())) {
									uri = Uri.parse(mediaPath);
								} else {
									uri = Uri.fromFile(new File(
										ThumbnailUtils.getAudioDownloadPath(
										mediaPath, getApplicationContext())));
								}
							}
						}
						// A cancel restores the play icon and hides the player; on completion the
						// button shows the play image again.
						playUri(uri, new CancelListener() {
								@Override
								public void onCancel() {
									playIcon.setVisibility(View.VISIBLE);
									audioLayout.setVisibility(View.GONE);
								}
							}, new CompletionListener() {
								@Override
								public void onComplete() {
									btnPlayPause.setImageResource(R.drawable.play_btn);
								}
							});

						progressDialog.dismiss();
					}
				}).start();
		}
	}

	/**
	 * Opens the video in an external viewer. A local copy is passed as a FileProvider content URI
	 * with read permission granted, so the other app can open the file.
	 */
	private void playVideo() {
		if (isDownloaded(mediaPath)) {
			MessageDialog.show(this, "Info!", "Media Download in progress.");
		} else {
			Intent videoIntent;

			// The public video directory is checked first, then the app's download directory; with
			// neither, the remote URL is sent with type video/mp4 for streaming.
			if (ThumbnailUtils.hasFileInVideoDir(mediaPath)) {
				videoIntent = new Intent();
				videoIntent.setAction(Intent.ACTION_VIEW);
				videoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				File vFile = new File(ThumbnailUtils.getVideoPath(mediaPath));
				Uri videoURI = FileProvider.getUriForFile(getApplicationContext(),
					"com.telnero.hajiubaidraza.provider", vFile);
				videoIntent.setDataAndType(videoURI, "video/*");
				videoIntent.resolveActivity(getPackageManager());
			} else {
				if (!ThumbnailUtils.existsPrefixedInDownloads(mediaPath,
					0,
					getApplicationContext())) {
					videoIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(mediaPath));
					videoIntent.setDataAndType(Uri.parse(mediaPath), "video/mp4");
				} else {
					videoIntent = new Intent();
					videoIntent.setAction(Intent.ACTION_VIEW);
					videoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					File vFile = new File(ThumbnailUtils.getVideoDownloadPath(mediaPath,
							getApplicationContext()));
					Uri videoURI = FileProvider.getUriForFile(getApplicationContext(),
						"com.telnero.hajiubaidraza.provider", vFile);
					videoIntent.setDataAndType(videoURI, "video/*");
					videoIntent.resolveActivity(getPackageManager());
				}
			}
			startActivity(videoIntent);
		}
	}

	/**
	 * One button handles three actions, depending on state: cancel a running download, start a new
	 * one, or delete an existing file. Cancel and delete run only through the action listener that
	 * showWithAction receives.
	 */
	private void setDownloadClickListener() {
		downloadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					// The button is disabled while the click is handled and re-enabled at the end
					// of the same handler.
					downloadView.setEnabled(false);
					boolean isDownloaded;
					if (audioMode) {
						isDownloaded = ThumbnailUtils.hasFileInAudioDir(mediaPath);
						if (!isDownloaded) {
							isDownloaded = ThumbnailUtils.existsPrefixedInDownloads(mediaPath,
									1,
									getApplicationContext());
						}
					} else {
						isDownloaded = ThumbnailUtils.hasFileInVideoDir(mediaPath);
					}

					// This shared step is where video mode gets its download-directory check, with
					// type 0.
					if (!isDownloaded) {
						isDownloaded = ThumbnailUtils.existsPrefixedInDownloads(mediaPath,
								0, getApplicationContext());
					}
					// A running download takes precedence: the user is asked to cancel it, the
					// matching flag is cleared, and the button returns to Download.
					if (isDownloaded(mediaPath)) {
						if (audioMode) {
							MessageDialog.showWithAction(ActivityMediaDescription.this, "Cancel", "Do you want to Cancel!",
								new CancelListener() {
									@Override
									public void onCancel() {
										cancelDownload(mediaPath, 1);
										updateDownloadButton((TextView) view, 2);
									}
								});
						} else {
							MessageDialog.showWithAction(ActivityMediaDescription.this, "Cancel", "Do you want to Cancel!",
								new CancelListener() {
									@Override
									public void onCancel() {
										cancelDownload(mediaPath, 0);
										updateDownloadButton((TextView) view, 2);
									}
								});
						}
					} else if (!isDownloaded) {
						// No file is present, so a download starts for the current mode, 1 for
						// audio and 0 for video.
						long downloadId;
						if (audioMode) {
							downloadId = startDownload(mediaPath,
								(TextView) view, 1);
						} else {
							downloadId = startDownload(mediaPath,
								(TextView) view, 0);
						}
						// A result of -1 means there was no network, so the button keeps its
						// current state.
						if (downloadId != -1) {
							updateDownloadButton((TextView) view, 3);
						}
					} else {
						// A file exists, so the user is asked to confirm deletion; an exception
						// raised while showing the dialog is only logged.
						try {
							MessageDialog.showWithAction(ActivityMediaDescription.this, "Delete", "Do you want to Delete!",
									new CancelListener() {
										@Override
										public void onCancel() {
											deleteDownloadedFile((TextView) view);
											updateDownloadButton((TextView) view, 2);
										}
									});
						} catch(Exception e) {
							Log.d("HSN",e.getMessage());
						}
					}
					// The re-enable runs right after the dialog is shown, not after the user
					// answers it.
					ActivityMediaDescription.this.downloadView.setEnabled(true);
				}
			});
	}

	/**
	 * Expects a stored record for this media; startDownload always stores one before the download
	 * can be cancelled. Cancels the download of path and returns the superclass result.
	 */
	public int cancelDownload(String path, int mediaType) {
		//Update finalized database record
		com.telnero.hajiubaidraza.database.model.MediaItem mediaItem = DatabaseManager.getMediaByNumber(
				mediaDescription.getId());
		// mediaType follows the same coding as startDownload: 1 clears the audio flag, 0 the video
		// flag.
		if (1 == mediaType) {
			mediaItem.setAudioDownloaded(false);
		} else if (0 == mediaType) {
			mediaItem.setVideoDownloaded(false);
		}
		DatabaseManager.updateMedia(mediaItem);
		return super.cancelDownload(path);
	}

	/**
	 * Shares the title and URL as plain text, with a blank line between them; the link button is
	 * re-enabled 300 ms later.
	 */
	public void shareLink(String mediaPath, String mediaName) {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				mediaName + "\n\n" + mediaPath);
		sharingIntent.setType("text/*");
		sharingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(Intent.createChooser(sharingIntent, mediaName));
		new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					shareLinkView.setEnabled(true);
				}
			}, 300L);
	}

	public void shareMedia(String mediaPath, String mediaName,
						   boolean isDownloaded, String mime) {
		// From Android N on, an empty VM policy is installed so the file URI can be placed in the
		// intent without StrictMode's file URI exposure check, which would otherwise stop the
		// share.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
		Uri uri;
		if (isDownloaded) {
			uri = Uri.parse("file://" + mediaPath);
		} else {
			uri = Uri.parse(mediaPath);
		}

		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mediaName);
		sharingIntent.setType(mime);
		sharingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		startActivity(Intent.createChooser(sharingIntent, mediaName));
	}

	@Override
	public void onBackPressed() {
		// When the main activity is not running, the media category screen is started, so leaving
		// this screen does not leave the app with nothing behind it.
		if (!ImageLoaderFactory.isActivityRunning(
				this, ActivityMain.class)) {
			Intent navigationIntent = new Intent(ActivityMediaDescription.this, MediaCategory.class);
			startActivity(navigationIntent);
		}
		super.onBackPressed();
		supportFinishAfterTransition();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_description);

		// The database must be ready before initViews and updateButtonState look up records.
		if (!DatabaseManager.isInitialized()) {
			DatabaseManager.init(this);
		}

		new ToolbarSetup("Media Description", this).setUp();
		// The extras must hold a MediaItem under this key; if they do not, the screen cannot fill
		// its views.
		mediaDescription = (MediaItem) getIntent().getExtras().getSerializable(
				"media_description_argument");

		// The views must be found before the listeners are attached to them.
		initViews();
		setListeners();
		setDownloadClickListener();

		// The initial refresh sets mediaPath and the button state without the spin animation.
		refreshMediaView(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.application_menu, menu);

		// These four items are removed so this screen's menu does not show them.
		menu.removeItem(R.id.radio);
		menu.removeItem(R.id.media);
		menu.removeItem(R.id.book);
		menu.removeItem(R.id.introduction);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent currentActivityIntent, navigationIntent;

		if (item.getItemId() == R.id.download) {
			currentActivityIntent = new Intent(this, ActivityDownloads.class);
			startActivity(currentActivityIntent);
			// Opening the downloads screen stops playback and puts the audio controls back to the
			// play icon.
			stopPlayback();
			playIcon.setVisibility(View.VISIBLE);
			audioLayout.setVisibility(View.GONE);
		} else if (item.getItemId() == R.id.media) {
			navigationIntent = new Intent(ActivityMediaDescription.this, MediaCategory.class);
			startActivity(navigationIntent);
		} else if (item.getItemId() == R.id.radio) {
			navigationIntent = new Intent(ActivityMediaDescription.this, ActivityMadaniRadio.class);
			startActivity(navigationIntent);
		} else if (item.getItemId() == R.id.book) {
			navigationIntent = new Intent(ActivityMediaDescription.this, ActivityBookList.class);
			startActivity(navigationIntent);
		} else if (item.getItemId() == R.id.introduction) {
			navigationIntent = new Intent(ActivityMediaDescription.this, ActivityAbout.class);
			startActivity(navigationIntent);

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The button state is recalculated on every resume, so downloads finished or files deleted
		// while the screen was hidden, such as from the downloads screen, appear when the user
		// returns.
		updateButtonState();
		fileTypeSwitch.invalidate();
		fileTypeSwitch.requestLayout();
	}
}
