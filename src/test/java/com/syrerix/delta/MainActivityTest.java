package com.syrerix.delta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import start.Host;
import unnamed.Bouquet;
import unnamed.Category;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static MainActivity home() {
		Host.login(null);
		Global.msg = "Hello";
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(home).clearNextStartedActivities();
		return home;
	}

	static String text(AlertDialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	AlertDialog offer(MainActivity home, boolean mayInstall) {
		shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(mayInstall);
		Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void homeShowsTheMessageAndItsButtonsOpenTheirScreens() {
		MainActivity home = home();
		assertEquals("Hello", ((TextView) home.findViewById(R.id.main_message)).getText().toString());
		assertTrue(home.findViewById(R.id.btn_tv).isFocused());
		for (Bouquet bouquet : Global.bouquets) {
			home.findViewById(bouquet.id).performClick();
			Intent menu = shadowOf(home).getNextStartedActivity();
			assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
			assertEquals(bouquet.title, ((Bouquet) menu.getSerializableExtra("BOUQUET")).title);
		}
		int[] buttons = {R.id.btn_config, R.id.btn_fav_live, R.id.btn_fav_movies, R.id.btn_fav_series};
		Class<?>[] screens = {SettingsActivity.class, LivePlayer.class, MovieActivity.class, SerieActivity.class};
		for (int type = 0; type < 4; type++) {
			home.findViewById(buttons[type]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[type].getName(), next.getComponent().getClassName());
			Category favorites = (Category) next.getSerializableExtra("CATEGORY");
			if (type > 0) {
				assertEquals(0, favorites.id);
				assertEquals(type, favorites.categoryType);
			}
		}
	}

	@Test
	public void aNewerVersionIsDownloadedWithProgressThenInstalled() {
		MainActivity home = home();
		AlertDialog offer = offer(home, true);
		assertEquals("Version 42 is available. Update now?", text(offer, R.id.update_message));
		offer.findViewById(R.id.update_ok).performClick();
		assertFalse(offer.isShowing());
		DownloadManager manager = home.getSystemService(DownloadManager.class);
		assertEquals(1, shadowOf(manager).getRequestCount());
		DownloadManager.Request request = shadowOf(manager).getRequest(0);
		assertEquals(Host.stub().url() + "/files/delta-42.apk", shadowOf(request).getUri().toString());
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress.isShowing());
		shadowOf(request).setTotalSize(200);
		shadowOf(request).setBytesSoFar(100);
		Host.runUntil(() -> text(progress, R.id.loading_msg).equals("Downloading... 50%"));
		assertEquals(50, ((ProgressBar) progress.findViewById(R.id.loader)).getProgress());
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		Host.runUntil(() -> !progress.isShowing());
		home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
		assertEquals("content://com.syrerix.delta.provider/downloads/delta-42.apk", install.getDataString());
	}
}
