package unnamed;

import android.os.CountDownTimer;
import android.view.View;

import com.syrerix.delta.LivePlayer;

/**
 * LivePlayer's timers, acting when they run out: kind 0 (controlsTimer) hides the info bar, kind 1
 * (overlayTimer) hides the volume/brightness overlay, kind 2 (once, at start) puts the focus on the
 * channel list, where the D-pad starts.
 */
public final class OverlayTimer extends CountDownTimer {
    public final int kind;
    public final LivePlayer activity;

    public OverlayTimer(LivePlayer activity, long millisInFuture, long countDownInterval, int kind) {
        super(millisInFuture, countDownInterval);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // No kind acts before the end.
    }

    @Override
    public final void onFinish() {
        // Every kind other than 0 and 1 falls to the default case and moves the focus.
        switch (kind) {
            case 0: {
                // The info bar stays up until controlsTimer runs out.
                activity.infoBar.setVisibility(View.GONE);
                break;
            }
            case 1: {
                activity.volumeBrightnessView.setVisibility(View.GONE);
                break;
            }
            default: {
                // Runs once after start, so D-pad navigation begins in the channel list.
                activity.channelList.requestFocus();
                break;
            }
        }
    }
}
