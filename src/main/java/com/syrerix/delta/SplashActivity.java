/*
 * Inflates activity_splash and plays the packaged splash clip in its VideoView, giving this
 * activity to SplashCompletionListener for the moment playback completes.
 */
package com.syrerix.delta;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.SplashCompletionListener;

/**
 * Launcher: plays the splash clip once; SplashCompletionListener opens the login screen at its end.
 */
public class SplashActivity extends AppCompatActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		VideoView videoView = findViewById(R.id.splash_video);
		// A URI of android.resource, package name and raw resource id lets VideoView play the clip
		// bundled in the app.
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash));
		videoView.setOnCompletionListener(new SplashCompletionListener(this));
		videoView.start();
	}

}
