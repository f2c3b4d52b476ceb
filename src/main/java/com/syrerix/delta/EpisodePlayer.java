/*
 * Plays the episodes of one series passed in the launching intent, with a left menu of season and
 * episode lists and an info bar of playback controls over a fragment-based player. playEpisode,
 * reached from the up and down keys here, first saves the outgoing episode's position through
 * Global. It then swaps in a fresh PlaybackControl fragment and either asks to resume, plays from
 * the start, or marks the episode started and plays it, based on stored per-episode flags. The
 * player field doubles as the mode switch: while it is null only the menu is shown, and key, back
 * and control handling all branch on it. onPause saves the position again and stops playback.
 */
package com.syrerix.delta;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import unnamed.DataLoadTask;
import unnamed.EpisodeAdapter;
import unnamed.EpisodeInfo;
import unnamed.EpisodeItemClickListener;
import unnamed.GestureListener;
import unnamed.HideTimer;
import unnamed.IntentExtras;
import unnamed.PlaybackControl;
import unnamed.PlaybackEndListener;
import unnamed.PlayerButtonListener;
import unnamed.RemoteKeyListener;
import unnamed.ResumeDialogListener;
import unnamed.SeasonAdapter;
import unnamed.Serie;
import unnamed.SeekBarListener;
import unnamed.TouchListener;

public class EpisodePlayer extends AppCompatActivity {
	public static final int NONE = 0;
	/**
	 * The series from the intent; onCreate finishes the activity when it is missing, so the rest
	 * of the setup can rely on it being set.
	 */
	public Serie series;
	public TextView videoCurrentView;
	public TextView videoDurationView;
	public SeekBar playerProgressBar;
	public TextView videoTitleView;
	public TextView videoEpisodeView;
	public ImageView videoLogoImageView;
	public LinearLayout videoInfoBar;
	public FrameLayout videoContainer;
	public LinearLayout leftMenu;
	public ImageView videoPlayButton;
	public HideTimer controlsTimer;
	public EpisodeAdapter episodeAdapter;
	public ListView episodeList;
	public SeasonAdapter seasonAdapter;
	public ListView seasonList;
	public final ArrayList extraItems = new ArrayList<>();
	public PlaybackControl player;
	/**
	 * Index into episodeAdapter.items of the episode now playing; it is -1 until playEpisode first
	 * runs, and the up key checks for that value.
	 */
	public int currentEpisode = -1;

	//gesture
	public GestureDetector gestureDetector;
	public AudioManager audioManager;
	public View volumeBrightnessView;
	public ImageView operationPercent, operationBg;
	/**
	 * Set from the music stream volume in onCreate; the -1 only holds before that.
	 */
	public int initialVolume = -1;
	public int maxVolume;
	/**
	 * Starts at -1 and is set to 0.5f in onCreate.
	 */
	public float brightness = -1;
	public HideTimer overlayTimer;
	
	/**
	 * Cancels controlsTimer before hiding the bar so no pending countdown outlives this call.
	 */
	public final void hideInfoBar() {
		controlsTimer.cancel();
		videoInfoBar.setVisibility(View.GONE);
	}

	/**
	 * Shows the info bar when a player exists and the left menu otherwise; only a forced call
	 * restarts controlsTimer, so an unforced call leaves the bar up with no countdown running.
	 */
	public final void showControls(boolean forced) {
		controlsTimer.cancel();
		if (this.player != null) {
			leftMenu.setVisibility(View.GONE);
			videoInfoBar.setVisibility(View.VISIBLE);
			if (forced) {
				controlsTimer.start();
			}
		} else {
			videoInfoBar.setVisibility(View.GONE);
			leftMenu.setVisibility(View.VISIBLE);
			leftMenu.requestFocus();
		}
	}

	/**
	 * Saves the outgoing episode before currentEpisode is overwritten, then swaps in a new player
	 * for the episode at position. A playing episode is saved at its current position and a paused
	 * one at 0. So pausing at 12000 ms and then switching stores 0, and that episode later starts
	 * over without a resume prompt.
	 */
	public final void playEpisode(int position) {
		if (this.player != null) {
			EpisodeInfo currentEpisode = (EpisodeInfo) episodeAdapter.items.get(this.currentEpisode);
			if (currentEpisode != null) {
				if (this.player.isPlaying()) {
					Global.setEpisodeStopped(currentEpisode.id, this.player.getCurrentPosition());
				} else {
					Global.setEpisodeStopped(currentEpisode.id, 0);
				}
			}
		}
		// A null entry returns before anything changes, leaving the old player and index as they
		// were.
		EpisodeInfo newEpisode = (EpisodeInfo) episodeAdapter.items.get(position);
		if (newEpisode == null) {
			return;
		}
		//start newEpisode
		player = Global.getSeriesPlayer();
		// getSeriesPlayer returns null when player_series is anything other than 0 or 1, so the
		// callback is only set on a real player.
		if (player != null) {
			player.setCallback(new PlaybackEndListener(this, 0));
		}
		// The PlaybackControl is cast to Fragment and replaces whatever is in videoContainer, so
		// every player implementation must also be a Fragment.
		getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).replace(R.id.videoContainer, (Fragment) player).commit();
		hideInfoBar();
		videoEpisodeView.setText(newEpisode.name);
		// Updated only after the outgoing episode was saved above; doing it earlier would store
		// the old position under the new episode's id.
		this.currentEpisode = position;
		seasonList.getCheckedItemPosition();
		// A started episode with a stored position above 0 gets a dialog, a started one at 0
		// replays from the start, and a never-started one is marked started and played.
		if (Global.getEpisodeStarted(newEpisode.id)) {
			long stopPosition = Global.getEpisodeStopped(newEpisode.id);
			if (stopPosition > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				LayoutInflater inflater = getLayoutInflater();
				View dialogView = inflater.inflate(R.layout.resume_dialog, null);
				TextView messageView = (TextView) dialogView.findViewById(R.id.message);
				messageView.setText("Voulez vous reprendre l'épisode?");
				builder.setView(dialogView);
				AlertDialog dialog = builder.create();
				Button noButton = (Button) dialogView.findViewById(R.id.btn_cancel);
				// Both buttons share ResumeDialogListener with the same episode and dialog, told
				// apart only by the last argument: 0 for cancel, 1 for ok.
				noButton.setOnClickListener(new ResumeDialogListener(this, newEpisode, dialog, 0));
				Button yesButton = (Button) dialogView.findViewById(R.id.btn_ok);
				yesButton.setOnClickListener(new ResumeDialogListener(this, newEpisode, dialog, 1));
				dialog.show();
				// Keeps the info bar hidden while the dialog is up; showControls is not called on
				// this path.
				hideInfoBar();
			} else {
				player.open(3, Global.getEpisodeLink(newEpisode.id));
				player.onResume();
				showControls(true);
			}
		} else {
			// Marking the episode as started here is what makes a later call offer the resume
			// dialog, once a nonzero position has been saved.
			Global.setEpisodeStarted(newEpisode.id);
			player.open(3, Global.getEpisodeLink(newEpisode.id));
			player.onResume();
			showControls(true);
		}
	}

	@Override
	public final void onBackPressed() {
		if (this.player != null) {
			if (leftMenu.getVisibility() == View.VISIBLE) {
				showControls(true);
			} else if (videoInfoBar.getVisibility() == View.VISIBLE) {
				hideInfoBar();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// From API 33 the IntentExtras helper reads the extra; older versions use
		// getSerializableExtra with the "SERIE" key.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			series = (Serie) IntentExtras.getSerieExtra(getIntent());
		} else {
			series = (Serie)getIntent().getSerializableExtra("SERIE");
		}
		if (series == null) {
			// Returns right after finish so no view is set up with a null series.
			finish();
			return;
		}
		setContentView(R.layout.episode_player);
		videoContainer = (FrameLayout) findViewById(R.id.videoContainer);
		leftMenu = (LinearLayout) findViewById(R.id.left_menu);
		episodeList = (ListView) findViewById(R.id.list_episode);
		seasonList = (ListView) findViewById(R.id.list_season);
		videoInfoBar = (LinearLayout) findViewById(R.id.info_bar);
		videoCurrentView = (TextView) findViewById(R.id.tvVideoCurrent);
		videoCurrentView.setText("");
		videoDurationView = (TextView) findViewById(R.id.tvVideoDuration);
		videoDurationView.setText("");
		playerProgressBar = (SeekBar) findViewById(R.id.sbPlayerProgress);
		playerProgressBar.setProgress(0);
		videoTitleView = (TextView) findViewById(R.id.title);
		videoEpisodeView = (TextView) findViewById(R.id.episode_name);
		videoLogoImageView = (ImageView) findViewById(R.id.episode_logo);
		Glide.with(this).load(series.icon).into(videoLogoImageView);
		controlsTimer = new HideTimer(this, 3600, 300, NONE);
		videoTitleView.setText(series.name);
		episodeAdapter = new EpisodeAdapter(this);
		new DataLoadTask(this, 0).execute();
		episodeList.setAdapter(episodeAdapter);
		episodeList.requestFocus();
		// The same listener classes serve both lists and differ only in the int argument, which is
		// 0 for episodes and 1 for seasons on click but the reverse on key events.
		episodeList.setOnItemClickListener(new EpisodeItemClickListener(this, 0));
		seasonList.setOnItemClickListener(new EpisodeItemClickListener(this, 1));
		seasonList.setOnKeyListener(new RemoteKeyListener(this, 0));
		episodeList.setOnKeyListener(new RemoteKeyListener(this, 1));
		videoContainer.setOnClickListener(new PlayerButtonListener(this, 2));

		volumeBrightnessView = findViewById(R.id.operation_volume_brightness);
		operationPercent = (ImageView) findViewById(R.id.operation_percent);
		operationBg = (ImageView) findViewById(R.id.operation_bg);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Reads the music stream's maximum and current volume once here into public fields, which
		// the gesture and touch listeners created below receive through this activity.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		brightness = 0.5f;

		gestureDetector = new GestureDetector(this, new GestureListener(this, NONE));
		overlayTimer = new HideTimer(this, 1500, 500, 1);
		//video player listener
		videoContainer.setOnTouchListener(new TouchListener(this, NONE));

		findViewById(R.id.btnPrev).setOnClickListener(new PlayerButtonListener(this, 3));
		findViewById(R.id.btnNext).setOnClickListener(new PlayerButtonListener(this, NONE));
		videoPlayButton = (ImageView) findViewById(R.id.btnPlay);
		videoPlayButton.setOnClickListener(new PlayerButtonListener(this, 1));
		playerProgressBar.setOnSeekBarChangeListener(new SeekBarListener(this, NONE));

		// No player exists yet, so the screen opens on the left menu with the info bar hidden and
		// focus on the menu.
		hideInfoBar();
		controlsTimer.cancel();
		videoInfoBar.setVisibility(View.GONE);
		leftMenu.setVisibility(View.VISIBLE);
		leftMenu.requestFocus();

	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		int key = event.getKeyCode();
		switch (key) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (leftMenu.getVisibility() != View.VISIBLE) {
					// Up moves to currentEpisode + 1: with 10 episodes and index 9 playing, p is
					// 10, nothing happens, but the key is still consumed.
					if (this.currentEpisode != -1) {
						int c = this.episodeList.getCount();
						int p = this.currentEpisode + 1;
						if (p < c) {
							this.episodeList.setSelection(p);
							this.episodeList.setItemChecked(p, true);
							playEpisode(p);
						}
					}
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (leftMenu.getVisibility() != View.VISIBLE) {
					// Down stops at index 0, so it never asks for index -1.
					if (this.currentEpisode > 0) {
						int p = this.currentEpisode - 1;
						this.episodeList.setSelection(p);
						this.episodeList.setItemChecked(p, true);
						playEpisode(p);
					}
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				//backward 15s
				if (leftMenu.getVisibility() != View.VISIBLE) {
					if (this.player != null) {
						// Seeks back 15000 ms clamped at zero: from 9000 ms the target would be
						// -6000, so it goes to 0.
						long p = this.player.getCurrentPosition() - 15000;
						if (p < 0) {
							p = 0;
						}
						this.player.setPosition(p);
						//show controls
						showControls(true);
					}
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				//forward 15s
				if (leftMenu.getVisibility() != View.VISIBLE) {
					if (this.player != null) {
						long p = this.player.getCurrentPosition() + 15000;
						// Seeks forward only when the target is before the end: with duration
						// 600000 and position 590000, the target 605000 is dropped but the
						// controls are still shown.
						if (p < this.player.getDuration()) {
							this.player.setPosition(p);
						}
						//show controls
						showControls(true);
					}
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (this.player != null) {
					if (this.player.isPlaying()) {
						this.player.pause();
					} else {
						// A paused player is restarted through prepare; MEDIA_PLAY below uses the
						// same call.
						this.player.prepare();
					}
					//show controls
					showControls(true);
				}
				return true;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				if (this.player != null && this.player.isPlaying()) {
					this.player.pause();
				}
				return true;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				if (this.player != null && !this.player.isPlaying()) {
					this.player.prepare();
				}
				return true;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				//stop player
				if (this.player != null && this.player.isPlaying()) {
					this.player.stop();
				}
				return true;
			case KeyEvent.KEYCODE_INFO:
				//show controls
				showControls(true);
				// INFO breaks instead of returning, so after showing the controls the event also
				// reaches super.onKeyDown.
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_MENU:
				// Enter and Menu toggle the menu: going back to video needs a player, and opening
				// the menu scrolls both lists to their checked rows and focuses the episodes.
				if (leftMenu.getVisibility() == View.VISIBLE) {
					//back to the player
					if (this.player != null) {
						leftMenu.setVisibility(View.GONE);
						showControls(true);
					}
				} else {
					//show left menu
					hideInfoBar();
					leftMenu.setVisibility(View.VISIBLE);
					this.seasonList.setSelection(this.seasonList.getCheckedItemPosition());
					this.episodeList.setSelection(this.episodeList.getCheckedItemPosition());
					this.episodeList.requestFocus();
				}
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public final void onPause() {
		// Saves the position only while playing, using the same index as playEpisode, then stops
		// any existing player whether or not it was playing.
		if (this.player != null) {
			if (this.player.isPlaying()) {
				EpisodeInfo currentEpisode = (EpisodeInfo) episodeAdapter.items.get(this.currentEpisode);
				if (currentEpisode != null) {
					Global.setEpisodeStopped(currentEpisode.id, this.player.getCurrentPosition());
				}
			}
			this.player.stop();
		}
		super.onPause();
	}
}
