package start;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.VideoView;

import com.syrerix.delta.LoginActivity;
import com.syrerix.delta.R;
import com.syrerix.delta.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start: `mvn test -Dtest=AppStart -Dcode=CODE`. Launches SplashActivity with the stub server
 * behind it, plays the clip to its end, answers the permission request, types CODE into login_code
 * and presses OK, then prints the screen it ends on and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Starts the server and sets delta.server before any activity reads it.
		Host.stub();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		VideoView video = splash.findViewById(R.id.splash_video);
		// Calling the completion listener directly ends the clip; SplashActivity then starts
		// LoginActivity.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		LoginActivity login = Host.login(shadowOf(splash).getNextStartedActivity());
		// Without -Dcode an empty code is typed.
		login.codeField.setText(System.getProperty("code", ""));
		login.okButton.performClick();
		// Retry shows once the server has answered or the code was refused, and the screen is
		// captured then.
		Host.runUntil(() -> login.retryButton.getVisibility() == View.VISIBLE);
		Host.showScreen(login, new File("target/screen.png"));
	}
}
