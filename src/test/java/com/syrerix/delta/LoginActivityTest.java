/*
 * Tests of LoginActivity's form against the server from Host.stub(), whose requests list records
 * each call. Cases the server refuses wait for Retry and return the last request, for its method
 * and fields to be checked. Cases the app stops itself (a short code, no network) show their
 * message and leave the request count as it was before the click.
 */
package com.syrerix.delta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Host.stub() starts the server only once, so this list keeps the requests of earlier tests;
	 * checks use its size before a click or its last entry.
	 */
	private final List<Map<String, String>> requests = Host.stub().requests;

	@Test
	public void okSendsTheCodeAndShowsTheServersRefusal() throws Exception {
		LoginActivity login = Host.login(null);
		login.codeField.setText("ABCD1234");
		Map<String, String> request = refused(login, login.okButton, "getLogin");
		assertEquals("ABCD1234", request.get("code"));
		// The request also carries the device's mac, sn and model from Global.
		assertEquals(Global.mac, request.get("mac"));
		assertEquals(Global.sn, request.get("sn"));
		assertEquals(Global.model, request.get("model"));
	}

	@Test
	public void aSavedCodeIsSubmittedAtStart() throws Exception {
		// commit writes at once, so the code is saved before Host.login builds the activity.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
			.edit().putString("active_code", "SAVED1").commit();
		LoginActivity login = Host.login(null);
		assertEquals("SAVED1", login.codeField.getText().toString());
		assertEquals("SAVED1", refused(login, null, "getLogin").get("code"));
	}

	@Test
	public void restoreSendsNoCodeAndShowsTheRefusal() throws Exception {
		LoginActivity login = Host.login(null);
		login.codeField.setText("ABCD1234");
		// Restore sends an empty code even when the field holds one.
		assertEquals("", refused(login, login.restoreButton, "getRestore").get("code"));
	}

	@Test
	public void aShortCodeSendsNothingAndRetryBringsTheFormBack() throws Exception {
		LoginActivity login = Host.login(null);
		int sent = requests.size();
		// Three characters give invalid_code, while the eight of ABCD1234 are sent.
		login.codeField.setText("ABC");
		login.okButton.performClick();
		assertShown(login, R.string.invalid_code, sent);

		// Retry hides the status, shows the form again with its first message and puts focus back
		// in the code field.
		login.retryButton.performClick();
		assertEquals(View.GONE, login.statusLayout.getVisibility());
		assertEquals(View.VISIBLE, login.formLayout.getVisibility());
		assertEquals(login.getString(R.string.login_activation_code), login.messageView.getText().toString());
		assertTrue(login.codeField.isFocused());
	}

	@Test
	public void withoutANetworkOkAndRestoreSendNothing() throws Exception {
		LoginActivity login = Host.login(null);
		int sent = requests.size();
		// With no active network, neither button sends anything; both show
		// check_internet_connection.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login.codeField.setText("ABCD1234");
		for (Button button : new Button[] {login.okButton, login.restoreButton}) {
			button.performClick();
			assertShown(login, R.string.check_internet_connection, sent);
		}
	}

	/** Clicks button (null: none), waits for Retry, checks the stub's refusal and returns the request. */
	private Map<String, String> refused(LoginActivity login, Button button, String method) throws Exception {
		// A null button is for the request sent at start, which needs no click.
		if (button != null) {
			button.performClick();
		}
		Host.runUntil(() -> login.retryButton.getVisibility() == View.VISIBLE);
		// The message shown must be the catalogue's refusal text, as the server returned it.
		assertEquals(Host.stub().catalogue.getString("refusal"), login.messageView.getText().toString());
		assertEquals(View.INVISIBLE, login.progressBar.getVisibility());
		assertTrue(login.retryButton.isFocused());
		// The last recorded request is the one this action sent.
		Map<String, String> request = requests.get(requests.size() - 1);
		assertEquals(method, request.get("method"));
		return request;
	}

	/**
	 * sent is the request count taken before the action; an unchanged count shows nothing reached
	 * the server.
	 */
	private static void assertShown(LoginActivity login, int message, int sent) {
		assertEquals(login.getString(message), login.messageView.getText().toString());
		assertEquals(View.VISIBLE, login.retryButton.getVisibility());
		assertEquals(View.INVISIBLE, login.progressBar.getVisibility());
		assertEquals(sent, Host.stub().requests.size());
	}
}
