package com.eldarex.screens;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.IssueManager;
import com.eldarex.uicomponents.dialog.PreviewDownloadTask;
import com.eldarex.utils.account.DownloadBookTask;
import com.eldarex.utils.database.MagazineDatabase;
import com.wts.voicedata.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import publisher.PublisherServer;

/** Opens the reader as the shelf's paths do, against the server replacement. */
public final class ReaderTestSupport {

	/** Runs the main looper until the condition holds (60 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs what the main looper has due in the next 100 ms. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The shelf, logged in as the owner of issue 101, with an issue chosen; from the splash it syncs. */
	static ShelfActivity shelf(String issue, boolean fromSplash) {
		PublisherServer.ensureStarted();
		AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
		prefs.setCredentials("reader@example.com", "Reader");
		prefs.setLastOpened(issue);
		return Robolectric.buildActivity(ShelfActivity.class, new Intent().putExtra("fromSplash", fromSplash)).setup().get();
	}

	/** Starts the reader with the intent the shelf's task gave it. */
	static ReaderActivity startedReader(ShelfActivity shelf) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(shelf).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(ReaderActivity.class.getName()));
		return Robolectric.buildActivity(ReaderActivity.class, next[0]).setup().get();
	}

	/** Owned issue 101: its page list downloaded as the shelf does, then the reader, until its pages are in. */
	public static ReaderActivity openOwnedIssue() {
		ShelfActivity shelf = shelf("101", false);
		new DownloadBookTask(shelf, IssueManager.getSanitizedValueS(), shelf.getString(R.string.app_magazine_id), "101",
				"reader@example.com", AppConstants.apiKey, AppConstants.apiVersion, AppConstants.apiSecret)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		ReaderActivity reader = startedReader(shelf);
		File thumb = new File(IssueManager.getIssuesDir(reader) + "101/Thumb/thumb2.jpg");
		waitFor(() -> thumb.exists() && "NO".equals(AppConstants.downloadingIssue));
		return reader;
	}

	/** Issue 102, not owned: its preview downloaded as the shelf does, then the reader. */
	static ReaderActivity openPreview() {
		ShelfActivity shelf = shelf("102", true);
		MagazineDatabase database = new MagazineDatabase(shelf);
		waitFor(() -> database.getIssue("102").getModified() != null && !database.getIssue("102").getModified().isEmpty());
		new PreviewDownloadTask(shelf).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return startedReader(shelf);
	}
}
