package unnamed;

import android.media.AudioManager;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.syrerix.delta.EpisodePlayer;
import com.syrerix.delta.LivePlayer;
import com.syrerix.delta.MoviePlayer;

/**
 * A vertical slide on the video: on the right half it changes the music volume, on the left half
 * the window brightness, by the slide's share of the screen height from where the gesture began.
 * Shows the activity's operation_volume_brightness view with the new level and restarts the timer
 * that hides it. Kind 0 EpisodePlayer, 1 LivePlayer, 2 MoviePlayer. The starting volume and
 * brightness are -1 between gestures (TouchListener resets them) and read here when a slide begins.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int kind;
    public final AppCompatActivity activity;

    public GestureListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Without the down event the start of the slide is unknown, so the event is left
        // unhandled.
        if (e1 == null) {
            return false;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Upwards is positive: a slide over the whole height goes from nothing to full.
        float percent = (e1.getY() - e2.getY()) / metrics.heightPixels;
        // The right half of the screen controls volume and the left half brightness. The side is
        // set by where the gesture began, not where it is now.
        boolean volume = e1.getX() > metrics.widthPixels / 2f;
        switch (kind) {
            case 0: {
                EpisodePlayer player = (EpisodePlayer) activity;
                // The starting level is stored back so every scroll event of one gesture measures
                // from the same start. Without that the changes would add up.
                player.initialVolume = startVolume(volume, player.audioManager, player.initialVolume);
                player.brightness = startBrightness(volume, player.brightness);
                slide(volume, percent, player.audioManager, player.maxVolume, player.initialVolume, player.brightness,
                        player.volumeBrightnessView, player.operationPercent, player.operationBg, player.overlayTimer);
                break;
            }
            case 1: {
                LivePlayer player = (LivePlayer) activity;
                player.initialVolume = startVolume(volume, player.audioManager, player.initialVolume);
                player.brightness = startBrightness(volume, player.brightness);
                slide(volume, percent, player.audioManager, player.maxVolume, player.initialVolume, player.brightness,
                        player.volumeBrightnessView, player.operationPercent, player.operationBg, player.overlayTimer);
                break;
            }
            default: {
                MoviePlayer player = (MoviePlayer) activity;
                // MoviePlayer keeps its starting volume in currentVolume; the same -1 rule
                // applies.
                player.currentVolume = startVolume(volume, player.audioManager, player.currentVolume);
                player.brightness = startBrightness(volume, player.brightness);
                slide(volume, percent, player.audioManager, player.maxVolume, player.currentVolume, player.brightness,
                        player.operationVolumeBrightness, player.operationPercent, player.operationBg, player.operationTimer);
                break;
            }
        }
        // The scroll is always consumed once the gesture has a start.
        return true;
    }

    /** The starting volume; read from the music stream when a volume slide begins (it is -1). */
    private static int startVolume(boolean volume, AudioManager audioManager, int startVolume) {
        // Stays at -1 during a brightness slide, so the stream is read only when the volume is
        // really being changed.
        return volume && startVolume == -1 ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : startVolume;
    }

    /** The starting brightness; the window's when a brightness slide begins (it is below 0). */
    private float startBrightness(boolean volume, float brightness) {
        // Stays negative during a volume slide, so the window is read only when brightness is
        // being changed.
        return !volume && brightness < 0 ? windowBrightness() : brightness;
    }

    /** Sets the volume or the brightness, from its starting level, and shows the new level. */
    private void slide(boolean volume, float percent, AudioManager audioManager, int maxVolume, int startVolume,
            float startBrightness, View overlay, ImageView percentView, ImageView background, CountDownTimer timer) {
        float level;
        if (volume) {
            level = setVolume(audioManager, maxVolume, startVolume, percent);
        } else {
            // Example: a start of 0.5 and a slide of 0.3 of the height give 0.8.
            level = setBrightness(startBrightness + percent);
        }
        show(overlay, percentView, background, level, timer);
    }

    /** Sets the music volume, kept within 0..max; returns it as a share of max. */
    private static float setVolume(AudioManager audioManager, int maxVolume, int startVolume, float percent) {
        // The int cast truncates toward zero. Example: max 15, start 5, slide 0.25 gives 5 + 3 =
        // 8; a slide of -0.1 gives 5 + (int) -1.5 = 4.
        int index = Math.max(0, Math.min(maxVolume, startVolume + (int) (percent * maxVolume)));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // Gives the bar's share, e.g. 8 of 15 is about 0.53.
        return (float) index / maxVolume;
    }

    /** The window's brightness; a negative value (the system's) counts as the middle. */
    private float windowBrightness() {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // Starting from 0.5 means the first slide moves from the middle, not from the negative
        // value.
        return brightness < 0 ? 0.5f : brightness;
    }

    /** Sets the window brightness, kept within 0.01..1, and returns it. */
    private float setBrightness(float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // A negative value would hand brightness back to the system, so the slide never goes below
        // 0.01.
        params.screenBrightness = Math.max(0.01f, Math.min(1f, brightness));
        activity.getWindow().setAttributes(params);
        return params.screenBrightness;
    }

    /** Shows the overlay, its bar at level of the background's width, and restarts its timer. */
    private static void show(View overlay, ImageView percentView, ImageView background, float level, CountDownTimer timer) {
        overlay.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = percentView.getLayoutParams();
        // The background's width is 0 before layout, and then the bar has no width.
        params.width = (int) (background.getWidth() * level);
        percentView.setLayoutParams(params);
        // Cancel then start restarts the full countdown, so the overlay stays up while the slide
        // goes on.
        timer.cancel();
        timer.start();
    }
}
