/*
 * Checks that the splash screen starts its raw clip and, when it completes, opens the login screen
 * and finishes.
 */
package com.syrerix.delta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Test
	public void playsTheClipAndOpensLoginAtItsEnd() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowVideoView video = shadowOf((VideoView) splash.findViewById(R.id.splash_video));
		// The resource URI ends with the raw resource's id.
		assertTrue(video.getVideoURIString().endsWith("/" + R.raw.splash));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// Robolectric's VideoView plays nothing, so completion is fired by calling the listener
		// directly.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(Host.open(splash) instanceof LoginActivity);
		assertTrue(splash.isFinishing());
	}
}
