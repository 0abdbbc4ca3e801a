package com.eldarex.utils.tasks.pages;

import android.os.AsyncTask;

import com.eldarex.uicomponents.pdfreader.PageCache;
import com.eldarex.uicomponents.pdfreader.PdfPagerAdapter;
import com.wink.mag.MagazinePageAdapter;

/**
 * Loads the selected page through its renderer off the main thread, then marks it loaded.
 */
public final class PageLoadTask extends AsyncTask<Void, Void, Void> {
	final int position;
	final MagazinePageAdapter adapter;

	public PageLoadTask(int position, MagazinePageAdapter adapter) {
		this.position = position;
		this.adapter = adapter;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		adapter.pageView.load();
		PdfPagerAdapter.pageLoaded.put(position, true);
		if (PageCache.loaded != null) {
			PageCache.loaded.put(position, true);
		}
		return null;
	}
}
