/*
 * Holds the string tags under which fragments and dialogs are added and found; several constants
 * share one value, so code using any of those names finds the same fragment.
 */
package com.eldarex.common;

/**
 * Fragment tags. Names on one line tag the same fragment; FragmentNavigator creates each.
 */
public final class AppKeys {

	// Content fragments (showContentFragment)
	public static final String issueListTag = "issues", GRID = issueListTag, shelfFragmentTag = issueListTag;
	/**
	 * The bookmark panel's tag is "latest", while "bookmark" belongs to the bookmark dialog below,
	 * so the panel and the dialog stay separate.
	 */
	public static final String bookmarkPanelTag = "latest", BOOKMARK_PANEL = bookmarkPanelTag, BOOKMARK_PANEL_TAG = bookmarkPanelTag;
	/**
	 * "purchase_screen" is the content fragment; the purchase dialog further down uses a different
	 * tag, "purchase".
	 */
	public static final String purchaseListTag = "purchase_screen", PURCHASE_SCREEN = purchaseListTag;
	public static final String shelfTag = "shelf";
	public static final String readerPanelTag = "reader", readerTag = readerPanelTag, READER_PANEL = readerPanelTag,
			readerFragmentTag = readerPanelTag;
	public static final String thumbTag = "thumb";
	public static final String infoFragmentTag = "info";
	public static final String previewTag = "preview", previewFragmentKey = previewTag;
	public static final String thumbReaderTag = "thumb_reader", thumbReaderKey = thumbReaderTag;
	public static final String webViewTag = "web", webViewKey = webViewTag, webTag = webViewTag;

	// Dialogs (showSecondaryFragment, showDialogFragment)
	public static final String settingsDialogTag = "settings";
	/**
	 * The year selector is tagged "years", and gridTag is "grid"; neither matches GRID above,
	 * which is "issues".
	 */
	public static final String gridSettingsTag = "years";
	public static final String gridTag = "grid";
	public static final String loginTag = "login", LOGIN = loginTag, accountFragmentTag = loginTag;
	/**
	 * CLOSE_KEY has the same value as logoutTag, so looking up by it finds the logout dialog.
	 */
	public static final String logoutTag = "logout", CLOSE_KEY = logoutTag;
	public static final String registrationTag = "registration";
	/**
	 * This tag is mixed case, and tags are compared exactly, so it must be used as written.
	 */
	public static final String forgotPasswordTag = "ForgotPassword", forgotPasswordFragmentTag = forgotPasswordTag;
	public static final String passwordTag = "changepassword", changePasswordFragmentTag = passwordTag;
	public static final String restoreTag = "restore", RESTORE_KEY = restoreTag;
	public static final String helpTag = "help";
	/**
	 * This tag contains a slash; it serves only as a string key, never as a path.
	 */
	public static final String feedbackTag = "problems/feedback", FEEDBACK_KEY = feedbackTag;
	public static final String aboutTag = "about", ABOUT = aboutTag;
	public static final String subscribeMessage = "subscribe_message";
	public static final String purchaseTag = "purchase";
	public static final String shareTag = "share", SHARE_DIALOG = shareTag;
	public static final String bookmarkDialogTag = "bookmark", BOOKMARK_DIALOG = bookmarkDialogTag;
	public static final String thumbSettingsTag = "thumb_settings";
	public static final String imageReaderTag = "image_reader";

	private AppKeys() {
	}
}
