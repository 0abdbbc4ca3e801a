package com.eldarex.screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;
import com.eldarex.lists.StringLists;
import com.eldarex.uicomponents.views.IssueListFragment;
import com.wts.voicedata.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import publisher.PublisherServer;

/** Drives the shelf as a user would in the tests: opens it, waits for its tasks, taps. */
public final class ShelfRun {

	/** Starts the server and clears the app-wide state a former test may have left. */
	public static PublisherServer reset() {
		AppConstants.editMode = AppConstants.isBusy = AppConstants.purchaseRequested = AppConstants.dataChanged = false;
		AppConstants.currentAction = AppConstants.ACTION_SHELF;
		StringLists.cachedFolders.clear();
		return PublisherServer.ensureStarted();
	}

	/** Runs the main looper until the condition holds (background tasks run on their own threads). */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shelf as the splash opens it, once synced and its covers fetched. */
	public static ShelfActivity shelf(Intent intent) {
		StringLists.cachedFolders.clear();
		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class, intent).setup().get();
		waitFor("the synced shelf", () -> !StringLists.cachedFolders.isEmpty()
				&& shelf.issueLoadTask.getStatus() == AsyncTask.Status.FINISHED);
		return shelf;
	}

	public static ShelfActivity shelf() {
		return shelf(new Intent(RuntimeEnvironment.getApplication(), ShelfActivity.class).putExtra("fromSplash", true));
	}

	/** The fragment under the tag, after pending transactions ran. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T fragment(FragmentActivity activity, String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Chooses a settings row as a tap would. */
	public static void settingsRow(ShelfActivity shelf, int row) {
		click(shelf.findViewById(R.id.button_settings));
		AdapterView<?> rows = (AdapterView<?>) fragment(shelf, AppKeys.settingsDialogTag).getView().findViewById(R.id.dialogListview);
		rows.performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The grid item view of the issue, as the grid shows it. */
	public static View item(FragmentActivity shelf, String issueId) {
		IssueListFragment list = fragment(shelf, AppKeys.issueListTag);
		return list.adapter.getView(StringLists.cachedFolders.indexOf(issueId), null, (GridView) list.getView().findViewById(R.id.gv_issues));
	}

	/** The first view of the type in the tree. */
	public static View find(View root, Class<?> type) {
		for (int i = 0; !type.isInstance(root) && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return type.isInstance(root) ? root : null;
	}

	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(View root, int id, String text) {
		((android.widget.TextView) root.findViewById(id)).setText(text);
	}

	/** Message of the last alert shown, or "" while none is. */
	public static String alert() {
		ShadowAlertDialog last = ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		return last == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing() ? "" : String.valueOf(last.getMessage());
	}
}
