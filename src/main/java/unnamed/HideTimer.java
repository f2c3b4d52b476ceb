package unnamed;

import android.os.CountDownTimer;
import android.view.View;

import com.syrerix.delta.EpisodePlayer;

import java.util.Locale;

/**
 * EpisodePlayer's timers. Kind 0 (controlsTimer) keeps the info bar's times and progress current
 * on each tick and hides the bar at the end; kind 1 (overlayTimer) hides the volume/brightness
 * overlay at the end.
 */
public final class HideTimer extends CountDownTimer {

    public final int kind;
    public final EpisodePlayer player;

    public HideTimer(EpisodePlayer player, long millisInFuture, long countDownInterval, int kind) {
        super(millisInFuture, countDownInterval);
        this.kind = kind;
        this.player = player;
    }

    /** Milliseconds as mm:ss, or h:mm:ss from one hour up; an unknown (negative) time reads 00:00. */
    public static String formatTime(long ms) {
        // Examples: 65000 gives 01:05 and 3725000 gives 1:02:05. A negative time counts as 0 and
        // gives 00:00.
        long seconds = Math.max(0, ms) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Only kind 0 acts on ticks; the overlay timer waits for the end.
        switch (kind) {
            case 0: {
                // An unknown position or duration can be negative, so both are held at 0 or above.
                long position = Math.max(0, player.player.getCurrentPosition());
                long duration = Math.max(0, player.player.getDuration());
                player.videoCurrentView.setText(formatTime(position));
                player.videoDurationView.setText(formatTime(duration));
                // The progress bar works in milliseconds: its max is the duration and its progress
                // the position.
                player.playerProgressBar.setMax((int) duration);
                player.playerProgressBar.setProgress((int) position);
                break;
            }
        }
    }

    @Override
    public final void onFinish() {
        switch (kind) {
            case 0: {
                player.hideInfoBar();
                break;
            }
            default: {
                player.volumeBrightnessView.setVisibility(View.GONE);
                break;
            }
        }
    }
}
