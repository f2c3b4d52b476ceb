/*
 * Plays one movie passed in the intent by placing the shared player fragment from Global into the
 * video container and driving it from D-pad and media keys. onCreate reads the Movie, binds the
 * info bar, wires the listeners, then picks a start path from Global's per-movie records. A movie
 * never opened is marked started and played from its link. One with a saved stop position above
 * zero gets a resume dialog whose buttons go to DialogButtonListener. onPause writes the current
 * position back to Global while playing, which feeds that dialog on the next visit.
 */
package com.syrerix.delta;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import unnamed.AutoHideTimer;
import unnamed.ButtonClickListener;
import unnamed.DialogButtonListener;
import unnamed.GestureListener;
import unnamed.IntentExtras;
import unnamed.Movie;
import unnamed.PlaybackControl;
import unnamed.PlaybackEndListener;
import unnamed.SeekBarListener;
import unnamed.TouchListener;

public class MoviePlayer extends AppCompatActivity
{

    public Movie movie;
    /**
     * Shared player instance from Global; may be null, so every key handler checks it before use.
     */
    public PlaybackControl player;
    public LinearLayout infoBar;
    /**
     * Hides the info bar after a delay; showInfoBar restarts it on each key that reveals the bar.
     */
    public AutoHideTimer infoTimer;

    public ImageView movieLogo;
    public TextView movieName;
    public TextView currentText;
    public TextView durationText;
    public SeekBar progressSeekBar;
    public ImageView playButton;
    public FrameLayout videoContainer;

    public View operationVolumeBrightness;
    public ImageView operationBg;
    public ImageView operationPercent;

    public static final int defaultValue = 0;

    public AudioManager audioManager;
    public AutoHideTimer operationTimer;
    /**
     * currentVolume and brightness stay at -1 when onCreate returns early for a missing player,
     * because both are set only after that check.
     */
    public int maxVolume, currentVolume = -1;
    public float brightness = -1;
    public GestureDetector gestureDetector;

    public final void showInfoBar()
    {
        // Cancelling before start means each call begins its countdown again instead of keeping an
        // earlier one running.
        infoTimer.cancel();
        infoBar.setVisibility(View.VISIBLE);
        infoTimer.start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On Android 13 and later the extra is read through IntentExtras; older versions use the
        // untyped getSerializableExtra with the key "MOVIE".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            movie = (Movie) IntentExtras.getMovieExtra(getIntent());
        }
        else
        {
            movie = (Movie) getIntent().getSerializableExtra("MOVIE");
        }
        // Without a movie there is nothing to show, so the activity closes before any layout is
        // inflated.
        if (movie == null)
        {
            finish();
            return;
        }
        setContentView(R.layout.movie_player);
        videoContainer = findViewById(R.id.videoContainer);
        infoBar = findViewById(R.id.info_bar);
        currentText = findViewById(R.id.tvVideoCurrent);
        durationText = findViewById(R.id.tvVideoDuration);
        progressSeekBar = findViewById(R.id.sbPlayerProgress);
        movieName = findViewById(R.id.movie_name);
        movieLogo = findViewById(R.id.movie_logo);
        infoTimer = new AutoHideTimer(this, 3600, 300, 0);
        movieName.setText(movie.name);
        Glide.with(this).load(movie.icon).into(movieLogo);
        playButton = findViewById(R.id.btnPlay);
        playButton.setOnClickListener(new ButtonClickListener(this, 0));
        // With no player from Global the method stops here: no fragment, no volume state,
        // gestures, prev/next listeners or seek bar listener are set up.
        player = Global.getMoviesPlayer();
        if (player == null) return;
        // The player is cast to Fragment and replaces whatever the container holds; commit
        // schedules the transaction rather than running it at once.
        getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).replace(R.id.videoContainer, (Fragment) player).commit();
        player.setCallback(new PlaybackEndListener(this, 1));
        operationVolumeBrightness = findViewById(R.id.operation_volume_brightness);
        operationPercent = findViewById(R.id.operation_percent);
        operationBg = findViewById(R.id.operation_bg);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Volume limits come from the music stream; brightness starts at a fixed 0.5 rather than
        // being read from the window.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        brightness = 0.5f;
        gestureDetector = new GestureDetector(this, new GestureListener(this, 2));
        operationTimer = new AutoHideTimer(this, 1500, 500, 1);
        videoContainer.setOnTouchListener(new TouchListener(this, 2));
        findViewById(R.id.btnPrev).setOnClickListener(new ButtonClickListener(this, 1));
        findViewById(R.id.btnNext).setOnClickListener(new ButtonClickListener(this, 2));
        progressSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 1));
        // The bar starts hidden with no countdown pending, so it appears only on a key press or a
        // later call.
        infoTimer.cancel();
        infoBar.setVisibility(View.GONE);
        // Three start paths: never started, played from the link; started with a saved position
        // above zero, ask first; started with a saved value of 0, play from the link and show the
        // bar.
        if (Global.getMovieStarted(movie.id))
        {
            if (Global.getMovieStopped(movie.id) > 0)
            {
                // Playback was interrupted before: ask whether to resume from the saved position
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.resume_dialog, null);
                TextView text = layout.findViewById(R.id.message);
                text.setText("Voulez vous reprendre le film?");
                builder.setView(layout);
                AlertDialog dialog = builder.create();
                Button cancelButton = layout.findViewById(R.id.btn_cancel);
                cancelButton.setOnClickListener(new DialogButtonListener(this, dialog, 1));
                Button okButton = layout.findViewById(R.id.btn_ok);
                okButton.setOnClickListener(new DialogButtonListener(this, dialog, 0));
                infoTimer.cancel();
                infoBar.setVisibility(View.GONE);
                dialog.show();
            }
            else
            {
                player.open(2, Global.getMovieLink(movie.id));
                player.onResume();
                showInfoBar();
            }
        }
        else
        {
            // Marking before playing sends any later open of this movie through the resume check
            // above.
            Global.setMovieStarted(movie.id);
            player.open(2, Global.getMovieLink(movie.id));
            player.onResume();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The switch uses the event's key code; keys not listed fall through to the default
        // handling at the end.
        int action = event.getKeyCode();
        switch (action)
        {
            // Jumps back 15000 ms only while playing; at 10000 ms the value passed is -5000, since
            // nothing here clamps it.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            {
                if (player != null)
                {
                    if (player.isPlaying())
                    {
                        long currentPosition = player.getCurrentPosition();
                        long difference = 15000;
                        long newPosition = currentPosition - difference;
                        player.setPosition(newPosition);
                    }
                }
                showInfoBar();
                return true;
            }
            // Jumps forward 15000 ms, e.g. 60000 becomes 75000; the duration is not checked here.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            {
                if (player != null)
                {
                    if (player.isPlaying())
                    {
                        long currentPosition = player.getCurrentPosition();
                        long difference = 15000;
                        long newPosition = currentPosition + difference;
                        player.setPosition(newPosition);
                    }
                }
                showInfoBar();
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            {
                // Toggles playback: pause when playing, otherwise prepare is called to start it
                // again.
                if (player != null)
                {
                    if (player.isPlaying()) player.pause();
                    else player.prepare();
                }
                showInfoBar();
                return true;
            }
            // Stop, pause and play act only in the matching state and, unlike the keys above, do
            // not reveal the info bar; each returns true even when the player is null.
            case KeyEvent.KEYCODE_MEDIA_STOP:
            {
                if (player != null)
                {
                    if (player.isPlaying()) player.stop();
                }
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            {
                if (player != null)
                {
                    if (player.isPlaying()) player.pause();
                }
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            {
                if (player != null)
                {
                    if (!player.isPlaying()) player.prepare();
                }
                return true;
            }
            case KeyEvent.KEYCODE_INFO:
            {
                showInfoBar();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause()
    {
        // player is assigned only after onCreate has checked movie, so movie.id is available
        // whenever this branch runs.
        if (player != null)
        {
            // The position is saved only while playing; a paused movie keeps whatever value Global
            // held before, and stop is called in both cases.
            if (player.isPlaying())
            {
                Global.setMovieStopped(movie.id, player.getCurrentPosition());
            }
            player.stop();
        }
        super.onPause();
    }

}
