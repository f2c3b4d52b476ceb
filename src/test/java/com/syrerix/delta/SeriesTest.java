/*
 * Drives the series screens under Robolectric: the category grid with its rating, search and year
 * filters and favourites, the details screen, and the episode player with its season list, resume
 * dialog and saved positions. Each test builds its activity through start, which calls
 * Host.login(null) and resets Global.player_series to 0, the setting under which these tests cast
 * the player to PrimaryPlayer. The helpers click, press and idle advance the paused main looper by
 * 100 ms after acting, so short posted work has run before the next assert. Stop positions and
 * started marks of episodes are read back from Global by episode id.
 */
package com.syrerix.delta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.stream.Collectors;

import start.Host;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class SeriesTest {
	/**
	 * Robolectric's setup() takes the activity through create, start and resume and makes it
	 * visible, so its views exist when this returns.
	 */
	static <T extends Activity> ActivityController<T> start(Class<T> type, String key, Serializable extra) {
		Host.login(null);
		Global.player_series = 0;
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, extra)).setup();
	}

	static ActivityController<EpisodePlayer> player(int id) {
		Serie serie = new Serie();
		serie.id = id;
		ActivityController<EpisodePlayer> c = start(EpisodePlayer.class, "SERIE", serie);
		// The season and episode asserts need seasonAdapter, so this returns only once it is set.
		Host.runUntil(() -> c.get().seasonAdapter != null);
		return c;
	}

	/**
	 * Joins each item's text with commas and no spaces, e.g. "City of Glass,Harbor Lights"; an
	 * item that is neither a Serie nor an EpisodeInfo is cast to SeasonItem, so any other type
	 * throws ClassCastException, and an empty list gives an empty string.
	 */
	static String names(ArrayList<?> items) {
		return items.stream().map(o -> o instanceof Serie ? ((Serie) o).name : o instanceof EpisodeInfo
			? ((EpisodeInfo) o).name : ((SeasonItem) o).label).collect(Collectors.joining(","));
	}

	static void click(AdapterView<?> list, int row) {
		// Passes no view, and the row number as both position and id.
		list.performItemClick(null, row, row);
		idle();
	}

	static void idle() {
		// Moves the paused looper's clock on by 100 ms and runs only what falls due, so work
		// posted with a longer delay stays pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static void press(EpisodePlayer p, int key) {
		// Sends only the key-down event; no key-up follows.
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		idle();
	}

	@Test
	public void gridLoadsFiltersKeepsFavouritesAndOpensDetails() throws Exception {
		// Set before the screen is built; the grid's span count is expected to match it.
		Global.series_grid_size = 4;
		Category drama = new Category();
		drama.id = 7;
		SerieActivity a = start(SerieActivity.class, "CATEGORY", drama).get();
		Host.runUntil(() -> a.serieAdapter.getItemCount() == 3);
		assertEquals(4, ((GridLayoutManager) a.recyclerView.getLayoutManager()).getSpanCount());
		((Spinner) a.findViewById(R.id.filter_rating)).setSelection(1);
		// Rating filter position 1 is expected to keep all three series of category 7, in this
		// order.
		Host.runUntil(() -> names(a.serieAdapter.items).equals("City of Glass,The Quiet Valley,Harbor Lights"));
		((EditText) a.findViewById(R.id.search_text)).setText("o");
		// Checked without waiting, so the search filters on the text change itself: "The Quiet
		// Valley" holds no "o" and drops out.
		assertEquals("City of Glass,Harbor Lights", names(a.serieAdapter.items));
		((Spinner) a.findViewById(R.id.filter_year)).setSelection(Global.year - 2017 + 1);
		// The year position is Global.year - 2017 + 1; together with the search, only Harbor
		// Lights passes.
		Host.runUntil(() -> names(a.serieAdapter.items).equals("Harbor Lights"));
		// findViewHolderForAdapterPosition gives null for a row not yet laid out, so the looper is
		// idled first.
		idle();
		// The long click is expected to add the row to the favourites, which a second grid opened
		// with a Category whose fields are left unset then lists.
		a.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
		Category favourites = new Category();
		SerieActivity f = start(SerieActivity.class, "CATEGORY", favourites).get();
		assertEquals("Harbor Lights", names(f.serieAdapter.items));
		// A plain click opens the details for the row's Serie; Harbor Lights carries id 701 here.
		a.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertEquals(701, ((SerieDetailsActivity) Host.open(a)).serie.id);
	}

	@Test
	public void aRowReboundToASerieWithoutAPosterShowsNone() {
		Category drama = new Category();
		drama.id = 7;
		SerieActivity a = start(SerieActivity.class, "CATEGORY", drama).get();
		Host.runUntil(() -> a.serieAdapter.getItemCount() == 3);
		idle();
		GridViewHolder row = (GridViewHolder) a.recyclerView.findViewHolderForAdapterPosition(0);
		Serie serie = (Serie) a.serieAdapter.items.get(0);
		// The poster is awaited below, since the bind may set it later.
		serie.icon = MovieTest.IMAGE;
		a.serieAdapter.onBindViewHolder(row, 0);
		Host.runUntil(() -> row.posterView.getDrawable() != null);
		serie.icon = null;
		a.serieAdapter.onBindViewHolder(row, 0);
		// Checked at once: a rebind without an icon has to clear the poster itself, or the row
		// would still show the earlier image.
		assertNull(row.posterView.getDrawable());
	}

	@Test
	public void detailsShowTheServersFieldsAndBackdropThenPlay() throws Exception {
		Serie serie = new Serie();
		serie.id = 701;
		// The backdrop is an inline data: URI; the wait below ends once the background holds a
		// BitmapDrawable.
		serie.backdrop = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
		// The Serie sent carries only id and backdrop, so the plot, year, genre, director and
		// rating shown are expected to come from the details load.
		SerieDetailsActivity d = start(SerieDetailsActivity.class, "SERIE", serie).get();
		Host.runUntil(() -> d.plotText.getText().length() > 0 && d.background.getDrawable() instanceof BitmapDrawable);
		// The four fields are joined with single spaces to compare them in one assert.
		assertEquals("2017 Drama Ada Lind 8.2", d.yearText.getText() + " " + d.genreText.getText() + " "
			+ d.directorText.getText() + " " + d.ratingText.getText());
		d.playButton.performClick();
		// The player opened by Play is expected to carry the loaded details, checked through the
		// plot.
		assertEquals("A fishing town keeps its secrets.", ((EpisodePlayer) Host.open(d)).series.plot);
	}

	@Test
	public void episodesPlayMoveOnResumeAndSaveTheirPosition() throws Exception {
		ActivityController<EpisodePlayer> c = player(701);
		EpisodePlayer p = c.get();
		// Row 0 is expected to play 70111.
		click(p.episodeList, 0);
		assertEquals(Global.getEpisodeLink(70111), ((PrimaryPlayer) p.player).url);
		Host.runUntil(() -> p.videoDurationView.getText().toString().equals("00:01"));
		// Playback is expected to move on by itself from row 0 to row 1 and advance there.
		Host.runUntil(() -> p.currentEpisode == 1 && p.player.getCurrentPosition() > 0);
		p.findViewById(R.id.btnNext).performClick();
		// Next leaves the row 1 episode, whose stop position must then be saved under 70112; at
		// keeps it for the resume check.
		long at = Global.getEpisodeStopped(70112);
		assertTrue(at > 0);
		press(p, KeyEvent.KEYCODE_DPAD_UP);
		p.findViewById(R.id.btnPrev).performClick();
		press(p, KeyEvent.KEYCODE_DPAD_DOWN);
		// After Prev the title is back on Low Tide, and since that episode is now started and has
		// a stop position, a resume dialog is open.
		assertEquals("Low Tide", p.videoEpisodeView.getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
		// OK on the dialog seeks exactly to the saved position before playback moves on.
		assertEquals(at, p.player.getCurrentPosition());
		Host.runUntil(() -> p.player.getCurrentPosition() > at);
		// The first press pauses at once; the second resumes, which may take looper turns, hence
		// the wait.
		p.videoPlayButton.performClick();
		assertFalse(p.player.isPlaying());
		p.videoPlayButton.performClick();
		Host.runUntil(() -> p.player.isPlaying());
		// Clicks on the video area toggle the info bar, hiding then showing it.
		p.videoContainer.performClick();
		assertEquals(View.GONE, p.videoInfoBar.getVisibility());
		p.videoContainer.performClick();
		assertEquals(View.VISIBLE, p.videoInfoBar.getVisibility());
		// Shown again, the info bar takes no D-pad focus from the player's keys.
		assertFalse(p.videoInfoBar.hasFocus());
		c.pause();
		// Pausing the activity saves the position again, now past at.
		assertTrue(Global.getEpisodeStopped(70112) > at);
		// Four seconds with no input are expected to hide the info bar again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.GONE, p.videoInfoBar.getVisibility());
	}

	@Test
	public void resumeIsAskedOnlyForAStartedEpisodeWithAStopPosition() {
		EpisodePlayer p = player(701).get();
		// 70113 gets a started mark with no stop position and 70111 a stop position with no
		// started mark, so neither has both.
		Global.setEpisodeStarted(70113);
		Global.setEpisodeStopped(70111, 500);
		// Rows 0 to 2 play 70111 to 70113; playing rows 2 then 0 must open no dialog.
		click(p.episodeList, 2);
		click(p.episodeList, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(Global.getEpisodeStarted(70111));
		assertEquals(Global.getEpisodeLink(70111), ((PrimaryPlayer) p.player).url);
		// 70112 gets both marks, so its row asks whether to resume.
		Global.setEpisodeStarted(70112);
		Global.setEpisodeStopped(70112, 500);
		click(p.episodeList, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancel closes the dialog and plays the episode from 0, not from 500.
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Global.getEpisodeLink(70112), ((PrimaryPlayer) p.player).url);
		assertEquals(0, p.player.getCurrentPosition());
	}

	@Test
	public void seasonsListAndFilterTheEpisodesKeepingThePlayingOne() {
		// An id with no episodes still lists the ALL season and nothing else.
		assertEquals("ALL", names(player(999).get().seasonAdapter.items));
		ActivityController<EpisodePlayer> c = player(702);
		EpisodePlayer p = c.get();
		// Seasons follow ALL in order, so season list position 2 is S 2.
		assertEquals("ALL,S 1,S 2,S 3", names(p.seasonAdapter.items));
		assertEquals("Homecoming,The Well,Thaw,Frost,Harvest,Farewell", names(p.episodeAdapter.items));
		// D-pad left moves focus from the episodes to the seasons, and right moves it back.
		p.episodeList.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(p.seasonList.hasFocus());
		p.seasonList.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(p.episodeList.hasFocus());
		click(p.seasonList, 2);
		assertEquals("Thaw,Frost", names(p.episodeAdapter.items));
		// S 2 holds Thaw and Frost; Frost, row 1, is then played.
		click(p.episodeList, 1);
		Host.runUntil(() -> p.player.getCurrentPosition() > 0);
		click(p.seasonList, 3);
		// Filtering to S 3 keeps the playing Frost first and checked at row 0, ahead of Harvest
		// and Farewell.
		assertEquals("Frost,Harvest,Farewell", names(p.episodeAdapter.items));
		assertEquals(0, p.episodeList.getCheckedItemPosition());
		click(p.episodeList, 1);
		// Row 1 is now Harvest; switching to it saves a stop position for the episode left, read
		// here under 70222.
		assertTrue(Global.getEpisodeStopped(70222) > 0);
		Host.runUntil(() -> p.player.getCurrentPosition() > 0);
		click(p.seasonList, 0);
		// Back on ALL, currentEpisode is Harvest's index in the full list: Homecoming 0, The Well
		// 1, Thaw 2, Frost 3, Harvest 4.
		assertEquals(4, p.currentEpisode);
		c.pause();
		// Pausing saves the playing Harvest's position, read under 70231.
		assertTrue(Global.getEpisodeStopped(70231) > 0);
	}
}
