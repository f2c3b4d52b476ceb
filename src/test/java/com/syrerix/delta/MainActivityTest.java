/*
 * Tests of the home screen, MainActivity: its message, the buttons that start the other screens,
 * and the update flow. In that flow the server from Host.stub() offers version 42, OK downloads it
 * through DownloadManager while a progress dialog shows, and an install intent follows. The flow
 * also covers a file already in the downloads folder and a missing install right. home() prepares
 * each test: a login, a known message, and no started activities left over from setup.
 * Robolectric's shadows stand for the download manager, the package manager and the dialogs.
 */
package com.syrerix.delta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import start.Host;
import unnamed.Bouquet;
import unnamed.Category;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static MainActivity home() throws Exception {
		// FileProvider keeps the roots it found under the last test's files dir.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		// The cache is a private static field, so it is reached by reflection and cleared before
		// each build.
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		Host.login(null);
		Global.msg = "Hello";
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Activities started during setup are dropped, so click() sees only the one its button
		// starts.
		shadowOf(home).clearNextStartedActivities();
		return home;
	}

	static String text(AlertDialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static int downloads(MainActivity home) {
		// Counts the requests queued on the shadow DownloadManager; 0 means no download began.
		return shadowOf(home.getSystemService(DownloadManager.class)).getRequestCount();
	}

	AlertDialog offer(MainActivity home, boolean mayInstall) {
		// The install right is set before the update dialog appears, and the wait covers the
		// update check made after the home screen opens.
		shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(mayInstall);
		Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static Intent click(MainActivity home, int button, Class<?> screen) {
		home.findViewById(button).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void homeShowsTheMessageAndItsButtonsOpenTheirScreens() throws Exception {
		MainActivity home = home();
		assertEquals("Hello", ((TextView) home.findViewById(R.id.main_message)).getText().toString());
		assertTrue(home.findViewById(R.id.btn_tv).isFocused());
		// Each bouquet's id is also the id of its button on the home screen.
		for (Bouquet bouquet : Global.bouquets) {
			Intent menu = click(home, bouquet.id, MenuActivity.class);
			assertEquals(bouquet.title, ((Bouquet) menu.getSerializableExtra("BOUQUET")).title);
		}
		int[] buttons = {R.id.btn_config, R.id.btn_fav_live, R.id.btn_fav_movies, R.id.btn_fav_series};
		Class<?>[] screens = {SettingsActivity.class, LivePlayer.class, MovieActivity.class, SerieActivity.class};
		// Type 0 is the settings button, whose extra is not checked; types 1 to 3 open favourites,
		// with category id 0 and categoryType equal to the type.
		for (int type = 0; type < 4; type++) {
			Category favorites = (Category) click(home, buttons[type], screens[type]).getSerializableExtra("CATEGORY");
			if (type > 0) {
				assertEquals(0, favorites.id);
				assertEquals(type, favorites.categoryType);
			}
		}
	}

	@Test
	public void screensOpenedWithoutTheirExtraFinish() {
		Host.login(null);
		// Each screen is built with no intent, and so without the extra it needs, and must be
		// finishing after onCreate.
		for (Class<? extends Activity> screen : Arrays.asList(MenuActivity.class, MovieActivity.class, MovieDetailsActivity.class, EpisodePlayer.class)) {
			assertTrue(Robolectric.buildActivity(screen).create().get().isFinishing());
		}
	}

	@Test
	public void aNewerVersionIsDownloadedWithProgressThenInstalled() throws Exception {
		MainActivity home = home();
		AlertDialog offer = offer(home, true);
		assertEquals("Version 42 is available. Update now?", text(offer, R.id.update_message));
		offer.findViewById(R.id.update_ok).performClick();
		// Request 0 is the first one queued, the update's download.
		DownloadManager.Request request = shadowOf(home.getSystemService(DownloadManager.class)).getRequest(0);
		assertEquals(Host.stub().url() + "/files/delta-42.apk", shadowOf(request).getUri().toString());
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress.isShowing());
		// 100 of 200 bytes must read as 50% in the text and 50 on the bar.
		shadowOf(request).setTotalSize(200);
		shadowOf(request).setBytesSoFar(100);
		Host.runUntil(() -> text(progress, R.id.loading_msg).equals("Downloading... 50%"));
		assertEquals(50, ((ProgressBar) progress.findViewById(R.id.loader)).getProgress());
		// A successful status closes the progress dialog.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		Host.runUntil(() -> !progress.isShowing());
		// The completion broadcast names download id 0; idle() then lets the receiver run and
		// start the installer.
		home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		shadowOf(Looper.getMainLooper()).idle();
		assertInstallerOpened(home);
	}

	static void assertInstallerOpened(MainActivity home) {
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
		// The APK is handed over as a content URI under the app's provider and its downloads path.
		assertEquals("content://com.syrerix.delta.provider/downloads/delta-42.apk", install.getDataString());
	}

	@Test
	public void anUpdateAlreadyDownloadedInstallsAtOnce() throws Exception {
		MainActivity home = home();
		// An empty file already named delta-42.apk is enough: OK opens the installer and queues no
		// download.
		new File(home.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "delta-42.apk").createNewFile();
		offer(home, true).findViewById(R.id.update_ok).performClick();
		assertInstallerOpened(home);
		assertEquals(0, downloads(home));
	}

	@Test
	public void withoutTheInstallRightUpdateAsksForItAndQuitCloses() throws Exception {
		MainActivity home = home();
		AlertDialog offer = offer(home, false);
		offer.findViewById(R.id.update_ok).performClick();
		// Without the right, OK opens the unknown-sources settings for this package, downloads
		// nothing and leaves the offer open; Cancel then closes the app.
		Intent ask = shadowOf(home).getNextStartedActivity();
		assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", ask.getAction());
		assertEquals("package:com.syrerix.delta", ask.getDataString());
		assertEquals(0, downloads(home));
		assertTrue(offer.isShowing());
		offer.findViewById(R.id.update_cancel).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void version41OffersNoUpdate() throws Exception {
		// The catalogue is shared by every test in the run, so version 41 is set in place and put
		// back to 42 in finally.
		JSONObject update = Host.stub().catalogue.getJSONObject("update");
		update.put("version", 41);
		try {
			int asked = Host.stub().requests.size();
			home();
			// The wait is for the update request to reach the server; the sleep and idle() let any
			// answer arrive, and still no dialog may show.
			Host.runUntil(() -> Host.stub().requests.size() > asked);
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			update.put("version", 42);
		}
	}
}
