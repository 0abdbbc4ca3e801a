/*
 * Downloads missing issue cover images in the background, shrinks them and reports each finished
 * one to the main thread. downloadPages picks a downsampling factor from the stored memory class
 * and walks the first list it is given. For each cover whose JPEG is absent or empty, it fetches
 * the image, rewrites it as a downsampled JPEG and publishes the item. onProgressUpdate then saves
 * the item to the database and refreshes the bookmark panel and shelf list when they show that
 * issue.
 */
package com.eldarex.utils.async.downloads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppInfo;
import com.eldarex.common.AppKeys;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueItem;
import com.eldarex.common.IssueManager;
import com.eldarex.common.StreamUtils;
import com.eldarex.lists.StringLists;
import com.eldarex.uicomponents.views.BookmarkPanel;
import com.eldarex.uicomponents.views.IssueListFragment;
import com.eldarex.utils.database.MagazineDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public final class PageDownloader extends AsyncTask {

	Context context;

	String pageLabel;
	int sampleSize = 2;
	IssueManager fileStorage;
	AppPreferences userSession;
	MagazineDatabase magazineDatabase;
	FragmentNavigator dialogManager;
	IssueItem latestIssue;
	BookmarkPanel latestIssuePanel;
	IssueListFragment shelfFragment;

	public PageDownloader(Context context) {
		super();
		this.context = context;
		magazineDatabase = new MagazineDatabase(context);
		dialogManager = new FragmentNavigator();
		userSession = new AppPreferences(context);
		fileStorage = new IssueManager();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final Object doInBackground(final Object[] arg0) {
		return downloadPages((List<IssueItem>[]) arg0);
	}

	@Override
	protected final void onProgressUpdate(Object[] issueItem) {

		IssueItem item = (IssueItem) issueItem[0];

		// selecting the page now to decide by that whether to update or not
		latestIssue = magazineDatabase.getLatestIssue();

		magazineDatabase.updateIssue(item);

		// update cover thumbnail and label in the reader page if the
		// downloaded item is the current page
		if (item.getFolderName().equals(latestIssue.getFolderName())) {
			latestIssuePanel = (BookmarkPanel) dialogManager
					.findFragmentByTag((FragmentActivity) context,
							AppKeys.bookmarkPanelTag);
			if (latestIssuePanel != null) {
				latestIssuePanel.coverImage.setImageDrawable(IssueManager
						.getCoverDrawable(latestIssue.getFolderName(),
								context));

				pageLabel = latestIssuePanel.issueDateLabel.getText().toString();

				// Keeps the label up to the colon plus one more character, then appends the
				// formatted date: in Issue: March the colon sits at index 5, so Issue: with its
				// space is kept. A label without a colon keeps only its first character.
				latestIssuePanel.issueDateLabel.setText(pageLabel.substring(0,
						pageLabel.indexOf(":") + 2)
						+ IssueManager.formatDate(latestIssue
								.getDate()));
			}

		}

		// refresh the shelf list if it shows the downloaded item
		if (StringLists.cachedFolders
				.indexOf(item.getFolderName()) != -1) {

			shelfFragment = (IssueListFragment) dialogManager
					.findFragmentByTag((FragmentActivity) context,
							AppKeys.shelfFragmentTag);
			if (shelfFragment != null) {
					shelfFragment.adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Decodes the file twice, first only its bounds to read the width, then the pixels. Images 1
	 * to 250 pixels wide load at full size, while wider ones and those whose width could not be
	 * read use the given factor, so a 1000-pixel cover with factor 4 comes back 250 wide. Any
	 * error yields null.
	 */
	private static Bitmap decodeSampledBitmap(final File file,
			final int sampleSize) {
		Bitmap bitmap = null;
		try {
			int width;

			final BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			FileInputStream stream = new FileInputStream(file);
			BitmapFactory.decodeStream(stream, null, bounds);
			stream.close();
			width = bounds.outWidth;
			bounds.inJustDecodeBounds = false;

			final BitmapFactory.Options options = new BitmapFactory.Options();

			if (!(width > 250) && width > 0) {
				options.inSampleSize = 1;
			} else {
				options.inSampleSize = sampleSize;
			}

			stream = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
		} catch (final Exception e) {
			bitmap = null;
		}
		return bitmap;
	}

	private Boolean downloadPages(final List<IssueItem>... issues) {
		FileOutputStream out = null;
		InputStream in = null;
		FileOutputStream downloadOut = null;
		int index;

		// choose how strongly downloaded covers are downsampled
		int memoryClass = userSession.getMemoryClass();
		
		// With a memory class of 0 the factor depends on the screen size constant: 2 for XLARGE, 4
		// otherwise. A stored value gives 2 from 250 up, 3 from 60 to 249 and 4 below 60, so 128
		// gives 3.
		if(memoryClass == 0){
			if (AppConstants.screenSize == "XLARGE") {
				this.sampleSize = 2;
			} else {
				this.sampleSize = 4;
			}
			
		} else {
			
			if(memoryClass >= 250){
				this.sampleSize = 2;
			} else if (memoryClass < 250 && memoryClass >= 60) {
				this.sampleSize = 3;
			} else {
				this.sampleSize = 4;
			}
		}

		File file;
		// Only the first list argument is processed; a null list does nothing, and the method
		// returns true whatever happens to each item.
		if (issues[0] != null) {
			for (index = 0; index < issues[0].size(); index++) {
				/* stop for loop if cancelled */
				if (isCancelled()) {
					break;
				}

				// name and destination path of the file to store thumbnail
				final String outFilePath = IssueManager
						.getCoversDir(context)
						+ issues[0].get(index).getFolderName() + ".jpg";

				// download the file if it does not exist yet or is empty
				if (!IssueManager.isExistingPath(outFilePath)
						|| (IssueManager.isExistingPath(outFilePath) && new File(
								outFilePath).length() == 0)) {
					try {
						/* stop for loop if cancelled */
						if (isCancelled()) {
							break;
						}
						file = new File(outFilePath);

						// The destination is recorded as pending before the request and reset to 0
						// only after the downsampled JPEG is written; after a failure it keeps
						// this path.
						userSession.setPendingCoverPath(outFilePath);
						final URL url = new URL(AppConstants.coversHost
								+ issues[0].get(index).getAuthor());
						final HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();

						final int contentLength = conn.getContentLength();

						// A response without a known content length is skipped: nothing is
						// written, the item is not marked downloaded and no progress is published,
						// so a later run tries it again.
						if (contentLength != -1) {
							in = conn.getInputStream();

							downloadOut = new FileOutputStream(file);

							if (!StreamUtils.copyStream(in, downloadOut)) {
								try {
									downloadOut.close();
									in.close();
								} catch (Exception ex) {
								}
								throw new IOException();
							}

							downloadOut.flush();
							downloadOut.close();
							in.close();

							// the downsampled cover then replaces the downloaded file
							final Bitmap cover = decodeSampledBitmap(file, sampleSize);
							// The downsampled bitmap overwrites the raw download at the same path;
							// if decoding returned null, compress throws and the catch below
							// deletes the file.
							out = new FileOutputStream(outFilePath);
							cover.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();

							userSession.setPendingCoverPath("0");

							issues[0].get(index).setDownloaded(true);

							if (!isCancelled()) {
								// publishing progress to get the result as
								// argument of
								// onProgressUpdate method
								publishProgress(new IssueItem[]{issues[0].get(index)});
							} else {
								break;
							}

						}
					} catch (final Exception e) {
						// Any failure in connecting, copying or re-encoding removes the partial
						// file, so the next run sees the cover as missing.
						file = new File(outFilePath);
						if (file.exists())
							AppInfo.deleteFile(file);
					}
				}
			}
		}
		return true;
	}
}
