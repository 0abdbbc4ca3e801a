/*
 * Robolectric tests of the reader: an owned issue downloaded page by page with thumbnails and info
 * bar, a broken page file, bookmarks, sharing, the page-1 web link, the preview reader and how
 * Close leaves. Pages live in the ReaderPanel fragment under the reader tag and are found by their
 * position as view tag. ReaderTestSupport opens the issues and idles the main looper.
 */
package com.eldarex.screens;

import static com.eldarex.screens.ReaderTestSupport.idle;
import static com.eldarex.screens.ReaderTestSupport.openOwnedIssue;
import static com.eldarex.screens.ReaderTestSupport.openPreview;
import static com.eldarex.screens.ReaderTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.uicomponents.dialog.ThumbReaderFragment;
import com.eldarex.uicomponents.pdfreader.PageCache;
import com.eldarex.uicomponents.views.InfoFragment;
import com.eldarex.uicomponents.views.ReaderPanel;
import com.eldarex.uicomponents.views.ThumbnailFragment;
import com.eldarex.uicomponents.views.WebViewFragment;
import com.eldarex.utils.database.MagazineDatabase;
import com.wink.mag.Views;
import com.wts.voicedata.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {

	@Before
	public void reset() {
		// Static fields outlive an activity, so each test resets the action to the shelf, clears
		// the busy flag and drops cached magazines.
		AppConstants.currentAction = AppConstants.ACTION_SHELF;
		AppConstants.isBusy = false;
		PageCache.magazines = null;
	}

	private static ReaderPanel panel(ReaderActivity reader) {
		return (ReaderPanel) reader.fragmentHelper.findFragmentByTag(reader, AppKeys.readerTag);
	}

	/**
	 * True only when the reader is finishing and the next screen it started is ShelfActivity.
	 */
	private static boolean leftForShelf(ReaderActivity reader) {
		Intent next = shadowOf(reader).getNextStartedActivity();
		return reader.isFinishing() && next != null && next.getComponent().getClassName().equals(ShelfActivity.class.getName());
	}

	/** A tap on the shown page, at its top or its bottom edge (where page 1 of each issue has its web link). */
	private static void tapPage(ReaderActivity reader, boolean atBottom) {
		// Each page view carries its position as its tag, so the current pager item finds the page
		// on screen.
		Views page = (Views) panel(reader).viewer.findViewWithTag(reader.pager.getCurrentItem());
		// A bottom tap lands 2 px above the bottom edge; a page not yet laid out has height 0, so
		// y 398 is used instead. A top tap is at y 2.
		float y = atBottom ? (page.getHeight() > 0 ? page.getHeight() - 2 : 398) : 2;
		page.onSingleTapUp(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 2, y, 0));
		// idle runs the posted work, so the tap's effects can be checked.
		idle();
	}

	@Test
	public void ownedIssueDownloadsAndShowsItsPages() {
		ReaderActivity reader = openOwnedIssue();
		// Issue 101 has two pages, so the label reads 1/2 now and 2/2 after the thumbnail tap.
		assertEquals(2, reader.pager.getAdapter().getCount());
		assertNotNull(panel(reader).viewer.findViewWithTag(0));
		assertEquals("1/2", reader.pageNoView.getText().toString());
		ThumbnailFragment thumbs = (ThumbnailFragment) reader.fragmentHelper.findFragmentByTag(reader, AppKeys.thumbTag);
		// getView for row 1 decodes thumb2.jpg, so a drawable shows the download wrote the second
		// thumbnail.
		ImageView thumb = (ImageView) thumbs.thumbAdapter.getView(1, null, thumbs.thumbList).findViewById(R.id.iv_thumb_item);
		assertNotNull(thumb.getDrawable());
		InfoFragment info = (InfoFragment) reader.fragmentHelper.findFragmentByTag(reader, AppKeys.infoFragmentTag);
		// Progress at its maximum means the page download ran to the end.
		assertEquals(info.progress.getMax(), info.progress.getProgress());
		// A page tap hides the info bar, the next shows it again.
		tapPage(reader, false);
		assertTrue(info.isHidden());
		tapPage(reader, false);
		assertFalse(info.isHidden());
		// A thumbnail tap opens its page.
		thumbs.thumbList.performItemClick(null, 1, 1);
		assertEquals(1, reader.pager.getCurrentItem());
		assertEquals("2/2", reader.pageNoView.getText().toString());
	}

	/** A broken page file left from before costs only its thumbnail: the download goes on to the next page. */
	@Test
	public void brokenPageFileDoesNotStopTheDownload() throws Exception {
		// Page 1 already exists before the download but holds text, not a PDF.
		File page = new File(IssueManager.getIssuesDir(RuntimeEnvironment.getApplication()) + "101/Pdf/page1.pdf");
		page.getParentFile().mkdirs();
		Files.write(page.toPath(), "broken".getBytes());
		ReaderActivity reader = openOwnedIssue();
		// page2.pdf existing shows the download went on past page 1.
		assertTrue(new File(IssueManager.getIssuesDir(reader) + "101/Pdf/page2.pdf").exists());
	}

	@Test
	public void bookmarkIsSavedListedAndRemoved() {
		ReaderActivity reader = openOwnedIssue();
		MagazineDatabase database = new MagazineDatabase(reader);
		// The bookmark tap opens a confirm dialog, whose positive button saves the current page.
		ReaderActivity.bookmarkIcon.performClick();
		idle();
		DialogFragment dialog = (DialogFragment) reader.fragmentHelper.findFragmentByTag(reader, AppKeys.bookmarkDialogTag);
		((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(reader.bookmarked);
		// Pager item 0 is saved as page 1, and the panel's bottom bar gets one entry for it.
		assertEquals(1, database.getBookmarksByTargetAndFolder("reader@example.com", "101").get(0).getPage());
		assertEquals(1, panel(reader).bottomBar.getChildCount());
		// A second tap on a bookmarked page removes the bookmark straight away, clearing both the
		// database and the bar.
		ReaderActivity.bookmarkIcon.performClick();
		assertFalse(reader.bookmarked);
		assertTrue(database.getBookmarksByTargetAndFolder("reader@example.com", "101").isEmpty());
		assertEquals(0, panel(reader).bottomBar.getChildCount());
		// A page still downloading can't be bookmarked.
		new File(panel(reader).viewer.getPagePath(0)).delete();
		ReaderActivity.bookmarkIcon.performClick();
		assertEquals("Downloading in progress", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void shareOffersTargetsAndFacebookWaitsForASession() {
		ReaderActivity reader = openOwnedIssue();
		ReaderActivity.shareView.performClick();
		idle();
		DialogFragment share = (DialogFragment) reader.fragmentHelper.findFragmentByTag(reader, AppKeys.shareTag);
		ListView targets = (ListView) share.getView().findViewById(R.id.share_listView);
		// There are four share targets; the first starts FacebookActivity with the screenshot
		// saved for page 1 as 101/bitmap1.jpg.
		assertEquals(4, targets.getAdapter().getCount());
		targets.performItemClick(null, 0, 0);
		Intent post = shadowOf(reader).getNextStartedActivity();
		assertEquals(FacebookActivity.class.getName(), post.getComponent().getClassName());
		assertTrue(post.getStringExtra("screenshot").endsWith("101/bitmap1.jpg"));
		// No session opens by itself: the first resume asks for a sign-in, returning without one closes.
		ActivityController<FacebookActivity> facebook = Robolectric.buildActivity(FacebookActivity.class, post).setup();
		assertFalse(facebook.get().isFinishing());
		facebook.pause().resume();
		assertTrue(facebook.get().isFinishing());
	}

	@Test
	public void pageLinkOpensTheWebViewAndBackLeavesForTheShelf() {
		ReaderActivity reader = openOwnedIssue();
		// The bottom of page 1 carries the link, so the tap opens the web view at its URL.
		tapPage(reader, true);
		WebViewFragment web = (WebViewFragment) reader.fragmentHelper.findFragmentByTag(reader, AppKeys.webViewTag);
		android.webkit.WebView page = (android.webkit.WebView) web.getView().findViewById(R.id.webView);
		assertEquals("https://example.com/issue101", shadowOf(page).getLastLoadedUrl());
		// Leaving the reader for a while and coming back runs the page again.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(reader);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(reader);
		idle();
		assertTrue(shadowOf(page).wasOnResumeCalled());
		// The close button removes the web view fragment.
		web.getView().findViewById(R.id.b_webview_button_close).performClick();
		idle();
		assertNull(reader.fragmentHelper.findFragmentByTag(reader, AppKeys.webViewTag));
		tapPage(reader, true);
		// Back first closes a shown web view and leaves the reader open; a second Back leaves for
		// the shelf.
		reader.onBackPressed();
		idle();
		assertNull(reader.fragmentHelper.findFragmentByTag(reader, AppKeys.webViewTag));
		assertFalse(reader.isFinishing());
		reader.onBackPressed();
		assertTrue(leftForShelf(reader));
	}

	@Test
	public void previewShowsPageLabelAndThumbnails() throws Exception {
		ReaderActivity reader = openPreview();
		assertEquals("1/2", reader.pageNoView.getText().toString());
		// The preview shows its two pages as one strip of thumbnails, the first child of the
		// static thumbList.
		ViewGroup strip = (ViewGroup) ThumbReaderFragment.thumbList.getChildAt(0);
		assertEquals(2, strip.getChildCount());
		strip.getChildAt(1).findViewById(R.id.iv_thumb_item).performClick();
		assertEquals("2/2", reader.pageNoView.getText().toString());
		Bundle shown = new Bundle();
		// Saved state records the current page index, which is 1 after the tap on the second
		// thumbnail.
		reader.fragmentHelper.findFragmentByTag(reader, AppKeys.previewTag).onSaveInstanceState(shown);
		assertEquals(1, shown.getInt("current_page"));
		reader.closeButton.performClick();
		assertTrue(leftForShelf(reader));
		// A preview file that can't be read opens a reader without pages, which still closes.
		Files.write(new File(IssueManager.getPreviewsDir(reader) + "102/preview.pdf").toPath(), "broken".getBytes());
		ReaderActivity broken = Robolectric.buildActivity(ReaderActivity.class, reader.getIntent()).setup().get();
		broken.closeButton.performClick();
		assertTrue(leftForShelf(broken));
	}

	/** Close leaves by the current action: from the reader after releasing its pages and closing its wait dialog, from a purchase without the preview. */
	@Test
	public void closeLeavesByTheCurrentAction() {
		// In the reader action, Close works asynchronously; once the shelf opens, the page cache
		// is empty and the progress dialog is hidden.
		AppConstants.currentAction = AppConstants.ACTION_READER;
		ReaderActivity reader = openOwnedIssue();
		reader.pager.setCurrentItem(1);
		reader.closeButton.performClick();
		waitFor(() -> reader.isFinishing());
		assertTrue(leftForShelf(reader));
		assertTrue(PageCache.magazines.isEmpty());
		assertFalse(ProgressDialogs.progressDialog.isShowing());
		// In the purchase action, Close removes the preview fragment and then leaves for the
		// shelf.
		AppConstants.currentAction = AppConstants.ACTION_PURCHASE;
		ReaderActivity preview = openPreview();
		assertNotNull(preview.fragmentHelper.findFragmentByTag(preview, AppKeys.previewTag));
		preview.closeButton.performClick();
		idle();
		assertNull(preview.fragmentHelper.findFragmentByTag(preview, AppKeys.previewTag));
		assertTrue(leftForShelf(preview));
	}
}
