package com.eldarex.utils.account;

import static com.eldarex.screens.ShelfRun.alert;
import static com.eldarex.screens.ShelfRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.AsyncTask;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.IssueManager;
import com.eldarex.common.Subscription;
import com.eldarex.screens.ShelfActivity;
import com.eldarex.screens.ShelfRun;
import com.eldarex.utils.database.MagazineDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import publisher.PublisherServer;

/** The sync's stored catalogue and the server answers the account tasks branch on. */
@RunWith(RobolectricTestRunner.class)
public class ServerTasksTest {

	private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() {
		ShelfRun.reset();
	}

	private static ShelfActivity shelf(boolean fromSplash) {
		return Robolectric.buildActivity(ShelfActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ShelfActivity.class).putExtra("fromSplash", fromSplash)).setup().get();
	}

	private static ShelfActivity shelf() {
		return shelf(false);
	}

	@Test
	public void syncStoresIssuesPricesSubscriptionsAndPurchases() {
		prefs.setCredentials("reader@example.com", "secret123");
		MagazineDatabase db = new MagazineDatabase(shelf(true));
		waitFor("the purchases", () -> AppConstants.STATUS_PURCHASED.equals(db.getIssue("101").getStatus()));
		assertEquals(3, db.getAllIssues().size());
		assertEquals(AppConstants.STATUS_INTERNATIONAL, db.getIssue("201").getStatus());
		assertEquals("1.49", db.getIssue("102").getSuffix());
		assertEquals("0.99", db.getIssue("201").getSuffix());
		Subscription year = db.getSubscriptions("1").get(1);
		assertEquals("S12 12 months 9.99", year.id + " " + year.name + " " + year.amount);
		assertEquals("0", db.getSetting("1").getValue());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		new LoginTask(shelf(), "reader@example.com", "wrong", "device").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		waitFor("the answer", () -> alert().equals("The password is wrong."));
		assertFalse(prefs.isLoggedIn());
	}

	@Test
	public void duplicateRegistrationShowsTheServersMessage() {
		new RegisterUserTask(shelf(), "pass1234", "reader@example.com", "IN", "en", "reader@example.com")
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		waitFor("the answer", () -> alert().equals("This user is already registered."));
		assertFalse(prefs.isLoggedIn());
	}

	@Test
	public void issueNotBoughtIsRefused() {
		ShelfActivity shelf = shelf();
		new DownloadBookTask(shelf, IssueManager.getSanitizedValueS(), "1", "102", "reader@example.com",
				AppConstants.apiKey, AppConstants.apiVersion, AppConstants.apiSecret).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		waitFor("the answer", () -> alert().equals("You have not bought this issue."));
		assertFalse(new File(IssueManager.getIssuesDir(shelf) + "102").exists());
	}

	@Test
	public void unreachableServerShowsTheConnectionWarning() {
		PublisherServer.stop();
		try {
			new LoginTask(shelf(), "reader@example.com", "secret123", "device").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			waitFor("the warning", () -> alert().equals(AppConstants.connectionErrorMessage));
			assertFalse(prefs.isLoggedIn());
		} finally {
			PublisherServer.ensureStarted();
		}
	}
}
