/*
 * Plays the live channels of one category from the launching intent, with a left menu listing the
 * channels and an info bar showing the current channel's number, name, logo and programme guide.
 * showChannel creates a fresh PlaybackControl fragment for a list position and fills the info bar
 * through showEpg. fitVideoToScreen switches from the menu to full-screen video with the info bar
 * on a timer. Channels come from CategoryLoadTask for a positive category id or from the
 * favourites in Global.db for id 0.
 */
package com.syrerix.delta;

import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.Category;
import unnamed.CategoryLoadTask;
import unnamed.ChannelAdapter;
import unnamed.ChannelInfo;
import unnamed.ChannelLongClickListener;
import unnamed.GestureListener;
import unnamed.IntentExtras;
import unnamed.ItemClickHandler;
import unnamed.OverlayTimer;
import unnamed.PlayClickListener;
import unnamed.PlaybackControl;
import unnamed.RemoteKeyListener;
import unnamed.TouchListener;

public class LivePlayer extends AppCompatActivity {
	public static final int NONE = 0;
	public LinearLayout leftMenu;
	public TextView categoryNameView;
	public FrameLayout videoContainer;
	public LinearLayout infoBar;
	public TextView channelNameView;
	public TextView channelIndexView;
	public ImageView channelLogoView;
	public ListView channelList;

	public ChannelAdapter channelAdapter;
	public PlaybackControl player = null;
	public OverlayTimer controlsTimer;
	/**
	 * Position of the channel last shown by showChannel, -1 until one is shown.
	 */
	public int currentIndex = -1;

	//gestureDetector
	public AudioManager audioManager;
	public View volumeBrightnessView;
	public ImageView operationPercent, operationBg;
	public int initialVolume = -1;
	public int maxVolume;
	public float brightness = -1;
	public GestureDetector gestureDetector;
	public OverlayTimer overlayTimer;
	/**
	 * Formats guide times as 24-hour hours and minutes.
	 */
	public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	/**
	 * Returns quietly on an empty list or a null entry. Otherwise it builds a new player, replaces
	 * the fragment, and opens the channel's link. It then shows the 1-based number (position 0
	 * displays as 1), records currentIndex and refreshes the guide.
	 */
	public final void showChannel(int position) {
		if (channelAdapter.items.isEmpty()) {
			return;
		}
		ChannelInfo channel = (ChannelInfo) channelAdapter.items.get(position);
		if (channel == null) {
			return;
		}
		player = Global.getLivePlayer();
		getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).replace(R.id.videoContainer, (Fragment) player).commit();
		player.open(1, Global.getLiveLink(channel.id));
		player.onResume();
		//update channel data
		channelIndexView.setText(String.valueOf(position + 1));
		channelNameView.setText(channel.name);
		// Falls back to the default_stream drawable when the logo fails to load.
		Glide.with(this).load(channel.icon).error(R.drawable.default_stream).into(channelLogoView);
		currentIndex = position;
		showEpg(channel);
	}

	public final void showEpg(ChannelInfo channel) {
		//epg
		int curProgress = 0;
		// The current programme is shown only when start is set and end is after start; otherwise
		// the bar reads "No epg available". Times are Unix seconds, multiplied by 1000 for Date.
		if (channel.epgStart > 0 && channel.epgEnd > channel.epgStart) {
			((ProgressBar) findViewById(R.id.epg_progress)).setProgress(0);
			((TextView) findViewById(R.id.epg_current_title)).setText(channel.epgTitle);
			((TextView) findViewById(R.id.epg_current_time)).setText(this.timeFormat.format(new Date(channel.epgStart * 1000)));
			((TextView) findViewById(R.id.epg_current_delay)).setText(this.timeFormat.format(new Date(channel.epgEnd * 1000)));
			//percent
			long cur = System.currentTimeMillis() / 1000;
			// cur is in seconds to match the guide fields. Before the start progress stays 0, at
			// or past the end it is 100, and in between it is the elapsed share: start 1000, end
			// 4600, now 2800 gives d 3600, x 1800 and 50.
			if (cur >= channel.epgStart) {
				if (cur >= channel.epgEnd) {
					curProgress = 100;
				} else {
					long d = channel.epgEnd - channel.epgStart;
					if (d > 0) {
						long x = cur - channel.epgStart;
						// x is multiplied by 100 before dividing so the long division does not
						// truncate to 0.
						curProgress = (int)(x * 100/d);
					}
				}
			}
			((ProgressBar) findViewById(R.id.epg_progress)).setProgress(curProgress);
		} else {
			((ProgressBar) findViewById(R.id.epg_progress)).setProgress(0);
			((TextView) findViewById(R.id.epg_current_title)).setText("No epg available");
			((TextView) findViewById(R.id.epg_current_time)).setText("");
			((TextView) findViewById(R.id.epg_current_delay)).setText("");
		}
		// The next programme follows the same validity rule, and its fields are blanked rather
		// than given a placeholder.
		if (channel.nextStart > 0 && channel.nextEnd > channel.nextStart) {
			((TextView) findViewById(R.id.epg_next_title)).setText(channel.nextTitle);
			((TextView) findViewById(R.id.epg_next_time)).setText(this.timeFormat.format(new Date(channel.nextStart * 1000)));
			((TextView) findViewById(R.id.epg_next_delay)).setText(this.timeFormat.format(new Date(channel.nextEnd * 1000)));
		} else {
			((TextView) findViewById(R.id.epg_next_title)).setText("");
			((TextView) findViewById(R.id.epg_next_time)).setText("");
			((TextView) findViewById(R.id.epg_next_delay)).setText("");
		}
	}

	/**
	 * Without a player it only cancels the timer. Otherwise it sizes the video to the display's
	 * pixel width and height, hides the menu, shows the info bar and restarts controlsTimer.
	 */
	public final void fitVideoToScreen() {
		controlsTimer.cancel();
		if (player != null) {
			player.setVideoSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
			leftMenu.setVisibility(View.GONE);
			infoBar.setVisibility(View.VISIBLE);
			controlsTimer.start();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_player);
		videoContainer = (FrameLayout) findViewById(R.id.videoContainer);
		leftMenu = (LinearLayout) findViewById(R.id.left_menu);
		channelList = (ListView) findViewById(R.id.list_chn);
		infoBar = (LinearLayout) findViewById(R.id.info_bar);
		categoryNameView = (TextView) findViewById(R.id.cat_name);
		channelNameView = (TextView) findViewById(R.id.chn_name);
		channelIndexView = (TextView) findViewById(R.id.chn_index);
		channelLogoView = (ImageView) findViewById(R.id.chn_logo);
		ViewGroup.LayoutParams params = leftMenu.getLayoutParams();
		// The menu takes half the screen width, e.g. 960 px on a 1920 px display.
		params.width = getResources().getDisplayMetrics().widthPixels / 2;
		leftMenu.setLayoutParams(params);
		controlsTimer = new OverlayTimer(this, 3500, 500, NONE);

		channelAdapter = new ChannelAdapter(this);
		Category category;
		// From API 33 the IntentExtras helper reads the category; older versions use
		// getSerializableExtra with the "CATEGORY" key.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			category = (Category) IntentExtras.getCategoryExtra(getIntent());
		} else {
			category = (Category)getIntent().getSerializableExtra("CATEGORY");
		}
		if (category == null) {
			finish();
		} else {
			// Positive ids start CategoryLoadTask, id 0 fills the adapter at once from the
			// favourites in Global.db, and a negative id calls finish.
			if (category.id > 0) {
				categoryNameView.setText(category.name);
				new CategoryLoadTask(this, category).execute();
			} else if (category.id == NONE) {
				categoryNameView.setText(R.string.favorites_live);
				channelAdapter.items.addAll(Global.db.getFavoriteChannels());
			} else {
				finish();
			}
		}
		channelList.setAdapter(channelAdapter);
		channelList.setOnItemClickListener(new ItemClickHandler(this, NONE));
		channelList.setOnKeyListener(new RemoteKeyListener(this, 2));
		channelList.setOnItemLongClickListener(new ChannelLongClickListener(this));
		videoContainer.setOnClickListener(new PlayClickListener(this, NONE));

		volumeBrightnessView = findViewById(R.id.operation_volume_brightness);
		operationPercent = (ImageView) findViewById(R.id.operation_percent);
		operationBg = (ImageView) findViewById(R.id.operation_bg);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		brightness = 0.5f;

		gestureDetector = new GestureDetector(this, new GestureListener(this, 1));
		overlayTimer = new OverlayTimer(this, 1500, 500, 1);

		//video player listener
		videoContainer.setOnTouchListener(new TouchListener(this, 1));

		leftMenu.setVisibility(View.VISIBLE);
		infoBar.setVisibility(View.GONE);
		channelList.requestFocus();
		// When the adapter already holds channels at this point, as after the favourites branch,
		// the first one is selected, checked, scrolled to and played.
		if (!channelAdapter.items.isEmpty()) {
			//set selection postion
			channelList.setSelection(0);
			channelList.setItemChecked(0, true);
			channelList.smoothScrollToPositionFromTop(0, NONE, 100);
			//show channel
			showChannel(0);
		}
		// A further OverlayTimer is started once at the end of creation and is not kept in a
		// field.
		new OverlayTimer(this, 300, 300, 2).start();
	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		int key = event.getKeyCode();
		switch (key) {
			case KeyEvent.KEYCODE_DPAD_UP:
				//channel index below
				if (leftMenu.getVisibility() != View.VISIBLE) {
					int c = channelList.getCount();
					// Moves from the list's selected row, not currentIndex; with nothing selected
					// this gives -1, so p is 0 and the first channel plays. fitVideoToScreen runs
					// even when no channel changes, so pressing on the last channel still
					// redisplays the info bar.
					int p = channelList.getSelectedItemPosition() + 1;
					if (p < c) {
						channelList.setSelection(p);
						channelList.setItemChecked(p, true);
						channelList.smoothScrollToPositionFromTop(p, NONE, 100);
						//show channel
						showChannel(p);
					}
					//show controls
					fitVideoToScreen();
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				//channel index higher
				if (leftMenu.getVisibility() != View.VISIBLE) {
					int p = channelList.getSelectedItemPosition();
					// Stops at row 0, so down on the first channel only refreshes the controls.
					if (p > 0) {
						//set selection position
						p -= 1;
						channelList.setSelection(p);
						channelList.setItemChecked(p, true);
						channelList.smoothScrollToPositionFromTop(p, NONE, 100);
						//show channel
						showChannel(p);
					}
					//show controls
					fitVideoToScreen();
				}
				return true;
			case KeyEvent.KEYCODE_MENU:
				//channel info
				if (leftMenu.getVisibility() == View.VISIBLE) {
					fitVideoToScreen();
				} else {
					// Cancels controlsTimer first so no countdown is left running while the menu
					// is open.
					controlsTimer.cancel();
					infoBar.setVisibility(View.GONE);
					leftMenu.setVisibility(View.VISIBLE);
					leftMenu.requestFocus();
				}
				return true;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				//channel info
				if (leftMenu.getVisibility() == View.VISIBLE) {
					fitVideoToScreen();
				} else {
					controlsTimer.cancel();
					infoBar.setVisibility(View.GONE);
					leftMenu.setVisibility(View.VISIBLE);
					leftMenu.requestFocus();
				}
				return true;
			case KeyEvent.KEYCODE_INFO:
				//show controls
				fitVideoToScreen();
				return true;
		}
		// Keys not handled above, including left and right, go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
