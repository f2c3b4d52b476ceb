/*
 * Checks both player kinds, PrimaryPlayer and AlternatePlayer, on the movie, episode and live
 * screens, picked through the Global.player_* settings before each screen opens. login() makes
 * every media source a one-second clip, so playback reaches its end within a test. playOn puts a
 * player through pause, seek, stop and prepare, and swipe checks the volume and brightness
 * gestures with the touch drags that drag sends.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.syrerix.delta.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.Serializable;
import java.time.Duration;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/** Robolectric's media device knows every link as a clip of one second. */
	private static void login() {
		Host.login(null);
		// MediaInfo takes the duration, 1000 ms, and a preparation delay of 0.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private static <T extends Activity> T open(Class<T> type, String key, Serializable extra) {
		return Robolectric.buildActivity(type, new Intent().putExtra(key, extra)).setup().get();
	}

	private static Movie movie() {
		Movie movie = new Movie();
		movie.id = 501;
		return movie;
	}

	private static EpisodePlayer episodes() {
		Serie serie = new Serie();
		serie.id = 701;
		EpisodePlayer a = open(EpisodePlayer.class, "SERIE", serie);
		Host.runUntil(() -> a.episodeList.getCount() > 1);
		return a;
	}

	/** Plays, pauses, seeks, stops and plays on from there. */
	private static void playOn(PlaybackControl p, View video) {
		Host.runUntil(p::isPlaying);
		// The player fragment's view is expected to sit directly in the screen's video container.
		assertSame(video, ((Fragment) p).getView().getParent());
		assertEquals(1000, p.getDuration());
		p.pause();
		p.setPosition(600);
		Host.runUntil(() -> p.getCurrentPosition() == 600);
		assertFalse(p.isPlaying());
		p.stop();
		p.prepare();
		// Stop then prepare is expected to resume past the 600 ms seek, not from zero.
		Host.runUntil(() -> p.isPlaying() && p.getCurrentPosition() > 600);
	}

	@Test
	public void primaryPlayerPlaysTheMovieLinkToItsEnd() {
		login();
		Global.player_movies = 0;
		MoviePlayer a = open(MoviePlayer.class, "MOVIE", movie());
		PrimaryPlayer p = (PrimaryPlayer) a.player;
		// Reads the URI of the current MediaItem of PrimaryPlayer's inner player.
		assertEquals(Global.getMovieLink(501), p.player.getCurrentMediaItem().localConfiguration.uri.toString());
		playOn(p, a.videoContainer);
		// At the end of the one-second movie the screen is expected to finish.
		Host.runUntil(a::isFinishing);
	}

	@Test
	public void alternatePlayerPlaysTheEpisodeThenTheNext() {
		login();
		Global.player_series = 1;
		EpisodePlayer a = episodes();
		a.episodeList.performItemClick(null, 0, 0);
		AlternatePlayer p = (AlternatePlayer) a.player;
		assertEquals(link(a, 0), p.url);
		playOn(p, a.videoContainer);
		// When the first episode ends, the screen moves to row 1 with a new player on that row's
		// link.
		Host.runUntil(() -> a.currentEpisode == 1);
		assertEquals(link(a, 1), ((AlternatePlayer) a.player).url);
	}

	private static String link(EpisodePlayer a, int row) {
		return Global.getEpisodeLink(((EpisodeInfo) a.episodeAdapter.items.get(row)).id);
	}

	@Test
	public void swipesSetVolumeOnTheRightAndBrightnessOnTheLeft() {
		login();
		Category live = new Category();
		live.id = 1;
		Global.player_live = 1;
		Global.player_movies = 1;
		LivePlayer l = open(LivePlayer.class, "CATEGORY", live);
		Host.runUntil(() -> l.player != null);
		// Category 1's first channel plays link 101.
		assertEquals(Global.getLiveLink(101), ((AlternatePlayer) l.player).url);
		swipe(l, l.videoContainer, l.volumeBrightnessView);
		MoviePlayer m = open(MoviePlayer.class, "MOVIE", movie());
		swipe(m, m.videoContainer, m.operationVolumeBrightness);
		EpisodePlayer e = episodes();
		swipe(e, e.videoContainer, e.volumeBrightnessView);
	}

	private static void swipe(Activity a, FrameLayout video, View overlay) {
		AudioManager audio = a.getSystemService(AudioManager.class);
		// Volume starts at 1 so a rise shows; flags 0 show no system volume UI.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		int w = a.getResources().getDisplayMetrics().widthPixels;
		// A drag at three quarters of the width raises the volume and leaves brightness at the
		// window's negative default, meaning no override.
		drag(video, w * 3 / 4);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		assertTrue(volume > 1);
		assertTrue(a.getWindow().getAttributes().screenBrightness < 0);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		drag(video, w / 4);
		float level = a.getWindow().getAttributes().screenBrightness;
		// A drag at a quarter of the width sets brightness near 0.95 and leaves the volume alone;
		// the bar's width is operation_bg's width times that level, e.g. 200 px at 0.95 gives 190.
		assertEquals(0.95f, level, 0.01);
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals((int) (a.findViewById(R.id.operation_bg).getWidth() * level), a.findViewById(R.id.operation_percent).getLayoutParams().width);
		// After 1.6 s without touches the overlay is expected to hide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(View.GONE, overlay.getVisibility());
	}

	/** Down, moves upwards over half the height, up. */
	private static void drag(View video, float x) {
		// Uses the display's height, not the view's own.
		int h = video.getResources().getDisplayMetrics().heightPixels;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Events are 20 ms apart, with y at 0.9, 0.75, 0.6, 0.45 and 0.3 of the height, an
			// upward move of 0.6 of it; idling after each lets the screen handle it.
			video.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, h * (0.9f - i * 0.15f), 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
