/*
 * Posts a screenshot with a message to Facebook. onCreate reads the "screenshot" Uri and "message"
 * extras and decodes the image into a bitmap. UiLifecycleHelper receives every lifecycle event so
 * the SDK session follows the activity. Each onResume decides the next step: with an open session
 * it uploads the photo behind a non-cancelable progress dialog handed to FacebookRequestCallback;
 * on the first resume without one it starts login; on any later resume without one it finishes.
 */
package com.eldarex.screens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FacebookActivity extends Activity {
	LoginButton loginButton;
	private UiLifecycleHelper uiHelper;
	/**
	 * True until the hidden login button has been clicked once, so login is offered only on the
	 * first resume.
	 */
	boolean loginPending;
	String message = "";
	String subject = "";
	String url = "";
	Bitmap photo = null;
	private boolean reauthorizationPending;
	private Session.StatusCallback statusCallback;
	Uri screenshotUri;

	/**
	 * The status callback is built here because onCreate hands it to UiLifecycleHelper.
	 */
	public FacebookActivity() {
		loginPending = true;
		reauthorizationPending = false;
		statusCallback = new FacebookSessionCallback(this);
	}

	// Session state changes are only inspected; nothing is done with them.
	static void onSessionStateChange(SessionState state) {
		if (!state.isOpened()) {
			state.isClosed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login results come back here and must reach the helper so the session can open before
		// the next onResume.
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialogCallback(
				this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The button is never added to a layout; it only exists so performClick can start the SDK
		// login flow.
		loginButton = new LoginButton(this);
		uiHelper = new UiLifecycleHelper(this, statusCallback);
		uiHelper.onCreate(savedInstanceState);
		Bundle bundleExtra = getIntent().getExtras();
		// Requires extras with a "screenshot" string; getExtras() returns null without extras, and
		// the Uri is parsed from that string.
		screenshotUri = Uri.parse(bundleExtra.getString("screenshot"));
		message = bundleExtra.getString("message");
		subject = bundleExtra.getString("subject");
		url = bundleExtra.getString("url");
		if (savedInstanceState != null)
			reauthorizationPending = savedInstanceState.getBoolean(
					"pendingPublishReauthorization", false);
		// If decoding fails, the trace is printed and photo keeps its null value.
		try {
			photo = MediaStore.Images.Media.getBitmap(getContentResolver(),
					screenshotUri);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
		Session session = Session.getActiveSession();
		// Trace: first resume with no open session clicks login and clears loginPending. When
		// login returns and the session is open, the upload runs; if login was abandoned, the next
		// resume finishes the activity.
		if (session.isOpened()) {
			ProgressDialog progressdialog = new ProgressDialog(this);
			progressdialog.setCancelable(false);
			progressdialog.setMessage("Posting to Facebook, please wait...");
			progressdialog.show();
			Request request = Request.newUploadPhotoRequest(session, photo,
					new FacebookRequestCallback(this, progressdialog));
			// The message is added to the upload request's existing parameters, keeping those the
			// SDK already set.
			Bundle bundle = request.getParameters();
			bundle.putString("message", message);
			request.setParameters(bundle);
			request.executeAsync();
		} else if (loginPending) {
			loginButton.performClick();
			loginPending = false;
		} else {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

}
