/*
 * Decides what a tap on a shelf cover does, using the shared StringLists, the adapter's
 * preferences, database and dialogs, and global flags in AppConstants. The isBusy flag is set on
 * entry so that later taps are ignored. Branches that end in a dialog or a new activity clear it
 * and dismiss the progress dialog, while branches that start a background download leave that
 * dialog showing. Logged-in users with a READ label open the issue from disk or start its
 * download, subject to free space and network. Other taps either start a purchase, when the footer
 * button set purchaseRequested, or open or fetch a preview.
 */
package com.eldarex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.common.Subscription;
import com.eldarex.lists.StringLists;
import com.eldarex.screens.PurchaseActivity;
import com.eldarex.screens.ReaderActivity;
import com.eldarex.uicomponents.dialog.PreviewDownloadTask;
import com.eldarex.utils.account.DownloadBookTask;

/**
 * A listener to support opening a shelf item. Opens purchased content (downloading it if necessary),
 * otherwise leads to the purchase page or a preview.
 */
final class ShelfItemClickListener implements View.OnClickListener {
	final ShelfAdapter adapter;
	final int position;

	/**
	 * The position is fixed when getView binds the cover, and it indexes StringLists as they stand
	 * at that bind.
	 */
	ShelfItemClickListener(final ShelfAdapter shelfAdapter, final int listPosition) {
		this.adapter = shelfAdapter;
		this.position = listPosition;
	}

	/**
	 * Opens the last opened issue if its content is on disk, otherwise shows a warning.
	 */
	private void openIssue() {
		// The issue counts as on disk when the issues directory plus id + "/" + id + ".txt"
		// exists; a last-opened id of abc gives <issues dir>abc/abc.txt.
		if (IssueManager.isExistingPath(IssueManager.getIssuesDir(adapter.context)
				+ adapter.issueStore.getLastOpened() + "/" + adapter.issueStore.getLastOpened() + ".txt")) {
			// An empty or null page list from BookDatabase means nothing readable, and it ends in
			// the warning instead of the reader.
			adapter.pageNames = adapter.database.loadPageNames(adapter.issueStore.getLastOpened());
			if (adapter.pageNames == null || adapter.pageNames.size() == 0) {
				AppConstants.isBusy = false;
				ProgressDialogs.dismissProgress();
				adapter.alertHelper.showMessageDialog(
						(FragmentActivity) adapter.context,
						"Warning",
						"No Supported file content. Please contact customer service for more details.");

			} else {
				ProgressDialogs.dismissProgress();

				// The intent holds no issue id, only ReaderType and DownloadType; onClick has
				// already stored the selected id as lastOpened before any branch reaches here.
				Intent readerIntent = new Intent(adapter.context, ReaderActivity.class);
				readerIntent.putExtra("ReaderType", "PDF");
				readerIntent.putExtra("DownloadType", false);
				AppConstants.isBusy = false;
				adapter.context.startActivity(readerIntent);
				adapter.activity.finish();
			}
		} else {
			// Also reached from onClick when there is no network, which is why the network warning
			// is shown here.
			AppConstants.isBusy = false;
			ProgressDialogs.dismissProgress();
			adapter.alertHelper.showMessageDialog(
					(FragmentActivity) adapter.activity,
					"Warning",
					AppConstants.networkWarning);
		}

	}

	@Override
	public void onClick(final View v) {
		// Constraint: Prevents multiple clicks and clicks
		// that fire during a reader load process.
		if (!AppConstants.isBusy) {
			// Set before any work, so a second tap, or a tap that fires while the reader is
			// loading, fails the outer check.
			AppConstants.isBusy = true;

			// Show the progress and load things...
			ProgressDialogs.showProgress(adapter.context);

			// Just dismiss the dialog if we're in edit mode
			if (AppConstants.editMode) {
				// In edit mode a cover tap only flashes the progress dialog; deletion goes through
				// the delete icon's own listener.
				AppConstants.isBusy = false;
				ProgressDialogs.dismissProgress();
			} else {
				// Store the selected issue...
				adapter.issueStore.setLastOpened(StringLists.cachedFolders.get(position));
				// Both preferences are written before any check, so even a tap that ends in a
				// warning changes the lastOpened id that openIssue and the preview paths read.
				adapter.issueStore.setReaderMode(StringLists.cachedUrls.get(position));

				// Check that the user is logged in...
				if (adapter.issueStore.isLoggedIn()) {

					// Condition measures if item has been subscribed...
					if (StringLists.cachedLabels.get(position).equals("READ")) {
						
						// Check free space
						Context context = adapter.context;
						long freeSpaceInMb = 0;
						// getFreeSpace returns bytes, and two divisions by 1024 give whole
						// megabytes: 3,221,225,472 bytes becomes 3072, which must exceed
						// minFreeSpaceMb.
						freeSpaceInMb = context
								.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getFreeSpace();
						if (freeSpaceInMb != 0)
							freeSpaceInMb = freeSpaceInMb / 1024 / 1024;
						
						if(freeSpaceInMb > AppConstants.minFreeSpaceMb){
						
						// Without network the issue can still be opened from disk through
						// openIssue, which shows the network warning when the file is missing.
						if (IssueManager.isNetworkConnected(adapter.activity)) {
							adapter.downloadPath = IssueManager.getIssuesDir(adapter.context)
									+ adapter.issueStore.getLastOpened() + "/" + adapter.issueStore.getLastOpened()
									+ ".txt";

							if (IssueManager.isExistingPath(adapter.downloadPath)) {
								// When the tapped issue equals currentIssueId, openIssue starts
								// the reader with DownloadType false; any other downloaded issue
								// is opened below with DownloadType true.
								if (AppConstants.currentIssueId.equals(adapter.issueStore.getLastOpened())) {

									openIssue();

								} else {
									if (IssueManager.isExistingPath(adapter.downloadPath)) {
										adapter.pageNames = adapter.database
												.loadPageNames(adapter.issueStore.getLastOpened());
									}
									if (adapter.pageNames == null || adapter.pageNames.size() == 0) {
										AppConstants.isBusy = false;
										ProgressDialogs.dismissProgress();
										adapter.alertHelper.showMessageDialog(
												(FragmentActivity) adapter.context,
												"Warning",
												"No Supported file content. Please contact customer service for more details.");
									} else {
										try {
											ProgressDialogs.dismissProgress();

											Intent readerIntent = new Intent(adapter.context,
													ReaderActivity.class);
											readerIntent.putExtra("ReaderType", "PDF");
											readerIntent.putExtra("DownloadType", true);
											AppConstants.isBusy = false;
											adapter.context.startActivity(readerIntent);
											adapter.activity.finish();
										} catch (java.lang.IllegalStateException e) {

										}
									}
								}
							} else {
								// When the .txt file is absent the book is fetched in the
								// background, and on this path isBusy stays true and the progress
								// dialog stays open.
								new DownloadBookTask(adapter.activity,
										IssueManager.getSanitizedValueS(),
										adapter.magazineId, StringLists.cachedFolders.get(position),
										adapter.issueStore.getUsername(),
										AppConstants.apiKey,
										AppConstants.apiVersion,
										AppConstants.apiSecret)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
							
						} else {
							openIssue();
						}
						
					}else {
						// Free space at or below minFreeSpaceMb stops here, before any network or
						// disk check.
						AppConstants.isBusy = false;
						ProgressDialogs.dismissProgress();
						adapter.alertHelper.showMessageDialog((FragmentActivity) adapter.activity, "Warning",
								"You do not have sufficient space to download the files. Please clear some files and retry.");
					}
						
				}else {

						// ReadButtonClickListener sets purchaseRequested and then performs this
						// cover's click, so a footer tap on an item without a READ label arrives
						// here.
						if (AppConstants.purchaseRequested) {
							// Logged-in user requested a purchase: go to the purchase page

							if (IssueManager.isNetworkConnected(adapter.context)) {

								// The subscription found by magazine id supplies the
								// SubscriptionID extra, and purchaseStarted is set before the
								// shelf activity finishes.
								Subscription currentSubscription = adapter.databaseManager.getSubscription(adapter.magazineId);

								Intent subscribeIntent = new Intent(adapter.context, PurchaseActivity.class);
								subscribeIntent.putExtra("SubscriptionID", currentSubscription.id);
								AppConstants.purchaseStarted = true;
								adapter.context.startActivity(subscribeIntent);
								adapter.activity.finish();

							} else {
								adapter.alertHelper.showMessageDialog(
										(FragmentActivity) adapter.activity,
										"Warning",
										AppConstants.networkWarning);
							}

							// Runs after both the purchase start and the network warning; clearing
							// purchaseRequested makes the next cover tap a normal open again.
							ProgressDialogs.dismissProgress();
							AppConstants.isBusy = false;
							AppConstants.purchaseRequested = false;
						} else {

							// Cleared before the preview is opened or fetched, so taps are
							// accepted again while PreviewDownloadTask runs with the dialog still
							// shown.
							AppConstants.isBusy = false;
							
							// Open the preview, downloading it first if needed
							if (IssueManager.isExistingPath(IssueManager.getPreviewsDir(adapter.context)
									+ adapter.issueStore.getLastOpened() + "/preview.pdf")) {
								// A preview already saved at <previews dir><id>/preview.pdf is
								// opened directly with ReaderType Preview.
								Intent readerIntent = new Intent(adapter.context, ReaderActivity.class);
								readerIntent.putExtra("ReaderType", "Preview");
								readerIntent.putExtra("DownloadType", false);
								adapter.context.startActivity(readerIntent);
								ProgressDialogs.dismissProgress();

								adapter.activity.finish();
							} else if (IssueManager.isNetworkConnected(adapter.context)) {
								PreviewDownloadTask preview = new PreviewDownloadTask(adapter.activity);
								preview.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								ProgressDialogs.dismissProgress();
								adapter.alertHelper.showMessageDialog(
										(FragmentActivity) adapter.activity,
										"Warning",
										AppConstants.networkWarning);
							}
						}
					}
				
				} else {
					// Not logged in
						if (AppConstants.purchaseRequested) {
							// User not logged in requested a purchase

							AppConstants.isBusy = false;
							ProgressDialogs.dismissProgress();

							// A guest asking to buy is shown the subscribe message fragment
							// instead of the purchase page, and the flag is then cleared.
							adapter.alertHelper.showSecondaryFragment((FragmentActivity) adapter.activity,
									AppKeys.subscribeMessage);
							AppConstants.purchaseRequested = false;
						}
							else {

								// Guests follow the same preview path as logged-in users without a
								// READ label: open it from disk, download it when online, or warn.
								AppConstants.isBusy = false;
								
							if (IssueManager.isExistingPath(IssueManager.getPreviewsDir(adapter.context)
									+ adapter.issueStore.getLastOpened() + "/preview.pdf")) {

								Intent readerIntent = new Intent(adapter.context, ReaderActivity.class);
								readerIntent.putExtra("ReaderType", "Preview");
								readerIntent.putExtra("DownloadType", false);
								adapter.context.startActivity(readerIntent);
								ProgressDialogs.dismissProgress();

								adapter.activity.finish();
							} else if (IssueManager.isNetworkConnected(adapter.context)) {
								PreviewDownloadTask preview = new PreviewDownloadTask(adapter.activity);
								preview.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								ProgressDialogs.dismissProgress();
								adapter.alertHelper.showMessageDialog(
										(FragmentActivity) adapter.activity,
										"Warning",
										AppConstants.networkWarning);
							}
						}
					}
				}
		}
	}
}
