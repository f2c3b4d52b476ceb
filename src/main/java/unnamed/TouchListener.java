package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.syrerix.delta.EpisodePlayer;
import com.syrerix.delta.LivePlayer;
import com.syrerix.delta.MoviePlayer;

/**
 * Touches on the video container go to the activity's gestureDetector (GestureListener); kind 0
 * EpisodePlayer, 1 LivePlayer, 2 MoviePlayer. The touch is left to the view, so a tap still
 * clicks it; a slide is not a click: its up reaches the view as a cancel. When the finger lifts,
 * the starting volume and brightness go back to -1 so the next slide starts from the current
 * levels.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final AppCompatActivity activity;
    public boolean scrolled;

    public TouchListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        GestureDetector detector;
        switch (kind) {
            case 0: {
                detector = ((EpisodePlayer) activity).gestureDetector;
                break;
            }
            case 1: {
                detector = ((LivePlayer) activity).gestureDetector;
                break;
            }
            default: {
                detector = ((MoviePlayer) activity).gestureDetector;
                break;
            }
        }
        // Every event goes to the detector, the down included, so it can tell a tap from a slide.
        boolean handled = detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch starts unmarked.
                scrolled = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A move the detector handled marks the touch as a slide until the next down.
                scrolled |= handled;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                endGesture();
                if (scrolled) {
                    // Changed before returning so the view sees a cancel and does not click.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                // false leaves the up or the cancel to the view's own handling.
                return false;
            }
        }
        // Other actions report the detector's result.
        return handled;
    }

    /**
     * Runs at every up or cancel; -1 means no starting level has been taken.
     */
    public final void endGesture() {
        switch (kind) {
            case 0: {
                ((EpisodePlayer) activity).initialVolume = -1;
                ((EpisodePlayer) activity).brightness = -1;
                break;
            }
            case 1: {
                ((LivePlayer) activity).initialVolume = -1;
                ((LivePlayer) activity).brightness = -1;
                break;
            }
            default: {
                ((MoviePlayer) activity).currentVolume = -1;
                ((MoviePlayer) activity).brightness = -1;
                break;
            }
        }
    }
}
