package unnamed;

import android.os.CountDownTimer;
import android.view.View;

import com.syrerix.delta.MoviePlayer;

/**
 * MoviePlayer's timers. Kind 0 (infoTimer) keeps the info bar's times and progress current on
 * each tick and hides the bar at the end; kind 1 (operationTimer) hides the volume/brightness
 * overlay at the end.
 */
public final class AutoHideTimer extends CountDownTimer {

    public final int kind;
    public final MoviePlayer player;

    public AutoHideTimer(MoviePlayer player, long millisInFuture, long countDownInterval, int kind) {
        super(millisInFuture, countDownInterval);
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Kind 1 does nothing per tick; only its end matters.
        switch (kind) {
            case 0: {
                // MoviePlayer shows the bar even when no player could be made.
                if (player.player != null) {
                    // Clamped to 0 so the text and the seek bar never receive a negative value.
                    long position = Math.max(0, player.player.getCurrentPosition());
                    long duration = Math.max(0, player.player.getDuration());
                    player.currentText.setText(HideTimer.formatTime(position));
                    player.durationText.setText(HideTimer.formatTime(duration));
                    // Max is set before progress, so the progress is not clipped to an older,
                    // smaller max.
                    player.progressSeekBar.setMax((int) duration);
                    player.progressSeekBar.setProgress((int) position);
                }
                break;
            }
        }
    }

    @Override
    public final void onFinish() {
        // Every kind other than 0 hides the volume/brightness overlay.
        switch (kind) {
            case 0: {
                player.infoBar.setVisibility(View.GONE);
                break;
            }
            default: {
                player.operationVolumeBrightness.setVisibility(View.GONE);
                break;
            }
        }
    }
}
