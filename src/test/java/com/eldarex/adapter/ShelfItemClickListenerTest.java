/*
 * Robolectric tests of what a tap on a shelf item does. They drive a ShelfActivity built by
 * ShelfRun and check which screen it starts next. Owned issue 101 downloads and opens the reader
 * in PDF mode, and issue 102 opens a preview from its cover and the purchase screen from its price
 * button. A logged-out user gets the subscribe message, and too little space or no network raises
 * an alert instead.
 */
package com.eldarex.adapter;

import static com.eldarex.screens.ShelfRun.alert;
import static com.eldarex.screens.ShelfRun.click;
import static com.eldarex.screens.ShelfRun.item;
import static com.eldarex.screens.ShelfRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.IssueManager;
import com.eldarex.screens.PurchaseActivity;
import com.eldarex.screens.ReaderActivity;
import com.eldarex.screens.ShelfActivity;
import com.eldarex.screens.ShelfRun;
import com.wts.voicedata.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A tap on a shelf cover or its price, by what the user owns, the space and the network. */
@RunWith(RobolectricTestRunner.class)
public class ShelfItemClickListenerTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before every test, so each one starts from ShelfRun's reset state rather than from
		// what an earlier test left.
		ShelfRun.reset();
	}

	private void logIn() {
		// Stores credentials as the logged-in user; tests that skip this act as logged out.
		new AppPreferences(app).setCredentials("reader@example.com", "secret123");
	}

	/** Waits for the screen the tap opens. */
	private static Intent opened(ShelfActivity shelf, Class<?> screen) {
		// The one-slot array lets the lambda keep the intent it polls for, since a captured local
		// must be effectively final.
		Intent[] next = new Intent[1];
		waitFor(screen.getSimpleName(), () -> (next[0] = shadowOf(shelf).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		// A tap that opens a screen also finishes the shelf, which is why a second tap needs a
		// fresh shelf.
		assertTrue(shelf.isFinishing());
		return next[0];
	}

	@Test
	public void ownedIssueDownloadsAndOpensInTheReader() {
		logIn();
		ShelfActivity shelf = ShelfRun.shelf();
		click(item(shelf, "101").findViewById(R.id.iv_cover_page));
		Intent reader = opened(shelf, ReaderActivity.class);
		assertEquals("PDF", reader.getStringExtra("ReaderType"));
		// The download leaves the issue manifest 101/101.txt in the issues directory, the file
		// BookDatabase reads page names from.
		assertTrue(new File(IssueManager.getIssuesDir(app) + "101/101.txt").exists());
		// Running the reader through setup lets the download finish; only then does a second tap
		// on 101 open the reader again.
		Robolectric.buildActivity(ReaderActivity.class, reader).setup();
		// The finished download frees the shelf for the next tap.
		ShelfActivity again = ShelfRun.shelf();
		click(item(again, "101").findViewById(R.id.iv_cover_page));
		assertEquals("PDF", opened(again, ReaderActivity.class).getStringExtra("ReaderType"));
	}

	@Test
	public void notOwnedIssuePreviewsOnCoverAndBuysOnPrice() {
		logIn();
		ShelfActivity shelf = ShelfRun.shelf();
		click(item(shelf, "102").findViewById(R.id.iv_cover_page));
		Intent preview = opened(shelf, ReaderActivity.class);
		assertEquals("Preview", preview.getStringExtra("ReaderType"));
		Robolectric.buildActivity(ReaderActivity.class, preview).setup();

		ShelfActivity again = ShelfRun.shelf();
		// For an unowned issue, the price button opens purchase with subscription id S1.
		click(item(again, "102").findViewById(R.id.b_footer));
		assertEquals("S1", opened(again, PurchaseActivity.class).getStringExtra("SubscriptionID"));
	}

	@Test
	public void notLoggedInPreviewsOnCoverAndAsksToLogInOnPrice() {
		ShelfActivity shelf = ShelfRun.shelf();
		// Logged out, the price button shows the subscribe message fragment, and the same shelf
		// then still takes the cover tap.
		click(item(shelf, "101").findViewById(R.id.b_footer));
		assertNotNull(ShelfRun.fragment(shelf, AppKeys.subscribeMessage));
		click(item(shelf, "102").findViewById(R.id.iv_cover_page));
		assertEquals("Preview", opened(shelf, ReaderActivity.class).getStringExtra("ReaderType"));
	}

	@Test
	public void ownedIssueWarnsWithoutSpaceOrNetwork() {
		logIn();
		ShelfActivity shelf = ShelfRun.shelf();
		long space = AppConstants.minFreeSpaceMb;
		// No free space can reach Long.MAX_VALUE MB, so the tap fails the space check; the finally
		// block restores the limit so later steps and tests see the real one.
		AppConstants.minFreeSpaceMb = Long.MAX_VALUE;
		try {
			click(item(shelf, "101").findViewById(R.id.iv_cover_page));
		} finally {
			AppConstants.minFreeSpaceMb = space;
		}
		assertTrue(alert().startsWith("You do not have sufficient space"));
		// With the real space limit back but the default network inactive, the same tap now stops
		// at the network check.
		shadowOf((ConnectivityManager) shelf.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		click(item(shelf, "101").findViewById(R.id.iv_cover_page));
		assertEquals(AppConstants.networkWarning, alert());
	}
}
