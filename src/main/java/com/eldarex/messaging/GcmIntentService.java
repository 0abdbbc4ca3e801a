/*
 * Receives push messages and turns each into a system notification, a dialog screen, or both,
 * depending on the "push_type" string in the message bundle. The "payload" value is the message
 * body and "title" the notification heading. A notification opens SplashActivity when tapped,
 * while the dialog is NotificationDialogActivity started with the payload as an extra. A message
 * with no or empty push type is logged and dropped.
 */
package com.eldarex.messaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.eldarex.screens.SplashActivity;
import com.wts.voicedata.R;

public class GcmIntentService extends GcmListenerService {
	NotificationManager notificationManager;
	int notificationId = 0;
	int iconResId = R.drawable.ic_launcher;

	/**
	 * The caller passes the application context, which has no activity task, so
	 * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from it; CLEAR_TOP finishes any
	 * activities above an existing NotificationDialogActivity in that task. The dialog reads its
	 * text back under the same "payload" key.
	 */
	private static void showDialog(Context context, String myMessage) {

		Intent intent = new Intent(context, NotificationDialogActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("payload", myMessage);
		context.startActivity(intent);

	}

	/**
	 * Every notification is posted with the fixed id 1, so a new push replaces the one already
	 * shown rather than stacking.
	 */
	private void showNotification(String message, String subject) {
		this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, SplashActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher);
		// Big-text style lets a long message expand in full, while setContentText gives the single
		// collapsed line.
		builder.setContentTitle(subject).setStyle(new Notification.BigTextStyle().bigText(message)).setContentText(message);

		builder.setContentIntent(pendingIntent);
		notificationManager.notify(1, builder.build());

	}

	@Override
	public final void onMessageReceived(String from, Bundle bundle) {
		String pushtype = bundle.getString("push_type");
		for (String key : bundle.keySet()) {
			String extraValue = "\"" + bundle.get(key) + "\"";
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(key).append(" = ").append(extraValue);

		}
		// Checked before anything is shown, so a bundle without "push_type" never reaches the
		// equals calls below.
		if (pushtype == null || pushtype.isEmpty()) {
			System.out
					.println("GcmIntentService.onMessageReceived Pushtype received is null");
			return;
		}

		String msg = bundle.getString("payload");
		String subject = bundle.getString("title");
		pushtype = bundle.getString("push_type");

		new StringBuilder("Message: ").append(msg).append(" PushType:")
				.append(pushtype).append("title").append(subject);
		// push type 1: dialog only
		// 2: notification and dialog
		// anything else: notification only
		if (pushtype.equals("2")) {
			// Type "2" returns right after both outputs; without the return, the else branch below
			// would post the notification a second time.
			showNotification(msg, subject);
			showDialog(getApplicationContext(), msg);
			return;
		}

		if (pushtype.equals("1")) {
			showDialog(getApplicationContext(), msg);
		} else {

			showNotification(msg, subject);

		}

	}
}
