package com.eldarex.uicomponents.pdfreader;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.eldarex.common.AppKeys;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.IssueManager;
import com.eldarex.uicomponents.views.ThumbnailFragment;

/**
 * The reader's page pager, ReaderPanel's viewer.
 */
public final class NonSwipeableViewPager extends ViewPager {

	public NonSwipeableViewPager(Context context) {
		super(context);
	}

	public int getPageCount() {
		return getAdapter() == null ? 0 : getAdapter().getCount();
	}

	/**
	 * Path of the PDF file of a page.
	 */
	public String getPagePath(int index) {
		return IssueManager.getIssuesDir(getContext()) + new AppPreferences(getContext()).getLastOpened()
				+ "/Pdf/" + PdfPagerAdapter.pagePaths.get(index);
	}

	/**
	 * Rebuilds the pages and the thumbnails after a page download.
	 */
	public void refresh() {
		getAdapter().notifyDataSetChanged();
		ThumbnailFragment thumbs = (ThumbnailFragment) ((FragmentActivity) getContext())
				.getSupportFragmentManager().findFragmentByTag(AppKeys.thumbTag);
		if (thumbs != null && thumbs.thumbAdapter != null) {
			thumbs.thumbAdapter.notifyDataSetChanged();
		}
	}
}
