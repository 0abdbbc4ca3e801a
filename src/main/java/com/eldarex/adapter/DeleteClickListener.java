package com.eldarex.adapter;

import android.os.AsyncTask;
import android.view.View;

import com.eldarex.lists.StringLists;
import com.eldarex.utils.task.fetch.ContentTrashTask;

/**
 * Provides listener for clicking opportunity to trigger delete event on content.
 * 
 */
final class DeleteClickListener implements android.view.View.OnClickListener {
	final ShelfAdapter adapter;
	final int position;

	DeleteClickListener(final ShelfAdapter shelfAdapter, final int listPosition) {
		this.adapter = shelfAdapter;
		this.position = listPosition;
	}

	@Override
	public void onClick(final View v) {
		// Files are trashed in the background by title, while the current user's bookmarks of
		// the title are removed at once.
		new ContentTrashTask(adapter.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[] { StringLists.cachedFolders.get(position) });

		adapter.databaseManager.deleteBookmarks(StringLists.cachedFolders.get(position),
				adapter.issueStore.getUsername());
	}
}
