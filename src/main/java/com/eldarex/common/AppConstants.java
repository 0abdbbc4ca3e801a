package com.eldarex.common;

import java.util.List;

/**
 * Constants and the app-wide flags that screens and tasks share.
 */
public final class AppConstants {

	// Publisher server: every request URL is built from this one setting.
	public static final String SERVER_URL = System.getProperty("publisher.server", "http://localhost:18080");
	public static final String coversHost = SERVER_URL;
	public static final String previewsHost = SERVER_URL;
	public static final String BASE_URL = SERVER_URL + "/api";
	public static final String loginUrl = BASE_URL + "/login";
	public static final String REGISTER_URL = BASE_URL + "/register";
	public static final String registerUrl = BASE_URL + "/facebook-register";
	public static final String forgotPasswordUrl = BASE_URL + "/forgot-password";
	public static final String changePasswordUrl = BASE_URL + "/change-password";
	public static final String FEEDBACK_URL = BASE_URL + "/feedback";
	public static final String RESTORE_URL = BASE_URL + "/restore";
	public static final String VERIFY_URL = BASE_URL + "/verify";
	public static final String SYNC_ENDPOINT = BASE_URL + "/sync";
	public static final String DOWNLOAD_URL = BASE_URL + "/book";
	public static final String pdfDownloadUrl = BASE_URL + "/page";

	// Request values
	public static final String API_KEY = "publisher-api-key", apiKey = API_KEY, apiVersion = "1.0",
			apiSecret = "publisher-secret", appKey = "publisher-app-key", appId = "com.wts.voicedata",
			authToken = "", platform = "Android", locale = "en", REQUEST_TYPE = "PDF";
	public static final String pdfDirectory = "Pdf", pdfFileName = "page", pdfVersion = "1.0", thumbCount = "2";

	/** The protocol key and the page-PDF password, masked; IssueManager.getSanitizedValueS/R unmask them. */
	public static String firstMaskedValue = "Mag4p=z1ne<K3ypS7a=nd<";
	public static String secondMaskedValue = "Shu3lf=Dopcs<2u014";

	// Answers and messages
	public static final String ERROR_RESPONSE = "ERROR", connectionError = ERROR_RESPONSE;
	public static final String connectionErrorMessage = "Unable to connect with server. Please try later.";
	public static final String NETWORK_ERROR_MESSAGE = "Network error. Please try again later.";
	public static final String networkErrorMessage = "No network connection available.";
	public static final String networkWarning = "Please connect to the internet and try again.";
	public static final String alertMessage = "Please wait until the download finishes.";
	public static String messageText = "", pdfMessageText = "";

	// Issue statuses: READ is owned; the others are followed by the price.
	public static final String STATUS_PURCHASED = "READ", STATUS_DOMESTIC = "INR ", STATUS_INTERNATIONAL = "$ ",
			STATUS_IN = STATUS_DOMESTIC, STATUS_OUT = STATUS_INTERNATIONAL;
	public static final String MISSING_ISSUE = "MISSING", DEFAULT_LAST_OPENED = "NONE", noneValue = "NONE",
			defaultToken = "", downloadErrorKey = "DOWNLOAD_ERROR";

	// Reader exit actions
	public static final String ACTION_READER = "READER", ACTION_SHELF = "SHELF", ACTION_PURCHASE = "PURCHASE";
	public static String currentAction = ACTION_SHELF;

	// Fonts: one asset file
	public static final String fontRegular = "fonts/Inconsolata.otf", fontBold = fontRegular, fontName = fontRegular,
			fontPath = fontRegular, titleFont = fontRegular, bodyFont = fontRegular, buttonFont = fontRegular,
			HEADING_FONT = fontRegular, MESSAGE_FONT = fontRegular;

	public static final int cachedPageLimit = 4, defaultPage = 0;
	public static long minFreeSpaceMb = 50;

	/** True while the trash screen shows the downloaded issues with delete icons; back reloads the shelf. */
	public static boolean editMode = false;
	/** Set by login and refresh: the shelf syncs when it is created again. */
	public static boolean dataChanged = false;

	public static boolean isBusy, firstRun = true, hasIssues = true, issueOpened, openedFromReader,
			openedFromShelf, purchaseRequested, purchaseStarted, restoreRequested, ignoreNextCleanup, showFirstPage,
			subscribeDisabled;
	public static String currentIssueId = "", currentIssueFolder = "", currentIssueName = "", downloadingIssue = "NO",
			screenSize = "";
	public static int screenHeight, screenWidth, renderingPage, previewPage;
	public static List<String> sharedThumbPaths;

	private AppConstants() {
	}
}
