package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

/**
 * The ExoPlayer 2 player (the shared part is VideoFragment). onResume, called by the activity
 * right after the transaction and again by the fragment's own lifecycle, opens the url once the
 * fragment has its view, then plays on. A position kept before the player exists, or at stop(),
 * is where it opens. The player is released when the fragment stops.
 */
public final class PrimaryPlayer extends VideoFragment implements Player.Listener {
    public ExoPlayer player;

    /**
     * Fragment.onResume only marks the super call as made, so the activity may call this directly,
     * before the fragment is attached: the url then opens when the framework resumes the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player == null) {
            // Without a url or a view there is nothing to open yet; the next onResume tries again.
            if (url == null || videoView == null) {
                return;
            }
            player = new ExoPlayer.Builder(videoView.getContext()).build();
            player.addListener(this);
            player.setVideoSurfaceView(videoView);
            // position, in milliseconds, is the start point kept by setPosition or stop().
            player.setMediaItem(MediaItem.fromUri(url), position);
        }
        // Runs for an existing player too, so coming back to the fragment plays on.
        prepare();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // listener may be null, and then the end of the stream does nothing.
        if (state == Player.STATE_ENDED && listener != null) {
            listener.onPlaybackEnded();
        }
    }

    @Override
    public void prepare() {
        if (player == null) {
            return;
        }
        // Only an idle player (new, or after stop) needs preparing; the others just resume.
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
            // Saved before stopping so a later prepare or a rebuilt player starts here.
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
        // C.TIME_UNSET is a negative sentinel; 0 keeps a seek bar range from going negative.
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    @Override
    public final void release() {
        if (player != null) {
            player.release();
            // Cleared so onResume builds a new player and the other methods become no-ops.
            player = null;
        }
    }
}
