/*
 * Tests the settings screen: a list switches among four pages, which show account data, player
 * choices, grid sizes and the version. Each spinner choice is expected to land both in a Global
 * field and under a key in Global.spGlobal, which saved compares. page and choose idle the main
 * looper after acting, so the page swap or the selection listener has run before the asserts.
 */
package com.syrerix.delta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	MainActivity home;
	SettingsActivity settings;

	void open() throws Exception {
		home.findViewById(R.id.btn_config).performClick();
		settings = Host.open(home);
	}

	void page(int position) {
		ListView list = settings.findViewById(R.id.setting_list);
		// Passes the row's child view, which is null if the list has not laid out that row.
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	void choose(int id, int position) {
		((Spinner) settings.findViewById(id)).setSelection(position);
		// Idling lets the selection reach the spinner's listener before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void saved(String key, int value, int global) {
		assertEquals(value, global);
		// Every value checked is nonzero and 0 is the default, so a match shows the key was
		// written.
		assertEquals(value, Global.spGlobal.getInt(key, 0));
	}

	@Test
	public void fourPagesShowAccountSavePlayersAndGridSizesShowVersion() throws Exception {
		home = MainActivityTest.home();
		Global.code = "ABCD1234";
		Global.expire = "2030-01-01";
		Global.player_live = Global.player_series = 0;
		open();
		assertEquals("Code: ABCD1234", text(R.id.account_code));
		assertEquals("MAC: " + Global.mac, text(R.id.account_mac));
		assertEquals("Serial: " + Global.sn, text(R.id.account_serial));
		assertEquals("Model: " + Global.model, text(R.id.account_model));
		assertEquals("Expires: 2030-01-01", text(R.id.account_expire));
		page(1);
		// Position 1 in each player spinner is expected to store 1.
		choose(R.id.player_live, 1);
		choose(R.id.player_series, 1);
		saved("player_live", 1, Global.player_live);
		saved("player_series", 1, Global.player_series);
		page(2);
		choose(R.id.movies_grid_size, 1);
		choose(R.id.series_grid_size, 5);
		// Grid positions give three more columns: 1 gives 4 and 5 gives 8, as 2 gives 5 and 4
		// gives 7 in the last test.
		saved("movies_grid_size", 4, Global.movies_grid_size);
		saved("series_grid_size", 8, Global.series_grid_size);
		page(3);
		assertEquals("Version 41", text(R.id.about_version));
	}

	@Test
	public void aRecreatedScreenKeepsItsOnePage() throws Exception {
		Host.login(null);
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		settings = controller.get();
		page(3);
		settings = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		// After recreating with the about page shown, fragment_content must hold exactly one page
		// view.
		assertEquals(1, ((ViewGroup) settings.findViewById(R.id.fragment_content)).getChildCount());
		assertEquals("Version 41", text(R.id.about_version));
	}

	@Test
	public void gridsUseChosenColumnsAccountShowsSavedExpiry() throws Exception {
		home = MainActivityTest.home();
		// With the global expiry cleared, the account page is expected to read expire_time from
		// the saved preferences.
		Global.expire = null;
		Global.edGlobal.putString("expire_time", "2031-02-03").commit();
		open();
		assertEquals("Expires: 2031-02-03", text(R.id.account_expire));
		page(2);
		choose(R.id.movies_grid_size, 2);
		choose(R.id.series_grid_size, 4);
		// Shown again, the page keeps them.
		page(0);
		page(2);
		home.findViewById(R.id.btn_fav_movies).performClick();
		MovieActivity movies = Host.open(home);
		// Positions 2 and 4 chosen above give 5 and 7 columns in the favourites grids.
		assertEquals(5, ((GridLayoutManager) movies.recyclerView.getLayoutManager()).getSpanCount());
		home.findViewById(R.id.btn_fav_series).performClick();
		SerieActivity series = Host.open(home);
		assertEquals(7, ((GridLayoutManager) series.recyclerView.getLayoutManager()).getSpanCount());
	}
}
