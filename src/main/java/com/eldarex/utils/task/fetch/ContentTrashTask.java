/*
 * Deletes one downloaded issue's folder in the background, then updates the database and shelf on
 * the main thread. doInBackground renames the folder to a timestamped trash name, deletes that
 * tree and, on success, sends an analytics event. onPostExecute removes the database row when
 * deletion succeeded. It then either sends trash analytics or, when no downloaded issues remain,
 * clears AppConstants.hasIssues and refreshes the shelf for the selected year.
 */
package com.eldarex.utils.task.fetch;

import android.content.Context;
import android.os.AsyncTask;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.utils.database.MagazineDatabase;
import com.wts.voicedata.R;

import java.io.File;

public final class ContentTrashTask extends AsyncTask {
	
	ProgressDialogs loadingIndicator;
	EasyTracker tracker;
	String analyticsCategory = "";
	
	AppPreferences userSession;
	String issueFolder = "";
	Context context;
	IssueManager fileStorage;
	MagazineDatabase magazineDatabase;
	
	public ContentTrashTask(final Context context){
		this.context = context;
		fileStorage = new IssueManager();
		magazineDatabase = new MagazineDatabase(context);
		loadingIndicator = new ProgressDialogs();
		userSession = new AppPreferences(context);
		tracker = EasyTracker.getInstance(context);
		analyticsCategory = context.getResources().getString(R.string.app_analytics_category);
	}

	@Override
	protected final void onPreExecute() {
		ProgressDialogs.showProgress(context);
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		final String[] folders = (String[]) params;
		boolean result = false;
		

		// Only the first folder name is used, and a null or empty name leaves the result false.
		// Trashing the issue that matches AppConstants.downloadingIssue resets that marker to NO.
		if (folders[0] != null && !folders[0].equals("")) {
			issueFolder = folders[0];
			if (folders[0].equals(AppConstants.downloadingIssue)) {
				AppConstants.downloadingIssue = "NO";
			}
			// move the issue folder aside before deleting it
			File issueDir = new File(IssueManager.getIssuesDir(context) + folders[0]);
			// The trash name appends the current millisecond count and the word trash to the
			// folder's absolute path, so folder abc becomes abc followed by those digits and
			// trash.
			File trashDir = new File(issueDir.getAbsolutePath()
					+ System.currentTimeMillis() + "trash");
			issueDir.renameTo(trashDir);
			result = fileStorage.deleteRecursively(trashDir);
			
			if(result){
				
				// The event label is the stored user name, or the device id when the user name is
				// empty.
				if(userSession.getUsername().equals("")){
					tracker.send(
							MapBuilder.createEvent(analyticsCategory, "Trashing content of Magazine " + magazineDatabase.getIssue(issueFolder).getDate(), userSession.getDeviceId2(), null).build());
				} else {
					tracker.send(
							MapBuilder.createEvent(analyticsCategory, "Trashing content of Magazine " + magazineDatabase.getIssue(issueFolder).getDate(), userSession.getUsername(), null).build());
				}
			}
		}

		return result;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		ProgressDialogs.dismissProgress();

		// The count is taken before the database row for this issue is deleted.
		int totalDownloadedIssues = IssueManager.listDownloadedIssues(context).size();
		
		if ((Boolean) result) {
			magazineDatabase.deleteIssue(magazineDatabase.getIssue(issueFolder));
		}

		if (totalDownloadedIssues != 0) {
			fileStorage.sendTrashAnalytics(context,tracker);
		} else {
			AppConstants.hasIssues = false;
			fileStorage.refreshShelf(magazineDatabase.getIssuesByYear(userSession.getSelectedYear()), context);
		}

		super.onPostExecute(result);
	}

	@Override
	protected final void onCancelled() {
		ProgressDialogs.dismissProgress();
		super.onCancelled();
	}

}
