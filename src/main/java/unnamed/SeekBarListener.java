package unnamed;

import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.syrerix.delta.EpisodePlayer;
import com.syrerix.delta.MoviePlayer;

/**
 * The players' progress bars (kind 0 EpisodePlayer, 1 MoviePlayer): a change made by the user
 * seeks to the new progress, in milliseconds, and keeps the info bar up for another full delay.
 * Changes made by the hide timers' ticks are not the user's and are left alone.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final int kind;
    public final AppCompatActivity activity;

    public SeekBarListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code, such as timer ticks, must not seek back into the stream.
        if (!fromUser) return;
        switch (kind) {
            case 0: {
                EpisodePlayer player = (EpisodePlayer) activity;
                // progress is taken as milliseconds, so the bar's range must be the duration in
                // milliseconds.
                player.player.setPosition(progress);
                player.showControls(true);
                break;
            }
            default: {
                MoviePlayer player = (MoviePlayer) activity;
                player.player.setPosition(progress);
                // MoviePlayer restarts its hide delay through showInfoBar, EpisodePlayer through
                // showControls.
                player.showInfoBar();
                break;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
