package com.eldarex.uicomponents.pdfreader;

import static com.eldarex.screens.ReaderTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;

import com.eldarex.common.AppKeys;
import com.eldarex.screens.ReaderActivity;
import com.eldarex.screens.ReaderTestSupport;
import com.eldarex.uicomponents.views.ReaderPanel;
import com.wink.mag.Magazine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeSet;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CacheTrimTaskTest {

	/** Fills the page cache with pages 0..6, trims it with the pager on a page, and gives the pages kept. */
	private static TreeSet<Integer> trim(ReaderPanel panel, int page) throws Exception {
		panel.viewer.setCurrentItem(page);
		for (int i = 0; i < 7; i++) {
			PageCache.magazines.put(i, new Magazine(panel.viewer.getPagePath(0)));
			PageCache.loaded.put(i, true);
		}
		new CacheTrimTask(panel.pageAdapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
		waitFor(() -> !PdfPagerAdapter.trimScheduled && !PageCache.magazines.containsKey(6));
		return new TreeSet<Integer>(PageCache.magazines.keySet());
	}

	/** The cache keeps the shown page and its neighbour: on the last page (page 1 of two) the one before, on the first page the next. */
	@Test
	public void trimKeepsThePagesAroundTheShownOne() throws Exception {
		PageCache.magazines = null;
		ReaderActivity reader = ReaderTestSupport.openOwnedIssue();
		ReaderPanel panel = (ReaderPanel) reader.getSupportFragmentManager().findFragmentByTag(AppKeys.readerTag);
		assertEquals(new TreeSet<Integer>(Arrays.asList(0, 1)), trim(panel, 1));
		assertEquals(new TreeSet<Integer>(Arrays.asList(0, 1)), trim(panel, 0));
	}
}
