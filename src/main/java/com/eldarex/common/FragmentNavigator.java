/*
 * Opens, hides and removes fragments by string tag through a FragmentActivity's support
 * FragmentManager, and shows simple OK alerts. Each show method first removes whatever is
 * registered under the same tag, then builds a fresh fragment chosen by comparing the tag with
 * AppKeys constants. Content fragments go into fixed layout containers; secondary ones are shown
 * as dialogs. The fields fragmentTransaction, fragmentManager, currentFragment, dialogFragment and
 * contentFragment are overwritten by every call, so their values only describe the latest one.
 */
package com.eldarex.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.eldarex.uicomponents.fragments.AboutUsFragment;
import com.eldarex.uicomponents.fragments.BookmarkDialogFragment;
import com.eldarex.uicomponents.fragments.FeedbackFragment;
import com.eldarex.uicomponents.fragments.ForgotPasswordFragment;
import com.eldarex.uicomponents.fragments.GridSettingsFragment;
import com.eldarex.uicomponents.fragments.HelpFragment;
import com.eldarex.uicomponents.fragments.ImageReaderFragment;
import com.eldarex.uicomponents.fragments.LoginFragment;
import com.eldarex.uicomponents.fragments.LogoutFragment;
import com.eldarex.uicomponents.fragments.PasswordFragment;
import com.eldarex.uicomponents.fragments.PurchaseFragment;
import com.eldarex.uicomponents.fragments.RegistrationFragment;
import com.eldarex.uicomponents.fragments.RestoreWinkFragment;
import com.eldarex.uicomponents.fragments.SettingsDialogFragment;
import com.eldarex.uicomponents.fragments.ShareDialogFragment;
import com.eldarex.uicomponents.fragments.SubscribeMessageFragment;
import com.eldarex.uicomponents.fragments.ThumbDialogFragment;
import com.eldarex.uicomponents.fragments.ThumbSettingsFragment;
import com.eldarex.uicomponents.views.BookmarkPanel;
import com.eldarex.uicomponents.views.IssueGridFragment;
import com.eldarex.uicomponents.views.InfoFragment;
import com.eldarex.uicomponents.views.IssueListFragment;
import com.eldarex.uicomponents.views.PurchaseListFragment;
import com.eldarex.uicomponents.views.ReaderPanel;
import com.eldarex.uicomponents.views.ShelfFragment;
import com.eldarex.uicomponents.views.ThumbnailFragment;
import com.eldarex.uicomponents.views.WebViewFragment;
import com.eldarex.uicomponents.dialog.PreviewFragment;
import com.eldarex.uicomponents.dialog.ThumbReaderFragment;
import com.wts.voicedata.R;

public final class FragmentNavigator {

	/**
	 * Holds the dialog from the latest showMessageDialog or showAlert call; an earlier dialog
	 * stays open but is no longer referenced here.
	 */
	public AlertDialog alertDialog;

	Fragment currentFragment;
	/**
	 * Set only by the Context constructor; methods that take a FragmentActivity argument ignore
	 * it.
	 */
	FragmentActivity activity;
	FragmentTransaction fragmentTransaction;
	FragmentManager fragmentManager;
	DialogFragment dialogFragment;
	Fragment contentFragment;

	String settingsTag = "settings";
	String gridTag = "grid";
	String dialogTag = "dialog";
	String currentTag = "current";
	String thumbTag = "thumb";
	String bookmarkTag = "bookmark";
	String loginTag = "login";
	String logoutTag = "logout";
	String registrationTag = "registration";
	String helpTag = "help";
	String aboutTag = "about";
	String feedbackTag = "problems/feedback";
	String forgotPasswordTag = "ForgotPassword";
	String imageReaderTag = "image_reader";
	String purchaseTag = "purchase";
	String previewTag = "preview";
	String changePasswordTag = "changepassword";

	/**
	 * The cast throws ClassCastException unless the context is a FragmentActivity.
	 */
	public FragmentNavigator(Context context) {
		activity = (FragmentActivity) context;
	}

	/**
	 * Leaves activity null, so only methods taking an activity argument can be used;
	 * findDialogFragment and showAlert need the field.
	 */
	public FragmentNavigator() {

	}

	/**
	 * Returns the fragment registered under the tag, or null when there is none; the context must
	 * be a FragmentActivity. The result is also left in currentFragment.
	 */
	public Fragment findFragment(Context context, String tag) {

		FragmentActivity contextActivity = (FragmentActivity) context;
		currentFragment = null;
		currentFragment = contextActivity.getSupportFragmentManager()
				.findFragmentByTag(tag);
		return currentFragment;
	}

	/**
	 * Reads from the activity field; the cast throws ClassCastException if the tag belongs to a
	 * plain Fragment, and the method returns null when nothing has the tag.
	 */
	public DialogFragment findDialogFragment(String tag) {
		DialogFragment dialogFragment = (DialogFragment) activity
				.getSupportFragmentManager().findFragmentByTag(tag);
		return dialogFragment;
	}

	/**
	 * Commits a removal only when a fragment has the tag; otherwise the begun transaction is
	 * dropped and nothing changes.
	 */
	public void removeFragment(FragmentActivity currentActivity, String tag) {
		currentFragment = currentActivity.getSupportFragmentManager()
				.findFragmentByTag(tag);
		fragmentTransaction = currentActivity.getSupportFragmentManager()
				.beginTransaction();
		if (currentFragment != null) {
			fragmentTransaction.remove(currentFragment);
			// commit only queues the removal, but later transactions on the same manager run after
			// it, so callers can add a replacement under the same tag straight away.
			fragmentTransaction.commit();
		}

	}

	/**
	 * Adds a new content fragment for the tag to its container, replacing any fragment already
	 * under that tag. For example, AppKeys.issueListTag puts a new IssueListFragment in
	 * R.id.issues_grid, while the shelf, reader panel, preview, thumb reader, web view, thumbnail
	 * and info tags all share R.id.rl_shelf_full.
	 */
	public void showContentFragment(FragmentActivity currentActivity,
			String tag) {
		removeFragment(currentActivity, tag);
		contentFragment = null;

		fragmentTransaction = currentActivity.getSupportFragmentManager()
				.beginTransaction();
		fragmentManager = currentActivity.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		// A tag that matches no branch leaves the transaction empty, so the call only removes the
		// old fragment.
		if (tag.equals(AppKeys.issueListTag)) {
			contentFragment = new IssueListFragment();
			fragmentTransaction.add(
					R.id.issues_grid, contentFragment, tag);
		} else if (tag.equals(AppKeys.bookmarkPanelTag)) {
			contentFragment = new BookmarkPanel();
			fragmentTransaction.add(
					R.id.issues_latest, contentFragment, tag);
		} else if (tag.equals(AppKeys.purchaseListTag)) {
			contentFragment = new PurchaseListFragment();
			fragmentTransaction.add(R.id.rl_purchase_full,
					contentFragment, tag);
		} else if (tag.equals(AppKeys.shelfTag)) {
			contentFragment = new ShelfFragment();
			fragmentTransaction.add(
					R.id.rl_shelf_full, contentFragment, tag);
		} else if (tag.equals(AppKeys.readerPanelTag)) {
			contentFragment = new ReaderPanel();
			fragmentTransaction.add(
					R.id.rl_shelf_full, contentFragment, tag);
		} else if (tag.equals(AppKeys.previewTag)) {
			contentFragment = new PreviewFragment();
			fragmentTransaction.add(
					R.id.rl_shelf_full, contentFragment, tag);
		}else if (tag.equals(AppKeys.thumbReaderTag)) {
			contentFragment = new ThumbReaderFragment();
			fragmentTransaction.add(
					R.id.rl_shelf_full, contentFragment, tag);
		}
		else if(tag.equals(AppKeys.webViewTag)){
			contentFragment = new WebViewFragment();
			fragmentTransaction.add(
					R.id.rl_shelf_full, contentFragment, tag);
		}
		else if (tag.equals(AppKeys.thumbTag)) {
			contentFragment = new ThumbnailFragment();
			fragmentTransaction.add(R.id.rl_shelf_full, contentFragment, tag);
		} else if (tag.equals(AppKeys.infoFragmentTag)) {
			contentFragment = new InfoFragment();
			fragmentTransaction.add(R.id.rl_shelf_full, contentFragment, tag);
		}

		// The add runs when the manager executes its queued transactions, so a findFragmentByTag
		// made right after this call may still return null.
		fragmentTransaction.commit();
	}

	/**
	 * True while a fragment is registered under the tag, including one hidden by hideFragment.
	 */
	public boolean hasFragment(String tag, FragmentActivity currentActivity) {
		if (findFragmentByTag(currentActivity, tag) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @param currentActivity
	 *            With the help of this current activity we can get the support
	 *            fragment manager. reference of current activity will be passed
	 *            as an argument from where the navigator will be called
	 * @param tag
	 *            A tag can be set to a fragment to uniquely identify it.
	 */
	public void showSecondaryFragment(FragmentActivity currentActivity,
			String tag) {
		// Removing first keeps one fragment per tag across both show methods. AppKeys.thumbTag
		// builds a ThumbDialogFragment here but a ThumbnailFragment in showContentFragment, and
		// each call replaces whichever of the two is present.
		removeFragment(currentActivity, tag);
		dialogFragment = null;

		fragmentTransaction = currentActivity.getSupportFragmentManager()
				.beginTransaction();

		if (tag.equals(AppKeys.gridTag)) {
			dialogFragment = new IssueGridFragment();

		} else if (tag.equals(AppKeys.gridSettingsTag)) {
			dialogFragment = new GridSettingsFragment();

		} else if (tag.equals(AppKeys.thumbSettingsTag)) {
			dialogFragment = new ThumbSettingsFragment();

		}

		else if (tag.equals(AppKeys.bookmarkDialogTag)) {
			dialogFragment = new BookmarkDialogFragment();
		} else if (tag.equals(AppKeys.aboutTag)) {
			dialogFragment = new AboutUsFragment();
		} else if (tag.equals(AppKeys.imageReaderTag)) {
			dialogFragment = new ImageReaderFragment();
		} else if (tag.equals(AppKeys.settingsDialogTag)) {
			dialogFragment = new SettingsDialogFragment();
		} else if (tag.equals(AppKeys.thumbTag)) {
			dialogFragment = new ThumbDialogFragment();
		} else if (tag.equals(AppKeys.registrationTag)) {
			dialogFragment = new RegistrationFragment();
		} else if (tag.equals(AppKeys.forgotPasswordTag)) {
			dialogFragment = new ForgotPasswordFragment();
		} else if (tag.equals(AppKeys.purchaseTag)) {
			dialogFragment = new PurchaseFragment();
		} else if (tag.equals(AppKeys.restoreTag)) {
			dialogFragment = new RestoreWinkFragment();
		} else if (tag.equals(AppKeys.loginTag)) {
			dialogFragment = new LoginFragment();
		} else if (tag.equals(AppKeys.logoutTag)) {
			dialogFragment = new LogoutFragment();
		} else if (tag.equals(AppKeys.helpTag)) {
			dialogFragment = new HelpFragment();
		} else if (tag.equals(AppKeys.feedbackTag)) {
			dialogFragment = new FeedbackFragment();
		} else if (tag.equals(AppKeys.subscribeMessage)) {
			dialogFragment = new SubscribeMessageFragment();
		}
		// show adds the dialog and commits the transaction itself. On an unknown tag nothing is
		// shown and the transaction is never committed, though the earlier removal still happens.
		if (dialogFragment != null)
			dialogFragment.show(
					fragmentTransaction, tag);
	}

	/**
	 * Handles the login, password, share, about and bookmark tags; the bundle is meant as the new dialog's
	 * arguments.
	 */
	public void showDialogFragment(FragmentActivity currentActivity, String tag,
			Bundle bundle) {
		// The login, about and bookmark tags build the same classes as showSecondaryFragment. This
		// path also handles the password and share tags and hands over the bundle.
		removeFragment(currentActivity, tag);
		dialogFragment = null;

		fragmentTransaction = currentActivity.getSupportFragmentManager()
				.beginTransaction();

		if (tag.equals(AppKeys.loginTag)) {
			dialogFragment = new LoginFragment();
		}else if (tag.equals(AppKeys.passwordTag)) {
			dialogFragment = new PasswordFragment();
		}
		else if(tag.equals(AppKeys.shareTag)){
			dialogFragment = new ShareDialogFragment();
		} else if (tag.equals(AppKeys.aboutTag)) {
			dialogFragment = new AboutUsFragment();
		} else if (tag.equals(AppKeys.bookmarkDialogTag)) {
			dialogFragment = new BookmarkDialogFragment();
		}
		if (dialogFragment != null) {
			dialogFragment.show(
					fragmentTransaction, tag);
			dialogFragment.setArguments(bundle);
		}
	}

	/**
	 * The dialog is kept in alertDialog; a second call replaces the field before the first dialog
	 * is closed, and DismissClickListener closes the dialog whose OK was clicked.
	 */
	public void showMessageDialog(FragmentActivity currentActivity,
			String title, String message) {
		// Built on the passed activity rather than the activity field, so it also works with the
		// no-argument constructor.
		alertDialog = new AlertDialog.Builder(
				currentActivity).create();
		alertDialog.setTitle(title);

		alertDialog.setMessage(message);
		// The listener dismisses the dialog its button belongs to, so each alert closes itself
		// even after alertDialog points to a newer one.
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DismissClickListener(this));
		alertDialog.show();
	}

	/**
	 * Hiding keeps the fragment and its state in the manager, so showFragment with the same tag
	 * can bring it back; an unknown tag commits an empty transaction.
	 */
	public void hideFragment(String tag, FragmentActivity currentActivity) {

		fragmentTransaction = currentActivity.getSupportFragmentManager()
				.beginTransaction();

		fragmentManager = currentActivity.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		Fragment fragToHide = findFragmentByTag(currentActivity, tag);

		if (fragToHide != null) {
			fragmentTransaction.hide(fragToHide);
		}

		fragmentTransaction.commit();
	}

	/**
	 * Same lookup as findFragment but typed on FragmentActivity; the result is stored in
	 * currentFragment as well as returned.
	 */
	public Fragment findFragmentByTag(FragmentActivity fragmentActivity,
			String tag) {
		currentFragment = null;
		currentFragment = fragmentActivity.getSupportFragmentManager()
				.findFragmentByTag(tag);
		return currentFragment;
	}

	/**
	 * Reverses hideFragment for the fragment under the tag; an unknown tag commits an empty
	 * transaction.
	 */
	public void showFragment(String tag, FragmentActivity fragmentActivity) {
		fragmentTransaction = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		fragmentManager = fragmentActivity.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		Fragment fragToShow = findFragmentByTag(fragmentActivity, tag);

		if (fragToShow != null) {
			fragmentTransaction.show(fragToShow);
		}

		fragmentTransaction.commit();

	}

	/**
	 * Same alert as showMessageDialog but built on the activity field, so it needs the Context
	 * constructor.
	 */
	public void showAlert(String title, String alertMsg) {
		alertDialog = new AlertDialog.Builder(
				activity).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(alertMsg);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DismissClickListener(this));
		alertDialog.show();
	}
}
