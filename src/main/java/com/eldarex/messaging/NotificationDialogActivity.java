/*
 * Shows a pushed message in a title-less, dialog-styled screen. It reads the "payload" extra and
 * sets fonts on the text and buttons. Cancel always gets CancelButtonListener, but the Ok button's
 * label and listener depend on how many activities the app's task holds. Analytics tracking is
 * started and stopped with the activity.
 */
package com.eldarex.messaging;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.eldarex.common.AppConstants;
import com.eldarex.common.FontLoader;
import com.wts.voicedata.R;

import java.util.List;

public class NotificationDialogActivity extends Activity {

	/**
	 * Returns the activity count of the first running task whose base activity belongs to this
	 * package, or 1 when no such task is found.
	 */
	private static int getAppActivityCount(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am
				.getRunningTasks(Integer.MAX_VALUE);
		for (ActivityManager.RunningTaskInfo task : taskInfo) {
			if (context.getPackageName().equalsIgnoreCase(
					task.baseActivity.getPackageName()))
				return task.numActivities;
		}
		return 1;
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification_alert);
		// Requires the launching intent to carry extras; getExtras() returns null otherwise and
		// this line throws.
		String myMessage = getIntent().getExtras().getString("payload");
		TextView title = (TextView) findViewById(R.id.tv_alert_app);
		TextView message = (TextView) findViewById(R.id.tv_alert_message);
		ImageView icon = (ImageView) findViewById(R.id.iv_alert_icon);
		Button Ok = (Button) findViewById(R.id.b_alert_ok);
		Button Cancel = (Button) findViewById(R.id.b_alert_cancel);
		message.setText(myMessage);
		// A scrolling movement method lets a message longer than the text view be scrolled inside
		// it.
		message.setMovementMethod(new ScrollingMovementMethod());
		icon.setImageResource(R.drawable.ic_launcher);
		message.setTypeface(FontLoader.loadTypeface(this, AppConstants.MESSAGE_FONT));
		title.setTypeface(FontLoader.loadTypeface(this, AppConstants.HEADING_FONT));
		Ok.setTypeface(FontLoader.loadTypeface(this, AppConstants.HEADING_FONT));
		Cancel.setTypeface(FontLoader.loadTypeface(this, AppConstants.HEADING_FONT));
		Cancel.setOnClickListener(new CancelButtonListener(this));

		// Example: a push arriving while the app's task holds the splash and shelf screens gives a
		// count of 3, so the button reads "ok". A dialog alone in its own new task gives 1, so the
		// button offers "open" through OpenButtonListener.
		if (NotificationDialogActivity.getAppActivityCount(this) > 1) {
			Ok.setText(getResources().getString(R.string.string_ok));
			Ok.setOnClickListener(new OkButtonListener(this));
		} else {
			Ok.setText(getResources().getString(R.string.string_open));
			Ok.setOnClickListener(new OpenButtonListener(this));

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
