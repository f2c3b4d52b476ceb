package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.syrerix.delta.LoginActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * The host's part of a run in Robolectric, and no more: the service's server (the stand-in in
 * stubs/, started once and named by delta.server), the permission answer, the main looper's time.
 */
public final class Host {
	public static StubServer stub;

	/**
	 * Starts the server once per JVM. Later calls return the same one, so every test shares its
	 * requests list and catalogue.
	 */
	public static StubServer stub() {
		if (stub == null) {
			stub = StubServer.start();
			// A system property, so the app reads this server's url from delta.server.
			System.setProperty("delta.server", stub.url());
		}
		return stub;
	}

	/** LoginActivity as the system opens it, its permission request answered as granted. */
	public static LoginActivity login(Intent intent) {
		// Makes sure the server is up even when a test opens LoginActivity first.
		stub();
		// A TV has no touch mode: D-pad focus goes to any focusable view.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED};
		int[] results = new int[permissions.length];
		java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		// Answers request code 1 with all four permissions granted.
		login.onRequestPermissionsResult(1, permissions, results);
		return login;
	}

	/** The activity that from has just started, as the system would open it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class is loaded by name; if it is not the caller's T, the unchecked cast fails where
		// the result is used.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the main looper and its clock run until done holds; fails after ten seconds. */
	public static void runUntil(BooleanSupplier done) {
		// Wall-clock deadline, because idleFor advances only the looper's clock and would never
		// end the loop.
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			// Each turn moves the looper clock 50 ms, then sleeps 20 ms of real time so work on
			// other threads can finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag. The loop goes on until done or the deadline.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Prints the texts shown on the activity's screen and writes a PNG of it. */
	public static void showScreen(Activity activity, File png) throws IOException {
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The decor view must be laid out: a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// mkdirs returns false when the directory already exists, and that result is ignored.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Hidden views and their subtrees are skipped, so only what is on screen is printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
