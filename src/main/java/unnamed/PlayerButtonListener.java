package unnamed;

import android.view.View;

import com.syrerix.delta.EpisodePlayer;

/**
 * EpisodePlayer's buttons, doing what its keys do: kind 0 next episode (D-pad up), 1 play/pause
 * (centre), 2 a click on the video shows or hides the controls, 3 previous episode (D-pad down).
 */
public final class PlayerButtonListener implements View.OnClickListener {

    public final int kind;
    public final EpisodePlayer player;

    public PlayerButtonListener(EpisodePlayer player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    /** Checks and plays the episode after the current one, when there is one; also used at the end of an episode. */
    static void playNext(EpisodePlayer player) {
        // -1 means no episode is playing, so there is nothing to follow.
        if (player.currentEpisode != -1) {
            int p = player.currentEpisode + 1;
            // At the last episode nothing happens; the list never wraps round to the first.
            if (p < player.episodeList.getCount()) {
                player.episodeList.setSelection(p);
                player.episodeList.setItemChecked(p, true);
                player.playEpisode(p);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                playNext(player);
                break;
            }
            case 1: {
                if (player.player != null) {
                    if (player.player.isPlaying()) player.player.pause();
                    else player.player.prepare();
                    player.showControls(true);
                }
                break;
            }
            case 2: {
                if (player.videoInfoBar.getVisibility() == View.VISIBLE) player.hideInfoBar();
                else player.showControls(true);
                break;
            }
            default: {
                // Episode 0 has no predecessor, and -1 (none playing) fails this test too.
                if (player.currentEpisode > 0) {
                    int p = player.currentEpisode - 1;
                    player.episodeList.setSelection(p);
                    player.episodeList.setItemChecked(p, true);
                    player.playEpisode(p);
                }
                break;
            }
        }
    }
}
