package unnamed;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.syrerix.delta.EpisodePlayer;
import com.syrerix.delta.LivePlayer;

/**
 * D-pad keys on a list, on key down. Kind 0, EpisodePlayer's season list: RIGHT moves to the
 * episode list. Kind 1, its episode list: LEFT moves to the season list. Kind 2, LivePlayer's
 * channel list: RIGHT or MENU while a channel plays goes full screen. Other keys go on.
 */
public final class RemoteKeyListener implements View.OnKeyListener {
    public final int kind;
    public final AppCompatActivity activity;

    public RemoteKeyListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key down acts, so one press moves once; the up goes on to the view.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (kind) {
            case 0: {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    ((EpisodePlayer) activity).episodeList.requestFocus();
                    // Consumed so the list does not also handle the key itself.
                    return true;
                }
                return false;
            }
            case 1: {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    ((EpisodePlayer) activity).seasonList.requestFocus();
                    return true;
                }
                return false;
            }
            // Every kind but 0 and 1 casts the activity to LivePlayer.
            default: {
                LivePlayer player = (LivePlayer) activity;
                // currentIndex below 0 means no channel plays; the keys then keep their usual
                // effect.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MENU) && player.currentIndex >= 0) {
                    player.fitVideoToScreen();
                    return true;
                }
                return false;
            }
        }
    }
}
