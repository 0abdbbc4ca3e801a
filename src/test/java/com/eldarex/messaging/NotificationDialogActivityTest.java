/*
 * Opens NotificationDialogActivity with a payload and checks its buttons. When the dialog is
 * alone, the positive button reads Open and starts SplashActivity, and Cancel only closes. When
 * the task list shows the shelf as the base activity, the same button reads Ok and only closes.
 * Each click must take the dialog from open to finishing.
 */
package com.eldarex.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.eldarex.screens.ShelfActivity;
import com.eldarex.screens.SplashActivity;
import com.wts.voicedata.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationDialogActivityTest {

	/**
	 * Every dialog opened here must show the payload as its message.
	 */
	private NotificationDialogActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDialogActivity.class)
				.putExtra("payload", "New issue out");
		NotificationDialogActivity dialog = Robolectric.buildActivity(NotificationDialogActivity.class, intent)
				.setup().get();
		assertEquals("New issue out", ((TextView) dialog.findViewById(R.id.tv_alert_message)).getText().toString());
		return dialog;
	}

	/**
	 * Asserting both before and after the click proves the click itself finished the dialog.
	 */
	private void click(NotificationDialogActivity dialog, int button) {
		assertFalse(dialog.isFinishing());
		dialog.findViewById(button).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void buttonsCloseOrOpenTheApp() {
		// No other screen of the app open: Open starts the app from its splash.
		NotificationDialogActivity alone = open();
		Button open = (Button) alone.findViewById(R.id.b_alert_ok);
		assertEquals(alone.getString(R.string.string_open), open.getText().toString());
		click(alone, R.id.b_alert_ok);
		assertEquals(SplashActivity.class.getName(),
				shadowOf(alone).getNextStartedActivity().getComponent().getClassName());

		NotificationDialogActivity cancelled = open();
		click(cancelled, R.id.b_alert_cancel);
		assertNull(shadowOf(cancelled).getNextStartedActivity());

		// The shelf open behind the dialog: Ok only closes the dialog.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// A fake running task with ShelfActivity at its base and two activities is what the dialog
		// sees as the app already open behind it.
		task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), ShelfActivity.class);
		task.numActivities = 2;
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
				.setTasks(Collections.singletonList(task));
		NotificationDialogActivity overApp = open();
		assertEquals(overApp.getString(R.string.string_ok),
				((Button) overApp.findViewById(R.id.b_alert_ok)).getText().toString());
		click(overApp, R.id.b_alert_ok);
		// Nothing is started, unlike the Open case above.
		assertNull(shadowOf(overApp).getNextStartedActivity());
	}
}
