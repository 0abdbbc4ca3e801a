/*
 * Starts a Facebook login from the shelf and opens a test session with a profile. It checks that
 * the profile's email becomes the stored username and that the publisher account for it holds the
 * Facebook id.
 */
package com.eldarex.screens;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.eldarex.common.AppPreferences;
import com.facebook.Session;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import publisher.PublisherServer;

/** Log in with Facebook: the profile of the opened session registers through RegistrationTask. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginCallbackTest {

	@After
	public void closeSession() {
		// The active session is static, so it is closed here to keep the next test from starting
		// with one open.
		Session.getActiveSession().closeAndClearTokenInformation();
	}

	@Test
	public void facebookProfileRegistersAndLogsIn() throws Exception {
		PublisherServer server = ShelfRun.reset();
		// fromSplash false builds the shelf as it is when not reached from the splash.
		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ShelfActivity.class).putExtra("fromSplash", false)).setup().get();
		// Login is requested before the session opens, so opening the session is what triggers the
		// login callback.
		shelf.loginWithFacebook();
		Session.openForTest("fb-token", new JSONObject().put("id", "fb42").put("email", "fan@example.com").put("name", "Fan"));
		ShelfRun.waitFor("the Facebook login", () -> new AppPreferences(shelf).getUsername().equals("fan@example.com"));
		// RegistrationTask sent the profile id, which the publisher stored on the account keyed by
		// email.
		assertEquals("fb42", server.accounts.get("fan@example.com").fbId);
	}
}
