package com.syrerix.delta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Test
	public void okSendsTheCodeAndShowsTheServersRefusal() throws Exception {
		LoginActivity login = Host.login(null);
		login.codeField.setText("ABCD1234");
		login.okButton.performClick();
		Host.runUntil(() -> login.retryButton.getVisibility() == View.VISIBLE);

		assertEquals(Host.stub().catalogue.getString("refusal"), login.messageView.getText().toString());
		assertEquals(View.INVISIBLE, login.progressBar.getVisibility());
		Map<String, String> request = Host.stub().requests.get(Host.stub().requests.size() - 1);
		assertEquals("getLogin", request.get("method"));
		assertEquals("ABCD1234", request.get("code"));
		assertEquals(Global.mac, request.get("mac"));
		assertTrue(login.retryButton.isFocused());
	}
}
