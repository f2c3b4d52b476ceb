/*
 * Player contract covering an end callback, video size, opening a source by kind and URL,
 * preparation, pause, seek, resume, stop and position queries.
 */
package unnamed;

public interface PlaybackControl {
    public void setCallback(PlaybackEndListener listener);
    public void setVideoSize(int width, int height);
    public void prepare();
    public void open(int kind, String url);
    public long getCurrentPosition();
    public long getDuration();
    public boolean isPlaying();
    public void onResume();
    public void pause();
    public void setPosition(long movieStarted);
    public void stop();
}
