/*
 * Checks the messages the login screen shows when login or restore fails, using a local HttpServer
 * whose reply the test switches between calls. For each reply both OK and Restore are pressed,
 * each expected to end on the given message with Retry visible, which is pressed to reset the
 * screen for the next one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.syrerix.delta.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginTasksTest {
	/**
	 * Written by the test thread and read by the server's handler thread; volatile makes each new
	 * reply visible there.
	 */
	private volatile String reply;

	@Test
	public void loginAndRestoreShowWhatAFailedReplyLeaves() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		LoginActivity login = Host.login(null);
		String stub = System.getProperty("delta.server");
		System.setProperty("delta.server", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			login.codeField.setText("ABCD1234");
			// A status 0 without msg, a msg without status and a body that is not JSON all give
			// the same invalid-data text.
			shows(login, "{\"status\":0}", "Invalid data from server");
			shows(login, "{\"msg\":\"Welcome\"}", "Invalid data from server");
			shows(login, "<html>", "Invalid data from server");
			// With the server stopped the request cannot connect, so the body passed is unused and
			// the network message is expected.
			server.stop(0);
			shows(login, "", "No available networks.");
		} finally {
			System.setProperty("delta.server", stub);
			server.stop(0);
		}
	}

	/** With the server replying body, OK and Restore each end on msg and Retry. */
	private void shows(LoginActivity login, String body, String msg) {
		reply = body;
		for (Button button : new Button[] {login.okButton, login.restoreButton}) {
			button.performClick();
			Host.runUntil(() -> login.retryButton.getVisibility() == View.VISIBLE);
			assertEquals(msg, login.messageView.getText().toString());
			login.retryButton.performClick();
		}
	}
}
