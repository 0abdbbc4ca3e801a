/*
 * Repaints shelf covers when the cover loader reports that a position's cover is ready: it asks
 * the loader again for that position's bitmap, sets it on the tracked ImageView and invalidates
 * the view. Position 0 can be shown by several views, which ShelfAdapter keeps under keys of zero
 * or below, so each of them is refreshed.
 */
package com.eldarex.adapter;

import android.widget.ImageView;

import com.eldarex.common.PageListener;
import com.eldarex.lists.StringLists;

/**
 * Refreshes the shelf's cover views when a cover has been loaded.
 */
final class CoverUpdateListener implements PageListener {
	final ShelfAdapter adapter;

	CoverUpdateListener(final ShelfAdapter shelfAdapter) {
		this.adapter = shelfAdapter;
	}

	@Override
	public void onPageLoaded(final int position) {
		if (position == 0) {
			for (Integer i : adapter.coverViews.keySet()) {
				// Keys of zero or below all belong to position 0, so for keys 0 and -1 both views
				// get the same cover.
				if (i <= 0) {
					ImageView coverView = adapter.coverViews.get(i);
					coverView.setImageBitmap(adapter.coverLoader.load(
							StringLists.cachedFolders.get(position),
							this.adapter.getCoverPath(StringLists.cachedFolders.get(position)), String
									.valueOf(position)));
					coverView.invalidate();
				}
			}
		} else if (adapter.coverViews.containsKey(position) && (position < StringLists.cachedFolders.size())) {
			ImageView coverView = adapter.coverViews.get(position);
			coverView.setImageBitmap(adapter.coverLoader.load(StringLists.cachedFolders.get(position),
					this.adapter.getCoverPath(StringLists.cachedFolders.get(position)), String.valueOf(position)));
			coverView.invalidate();
		}
	}
}
