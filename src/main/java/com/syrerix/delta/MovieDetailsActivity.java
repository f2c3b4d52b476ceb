/*
 * Shows one movie passed in the intent. populate fills the views from it straight away, and a
 * DataLoadTask with code 3 starts after that. Without a movie extra the activity finishes before
 * any layout is set. The play button gets a PlayClickListener and takes focus on every resume.
 */
package com.syrerix.delta;

import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import unnamed.DataLoadTask;
import unnamed.IntentExtras;
import unnamed.PlayClickListener;
import unnamed.Movie;
import unnamed.BitmapTarget;

public class MovieDetailsActivity extends AppCompatActivity {

	public Movie movie;
	public TextView titleView, yearView, genreView, ratingView, castView, plotView, directorView;
	public Button playButton;
	public ImageView imageView, backgroundView;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		// From API 33 a typed helper reads the extra; older versions read the Serializable extra
		// under MOVIE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			movie = (Movie) IntentExtras.getMovieExtra(getIntent());
		}
		else
		{
			movie = (Movie) getIntent().getSerializableExtra("MOVIE");
		}

		if (movie == null)
		{
			finish();
			return;
		}

		setContentView(R.layout.layout_details);

		titleView = findViewById(R.id.title);
		yearView = findViewById(R.id.year);
		genreView = findViewById(R.id.genre);
		ratingView = findViewById(R.id.rating);
		castView = findViewById(R.id.cast);
		plotView = findViewById(R.id.plot);
		imageView = findViewById(R.id.image);
		directorView = findViewById(R.id.director);
		playButton = findViewById(R.id.playVideo);
		backgroundView = findViewById(R.id.background);

		if (Global.bg_main != null && !Global.bg_main.isEmpty())
		{
			Glide.with(this).load(Global.bg_main).into(backgroundView);
		}

		// populate uses the views found above, so it must run after them.
		populate();

		(new DataLoadTask(this, 3)).execute();

		playButton.setOnClickListener(new PlayClickListener(this, 1));

	}

	@Override
	public final void onResume()
	{
		super.onResume();

		// onResume also follows onCreate, so focus lands on play when the screen first shows and
		// on each return.
		playButton.requestFocus();
	}

	/**
	 * Reads only the movie field, so calling it again shows any later changes to that movie.
	 */
	public final void populate()
	{
		titleView.setText(movie.name);
		yearView.setText(movie.year);
		genreView.setText(movie.genre);
		castView.setText(movie.cast);
		directorView.setText(movie.director);
		plotView.setText(movie.plot);
		ratingView.setText(String.valueOf(movie.rating));

		if (movie.icon != null && !movie.icon.isEmpty())
		{
			Glide.with(this).load(movie.icon).into(imageView);
		}

		if (movie.backdrop != null && !movie.backdrop.isEmpty())
		{
			// The backdrop is loaded as a bitmap and handed to a BitmapTarget built with this
			// activity, not to a view here.
			Glide.with(this).asBitmap().load(movie.backdrop).fitCenter().into(new BitmapTarget(this, 0));
		}

	}

}
