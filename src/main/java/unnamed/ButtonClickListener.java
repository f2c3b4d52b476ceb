package unnamed;

import android.view.View;

import com.syrerix.delta.MoviePlayer;

/**
 * MoviePlayer's info bar buttons, doing what the D-pad keys do: kind 0 play/pause (centre),
 * 1 back 15 s (left), 2 forward 15 s (right). Each keeps the info bar shown.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final int kind;
    public final MoviePlayer player;

    public ButtonClickListener(MoviePlayer player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // The play button is wired before MoviePlayer knows whether a player exists.
                if (player.player != null) {
                    if (player.player.isPlaying()) player.player.pause();
                    else player.player.prepare();
                }
                break;
            }
            case 1: {
                // Seeking happens only while playing; a paused player is left where it is.
                if (player.player.isPlaying()) {
                    // 15000 ms is 15 s.
                    player.player.setPosition(player.player.getCurrentPosition() - 15000);
                }
                break;
            }
            default: {
                if (player.player.isPlaying()) {
                    player.player.setPosition(player.player.getCurrentPosition() + 15000);
                }
                break;
            }
        }
        // Runs for every kind, even when nothing was done, so any press keeps the bar shown.
        player.showInfoBar();
    }
}
