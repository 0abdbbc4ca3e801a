/*
 * Registers the device for push messages, then checks that the token saved in GcmRegistrar's
 * preferences reached the publisher's device list.
 */
package com.eldarex.messaging;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eldarex.screens.ShelfRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import publisher.PublisherServer;

/** Push registration: the token reaches the publisher and the device is marked registered. */
@RunWith(RobolectricTestRunner.class)
public class GcmRegistrarTest {

	@Test
	public void tokenIsRegisteredWithThePublisher() {
		// reset returns the publisher server the app talks to in tests, so its device list can be
		// inspected.
		PublisherServer server = ShelfRun.reset();
		Context app = RuntimeEnvironment.getApplication();
		GcmRegistrar.register(app);
		// Registration finishes asynchronously; the registration_id_status flag turns true once it
		// is done.
		ShelfRun.waitFor("the registration", () -> GcmRegistrar.getPreferences(app).getBoolean("registration_id_status", false));
		assertTrue(server.devices.contains(GcmRegistrar.getPreferences(app).getString("registration_id", "")));
	}
}
