/*
 * Tests of the movie screens: the MovieActivity grid, MovieDetailsActivity and MoviePlayer,
 * against the server from Host.stub(). Each helper logs in first and then builds a screen. grid
 * waits for a given item count, and details swaps one catalogue field and puts it back once the
 * answer has arrived. player stores Global's saved position and player kind before the build. key
 * calls onKeyDown directly, while remote sends keys through the window so that the focused view
 * gets them first. Each idle advances the paused main looper's clock.
 */
package com.syrerix.delta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import start.Host;
import unnamed.AlternatePlayer;
import unnamed.Category;
import unnamed.GridViewHolder;
import unnamed.Movie;
import unnamed.PrimaryPlayer;

/** The movie grid, details and player. */
@RunWith(RobolectricTestRunner.class)
public class MovieTest {
	/**
	 * The server path for movie 501; tests put the server url in front of it.
	 */
	static final String LINK = "/media/movie/501.mp4";
	/** A local image that Glide loads. */
	static final String IMAGE = Paths.get("src/main/res/drawable/default_stream.png").toUri().toString();

	/**
	 * Category 0 gives the favourites; the wait needs both the item count and at least one
	 * laid-out cell.
	 */
	static MovieActivity grid(int id, int count) {
		Host.login(null);
		Category category = new Category();
		category.id = id;
		MovieActivity grid = Robolectric.buildActivity(MovieActivity.class, new Intent().putExtra("CATEGORY", category)).setup().get();
		Host.runUntil(() -> grid.adapter.getItemCount() == count && grid.recyclerView.getChildCount() > 0);
		return grid;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Every name is followed by a comma, so two movies read "A,B," in adapter order.
	 */
	static String names(MovieActivity grid) {
		StringBuilder names = new StringBuilder();
		for (Object movie : grid.adapter.movies) {
			names.append(((Movie) movie).name).append(',');
		}
		return names.toString();
	}

	/**
	 * Only id, name and year are set; the details screen fills in the rest from the server.
	 */
	static Movie movie(String year) {
		Movie movie = new Movie();
		movie.id = 501;
		movie.name = "Iron Harbor";
		movie.year = year;
		return movie;
	}

	/** With the stub's answer changed in one field. */
	static MovieDetailsActivity details(String year, String key, String value) throws Exception {
		Host.login(null);
		// Only the catalogue's first movie is changed, which is the movie the details request
		// returns.
		JSONObject stored = Host.stub().catalogue.getJSONArray("movies").getJSONObject(0);
		Object kept = stored.get(key);
		stored.put(key, value);
		try {
			MovieDetailsActivity details = Robolectric.buildActivity(MovieDetailsActivity.class, new Intent().putExtra("MOVIE", movie(year))).setup().get();
			assertEquals("Iron Harbor", details.titleView.getText().toString());
			// A genre shows only once the answer has arrived, so finally restores the field only
			// after the screen has used it.
			Host.runUntil(() -> details.genreView.length() > 0);
			return details;
		} finally {
			stored.put(key, kept);
		}
	}

	static ActivityController<MoviePlayer> player(int kind, long stopped) {
		Host.login(null);
		// A negative stopped leaves no saved state; otherwise movie 501 is marked started and
		// stopped at that position in ms.
		if (stopped >= 0) {
			Global.setMovieStarted(501);
			Global.setMovieStopped(501, stopped);
		}
		// Kind 1 gives an AlternatePlayer and kind 0 a PrimaryPlayer, as the tests cast them.
		Global.player_movies = kind;
		return Robolectric.buildActivity(MoviePlayer.class, new Intent().putExtra("MOVIE", movie(null))).setup();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void key(MoviePlayer p, int code) {
		// This call skips focus handling; remote is the helper for keys that a focused view may
		// take.
		p.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle(0);
	}

	/** A key of the remote, through the window's own key path: the focused view takes it first. */
	static void remote(Activity activity, int code) {
		ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
		// A window without focus is given it first, so the key events reach the focused view.
		if (!activity.hasWindowFocus()) {
			((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
		}
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			long now = SystemClock.uptimeMillis();
			// Each event gets a fresh uptime and comes from a D-pad source.
			root.dispatchInputEvent(new KeyEvent(now, now, action, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD));
		}
		idle(0);
	}

	static void click(View view) {
		view.performClick();
		idle(0);
	}

	@Test
	public void gridShowsSearchesFavouritesAndOpensDetails() throws Exception {
		Global.movies_grid_size = 4;
		MovieActivity grid = grid(5, 6);
		// Global.movies_grid_size sets the span count, 4 here.
		assertEquals(4, ((GridLayoutManager) grid.recyclerView.getLayoutManager()).getSpanCount());
		EditText search = grid.findViewById(R.id.search_text);
		View searchButton = grid.findViewById(R.id.search_button);
		searchButton.performClick();
		assertTrue(search.isFocused());
		search.setText("NOTHING");
		// ENTER with a search that matches nothing sends focus back to the search button.
		remote(grid, KeyEvent.KEYCODE_ENTER);
		assertTrue(searchButton.isFocused());
		searchButton.performClick();
		search.setText("NIGHT");
		idle(300);
		// With a match, ENTER puts focus on the first cell; idle(300) runs the work delayed after
		// typing.
		remote(grid, KeyEvent.KEYCODE_ENTER);
		View cell = grid.recyclerView.getChildAt(0);
		assertTrue(cell.isFocused());
		assertEquals("Night Runner", text(cell, R.id.grid_title));
		assertEquals("2021", text(cell, R.id.grid_year));
		assertEquals("\u26056.8", text(cell, R.id.grid_rating));

		// A long-click marks the movie a favourite, and the wait is for its mark to show in the
		// cell.
		cell.performLongClick();
		Host.runUntil(() -> grid.recyclerView.getChildAt(0).findViewById(R.id.grid_favorite).isShown());
		remote(grid, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent details = shadowOf(grid).getNextStartedActivity();
		assertEquals(MovieDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(502, ((Movie) details.getSerializableExtra("MOVIE")).id);

		// The favourites grid now holds one movie, and a long-click there removes it from the
		// database.
		MovieActivity favourites = grid(0, 1);
		assertEquals("Night Runner,", names(favourites));
		favourites.recyclerView.getChildAt(0).performLongClick();
		assertTrue(Global.db.getFavoriteMovies().isEmpty());
	}

	@Test
	public void yearSortAndSearchApplyTogether() {
		MovieActivity grid = grid(5, 6);
		Spinner year = grid.findViewById(R.id.filter_year);
		Spinner sort = grid.findViewById(R.id.filter_rating);
		// The spinner index is counted from Global.year, the same index given to
		// applyFilterAndSort below; index 0 lifts the year filter.
		year.setSelection(Global.year - 2018);
		sort.setSelection(2);
		// Sort 2 and sort 3 give opposite orders of the same two movies, and sort 4 and sort 1 do
		// the same for three.
		Host.runUntil(() -> names(grid).equals("The Last Checkpoint,Iron Harbor,"));
		sort.setSelection(3);
		Host.runUntil(() -> names(grid).equals("Iron Harbor,The Last Checkpoint,"));
		((EditText) grid.findViewById(R.id.search_text)).setText("the");
		// The search text narrows the list at once, with no wait, while the year filter still
		// holds.
		assertEquals("The Last Checkpoint,", names(grid));
		((EditText) grid.findViewById(R.id.search_text)).setText("er");
		year.setSelection(0);
		sort.setSelection(4);
		Host.runUntil(() -> names(grid).equals("Zero Hour Protocol,Night Runner,Blackwater Line,"));
		sort.setSelection(1);
		Host.runUntil(() -> names(grid).equals("Blackwater Line,Night Runner,Zero Hour Protocol,"));
	}

	@Test
	public void aMovieWithoutAYearIsFilteredOutAndARowWithoutAPosterShowsNone() {
		MovieActivity grid = grid(5, 6);
		ArrayList<Movie> source = new ArrayList<>(Arrays.asList(movie("2019"), movie(null)));
		source.get(0).icon = IMAGE;
		// This year index keeps the 2019 movie and drops the one with no year; index 0 keeps both.
		grid.adapter.applyFilterAndSort(source, 0, Global.year - 2018, "");
		assertEquals(1, grid.adapter.getItemCount());
		grid.adapter.applyFilterAndSort(source, 0, 0, "");
		GridViewHolder row = (GridViewHolder) grid.recyclerView.getChildViewHolder(grid.recyclerView.getChildAt(0));
		grid.adapter.onBindViewHolder(row, 0);
		Host.runUntil(() -> row.posterView.getDrawable() != null);
		// The same holder bound to a movie with no icon must drop the poster it had, not keep it.
		grid.adapter.onBindViewHolder(row, 1);
		assertNull(row.posterView.getDrawable());
	}

	@Test
	public void detailsShowTheMovieThenTheServersAndPlayOpensThePlayer() throws Exception {
		// The movie is passed with no year, so 2019 comes from the server, and a local image as
		// background must load as a bitmap.
		MovieDetailsActivity details = details(null, "back", IMAGE);
		View d = details.getWindow().getDecorView();
		assertEquals("2019", text(d, R.id.year));
		assertEquals("Action, Thriller", text(d, R.id.genre));
		assertEquals("Mara Cole, Jon Reyes", text(d, R.id.cast));
		assertEquals("Ada Lind", text(d, R.id.director));
		assertEquals("A dock worker uncovers a smuggling ring.", text(d, R.id.plot));
		assertEquals("7.5", text(d, R.id.rating));
		Host.runUntil(() -> details.backgroundView.getDrawable() instanceof BitmapDrawable);
		Global.player_movies = 0;
		// With Global.player_movies at 0, Play starts MoviePlayer for the same movie.
		details.playButton.performClick();
		assertEquals(501, ((MoviePlayer) Host.open(details)).movie.id);
	}

	@Test
	public void aDateWithoutADashLeavesTheYear() throws Exception {
		// The date 2005 has no dash, so the year 1999 given with the movie stays.
		assertEquals("1999", details("1999", "date", "2005").yearView.getText().toString());
	}

	@Test
	public void playerPlaysTheLinkSeeksPausesShowsTimesAndSavesThePosition() throws Exception {
		String url = Host.stub().url() + LINK;
		// The shadow MediaPlayer is told the clip lasts 600000 ms, so the duration reads 10:00.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
		ActivityController<MoviePlayer> controller = player(1, -1);
		MoviePlayer p = controller.get();
		assertTrue(Global.getMovieStarted(501));
		assertEquals(url, ((AlternatePlayer) p.player).url);
		Host.runUntil(() -> p.player.isPlaying());
		// After a minute of play, the keys give one net step forward and the buttons give another;
		// together they add 30 s, within 200 ms.
		idle(60000);
		long at = p.player.getCurrentPosition();
		key(p, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(p, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(p, KeyEvent.KEYCODE_DPAD_LEFT);
		click(p.findViewById(R.id.btnNext));
		click(p.findViewById(R.id.btnNext));
		click(p.findViewById(R.id.btnPrev));
		assertEquals(at + 30000, p.player.getCurrentPosition(), 200);
		// A user move of the seek bar to 120000 ms shows 02:00 once idle(300) has run.
		shadowOf(p.progressSeekBar).getOnSeekBarChangeListener().onProgressChanged(p.progressSeekBar, 120000, true);
		idle(300);
		assertEquals("02:00", p.currentText.getText().toString());
		assertEquals("10:00", p.durationText.getText().toString());
		assertEquals(600000, p.progressSeekBar.getMax());
		// CENTER pauses playback; Play resumes it and shows the info bar, which hides after 4 s.
		key(p, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(p.player.isPlaying());
		idle(1000);
		click(p.playButton);
		assertTrue(p.player.isPlaying());
		assertEquals(View.VISIBLE, p.infoBar.getVisibility());
		idle(4000);
		assertEquals(View.GONE, p.infoBar.getVisibility());
		at = p.player.getCurrentPosition();
		// The info bar shown again takes no D-pad focus: the keys go on seeking.
		remote(p, KeyEvent.KEYCODE_DPAD_RIGHT);
		remote(p, KeyEvent.KEYCODE_DPAD_RIGHT);
		// Two RIGHT keys through the window add 30 s, 15 s each.
		assertEquals(at + 30000, p.player.getCurrentPosition(), 200);
		at = p.player.getCurrentPosition();
		// Pausing the activity saves the current position as the movie's stop point.
		controller.pause();
		assertEquals(at, Global.getMovieStopped(501));
	}

	@Test
	public void aStoppedMovieAsksOkResumesCancelStartsOverUnstoppedPlays() throws Exception {
		AlertDialog dialog = null;
		for (int button : new int[] {R.id.btn_ok, R.id.btn_cancel}) {
			// A saved stop at 42000 ms opens a dialog, and no player exists until it is answered.
			MoviePlayer p = player(0, 42000).get();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertNull(((PrimaryPlayer) p.player).player);
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
			assertEquals(Host.stub().url() + LINK, ((PrimaryPlayer) p.player).url);
			// OK resumes at 42000 and Cancel starts at 0; either way the dialog closes and the
			// link opens.
			assertEquals(button == R.id.btn_ok ? 42000 : 0, p.player.getCurrentPosition());
		}
		// A stop at 0 asks nothing, so the latest dialog is still the old one and the player is
		// created at once.
		MoviePlayer p = player(0, 0).get();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(((PrimaryPlayer) p.player).player);
	}
}
