/*
 * Background thread that posts messages 1 to 4 to the activity's delayHandler two seconds apart,
 * so ShelfActivity opens about six seconds after start. An interruption during a sleep stops the
 * remaining messages.
 */
package com.eldarex.screens;

final class SplashTimer extends Thread {

	final SplashActivity activity;
	
	SplashTimer(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {

		try {

			activity.delayHandler.sendMessage(activity.delayHandler.obtainMessage(1));
			sleep(2000);			

			activity.delayHandler.sendMessage(activity.delayHandler.obtainMessage(2));
			sleep(2000);			

			activity.delayHandler.sendMessage(activity.delayHandler.obtainMessage(3));
			sleep(2000);

			activity.delayHandler.sendMessage(activity.delayHandler.obtainMessage(4));

		} catch (Exception error) {
			error.printStackTrace();
		}

	}

}
