package com.eldarex.screens;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppInfo;
import com.eldarex.common.AppKeys;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FontLoader;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueItem;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.lists.StringLists;
import com.eldarex.callbacks.ActivityCallback;
import com.eldarex.callbacks.ActivityCallback2;
import com.eldarex.uicomponents.views.BookmarkPanel;
import com.eldarex.utils.async.downloads.PageDownloader;
import com.eldarex.utils.account.IssueSyncTask;
import com.eldarex.utils.database.MagazineDatabase;
import com.eldarex.utils.misc.NativeClass;
import com.wts.voicedata.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Shelf screen. Its ActivityCallback and ActivityCallback2 overrides are what its fragments and
 * tasks call back into.
 */
public class ShelfActivity extends FragmentActivity implements ActivityCallback, ActivityCallback2 {
 
	//Core Objects Declaration
	BookmarkPanel bookmarkPanel;
	ProgressDialogs progressDialogs;
	public EasyTracker tracker;
	FragmentNavigator fragmentNavigator;
	private MagazineDatabase dataStore;
    private IssueManager fileHelper;
    PageDownloader issueLoadTask;
    AppPreferences preferences;
    public NativeClass nativeLib;
    private UiLifecycleHelper lifecycleHelper;
    private LoginButton loginButton;
    
	//UI Components Declaration
	private TextView logoView;
	private Button settingsButton;
	private ImageView bookmarkView;
	public Button yearSelectorButton;
	
    //Application Information Values
    String appVersion = "0.0.0";
	

	//Load the downloads and refresh the shelf grid view
	final void loadIssues() {
		// Stays null when no year is selected and the database has no latest year; refreshShelf
		// then receives null.
		List<IssueItem> issues = null;
		 // "NONE" is what ExitConfirmListener writes, meaning no year is selected, so the latest
		 // year is used instead.
		 if (!preferences.getSelectedYear().equals("NONE")) {
			 issues = dataStore.getIssuesByYear(preferences.getSelectedYear());
		 } else if (!dataStore.getLatestYear().equals("")) {
			 issues = dataStore.getIssuesByYear(dataStore.getLatestYear());
		 }
		 // Cleared before the refresh so back presses and the header buttons stop reloading again.
		 AppConstants.editMode = false; 
		 fileHelper.refreshShelf(issues, ShelfActivity.this);
	}
	
	//Gets the name and email from user's fb account
	final void fetchUserProfile() {		
		Session session = Session.getActiveSession(); 
		// Nothing is shown or requested unless the session is open and a network is connected.
		if (session.isOpened() && IssueManager.isNetworkConnected(ShelfActivity.this)) {
			final ProgressDialogs progress = new ProgressDialogs();
			ProgressDialogs.showProgress(ShelfActivity.this);
			final String token = session.getAccessToken();
			// Capacity 1 matches the single "fields" entry.
			Bundle parameters = new Bundle(1);
			parameters.putString("fields","id,name,email");	
			new Request(session, "/me", parameters, HttpMethod.GET, new FacebookLoginCallback(ShelfActivity.this, progress, token)).executeAsync();	
		}
	}
		
	//Reload the shelf issues
	@Override
	public final void reloadIssues() {
		loadIssues();
	}
	
	//Update the list header for refresh a different content
	@Override
	public final void setHeader(String header) {
		yearSelectorButton.setText(header);
	}
	
	//Track the login, store the credentials and sync the account
	@Override
	public final void onLoginSuccess(String username, String password) {
		// The analytics label falls back to the device id while no username is stored.
		if(preferences.getUsername().equals("")) {
			tracker.send(MapBuilder.createEvent(getResources().getString(R.string.app_analytics_category), "User Login", preferences.getDeviceId2(), null).build());
		} else {
			tracker.send(MapBuilder.createEvent(getResources().getString(R.string.app_analytics_category), "User Login", preferences.getUsername(), null).build());
		}
		// Credentials are only written while the remember flag is off.
		if(!preferences.isRemembered()) {
			preferences.setCredentials(username,password);
		}
		fragmentNavigator.removeFragment(this, AppKeys.LOGIN);
		AppConstants.dataChanged = true;
		IssueSyncTask task = new IssueSyncTask(this,
				appVersion, preferences.getUsername(), AppConstants.locale,
			preferences.getDeviceId2(), AppConstants.platform, 
			getResources().getString(R.string.app_code), AppConstants.appId,
			AppConstants.authToken, getResources().getString(R.string.app_magazine_id),
			IssueManager.getSanitizedValueS(), preferences.getCachedValue(getResources().getString(R.string.app_magazine_id)) );
		// The thread pool lets the sync run alongside a PageDownloader instead of queuing behind
		// it on the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	//Do nothing
	@Override
	public final void setBookmarked(boolean bookmarked) {
	}
	
	//Open the purchase screen for the given subscription
	@Override
	public final void subscribe(String subscriptionId) {
		Intent purchaseIntent = new Intent(this, PurchaseActivity.class);
		// The argument is passed on unchanged as the SubscriptionID extra.
		purchaseIntent.putExtra("SubscriptionID", subscriptionId);
		AppConstants.purchaseStarted = false;
		startActivity(purchaseIntent);
		// Finishing means the shelf is not kept on the back stack behind the purchase screen.
		finish();
	}
	
	//Dismiss the dialog and do not make any changes
	@Override
	public final void closeSettingsMenu() {
		fragmentNavigator.removeFragment(this, AppKeys.settingsDialogTag);
	}
	
	//Refresh the bookmark panel, the list header and the shelf
	@Override
	public final void onIssuesSynced() {
		bookmarkPanel = (BookmarkPanel)  
		fragmentNavigator.findFragmentByTag(this, AppKeys.BOOKMARK_PANEL);
		// The subscribed setting is a string. Null skips the panel change, and a non-numeric value
		// makes Integer.valueOf throw.
		if(dataStore.getSetting(getResources().getString(R.string.app_magazine_id)).getValue() != null) {
			// A positive count hides the bookmark panel, and zero or less shows it.
			if (Integer.valueOf(dataStore.getSetting(getResources().getString(R.string.app_magazine_id)).getValue()) > 0) {
				if (bookmarkPanel !=null && bookmarkPanel.panelView.isShown()) {
					bookmarkPanel.panelView.setVisibility(View.GONE);
				}
			} else {
				if (bookmarkPanel !=null && !bookmarkPanel.panelView.isShown()) {
					bookmarkPanel.panelView.setVisibility(View.VISIBLE);
				}
			}
		}
		// The latest year becomes the selected title. An empty list keeps the previous
		// selected year.
		if(yearSelectorButton!=null && !dataStore.getYears().isEmpty() && dataStore.getYears().get(0) != null) {
			preferences.setSelectedYear(dataStore.getYears().get(0));
			yearSelectorButton.setText(preferences.getSelectedYear());
		} 
		final List<IssueItem> issues = dataStore.getIssuesByYear(preferences.getSelectedYear());	
		
		ProgressDialogs.dismissProgress();
		
		fileHelper.refreshShelf(issues, ShelfActivity.this);
		
		// An AsyncTask runs only once, so a fresh downloader replaces a finished or pending one.
		// Nothing is started while one is running or when none exists.
		if(issueLoadTask!=null && issueLoadTask.getStatus() != AsyncTask.Status.RUNNING) {
			issueLoadTask = new PageDownloader(ShelfActivity.this);
			issueLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new List[] { dataStore.getNotDownloadedIssues() });
		}	
	}
	
	//Refresh the database and the shelf, then sync the account
	@Override
	public final void onRestoreDone() {
		
		// Reloads the database and shelf first, then syncs through syncIssues().
		AppConstants.dataChanged = true;
		dataStore.setAllStatus(preferences.getSessionToken());
		List<IssueItem> updatedIssues = dataStore.getIssuesByYear(preferences.getSelectedYear());
		fileHelper.refreshShelf(updatedIssues, ShelfActivity.this);
		syncIssues();
	}
	
	
	//Start the account sync task
	@Override
	public final void syncIssues() {
		IssueSyncTask task = new IssueSyncTask(this,appVersion, preferences.getUsername(), AppConstants.locale,
				preferences.getDeviceId2(), AppConstants.platform, 
				getResources().getString(R.string.app_code), AppConstants.appId,
				AppConstants.authToken, getResources().getString(R.string.app_magazine_id),
				IssueManager.getSanitizedValueS(), preferences.getCachedValue(getResources().getString(R.string.app_magazine_id))  );
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
	}
	
	//Click the facebook login button while the session is open
	@Override
	public final void logoutFacebook() {
		Session session = Session.getActiveSession();
		// The button is created lazily and shared with loginWithFacebook(). If it is created here first, it will
		// not set read permissions on it.
		if(loginButton == null) {
			loginButton = new LoginButton(ShelfActivity.this);
			loginButton.setSession(session);
		}		
		// While a session is open, clicking the login button starts its logout flow.
		if(session.isOpened() && loginButton != null) {	
			loginButton.performClick();
        }
	}
	
	//Login the user to facebook
	@Override
	public final void loginWithFacebook() {		
		if(loginButton == null) {
			loginButton = new LoginButton(ShelfActivity.this);
			loginButton.setReadPermissions(Arrays.asList("user_friends", "email"));
		}		
		Session session = Session.getActiveSession();
		// An open session fetches the profile directly. Otherwise the click starts login, and
		// ShelfSessionCallback fetches the profile once the session opens.
		if(session.isOpened())  {
			fetchUserProfile();			
		} else {
			loginButton.performClick();
		}
	}
	
	//Facebook native dialog call back
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The helper must see activity results for the Facebook login flow to complete.
		lifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	//Receive the session callback for fb login
	private Session.StatusCallback sessionCallback = new ShelfSessionCallback(ShelfActivity.this);
	
	//Exit app dialog on device back button pressed
	@Override 
	public void onBackPressed() { 
		// A pending refresh takes the back press: the shelf reloads and no exit dialog is shown.
		if (AppConstants.editMode){
			loadIssues();
		}else {
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		     builder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new ExitConfirmListener(ShelfActivity.this)).setNegativeButton("No", new DialogCancelListener(ShelfActivity.this));
		     builder.create().show();
		}
	}
		
	//Instantiate activity components
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 appVersion = AppInfo.getAppVersion(this);
	 // Window features must be requested before setContentView, or Android throws.
	 requestWindowFeature(Window.FEATURE_NO_TITLE);
	 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	 setContentView(R.layout.activity_shelf);
	 
	//Access the facebook sdk and initialize with the status callback
	 lifecycleHelper = new UiLifecycleHelper(this, sessionCallback);
	 // Passing the saved state lets the Facebook helper restore its session.
	 lifecycleHelper.onCreate(savedInstanceState);	
	 
	 logoView = (TextView)findViewById(R.id.iv_logo);
	 settingsButton = (Button)findViewById(R.id.button_settings);
	 yearSelectorButton = (Button)findViewById(R.id.button_yearselector);
	 bookmarkView = (ImageView) findViewById(R.id.iv_shelf_bookmarkView);
	 logoView.setTypeface(FontLoader.loadTypeface(ShelfActivity.this, AppConstants.fontPath));
	 // Created but not executed, so its status is PENDING and the not-RUNNING checks below pass.
	 issueLoadTask= new PageDownloader(ShelfActivity.this);
	 fragmentNavigator = new FragmentNavigator();
	 progressDialogs = new ProgressDialogs();
	 dataStore = new MagazineDatabase(ShelfActivity.this);	 
	 tracker = EasyTracker.getInstance(this);
	 tracker.set("&cd", "SHELF SCREEN");
	 tracker.send(MapBuilder.createAppView().build());
	 fileHelper = new IssueManager();
	 preferences = new AppPreferences(this); 
	 
	 
	 // "0" means no cover download was left unfinished; a half-written cover is deleted, once.
	 if(!preferences.getPendingCoverPath().equals("0")) {
		 AppInfo.deleteRecursively(new File(preferences.getPendingCoverPath()));
		 preferences.setPendingCoverPath("0");
	 }
	 
	 // Only ever set to XLARGE here, never reset.
	 if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
	     AppConstants.screenSize = "XLARGE";
	 } 	 
	 ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    // getLargeMemoryClass exists from Honeycomb on. Both calls return the heap limit in
	    // megabytes.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	    	if( getResources().getBoolean(R.bool.largeheap) ){
	    		preferences.setMemoryClass(activityManager.getLargeMemoryClass());
	    	} else{
	    		preferences.setMemoryClass(activityManager.getMemoryClass());

	    	}
	 } else {
		 preferences.setMemoryClass(activityManager.getMemoryClass());
	 }
	
	
	 
	 //Set button actions for activity components
	 yearSelectorButton.setOnClickListener(new ShelfRefreshClickListener(ShelfActivity.this));
	 settingsButton.setOnClickListener(new ShelfSubscribeClickListener(ShelfActivity.this));
	 bookmarkView.setOnClickListener(new ShelfHelpClickListener(ShelfActivity.this));
	 
	 //If called from the splash screen, set up the shelf and sync when a network is available
	 if(getIntent().getExtras().getBoolean("fromSplash")) {
		 // Reached when the intent carries fromSplash=true. getExtras() is used directly, so every
		 // intent opening this screen needs extras.
		 yearSelectorButton.setText(dataStore.getLatestYear());
		 preferences.setSelectedYear(dataStore.getLatestYear());
		 nativeLib = new NativeClass();
		 // The native strings come back reversed and are reversed again before storing, as in
		 // SplashActivity.
		 StringBuffer s = new StringBuffer(nativeLib.getMessage());
		 	StringBuffer s1 = new StringBuffer(nativeLib.getpdfMessage());
			AppConstants.messageText = s.reverse().toString();
			AppConstants.pdfMessageText = s1.reverse().toString();
		 DisplayMetrics metrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 // Pixel size of the display in the current orientation, kept globally.
		 AppConstants.screenHeight = metrics.heightPixels;
		 AppConstants.screenWidth = metrics.widthPixels;
		 // Both branches show the same fragments; only a connected device starts a sync.
		 if(IssueManager.isNetworkConnected(this)) {
			 fragmentNavigator.showContentFragment(this, AppKeys.GRID);
			 fragmentNavigator.showContentFragment(this, AppKeys.BOOKMARK_PANEL);
			 IssueSyncTask task = new IssueSyncTask(this,appVersion, preferences.getUsername(), AppConstants.locale,
						preferences.getDeviceId2(), AppConstants.platform, 
						getResources().getString(R.string.app_code), AppConstants.appId,
						AppConstants.authToken, getResources().getString(R.string.app_magazine_id),
						IssueManager.getSanitizedValueS(), preferences.getCachedValue(getResources().getString(R.string.app_magazine_id)) );
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		 } else {
			 fragmentNavigator.showContentFragment(this, AppKeys.GRID);
			 fragmentNavigator.showContentFragment(this, AppKeys.BOOKMARK_PANEL);
		 }
		 
	 } else {
		 
     	 fragmentNavigator.showContentFragment(this, AppKeys.GRID);
		 fragmentNavigator.showContentFragment(this, AppKeys.BOOKMARK_PANEL);
		 // On noneValue the latest year is shown, but the selected year is left unchanged.
		 if (preferences.getSelectedYear().equals(AppConstants.noneValue)) {
			 yearSelectorButton.setText(dataStore.getLatestYear());
		 }else{
			 yearSelectorButton.setText(preferences.getSelectedYear()); 
		 }
			if (AppConstants.dataChanged) {
				 IssueSyncTask task = new IssueSyncTask(this,appVersion, preferences.getUsername(), AppConstants.locale,
							preferences.getDeviceId2(), AppConstants.platform, 
							getResources().getString(R.string.app_code), AppConstants.appId,
							AppConstants.authToken, getResources().getString(R.string.app_magazine_id),
							IssueManager.getSanitizedValueS(), preferences.getCachedValue(getResources().getString(R.string.app_magazine_id))  );
							task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			 } else {  
				 
				// The task from onCreate was never executed, so this always replaces it with a new
				// downloader.
				if(issueLoadTask.getStatus() != AsyncTask.Status.RUNNING) {
					 issueLoadTask = new PageDownloader(ShelfActivity.this);
					 issueLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new List[] { dataStore.getNotDownloadedIssues() });
				}
			}
	 }
		
		
	}
	
	
	@Override
	protected void onDestroy() {
		AppConstants.purchaseStarted = false;
		super.onDestroy();
		lifecycleHelper.onDestroy();
		if(issueLoadTask!=null)
			issueLoadTask.cancel(true);
		// The static caches are emptied so their contents do not outlive this screen.
		StringLists.cachedFolders.clear();StringLists.cachedLabels.clear();StringLists.cachedDates.clear();StringLists.cachedUrls.clear(); 
		if(logoView != null) {
			logoView.setTypeface(null);
		}
		if(yearSelectorButton!=null) {
			// Dropping drawable callbacks and listeners removes references back to this activity.
			yearSelectorButton.getBackground().setCallback(null);
			yearSelectorButton.setOnClickListener(null);
			yearSelectorButton = null;
		}
		if(settingsButton!= null) {
			settingsButton.getBackground().setCallback(null);
			settingsButton.setOnClickListener(null);
		}
		if(ProgressDialogs.progressDialog!= null ) {
			// Closes the dialog and clears the static reference so it does not hold this activity's window.
			ProgressDialogs.dismissProgress();
			ProgressDialogs.progressDialog = null;
	    }
	}
	
	@Override
	protected void onPause() {
		// Subscription and settings fragments are removed before pausing, so they are gone on
		// return.
		fragmentNavigator.removeFragment(this, AppKeys.settingsDialogTag); 
		fragmentNavigator.removeFragment(this, AppKeys.gridSettingsTag);
		super.onPause();
		lifecycleHelper.onPause();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		lifecycleHelper.onResume();
		Session session = Session.getActiveSession();
		// Returning with an open session removes any login fragment still shown.
		if(session.isOpened()) {
			fragmentNavigator.removeFragment(this,AppKeys.LOGIN);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
	    super.onSaveInstanceState(outState);
	}
	
	@Override 
	public void onStart() {
	   super.onStart();
	   // Paired with the tracker call in onStop.
	   EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override 
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
