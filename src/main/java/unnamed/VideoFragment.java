package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * What PrimaryPlayer and AlternatePlayer share: a fragment showing one SurfaceView, centred at the
 * video size; open(kind, url) keeps the url, which each player opens in onResume once the
 * fragment has its view. The player is released when the fragment stops.
 */
public abstract class VideoFragment extends Fragment implements PlaybackControl {
    public SurfaceView videoView;
    public PlaybackEndListener listener;
    public String url;
    // A seek asked for before the player can take it, or the position at stop(); each player
    // says when it applies it.
    public long position;
    /**
     * MATCH_PARENT until setVideoSize is called, so the view first fills its container.
     */
    public int videoWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    public int videoHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoView = new SurfaceView(inflater.getContext());
        videoView.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, videoHeight, Gravity.CENTER));
        return videoView;
    }

    @Override
    public void setCallback(PlaybackEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // Before onCreateView there is no view; the size stays in the fields and onCreateView uses
        // it.
        if (videoView != null) {
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.width = width;
            params.height = height;
            videoView.setLayoutParams(params);
        }
    }

    /**
     * Opens url (the kind, 1 live, 2 movie, 3 episode, needs nothing different); a player already
     * open on another url is dropped.
     */
    @Override
    public void open(int kind, String url) {
        // Released before url changes, so a player opened on the old url is not left running.
        release();
        this.url = url;
        // A new url starts at 0, and a pending seek for the previous url is dropped.
        position = 0;
    }

    @Override
    public void onStop() {
        // Every stop releases the player; onResume opens url again.
        release();
        super.onStop();
    }

    /** Releases the player, if there is one. */
    public abstract void release();
}
