package unnamed;

public interface PlaybackControl {
    public void setCallback(Listener listener);
    public void setVideoSize(int width, int height);
    public void prepare();
    public void onError(int what, String msg);
    public long getCurrentPosition();
    public long getDuration();
    public boolean isPlaying();
    public void onResume();
    public void pause();
    public void setPosition(long movieStarted);
    public void stop();
}
