/*
 * When the MediaPlayer it is registered on finishes playback, starts LoginActivity from the
 * application context and finishes SplashActivity so it leaves the back stack.
 */
package unnamed;

import android.content.Intent;
import android.media.MediaPlayer;

import com.syrerix.delta.LoginActivity;
import com.syrerix.delta.SplashActivity;

public final class SplashCompletionListener implements MediaPlayer.OnCompletionListener {
    public final SplashActivity splash;
    public SplashCompletionListener(SplashActivity splash) {
        super();
        this.splash = splash;
    }

    @Override  // android.media.MediaPlayer$OnCompletionListener
    public void onCompletion(MediaPlayer player) {
        this.splash.startActivity(new Intent(this.splash.getApplicationContext(), LoginActivity.class));
        this.splash.finish();
    }
}
