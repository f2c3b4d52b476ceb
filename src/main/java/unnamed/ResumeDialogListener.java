package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.syrerix.delta.EpisodePlayer;
import com.syrerix.delta.Global;

/**
 * Buttons of EpisodePlayer's resume dialog: kind 0 (cancel) plays the episode from the start,
 * kind 1 (confirm) resumes it at its saved stop position. Both close the dialog.
 */
public final class ResumeDialogListener implements View.OnClickListener {

    public final int kind;
    public final EpisodePlayer player;
    public final EpisodeInfo episode;
    public final AlertDialog dialog;

    public ResumeDialogListener(EpisodePlayer player, EpisodeInfo episode, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.player = player;
        this.episode = episode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Both buttons open and start the episode first; only confirm then seeks.
        player.player.open(3, Global.getEpisodeLink(episode.id));
        player.player.onResume();
        // Kind 0 has no case: it adds no seek of its own.
        switch (kind) {
            case 1: {
                // Given before the stream is prepared; the player applies it once it is.
                player.player.setPosition(Global.getEpisodeStopped(episode.id));
                break;
            }
        }
        player.showControls(true);
        // Dismissed last, once the episode and its controls are up.
        dialog.dismiss();
    }
}
