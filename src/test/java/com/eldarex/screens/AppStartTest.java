/*
 * Runs the app from its launcher intent through the splash into the shelf, then checks what the
 * shelf shows after syncing with the test publisher. It expects year 2014 selected, issues 102
 * then 101 each with a non-empty cover file, and the latest issue date in the bookmark panel. A
 * second test checks that an old storage folder is kept when moving it to the new storage fails.
 */
package com.eldarex.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldarex.common.AppKeys;
import com.eldarex.common.IssueManager;
import com.eldarex.lists.StringLists;
import com.eldarex.uicomponents.views.BookmarkPanel;
import com.wts.voicedata.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The app's start as Android runs it: the launcher intent opens the splash, its timer opens the
 * shelf, and the shelf shows the issues synced from the publisher's server. Prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherReachesShelfWithSyncedIssues() {
		ShelfRun.reset();
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		Intent[] next = new Intent[1];
		// Polls until the splash timer starts the next screen, keeping that intent to build the
		// shelf from.
		ShelfRun.waitFor("the splash timer", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		// The splash marks the shelf intent with fromSplash true; the Facebook test builds a shelf
		// with it false.
		assertTrue(next[0].getBooleanExtra("fromSplash", false));
		ShelfActivity shelf = ShelfRun.shelf(next[0]);

		System.out.println("Shelf, year " + ((Button) shelf.findViewById(R.id.button_yearselector)).getText());
		for (String id : StringLists.cachedFolders) {
			View item = ShelfRun.item(shelf, id);
			System.out.println("  issue " + id + ": " + ((TextView) item.findViewById(R.id.tv_header)).getText() + " ["
					+ ((Button) item.findViewById(R.id.b_footer)).getText() + "] cover "
					+ new File(IssueManager.getCoversDir(shelf) + id + ".jpg").length() + " bytes");
			// Each cover is downloaded into the covers directory as the issue id plus .jpg.
			assertTrue(new File(IssueManager.getCoversDir(shelf) + id + ".jpg").length() > 0);
		}
		BookmarkPanel panel = ShelfRun.fragment(shelf, AppKeys.bookmarkPanelTag);
		System.out.println("Panel: " + panel.issueDateLabel.getText() + (panel.panelView.isShown() ? "" : " (hidden)"));

		assertEquals("2014", ((Button) shelf.findViewById(R.id.button_yearselector)).getText().toString());
		// cachedFolders holds issue ids in the order the shelf lists them.
		assertEquals("[102, 101]", StringLists.cachedFolders.toString());
		assertEquals("Latest Issue: 15 July 2014", panel.issueDateLabel.getText().toString());
	}

	/** An old storage folder whose copy fails (its file "Issues" meets the new storage's folder) is kept. */
	@Test
	public void oldFolderIsKeptWhenItsCopyFails() throws Exception {
		ShelfRun.reset();
		Context app = RuntimeEnvironment.getApplication();
		// This is a plain file named Issues inside the old app directory, while the new storage
		// already has an Issues folder, so copying one onto the other fails.
		File old = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_old_directory) + "/Issues");
		old.getParentFile().mkdirs();
		Files.write(old.toPath(), "saved".getBytes());
		new File(IssueManager.getIssuesDir(app)).mkdirs();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		ShelfRun.waitFor("the splash timer", () -> shadowOf(splash).getNextStartedActivity() != null);
		// The old file still exists after the failed move.
		assertTrue(old.exists());
	}
}
