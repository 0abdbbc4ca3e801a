/*
 * Exercises MagazineDatabase directly on the application context with a new instance per test:
 * issues as the sync stores them, year grouping, subscription plans, settings and bookmarks. Each
 * test starts with no rows, as the empty latest year shows. The helpers build rows with fixed
 * values, so each test varies only the fields it checks.
 */
package com.eldarex.utils.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.Bookmark;
import com.eldarex.common.IssueItem;
import com.eldarex.common.Setting;
import com.eldarex.common.Subscription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MagazineDatabaseTest {
	private Context context;
	private MagazineDatabase db;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// A new instance per test.
		db = new MagazineDatabase(context);
	}

	/** An issue as IssueSyncTask fills it from the server's answer. */
	private static IssueItem issue(String id, String date, String category) {
		IssueItem item = new IssueItem();
		item.setTitle("1");
		item.setFolderName(id);
		item.setMagazineName("Issue " + id);
		item.setDate(date);
		item.setPosition(0);
		item.setPageCount(1);
		// Fields hold what the sync puts in them: the cover path in author, the id as cover path
		// and the price as suffix.
		item.setAuthor("/covers/" + id + ".png");
		item.setProgress(0);
		item.setModified("");
		item.setDownloadState(0);
		item.setSourceFile("0");
		item.setCategory(category);
		item.setCoverPath(id);
		item.setSuffix("50");
		item.setStatus(AppConstants.STATUS_DOMESTIC);
		return item;
	}

	private static List<String> folders(List<IssueItem> items) {
		List<String> names = new ArrayList<String>();
		for (IssueItem item : items) {
			names.add(item.getFolderName());
		}
		return names;
	}

	@Test
	public void issueSavedBySyncReadsBackUpdatesAndDeletes() {
		// Saving a new issue reports true.
		assertTrue(db.saveIssue(issue("101", "2014-06-01", "N")));
		IssueItem read = db.getIssue("101");
		assertEquals("Issue 101", read.getMagazineName());
		assertEquals("2014-06-01", read.getDate());
		assertEquals("/covers/101.png", read.getAuthor());
		assertEquals(AppConstants.STATUS_DOMESTIC, read.getStatus());
		assertEquals("50", read.getSuffix());

		IssueItem renamed = issue("101", "2014-06-01", "N");
		renamed.setMagazineName("June 2014");
		// Saving the same folder again replaces the row: still one issue, with the new name.
		db.saveIssue(renamed);
		assertEquals(1, db.getAllIssues().size());
		assertEquals("June 2014", db.getIssue("101").getMagazineName());

		// the registration code selects the magazine's issues
		new AppPreferences(context).setRegistrationCode("1");
		assertEquals(Arrays.asList("101"), folders(db.getIssuesForRegistration()));

		// sync marks purchases, a refresh resets every status
		read.setStatus(AppConstants.STATUS_PURCHASED);
		// A purchased status reads back as READ; setAllStatus then overwrites every row.
		db.updateDownloadStatuses(Arrays.asList(read));
		assertEquals("READ", db.getIssue("101").getStatus());
		db.setAllStatus("OUT");
		assertEquals(AppConstants.STATUS_OUT, db.getIssue("101").getStatus());

		db.deleteIssue(read);
		// A missing issue comes back as an item whose folder name is MISSING_ISSUE, not as null.
		assertEquals(AppConstants.MISSING_ISSUE, db.getIssue("101").getFolderName());
	}

	@Test
	public void yearQueriesGroupIssuesByYearNewestFirst() {
		// With no issues the latest year is an empty string.
		assertEquals("", db.getLatestYear());
		db.saveIssue(issue("101", "2014-06-01", "N"));
		db.saveIssue(issue("102", "2014-07-15", "N"));
		db.saveIssue(issue("201", "2013-12-01", "N"));
		// a special issue shows only once it is read
		db.saveIssue(issue("103", "2014-09-01", "Y"));

		assertEquals(Arrays.asList("2014", "2013"), db.getYears());
		assertEquals("2014", db.getLatestYear());
		// Within a year the later date comes first, 102 before 101; the special issue 103 is left
		// out though dated 2014, yet all four count as not downloaded.
		assertEquals(Arrays.asList("102", "101"), folders(db.getIssuesByYear("2014")));
		assertEquals(Arrays.asList("201"), folders(db.getIssuesByYear("2013")));
		assertEquals(4, db.getNotDownloadedIssues().size());
	}

	private static Subscription plan(String id, String name, String type, String issues, String inr, String usd) {
		Subscription sub = new Subscription();
		sub.id = id;
		sub.name = name;
		sub.type = type;
		sub.issueCount = issues;
		sub.priceInr = inr;
		sub.amount = usd;
		sub.magazineId = "1";
		return sub;
	}

	@Test
	public void subscriptionsAreStoredOncePerPlanAndListed() {
		db.saveSubscription(plan("S1", "1 month", "Single Issue", "1", "50", "0.99"));
		db.saveSubscription(plan("S6", "6 months", "Half year", "6", "250", "4.99"));
		db.saveSubscription(plan("S12", "12 months", "One year", "12", "450", "8.99"));
		// The second save of S12 replaces the first: 450 becomes 500 and 8.99 becomes 9.99.
		db.saveSubscription(plan("S12", "12 months", "One year", "12", "500", "9.99"));

		List<Subscription> listed = db.getSubscriptions("1");
		// Three plans were saved for magazine 1 but the list holds two, with S12 at index 1;
		// magazine 2 has none.
		assertEquals(2, listed.size());
		Subscription year = listed.get(1);
		assertEquals("S12", year.id);
		assertEquals("12 months", year.name);
		assertEquals("12", year.issueCount);
		assertEquals("500", year.priceInr);
		assertEquals("9.99", year.amount);

		// the single-issue plan gives the price and id of one issue
		Subscription single = db.getSubscription("1");
		assertEquals("S1", single.id);
		assertEquals("50", single.priceInr);
		assertTrue(db.getSubscriptions("2").isEmpty());
	}

	@Test
	public void settingIsInsertedThenUpdated() {
		Setting setting = new Setting();
		setting.setKey("1");
		setting.setValue("0");
		db.saveSetting(setting);
		setting.setValue("1");
		db.saveSetting(setting);
		// The second save updates the same key; an unknown key gives a setting whose value is
		// null, not a null setting.
		assertEquals("1", db.getSetting("1").getValue());
		assertNull(db.getSetting("2").getValue());
	}

	private void bookmark(String user, int page) {
		Bookmark bookmark = new Bookmark();
		bookmark.setIssueFolder("101");
		bookmark.setTarget(user);
		bookmark.setPage(page);
		bookmark.setLabel("Page " + page);
		// Each saved bookmark must report true.
		assertTrue(db.saveBookmark(bookmark));
	}

	private List<Integer> pages(String user) {
		List<Integer> pages = new ArrayList<Integer>();
		for (Bookmark bookmark : db.getBookmarksByTargetAndFolder(user, "101")) {
			pages.add(bookmark.getPage());
		}
		return pages;
	}

	@Test
	public void bookmarksAreSavedListedAndDeleted() {
		bookmark("reader@example.com", 3);
		bookmark("reader@example.com", 5);
		bookmark("other@example.com", 3);
		// The folder query spans users in saving order; the per-user query gives only that user's
		// pages, 3 then 5.
		assertEquals(3, db.getBookmarksByFolder("101").size());
		assertEquals("Page 3", db.getBookmarksByFolder("101").get(0).getLabel());
		assertEquals(Arrays.asList(3, 5), pages("reader@example.com"));

		// The page is passed as text; deleting the user's bookmarks leaves the other user's page
		// 3.
		db.deleteBookmark("101", "reader@example.com", "3");
		assertEquals(Arrays.asList(5), pages("reader@example.com"));
		db.deleteBookmarks("101", "reader@example.com");
		assertTrue(pages("reader@example.com").isEmpty());
		assertEquals(Arrays.asList(3), pages("other@example.com"));
	}
}
