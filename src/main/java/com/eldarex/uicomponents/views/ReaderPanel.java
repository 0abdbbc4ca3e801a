/*
 * Builds the reader's pager over the page names of the last opened issue, with a bottom bar of
 * entries for its bookmarks. Bookmarks are read from MagazineDatabase by user name and issue
 * folder on every update and page change. Stored pages are 1-based while the pager is 0-based.
 * onCreateView registers the pager with ReaderActivity, opens it on the reader's current page and
 * shows the info bar.
 */
package com.eldarex.uicomponents.views;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldarex.common.AppKeys;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.Bookmark;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.data.BookDatabase;
import com.eldarex.screens.ReaderActivity;
import com.eldarex.uicomponents.pdfreader.NonSwipeableViewPager;
import com.eldarex.uicomponents.pdfreader.PdfPagerAdapter;
import com.eldarex.utils.database.MagazineDatabase;

import java.util.List;

/**
 * The reader's page pager over the last opened issue, with a bottom bar listing the bookmarked
 * pages. It also shows the info bar.
 */
public final class ReaderPanel extends Fragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	/**
	 * Created in onCreateView; the other methods assume the view exists.
	 */
	public NonSwipeableViewPager viewer;
	public PdfPagerAdapter pageAdapter;
	public LinearLayout bottomBar;
	ReaderActivity reader;
	AppPreferences prefs;
	MagazineDatabase database;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		reader = (ReaderActivity) getActivity();
		prefs = new AppPreferences(reader);
		database = new MagazineDatabase(reader);
		pageAdapter = new PdfPagerAdapter(reader, new BookDatabase(reader).loadPageNames(prefs.getLastOpened()));
		viewer = new NonSwipeableViewPager(reader);
		viewer.setAdapter(pageAdapter);
		viewer.setOnPageChangeListener(this);
		bottomBar = new LinearLayout(reader);
		FrameLayout root = new FrameLayout(reader);
		root.addView(viewer);
		root.addView(bottomBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		reader.setPager(viewer);
		viewer.setCurrentItem(reader.getCurrentPage());
		// Called directly so the page label and the bookmark flag match the opening page, whether
		// or not setCurrentItem notified the listener.
		onPageSelected(viewer.getCurrentItem());
		updateBookmarks();
		new FragmentNavigator().showContentFragment(reader, AppKeys.infoFragmentTag);
		return root;
	}

	/**
	 * Lists the bookmarked pages of this issue in the bottom bar.
	 */
	public final void updateBookmarks() {
		bottomBar.removeAllViews();
		for (Bookmark bookmark : bookmarks()) {
			TextView item = new TextView(reader);
			item.setText("Page " + bookmark.getPage() + "  ");
			item.setTextColor(Color.WHITE);
			// Stored pages start at 1 and pager items at 0, so a bookmark of page 5 jumps to item
			// 4.
			item.setTag(bookmark.getPage() - 1);
			item.setOnClickListener(this);
			bottomBar.addView(item);
		}
	}

	/**
	 * Rebuilds the bar from the database, the same as updateBookmarks.
	 */
	public final void onBookmarkChanged() {
		updateBookmarks();
	}

	private List<Bookmark> bookmarks() {
		return database.getBookmarksByTargetAndFolder(prefs.getUserName(), prefs.getLastOpened());
	}

	@Override
	public final void onClick(View view) {
		// Only bottom-bar entries use this listener, and each carries an Integer tag.
		viewer.setCurrentItem((Integer) view.getTag());
	}

	@Override
	public final void onPageSelected(int position) {
		// Position 2 of 20 pages shows "3/20".
		reader.setPageLabel((position + 1) + "/" + pageAdapter.getCount());
		boolean marked = false;
		for (Bookmark bookmark : bookmarks()) {
			// ORs over all bookmarks, so duplicates of a page do no harm and an empty list leaves
			// the flag false.
			marked |= bookmark.getPage() == position + 1;
		}
		reader.setBookmarked(marked);
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
