package unnamed;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.io.IOException;

/**
 * The android.media.MediaPlayer player, alike PrimaryPlayer: a fragment showing one SurfaceView;
 * onError(kind, url) keeps the url, onResume opens it once the fragment has its view and plays
 * on. The display is attached when its surface exists. Released when the fragment stops.
 */
public final class AlternatePlayer extends Fragment implements PlaybackControl, SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    public MediaPlayer player;
    public boolean preparing;
    public boolean prepared;
    public SurfaceView videoView;
    public SurfaceHolder surface;
    public Listener listener;
    public String url;
    // A seek asked for before the player is prepared, or the position at stop(); applied once
    // prepared.
    public long position;
    public int videoWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    public int videoHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoView = new SurfaceView(inflater.getContext());
        videoView.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, videoHeight, Gravity.CENTER));
        videoView.getHolder().addCallback(this);
        return videoView;
    }

    @Override
    public void setCallback(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (videoView != null) {
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.width = width;
            params.height = height;
            videoView.setLayoutParams(params);
        }
    }

    /** Opens url; a player already open on another url is dropped. */
    @Override
    public void onError(int what, String msg) {
        release();
        url = msg;
        position = 0;
    }

    /** Called by the activity and by the fragment lifecycle, as in PrimaryPlayer. */
    @Override
    public void onResume() {
        super.onResume();
        if (player == null) {
            if (url == null || videoView == null) {
                return;
            }
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            if (surface != null) {
                player.setDisplay(surface);
            }
            try {
                player.setDataSource(url);
            } catch (IOException e) {
                Log.e("AlternatePlayer", "cannot open " + url, e);
                release();
                return;
            }
        }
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
            player.setDisplay(null);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        prepared = true;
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
        if (prepared) {
            player.pause();
        }
    }

    /** Keeps the position, so that prepare() plays on from there, as ExoPlayer does. */
    @Override
    public void stop() {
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
        return prepared ? player.getCurrentPosition() : 0;
    }

    /** 0 while the duration is unknown (-1 for a live stream). */
    @Override
    public long getDuration() {
        return prepared ? Math.max(0, player.getDuration()) : 0;
    }

    @Override
    public void onStop() {
        release();
        super.onStop();
    }

    public final void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        preparing = false;
        prepared = false;
    }
}
