/*
 * Runs the account tasks and the shelf sync against the publisher server and checks what each
 * server answer leads to: stored catalogue rows, an alert's text, login state or files on disk.
 * Each task is started directly on the thread pool with a shelf as its context, and waitFor idles
 * the main looper until the alert or stored value appears. Two tests replace the server with a
 * local HTTP server on the same port that answers every path with an HTML page and records the
 * paths asked for; tearDown stops it and starts the publisher server again.
 */
package com.eldarex.utils.account;

import static com.eldarex.screens.ShelfRun.alert;
import static com.eldarex.screens.ShelfRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.IssueManager;
import com.eldarex.common.Subscription;
import com.eldarex.screens.ShelfActivity;
import com.eldarex.screens.ShelfRun;
import com.eldarex.utils.database.MagazineDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import publisher.PublisherServer;

/** The sync's stored catalogue and the server answers the account tasks branch on. */
@RunWith(RobolectricTestRunner.class)
public class ServerTasksTest {

	/**
	 * Read to check whether a task logged the user in.
	 */
	private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Set only by serverAnswersAnErrorPage; tearDown uses it to tell whether the real server must
	 * be restarted.
	 */
	private HttpServer errorPage;

	@Before
	public void setUp() {
		ShelfRun.reset();
	}

	@After
	public void tearDown() {
		// The unreachable-server test restarts the server in its own finally block, so only the
		// replaced server needs handling here.
		if (errorPage != null) {
			errorPage.stop(0);
			PublisherServer.ensureStarted();
		}
	}

	/** In the server's place, answers every request with an HTML error page; gives the paths asked for. */
	private List<String> serverAnswersAnErrorPage() throws IOException {
		// The real server must stop first to free the port the replacement binds.
		PublisherServer.stop();
		// The handler adds from the HTTP server's threads while the test thread reads.
		List<String> paths = new CopyOnWriteArrayList<String>();
		byte[] page = "<html><body>Service Unavailable</body></html>".getBytes();
		// Binds on loopback at the port of SERVER_URL so the app's requests reach it unchanged;
		// the URL must name its port, since getPort gives -1 otherwise and InetSocketAddress
		// rejects that.
		errorPage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				URI.create(AppConstants.SERVER_URL).getPort()), 0);
		errorPage.createContext("/", exchange -> {
			paths.add(exchange.getRequestURI().getPath());
			// Status 200 with an HTML body, so the failure lies in reading the answer rather than
			// in the HTTP status.
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		errorPage.start();
		return paths;
	}

	/**
	 * Only the sync test passes true; the others use the shelf as the tasks' context.
	 */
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
		// Waits for 101 to be marked purchased, then checks three issues, 201 as international,
		// prices kept as suffixes, S12 as the second plan and setting 1 stored as 0.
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
		// Wrong password: the server's own message is shown and nothing is stored.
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
		// Magazine 1, issue 102, which this account has not bought: the refusal is shown and no
		// issue folder is created.
		new DownloadBookTask(shelf, IssueManager.getSanitizedValueS(), "1", "102", "reader@example.com",
				AppConstants.apiKey, AppConstants.apiVersion, AppConstants.apiSecret).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		waitFor("the answer", () -> alert().equals("You have not bought this issue."));
		assertFalse(new File(IssueManager.getIssuesDir(shelf) + "102").exists());
	}

	@Test
	public void unreachableServerShowsTheConnectionWarning() {
		// With the server stopped the connection fails; the finally block restarts it even when an
		// assertion fails.
		PublisherServer.stop();
		try {
			new LoginTask(shelf(), "reader@example.com", "secret123", "device").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			waitFor("the warning", () -> alert().equals(AppConstants.connectionErrorMessage));
			assertFalse(prefs.isLoggedIn());
		} finally {
			PublisherServer.ensureStarted();
		}
	}

	@Test
	public void unreadableAnswerShowsTheConnectionWarning() throws IOException {
		ShelfActivity shelf = shelf();
		List<String> paths = serverAnswersAnErrorPage();
		new ForgotPasswordTask(shelf, "reader@example.com", "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		waitFor("the warning", () -> alert().equals(AppConstants.connectionErrorMessage));
		// The forgot-password path was requested, so the warning comes from the unreadable HTML
		// answer, not a failed connection.
		assertTrue(paths.contains(URI.create(AppConstants.forgotPasswordUrl).getPath()));
	}

	@Test
	public void feedbackThatCannotBeEncryptedIsNotSent() throws IOException {
		ShelfActivity shelf = shelf();
		List<String> paths = serverAnswersAnErrorPage();
		// With these arguments the task shows its failure alert without ever requesting the
		// feedback path.
		new FeedbackTask(shelf, "", "guest@example.com", "14", "", "IN", "en", "Reader", "com.wts.voicedata", "",
				"Pages load slowly", "Phone", "1.0.0", "", "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		waitFor("the answer", () -> alert().equals("Feedback Not Send"));
		assertFalse(paths.contains(URI.create(AppConstants.FEEDBACK_URL).getPath()));
	}
}
