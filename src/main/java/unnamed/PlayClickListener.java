package unnamed;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.syrerix.delta.EpisodePlayer;
import com.syrerix.delta.LivePlayer;
import com.syrerix.delta.MovieDetailsActivity;
import com.syrerix.delta.MoviePlayer;
import com.syrerix.delta.SerieDetailsActivity;

/**
 * Kind 0: a click on LivePlayer's video toggles the channel menu as the MENU key does (menu shown:
 * full screen; else the menu comes back). Kind 1: MovieDetailsActivity's Play opens MoviePlayer
 * with its "MOVIE". Kind 2: SerieDetailsActivity's Play opens EpisodePlayer with its "SERIE".
 */
public final class PlayClickListener implements View.OnClickListener {
    public final int kind;
    public final AppCompatActivity activity;

    public PlayClickListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                LivePlayer player = (LivePlayer) activity;
                // With the menu shown, a click goes to full screen; otherwise the menu is brought
                // back.
                if (player.leftMenu.getVisibility() == View.VISIBLE) {
                    player.fitVideoToScreen();
                } else {
                    // controlsTimer is stopped and the info bar hidden, so the timer does not act
                    // on the bar while the menu is shown.
                    player.controlsTimer.cancel();
                    player.infoBar.setVisibility(View.GONE);
                    player.leftMenu.setVisibility(View.VISIBLE);
                    // The focus goes to the menu so the D-pad moves within it at once.
                    player.leftMenu.requestFocus();
                }
                break;
            }
            case 1: {
                Intent intent = new Intent(activity, MoviePlayer.class);
                // The details screen's own movie is passed on as "MOVIE".
                intent.putExtra("MOVIE", ((MovieDetailsActivity) activity).movie);
                activity.startActivity(intent);
                break;
            }
            default: {
                Intent intent = new Intent(activity, EpisodePlayer.class);
                // The details screen's own serie is passed on as "SERIE".
                intent.putExtra("SERIE", ((SerieDetailsActivity) activity).serie);
                activity.startActivity(intent);
                break;
            }
        }
    }
}
