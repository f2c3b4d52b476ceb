package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import com.syrerix.delta.EpisodePlayer;
import com.syrerix.delta.Global;
import com.syrerix.delta.MoviePlayer;

/**
 * Callback the player fragments call when playback reaches its end. Kind 0 is EpisodePlayer,
 * which goes on with the next episode; kind 1 is MoviePlayer, which forgets the movie's stop
 * position and closes.
 */
public final class PlaybackEndListener {

    /**
     * 0 for EpisodePlayer; any other value is read as MoviePlayer by onPlaybackEnded.
     */
    public final int kind;
    public final AppCompatActivity activity;

    public PlaybackEndListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void onPlaybackEnded() {
        switch (kind) {
            case 0: {
                // Shares the step with the next button, so the end of the last episode just stops
                // there.
                PlayerButtonListener.playNext((EpisodePlayer) activity);
                break;
            }
            // Every kind but 0 lands here and casts the activity to MoviePlayer.
            default: {
                MoviePlayer player = (MoviePlayer) activity;
                // A movie watched to its end has nothing to resume.
                Global.setMovieStopped(player.movie.id, 0);
                player.finish();
                break;
            }
        }
    }
}
