/*
 * Turns the splash timer's numbered messages into UI steps, handled on the thread that created
 * this handler. Message 1 starts the fade-in and 3 the fade-out, while 2 does nothing. Message 4
 * blacks out the splash image and replaces the splash screen with ShelfActivity, flagged
 * fromSplash. Each step runs only while the activity's isRunning flag is true.
 */
package com.eldarex.screens;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class SplashHandler extends Handler {

	private final WeakReference<SplashActivity> activityRef;

	SplashHandler(final SplashActivity activity) {
		this.activityRef = new WeakReference<SplashActivity>(activity);
	}

	@Override
	public final void handleMessage(Message message) {

		final SplashActivity activity = activityRef.get();
		
		if (message.what == 1 && activity.isRunning) {
			activity.splashView.startAnimation(activity.fadeInAnimation);

		} else {

			if (message.what == 2 && activity.isRunning) {
				// no action for message 2
			}  else if (message.what == 3 && activity.isRunning) {
						
				activity.splashView.startAnimation(activity.fadeOutAnimation);
				
			} else if (message.what == 4 && activity.isRunning) {

				activity.splashView.setImageResource(android.R.color.black);

				Intent intent = new Intent(activity, ShelfActivity.class);
				intent.putExtra("fromSplash",true);
				
				activity.overridePendingTransition(0, 0);
				activity.startActivity(intent);
				activity.finish();
				
			}

		}

		super.handleMessage(message);
		
	}
	
}
