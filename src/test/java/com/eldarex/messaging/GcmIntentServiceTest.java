/*
 * Starts GcmIntentService with push-message extras and checks, for each push_type, whether it
 * starts NotificationDialogActivity, posts a notification, does both or does neither. The dialog
 * carries the payload. The notification uses the message title, has the payload as its text, and
 * has a content intent for SplashActivity.
 */
package com.eldarex.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.eldarex.screens.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadows record started activities and posted notifications. getNextStartedActivity
	 * removes what it returns, so each check sees only the latest push's activity.
	 */
	private final ShadowApplication started = shadowOf(app);
	private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

	/** Delivers a push message as the host does: the service started with the message as extras. */
	private void push(String pushType, String payload) {
		Intent message = new Intent(app, GcmIntentService.class).putExtra("payload", payload).putExtra("title", "News");
		// Leaving push_type out entirely is the case with no type.
		if (pushType != null) {
			message.putExtra("push_type", pushType);
		}
		// Calling create and then startCommand runs the service as the system would for one
		// delivered message.
		Robolectric.buildService(GcmIntentService.class, message).create().startCommand(0, 1);
	}

	private void assertDialog(String payload) {
		Intent dialog = started.getNextStartedActivity();
		assertEquals(NotificationDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals(payload, dialog.getStringExtra("payload"));
	}

	private void assertNotification(String text) {
		// The service posts under id 1, so this reads the notification of the most recent push
		// that posted one.
		Notification posted = notifications.getNotification(1);
		ShadowNotification shadow = shadowOf(posted);
		assertEquals("News", shadow.getContentTitle().toString());
		assertEquals(text, shadow.getContentText().toString());
		assertEquals(SplashActivity.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void eachPushTypeShowsItsDialogAndNotification() {
		// With no push_type, there is neither a dialog nor a notification; type 1 shows only the
		// dialog, type 3 only the notification, type 2 both.
		push(null, "ignored");
		assertNull(started.getNextStartedActivity());
		assertEquals(0, notifications.size());

		push("1", "dialog only");
		assertDialog("dialog only");
		assertEquals(0, notifications.size());

		push("3", "notification only");
		assertNull(started.getNextStartedActivity());
		assertNotification("notification only");

		push("2", "both");
		assertDialog("both");
		assertNotification("both");
	}
}
