package unnamed;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * The android.media.MediaPlayer player, alike PrimaryPlayer (the shared part is VideoFragment):
 * onResume opens the url once the fragment has its view and plays on. The display is attached
 * when its surface exists. A position kept before the player is prepared, or at stop(), is
 * applied once prepared. Released when the fragment stops.
 */
public final class AlternatePlayer extends VideoFragment implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    public MediaPlayer player;
    public boolean preparing;
    public boolean prepared;
    public SurfaceHolder surface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered here, before any player exists, so surfaceCreated can keep the holder for a
        // player made later.
        videoView.getHolder().addCallback(this);
        return view;
    }

    /** Called by the activity and by the fragment lifecycle, as in PrimaryPlayer. */
    @Override
    public void onResume() {
        super.onResume();
        if (player == null) {
            // Before the url is set or the view exists there is nothing to open; a later onResume
            // call makes the player.
            if (url == null || videoView == null) {
                return;
            }
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            // The surface may already exist; if it does not yet, surfaceCreated attaches it when
            // it comes.
            if (surface != null) {
                player.setDisplay(surface);
            }
            try {
                player.setDataSource(url);
            } catch (IOException e) {
                Log.e("AlternatePlayer", "cannot open " + url, e);
                // Leaves player null, so the next onResume tries to open the url again.
                release();
                return;
            }
        }
        // An existing player resumes: a prepared one starts, an unprepared or stopped one is
        // prepared first.
        prepare();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The player scales to the surface itself.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (player != null) {
            // Detached so the player never draws to a destroyed surface.
            player.setDisplay(null);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        prepared = true;
        // Applied once and cleared, so a later prepare does not seek back again; the (int) cast
        // holds milliseconds up to about 24.8 days.
        if (position > 0) {
            mp.seekTo((int) position);
            position = 0;
        }
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onPlaybackEnded();
        }
    }

    /** Plays on; an opened or stopped player is prepared first and starts when prepared. */
    @Override
    public void prepare() {
        // Skips a second prepareAsync while one is pending, which MediaPlayer does not allow.
        if (player == null || preparing) {
            return;
        }
        if (prepared) {
            player.start();
        } else {
            preparing = true;
            player.prepareAsync();
        }
    }

    @Override
    public void pause() {
        // MediaPlayer allows pause only in its prepared states.
        if (prepared) {
            player.pause();
        }
    }

    /** Keeps the position, so that prepare() plays on from there, as ExoPlayer does. */
    @Override
    public void stop() {
        // A stopped MediaPlayer must be prepared again, hence prepared is cleared.
        if (prepared) {
            position = player.getCurrentPosition();
            player.stop();
            prepared = false;
        }
    }

    @Override
    public void setPosition(long movieStarted) {
        if (prepared) {
            player.seekTo((int) movieStarted);
        } else {
            position = movieStarted;
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        // 0 until prepared, so callers never query an unprepared player.
        return prepared ? player.getCurrentPosition() : 0;
    }

    /** 0 while the duration is unknown (-1 for a live stream). */
    @Override
    public long getDuration() {
        // Clamps the -1 that MediaPlayer returns for a live stream to 0.
        return prepared ? Math.max(0, player.getDuration()) : 0;
    }

    @Override
    public final void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset so a player created next starts from the unprepared state.
        preparing = false;
        prepared = false;
    }
}
