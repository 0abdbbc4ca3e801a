/*
 * Drives the shelf from its own buttons and settings rows against the publisher server and checks
 * what each path leaves behind: alerts, fragments, stored preferences, shelf labels or server
 * records. Every test starts from ShelfRun.reset, then opens the shelf as the splash does, so it
 * syncs before any tap. Background tasks run on their own threads, so results are awaited with
 * waitFor, which idles the main looper until a condition holds or 60 seconds pass. The server's
 * accounts, feedback and mails are read and changed directly; ownership granted to an existing
 * account is taken back in a finally block.
 */
package com.eldarex.screens;

import static com.eldarex.screens.ShelfRun.alert;
import static com.eldarex.screens.ShelfRun.click;
import static com.eldarex.screens.ShelfRun.fragment;
import static com.eldarex.screens.ShelfRun.settingsRow;
import static com.eldarex.screens.ShelfRun.type;
import static com.eldarex.screens.ShelfRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.IssueManager;
import com.eldarex.lists.StringLists;
import com.wts.voicedata.R;

import billing.Billing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.File;

import publisher.PublisherServer;

/** What the shelf opens, each reached from the shelf as the user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class ShelfActivityTest {

	/**
	 * Handle from ShelfRun.reset, used to seed accounts and to read what requests reached the
	 * server.
	 */
	private PublisherServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before each test, so edit mode, busy flags and the cached folder list left by a
		// former test do not leak into the next shelf.
		server = ShelfRun.reset();
	}

	/** A logged-in account of its own on the server. */
	private void logIn(String user, String password) {
		PublisherServer.Account account = new PublisherServer.Account();
		account.password = password;
		account.email = user;
		server.accounts.put(user, account);
		// Tests call this before ShelfRun.shelf(), so the shelf opens with this user already
		// stored.
		new AppPreferences(app).setCredentials(user, password);
	}

	/**
	 * cachedLabels runs parallel to cachedFolders, so the label sits at the issue's folder index;
	 * an issue missing from the shelf gives index -1, which the list's get rejects.
	 */
	private static String status(String issueId) {
		return StringLists.cachedLabels.get(StringLists.cachedFolders.indexOf(issueId));
	}

	/** A device without Bluetooth gets its device id from the other inputs and syncs its shelf. */
	@Test
	public void shelfSyncsOnADeviceWithoutBluetooth() {
		// Robolectric's adapter then reports no Bluetooth, yet the shelf still stores a device id
		// of 32 characters.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		ShelfRun.shelf();
		assertEquals(32, new AppPreferences(app).getDeviceId2().length());
	}

	@Test
	public void yearSelectorShowsTheChosenYear() {
		ShelfActivity shelf = ShelfRun.shelf();
		click(shelf.yearSelectorButton);
		// The year list is the first ListView found in the grid settings fragment.
		ListView years = (ListView) ShelfRun.find(fragment(shelf, AppKeys.gridSettingsTag).getView(), ListView.class);
		assertEquals("2013", years.getAdapter().getItem(1));
		// Position 1 and id 1, as a tap on the second row; the shelf then holds only issue 201,
		// the one issue dated 2013.
		years.performItemClick(null, 1, 1);
		waitFor("the 2013 shelf", () -> StringLists.cachedFolders.toString().equals("[201]"));
		assertEquals("2013", shelf.yearSelectorButton.getText().toString());
	}

	@Test
	public void settingsLogInRefreshHelpAboutAndLogOut() {
		ShelfActivity shelf = ShelfRun.shelf();
		settingsRow(shelf, 0);
		View login = fragment(shelf, AppKeys.loginTag).getView();
		click(login.findViewById(R.id.b_login));
		// An empty form fails validation before any request is made.
		assertEquals("Please enter valid Email.", alert());
		type(login, R.id.et_login_email, "reader@example.com");
		type(login, R.id.et_login_password, "secret123");
		click(login.findViewById(R.id.b_login));
		// Issue 101 is owned by this account and shows READ; 102 is not.
		waitFor("the owned issue", () -> status("101").equals("READ") && !status("102").equals("READ"));

		// Granting 102 on the server only shows once row 2 refreshes the purchases; the finally
		// block restores the account for later tests.
		server.accounts.get("reader@example.com").owns.add("102");
		try {
			settingsRow(shelf, 2);
			waitFor("the refreshed purchases", () -> status("102").equals("READ"));
		} finally {
			server.accounts.get("reader@example.com").owns.remove("102");
		}
		// With no active network the same row shows the network error alert instead of refreshing.
		shadowOf((ConnectivityManager) shelf.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		settingsRow(shelf, 2);
		assertEquals(AppConstants.networkErrorMessage, alert());

		// Row 1 opens help and row 5 the about screen with the version label.
		settingsRow(shelf, 1);
		assertNotNull(fragment(shelf, AppKeys.helpTag));
		settingsRow(shelf, 5);
		assertEquals("Version 1.0.0", ((TextView) fragment(shelf, AppKeys.aboutTag).getView().findViewById(R.id.tv_version)).getText().toString());

		// While logged in, row 0 opens the logout fragment rather than the login one.
		settingsRow(shelf, 0);
		click(fragment(shelf, AppKeys.logoutTag).getView().findViewById(R.id.b_account_logout));
		assertFalse(new AppPreferences(app).isLoggedIn());
		// After logout the shelf is synced as a guest, so 101 loses its READ label.
		waitFor("the guest shelf", () -> !status("101").equals("READ"));
	}

	@Test
	public void settingsFeedbackIsSent() {
		ShelfActivity shelf = ShelfRun.shelf();
		settingsRow(shelf, 3);
		View form = fragment(shelf, AppKeys.feedbackTag).getView();
		click(form.findViewById(R.id.b_feedback_send));
		assertEquals("Please enter valid Email.", alert());
		type(form, R.id.et_feedback_email, "guest@example.com");
		type(form, R.id.et_feedback_message, "Pages load slowly");
		// The size before sending lets get(before) read this test's entry even when earlier
		// feedback is already stored.
		int before = server.feedback.size();
		click(form.findViewById(R.id.b_feedback_send));
		waitFor("the answer", () -> alert().equals("Thank you for your feedback."));
		assertEquals("Pages load slowly", server.feedback.get(before).get("message"));
	}

	@Test
	public void settingsTrashDeletesADownloadedIssue() {
		logIn("trash@example.com", "trash123");
		server.accounts.get("trash@example.com").owns.add("101");
		ShelfActivity shelf = ShelfRun.shelf();
		// nothing downloaded yet: the trash has nothing to show
		settingsRow(shelf, 4);
		// With nothing downloaded, row 4 leaves edit mode off.
		assertFalse(AppConstants.editMode);
		click(ShelfRun.item(shelf, "101").findViewById(R.id.iv_cover_page));
		// Tapping the cover of an owned issue starts the reader and creates the issue's folder.
		waitFor("the reader", () -> shadowOf(shelf).getNextStartedActivity() != null);
		File issueDir = new File(IssueManager.getIssuesDir(app) + "101");
		assertTrue(issueDir.isDirectory());

		// A fresh shelf, now with 101 on disk, lets row 4 enter edit mode listing only that issue.
		ShelfActivity trash = ShelfRun.shelf();
		settingsRow(trash, 4);
		assertTrue(AppConstants.editMode);
		assertEquals("[101]", StringLists.cachedFolders.toString());
		View item = ShelfRun.item(trash, "101");
		assertEquals(View.VISIBLE, item.findViewById(R.id.iv_delete).getVisibility());
		click(item.findViewById(R.id.iv_delete));
		// Deleting removes the folder and the shelf then lists [102]; back leaves edit mode with
		// that list kept.
		waitFor("the deletion", () -> !issueDir.exists() && StringLists.cachedFolders.toString().equals("[102]"));
		trash.onBackPressed();
		assertFalse(AppConstants.editMode);
		assertEquals("[102]", StringLists.cachedFolders.toString());
	}

	@Test
	public void registerLogsTheNewUserIn() {
		ShelfActivity shelf = ShelfRun.shelf();
		settingsRow(shelf, 0);
		click(fragment(shelf, AppKeys.loginTag).getView().findViewById(R.id.b_login_register));
		View form = fragment(shelf, AppKeys.registrationTag).getView();
		type(form, R.id.et_register_email, "new@example.com");
		click(form.findViewById(R.id.b_register));
		assertEquals("Please enter valid Password.", alert());
		// A name unique per run, so registration is not refused as an already registered user; the
		// earlier email only served the validation check.
		String user = "new" + System.nanoTime() + "@example.com";
		type(form, R.id.et_register_email, user);
		type(form, R.id.et_register_password, "pass1234");
		click(form.findViewById(R.id.b_register));
		// Registration logs the new user in, and the server holds the password given.
		waitFor("the login", () -> new AppPreferences(app).getUsername().equals(user));
		assertEquals("pass1234", server.accounts.get(user).password);
	}

	@Test
	public void forgotPasswordSendsTheMail() {
		ShelfActivity shelf = ShelfRun.shelf();
		settingsRow(shelf, 0);
		click(fragment(shelf, AppKeys.loginTag).getView().findViewById(R.id.b_login_forgot));
		View form = fragment(shelf, AppKeys.forgotPasswordTag).getView();
		click(form.findViewById(R.id.b_forgot_send));
		assertEquals("Please enter valid Email.", alert());
		type(form, R.id.et_forgot_email, "reader@example.com");
		click(form.findViewById(R.id.b_forgot_send));
		waitFor("the answer", () -> alert().startsWith("We have sent"));
		// The server records each reset mail as the address, a colon and the subject.
		assertTrue(server.mails.contains("reader@example.com: how to reset your password"));
	}

	@Test
	public void changePasswordFromTheAccountScreen() {
		logIn("change@example.com", "old12345");
		ShelfActivity shelf = ShelfRun.shelf();
		settingsRow(shelf, 0);
		// The logout fragment is the account screen here, since logIn stored a user.
		click(fragment(shelf, AppKeys.logoutTag).getView().findViewById(R.id.b_account_password));
		View form = fragment(shelf, AppKeys.passwordTag).getView();
		click(form.findViewById(R.id.b_change_password));
		// Empty fields fail validation; old, new and confirmation must be filled for the server to
		// change the stored password.
		assertEquals("Please enter valid Password.", alert());
		type(form, R.id.et_old_password, "old12345");
		type(form, R.id.et_new_password, "new12345");
		type(form, R.id.et_confirm_password, "new12345");
		click(form.findViewById(R.id.b_change_password));
		waitFor("the answer", () -> alert().equals("Your password has been changed."));
		assertEquals("new12345", server.accounts.get("change@example.com").password);
	}

	@Test
	public void restorePurchasesOwnsTheOldAccountsIssues() {
		logIn("restore@example.com", "restore1");
		ShelfActivity shelf = ShelfRun.shelf();
		// The fresh account owns nothing, so 101 starts without READ.
		assertFalse(status("101").equals("READ"));
		settingsRow(shelf, 0);
		click(fragment(shelf, AppKeys.logoutTag).getView().findViewById(R.id.b_account_restore));
		View form = fragment(shelf, AppKeys.restoreTag).getView();
		click(form.findViewById(R.id.bn_restorePurchase));
		assertEquals("Plesae enter valid WinkID.", alert());
		type(form, R.id.et_winkuserID, "reader@example.com");
		type(form, R.id.et_winkPass, "secret123");
		click(form.findViewById(R.id.bn_restorePurchase));
		waitFor("the answer", () -> alert().startsWith("Your purchases are restored"));
		// The success alert's positive button must be pressed before the shelf shows the restored
		// issue as READ.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the restored issue", () -> status("101").equals("READ"));
	}

	@Test
	public void subscribeOpensThePurchaseScreenAndBackReturnsToTheShelf() {
		logIn("buyer@example.com", "buyer123");
		ShelfActivity shelf = ShelfRun.shelf();
		click(fragment(shelf, AppKeys.bookmarkPanelTag).getView().findViewById(R.id.b_latest_subscribe));
		ListView plans = (ListView) ShelfRun.find(fragment(shelf, AppKeys.purchaseTag).getView(), ListView.class);
		// Builds the first plan's row view and taps its subscribe button, which starts the
		// purchase screen with plan S12.
		click(plans.getAdapter().getView(0, null, plans).findViewById(R.id.btn_sub_item_subscribe));
		Intent purchase = shadowOf(shelf).getNextStartedActivity();
		assertEquals("S12", purchase.getStringExtra("SubscriptionID"));

		PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, purchase).setup().get();
		// With billing not paid, paying shows the not-completed alert and back starts the shelf
		// again.
		click(screen.findViewById(R.id.b_purchase_pay));
		assertEquals("The payment was not completed.", alert());
		screen.onBackPressed();
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShelfActivity.class.getName(), back.getComponent().getClassName());
		// Opens the shelf from the intent back gave and waits for its sync.
		ShelfRun.shelf(back);

		PurchaseActivity paid = Robolectric.buildActivity(PurchaseActivity.class, purchase).setup().get();
		// A paid billing result finishes the purchase screen; the flag is reset in finally so
		// later tests see unpaid billing.
		Billing.setPaid(true);
		try {
			click(paid.findViewById(R.id.b_purchase_pay));
		} finally {
			Billing.setPaid(false);
		}
		assertTrue(paid.isFinishing());
	}
}
