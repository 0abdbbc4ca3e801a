package com.eldarex.adapter;

import android.view.View;

import com.eldarex.common.AppConstants;

/**
 * Listener for the footer button on each shelf item.
 *
 */
final class ReadButtonClickListener implements android.view.View.OnClickListener {
	final ShelfAdapter adapter;
	final ShelfViewHolder holder;

	ReadButtonClickListener(final ShelfAdapter shelfAdapter, final ShelfViewHolder shelfHolder) {
		this.adapter = shelfAdapter;
		this.holder = shelfHolder;
	}

	@Override
	public void onClick(final View v) {
		// Ignored in edit mode; otherwise opens the item as a purchase request
		if (!AppConstants.editMode) {
			// Set before performClick, which runs the cover listener at once. That listener reads
			// the flag and clears it on its purchase branches.
			AppConstants.purchaseRequested = true;
			holder.coverView.performClick();
		}
	}
}
