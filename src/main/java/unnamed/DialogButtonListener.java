package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.syrerix.delta.Global;
import com.syrerix.delta.MoviePlayer;

/**
 * Buttons of MoviePlayer's resume dialog: kind 0 opens the movie at its saved stop position,
 * kind 1 opens it from the start. Both close the dialog.
 */
public final class DialogButtonListener implements View.OnClickListener {

    public final int kind;
    public final MoviePlayer player;
    public final AlertDialog dialog;

    public DialogButtonListener(MoviePlayer player, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.player = player;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The stream is opened and resumed for both kinds; only kind 0 then sets a position, so
        // kind 1 plays from the start.
        player.player.open(2, Global.getMovieLink(player.movie.id));
        player.player.onResume();
        switch (kind) {
            case 0: {
                // Given before the stream is prepared; the player applies it once it is.
                player.player.setPosition(Global.getMovieStopped(player.movie.id));
                break;
            }
        }
        // The info bar is shown for the new playback before the dialog goes away.
        player.showInfoBar();
        dialog.dismiss();
    }
}
