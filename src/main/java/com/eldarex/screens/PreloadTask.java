package com.eldarex.screens;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Copies oldDirectory into newDirectory off the UI thread, then deletes oldDirectory on the UI
 * thread once the copy has succeeded.
 */
final class PreloadTask extends AsyncTask<Object, Object, Object> {

	final SplashActivity activity;
	
	PreloadTask(SplashActivity activity) {
		this.activity = activity;
	}
	
	private String loadData() {

		try {
			this.activity.copyRecursively(this.activity.oldDirectory, this.activity.newDirectory);
		} catch (IOException exception) {
			exception.printStackTrace();
			return exception.toString();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return this.loadData();
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@SuppressLint("SdCardPath")
	@Override
	protected final void onPostExecute(Object result) {
		// Null when the copy succeeded; after a failed copy the old directory is kept.
		if (result == null) {
			this.activity.fileHelper.deleteRecursively(this.activity.oldDirectory);
		}
		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}	
	
}
