/*
 * Toggles the bookmark on the reader's current page, using the activity's bookmarked flag to
 * choose the branch. Removing deletes the database row, resets the toolbar icon, refreshes the
 * reader panel's list when the panel exists and clears the flag. Adding opens the bookmark dialog
 * only once the displayed page file is on disk; otherwise it shows the downloading warning.
 */
package com.eldarex.screens;

import android.os.Bundle;
import android.view.View;

import com.eldarex.common.AppKeys;
import com.eldarex.common.IssueManager;
import com.eldarex.uicomponents.views.ReaderPanel;
import com.wts.voicedata.R;

//Bookmark Panel Click Listeners

final class ReaderBookmarkClickListener implements  View.OnClickListener{
	final ReaderActivity activity;
	
	ReaderBookmarkClickListener(ReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		if(activity.bookmarked) {		
			// The key is issue id, user name and the 1-based page as a string, so pager index 2
			// deletes page "3".
			activity.database.deleteBookmark(activity.preferences.getLastOpened(), activity.preferences.getUserName(),  String.valueOf((activity.pager.getCurrentItem() + 1)));			
			ReaderActivity.bookmarkIcon.setImageResource(R.drawable.bookmark_normal);			
			ReaderPanel readerPanel = (ReaderPanel) activity.fragmentHelper.findFragmentByTag(activity,AppKeys.READER_PANEL);
			if(readerPanel!=null){
				readerPanel.updateBookmarks();
			}			
			activity.bookmarked = false; 		
		} else {
			// The bookmark dialog opens only once the current page file exists. Without the reader
			// panel there is no page to check, so the tap does nothing.
			ReaderPanel readerPanel = (ReaderPanel) 
					activity.fragmentHelper.findFragmentByTag(activity, AppKeys.READER_PANEL);
			if(readerPanel==null){
				return;
			}
			int pageIndex = readerPanel.viewer.getCurrentItem();
			if(IssueManager.isExistingPath(readerPanel.viewer.getPagePath(pageIndex))) {
				Bundle dialogArgs = new Bundle();
				// A null pager skips the dialog without any message.
				if(activity.pager != null) {
					dialogArgs.putInt("current_pageNo", (activity.pager.getCurrentItem() + 1));
					activity.fragmentHelper.showDialogFragment(activity, AppKeys.BOOKMARK_DIALOG, dialogArgs);
				}
			} else {
				activity.issueManager.showDownloadingWarning(activity);
			}
		}
	}
}
