/*
 * Launch screen that prepares local storage and startup state. onCreate builds the old-directory
 * path on external storage and starts a PreloadTask only if that directory exists. It then creates
 * the covers, downloads and issues directories, starts a SplashTimer thread, stores reversed
 * native strings in AppConstants and registers for push messaging. copyRecursively mirrors a file
 * tree. onPause finishes the activity, and onDestroy clears isRunning and pending timer callbacks
 * before releasing the handler.
 */
package com.eldarex.screens;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.IssueManager;
import com.eldarex.messaging.GcmRegistrar;
import com.eldarex.utils.misc.NativeClass;
import com.wts.voicedata.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashActivity extends Activity {
		
	//Core Objects Declaration
	NativeClass nativeLib;
	Thread delayThread;
	SplashHandler delayHandler;
	IssueManager fileHelper;
	public AppPreferences preferences;
	EasyTracker tracker;
	
	//UI Components Declaration
	ImageView splashView;
	Animation fadeInAnimation, fadeOutAnimation;
	
	//Application Information Values
	boolean isRunning = true;
	
	//Old and new storage values
	String oldDirPath="";
	String newDirPath="";
	File oldDirectory;
	File newDirectory;
	
	//Copy a file or a directory tree recursively
    public final void copyRecursively(File src, File dest) throws IOException {
    	// A directory is mirrored by creating dest if absent and recursing into each child name,
    	// so src/a/b.jpg becomes dest/a/b.jpg. Anything that is not a directory is copied byte for
    	// byte.
    	if (src.isDirectory()) {
            if(!dest.exists()) {
               dest.mkdir();
            }         
            final String[] sourceFiles = src.list();
            for (final String file : sourceFiles) {
                final File srcFile = new File(src, file);
                final File destFile = new File(dest, file);
                copyRecursively(srcFile, destFile);
            }
    	} else {
            final InputStream in = new FileInputStream(src);
            final OutputStream out = new FileOutputStream(dest);         
            // Copies through a 1 KB buffer, writing only the len bytes each read filled. The loop
            // ends when read returns -1 at end of stream.
            final byte[] buf = new byte[1024];
            int len;
            try {
                while ((len = in.read(buf)) > 0) {
               	 out.write(buf, 0, len);
                }
            } finally {
                // The finally block runs the closes even when read or write throws, and the
                // exception then propagates to the caller.
                in.close();
                out.close();
            }
    	}
	}
   
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	//Create the storage directories, start the preload task and the timer
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		// Built with a trailing slash, as external root + "/" + app_old_directory + "/".
		oldDirPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_old_directory) + "/";
		fileHelper = new IssueManager();	
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		splashView = (ImageView) findViewById(R.id.iv_splash);	
		preferences = new AppPreferences(this);
		
		//Handler for the splash timer
		delayHandler = new SplashHandler(SplashActivity.this);
	
		//Load Analytics Tracker
		tracker = EasyTracker.getInstance(this);
    	tracker.set("&cd", "SPLASH SCREEN");
    	tracker.send(MapBuilder.createAppView().build());	
		
		//Define old and new directory paths
		newDirPath = IssueManager.getDownloadsDir(getApplicationContext());
		oldDirectory = new File(oldDirPath);
		newDirectory = new File(newDirPath);			
		// oldDirectory and newDirectory are assigned before the task, which receives this
		// activity, is created.
		if (oldDirectory.exists()) {	
			PreloadTask preloadTask = new PreloadTask(SplashActivity.this); 
			preloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		//Check for directories and create if needed
		File coversRepository = new File(IssueManager.getCoversDir(getApplicationContext()));		
		// mkdirs creates any missing parents and does nothing for directories already present, so
		// these calls run on every launch without existence checks.
		coversRepository.mkdirs();		
		File downloadsRepository = new File(IssueManager.getDownloadsDir(getApplicationContext()) + ".nomedia");
		downloadsRepository.mkdirs();
	    File issueRepository = new File(IssueManager.getIssuesDir(getApplicationContext()));
		issueRepository.mkdirs();
			
		//Start the timer thread
		delayThread = new SplashTimer(SplashActivity.this);
		// delayHandler is already assigned by the time this thread starts.
		delayThread.start();
		
		//Instantiate native lib object
		nativeLib = new NativeClass();
		// Each native string is reversed character by character before it is stored. ShelfActivity
		// repeats this step when opened with fromSplash.
		StringBuffer s = new StringBuffer(nativeLib.getMessage());
	 	StringBuffer s1 = new StringBuffer(nativeLib.getpdfMessage());
		AppConstants.messageText = s.reverse().toString();
		AppConstants.pdfMessageText = s1.reverse().toString();
		
    	//Register the device for push messaging
		GcmRegistrar.register(SplashActivity.this);
	}

	
	//Destroy timer and clean UI elements
	@Override 
	protected void onDestroy() {
		// isRunning is cleared and pending posts of delayThread are removed before delayHandler is
		// nulled. A null token removes those posts whatever token they carried.
		isRunning = false;
		delayHandler.removeCallbacks(delayThread, null);
		delayHandler = null;
		// Detaching the drawable's callback stops it from keeping a reference to the image view
		// after destruction.
		splashView.getDrawable().setCallback(null);
		super.onDestroy();	
	}

	//Destroy activity onPause
	@Override 
	protected void onPause() {
		// Finishing on pause means that leaving the splash screen for any reason ends it, so it is
		// never resumed.
		finish();
		super.onPause();
	}
		
	
	@Override 
	public void onStart() {
	   super.onStart();
	   EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override 
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
