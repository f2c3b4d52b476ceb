/*
 * Detail screen for one Serie from the intent. onCreate finds the views and loads the global
 * background. bindSerie then fills the texts and cover from the Serie already in hand, and
 * DataLoadTask and the play listener are set up. Focus returns to the play button on each resume.
 */
package com.syrerix.delta;

import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import unnamed.BitmapTarget;
import unnamed.DataLoadTask;
import unnamed.IntentExtras;
import unnamed.PlayClickListener;
import unnamed.Serie;

public class SerieDetailsActivity extends AppCompatActivity
{

    public Serie serie;
    public ImageView background;
    public ImageView coverImage;
    public TextView titleText;
    public TextView yearText;
    public TextView genreText;
    public TextView ratingText;
    public TextView plotText;
    public TextView castText;
    public TextView directorText;
    public Button playButton;

    /**
     * Assumes every view field has been found; onCreate calls it only after all findViewById
     * calls.
     */
    public final void bindSerie()
    {
        titleText.setText(serie.name);
        yearText.setText(serie.year);
        genreText.setText(serie.genre);
        castText.setText(serie.cast);
        directorText.setText(serie.director);
        plotText.setText(serie.plot);
        // The rating is converted with String.valueOf before display; the other fields are passed
        // straight to setText.
        ratingText.setText(String.valueOf(serie.rating));
        Glide.with(this).load(serie.icon).into(coverImage);
        // The backdrop is loaded only when non-empty, as a bitmap into a BitmapTarget instead of
        // straight into a view.
        if ((serie.backdrop != null) && (!serie.backdrop.isEmpty()))
        {
            Glide.with(this).asBitmap().load(serie.backdrop).fitCenter().into(new BitmapTarget(this, 1));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            serie = (Serie) IntentExtras.getSerieExtra(getIntent());
        }
        else
        {
            serie = (Serie) getIntent().getSerializableExtra("SERIE");
        }
        if (serie == null)
        {
            finish();
            return;
        }
        setContentView(R.layout.layout_details);
        titleText = findViewById(R.id.title);
        yearText = findViewById(R.id.year);
        genreText = findViewById(R.id.genre);
        ratingText = findViewById(R.id.rating);
        castText = findViewById(R.id.cast);
        plotText = findViewById(R.id.plot);
        coverImage = findViewById(R.id.image);
        directorText = findViewById(R.id.director);
        playButton = findViewById(R.id.playVideo);
        background = findViewById(R.id.background);
        if ((Global.bg_main != null) && (!Global.bg_main.isEmpty()))
        {
            Glide.with(this).load(Global.bg_main).into(background);
        }
        bindSerie();
        // Starts after bindSerie, so the fields already show the intent's values while the task
        // runs.
        new DataLoadTask(this, 5).execute();
        findViewById(R.id.playVideo).setOnClickListener(new PlayClickListener(this, 2));
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Requesting focus on every resume puts the D-pad on the play button, including after
        // coming back from playback.
        playButton.requestFocus();
    }

}
