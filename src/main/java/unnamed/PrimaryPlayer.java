package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

/**
 * The ExoPlayer 2 player, a fragment showing one SurfaceView. onError(kind, url) keeps the url;
 * onResume, called by the activity right after the transaction and again by the fragment's own
 * lifecycle, opens it once the fragment has its view, then plays on. The player is released when
 * the fragment stops.
 */
public final class PrimaryPlayer extends Fragment implements PlaybackControl, Player.Listener {
    public ExoPlayer player;
    public SurfaceView videoView;
    public Listener listener;
    public String url;
    // A seek asked for before the player exists, or the position at stop(); it opens there.
    public long position;
    public int videoWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    public int videoHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoView = new SurfaceView(inflater.getContext());
        videoView.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, videoHeight, Gravity.CENTER));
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

    /**
     * Opens url (the kind, 1 live, 2 movie, 3 episode, needs nothing different); a player already
     * open on another url is dropped.
     */
    @Override
    public void onError(int what, String msg) {
        release();
        url = msg;
        position = 0;
    }

    /**
     * Fragment.onResume only marks the super call as made, so the activity may call this directly,
     * before the fragment is attached: the url then opens when the framework resumes the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player == null) {
            if (url == null || videoView == null) {
                return;
            }
            player = new ExoPlayer.Builder(videoView.getContext()).build();
            player.addListener(this);
            player.setVideoSurfaceView(videoView);
            player.setMediaItem(MediaItem.fromUri(url), position);
        }
        prepare();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED && listener != null) {
            listener.onPlaybackEnded();
        }
    }

    @Override
    public void prepare() {
        if (player == null) {
            return;
        }
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            player.prepare();
        }
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Keeps the media and the position: prepare() plays on from there, and a player released at
     * onStop reopens there.
     */
    @Override
    public void stop() {
        if (player != null) {
            position = player.getCurrentPosition();
            player.stop();
        }
    }

    @Override
    public void setPosition(long movieStarted) {
        if (player != null) {
            player.seekTo(movieStarted);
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
        return player == null ? 0 : player.getCurrentPosition();
    }

    /** 0 while the duration is unknown, as for a live stream. */
    @Override
    public long getDuration() {
        if (player == null) {
            return 0;
        }
        long duration = player.getDuration();
        return duration == C.TIME_UNSET ? 0 : duration;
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
    }
}
