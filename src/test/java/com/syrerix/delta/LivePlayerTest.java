/*
 * Robolectric tests of LivePlayer, driven by keys, clicks and list long-clicks against the server
 * from Host.stub(). open logs in, sets Global.player_live to 0 and builds the screen for a
 * category id, with 0 giving the favourites. assertPlays reads the player as a PrimaryPlayer and
 * checks that the current row's channel, its shown name and the player's url agree.
 */
package com.syrerix.delta;

import static android.os.Looper.getMainLooper;
import static android.view.KeyEvent.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import start.Host;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
	@Test
	public void listsPlaysZapsAndShowsTheLateEpg() throws Exception {
		// AsyncTask work is queued here and not run, so the test decides when each task runs: the
		// first fills the channel list and the second brings the EPG.
		List<Runnable> tasks = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		LivePlayer live = open(1);
		tasks.remove(0).run();
		// idle(0) delivers the list task's result; idle(300) also runs work posted with a short
		// delay.
		idle(0);
		idle(300);
		// Child 3 is the fourth row, and it shows index 4, so the numbering on screen starts at 1.
		View row = live.channelList.getChildAt(3), bar = live.infoBar;
		assertEquals("4 Weather Now", text(row, R.id.chn_item_index) + " " + text(row, R.id.chn_item_name));
		assertEquals(0, live.channelList.getCheckedItemPosition());
		assertPlays(live, 101);
		assertEquals("No epg available", text(bar, R.id.epg_current_title));
		// The EPG comes after row 0 plays: its views fill, playback goes on.
		PlaybackControl player = live.player;
		tasks.remove(0).run();
		idle(0);
		// The titles are compared with what the EPG task put on the item, so the test does not
		// depend on the catalogue's wording.
		ChannelInfo channel = (ChannelInfo) live.channelAdapter.items.get(0);
		assertEquals(channel.epgTitle + channel.nextTitle, text(bar, R.id.epg_current_title) + text(bar, R.id.epg_next_title));
		assertSame(player, live.player);

		// DOWN and CENTER choose row 1; after that, CENTER on the playing channel shows the info
		// bar, UP zaps from 102 to 103 and DOWN goes back to 102.
		keys(live, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		assertPlays(live, 102);
		keys(live, KEYCODE_DPAD_CENTER);
		assertEquals(VISIBLE, bar.getVisibility());
		keys(live, KEYCODE_DPAD_UP);
		assertPlays(live, 103);
		keys(live, KEYCODE_DPAD_DOWN);
		assertPlays(live, 102);
		// With no key for 3.5 s the info bar hides.
		idle(3500);
		assertEquals(GONE, bar.getVisibility());
		keys(live, KEYCODE_MENU);
		assertEquals(VISIBLE, live.leftMenu.getVisibility());
		keys(live, KEYCODE_MENU);
		assertEquals(GONE, live.leftMenu.getVisibility());
		live.videoContainer.performClick();
		assertEquals(VISIBLE, live.leftMenu.getVisibility());
	}

	@Test
	public void aLongClickTogglesAFavouriteAndTheFavouritesPlay() throws Exception {
		LivePlayer live = open(1);
		// Here the real executor loads the list; currentIndex reaching 0 means row 0 plays.
		Host.runUntil(() -> live.currentIndex == 0);
		// Row 1 is toggled once and row 0 twice, so only channel 102 is left a favourite.
		for (int row : new int[] {1, 0, 0}) {
			live.channelList.getOnItemLongClickListener().onItemLongClick(live.channelList, null, row, row);
		}
		// A new Database on the same file (Host.login), as at a new start.
		LivePlayer favourites = open(0);
		assertEquals(1, favourites.channelAdapter.getCount());
		assertPlays(favourites, 102);
	}

	@Test
	public void epgProgressIsTheElapsedShareOfTheProgramme() throws Exception {
		LivePlayer live = open(0);
		// Times are in seconds, as epgStart and epgEnd take them here.
		long now = System.currentTimeMillis() / 1000;
		// Half an hour gone of a one-hour programme gives 50; one not yet begun gives 0; one
		// already over gives 100.
		for (long[] c : new long[][] {{now - 1800, now + 1800, 50}, {now + 60, now + 600, 0}, {now - 600, now - 60, 100}}) {
			ChannelInfo channel = new ChannelInfo();
			channel.epgStart = c[0];
			channel.epgEnd = c[1];
			// Each channel goes in at row 0, so showChannel(0) shows the newest one.
			live.channelAdapter.items.add(0, channel);
			live.showChannel(0);
			assertEquals(c[2], ((ProgressBar) live.findViewById(R.id.epg_progress)).getProgress());
		}
	}

	/**
	 * Category 0 opens the favourites; any other id opens that category's channels.
	 */
	private static LivePlayer open(int id) {
		Host.login(null);
		Global.player_live = 0;
		Category category = new Category();
		category.id = id;
		return Robolectric.buildActivity(LivePlayer.class, new Intent().putExtra("CATEGORY", category)).setup().get();
	}

	/**
	 * Advances the paused main looper's clock by ms and runs what falls due; 0 runs only what is
	 * due now.
	 */
	private static void idle(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Each code is sent as a press followed by a release; idle(0) then runs the work the keys
	 * posted before the caller asserts.
	 */
	private static void keys(LivePlayer live, int... codes) {
		for (int code : codes) {
			live.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, code));
			live.dispatchKeyEvent(new KeyEvent(ACTION_UP, code));
		}
		idle(0);
	}

	private static void assertPlays(LivePlayer live, int id) {
		ChannelInfo channel = (ChannelInfo) live.channelAdapter.items.get(live.currentIndex);
		assertEquals(id, channel.id);
		assertEquals(channel.name, live.channelNameView.getText().toString());
		// Channel 101, for instance, must play at the server url followed by /media/live/101.mp4.
		assertEquals(Host.stub().url() + "/media/live/" + id + ".mp4", ((PrimaryPlayer) live.player).url);
		assertNotNull(((PrimaryPlayer) live.player).player);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
