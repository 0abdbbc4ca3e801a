/*
 * Dialog where the user enters a Wink ID and password to restore purchases. onAttach builds the
 * helpers that RestoreClickListener later reads through the package-visible fields. onCreateView
 * inflates the form, styles the window by screen size, sets fonts, wires the restore button and
 * reports the RESTORE WINK PURCHASE SCREEN view. The string fields are filled by the listener at
 * click time, not here.
 */
package com.eldarex.uicomponents.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FontLoader;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.utils.misc.DeviceInfo;
import com.wts.voicedata.R;

public final class RestoreWinkFragment extends DialogFragment {

	private View rootView;
	
	AppPreferences prefs;
	public EasyTracker analytics;

	IssueManager netHelper;

	/**
	 * Progress dialog helper that RestoreClickListener shows on click and dismisses on each
	 * failure.
	 */
	ProgressDialogs loginHelper;

	FragmentNavigator dialogHelper;

    EditText winkUserIdField;
	EditText winkPasswordField;
	
	/**
	 * These four are set by RestoreClickListener from the form, the preferences and AppConstants
	 * just before it builds a RestorePurchaseTask. They stay null until the first click made with
	 * a network connection.
	 */
	String	winkUserId ;
	String	winkPassword ;
	String	deviceId;
	String	appKey;
	
	Button	restoreButton;
	/**
	 * Host activity from onAttach; the listener casts it to FragmentActivity to show message
	 * dialogs.
	 */
	Context context;

	DeviceInfo deviceInfo;

	@Override
	public final void onAttach(Activity activity) {
		
		this.context 	= activity;
		this.prefs 		= new AppPreferences(activity);
		this.netHelper 	= new IssueManager();
		this.loginHelper = new ProgressDialogs();
		this.dialogHelper = new FragmentNavigator();
		this.analytics = EasyTracker.getInstance(activity);
		this.deviceInfo = new DeviceInfo();
		
		super.onAttach(activity);
		
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.rootView = inflater.inflate(R.layout.fragment_restore_winkpurchase, container, false);

		// The XLARGE branch drops the title bar and ignores outside touches. The other branch
		// restyles the system title with the header background, the title font and the text
		// Restore Wink Purchases, and stretches the window to full width.
		if(AppConstants.screenSize == "XLARGE") {
			
			this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getDialog().setCanceledOnTouchOutside(false);
			
		} else {
			
			this.getDialog().getWindow().findViewById(android.R.id.title).setBackgroundResource(R.drawable.head_bitmap);
			this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			this.getDialog().getWindow().setType(1024);
			this.getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);            
			
            ((TextView)getDialog().getWindow().findViewById(android.R.id.title)).setGravity(Gravity.CENTER_VERTICAL);
            TextView t = (TextView)getDialog().getWindow().findViewById(android.R.id.title);
            t.setTypeface(FontLoader.loadTypeface(context, AppConstants.titleFont));
			this.getDialog().getWindow().setTitle("Restore Wink Purchases");
			
		}
		
		this.winkUserIdField 	= (EditText) this.rootView.findViewById(R.id.et_winkuserID);
		this.winkPasswordField 	= (EditText) this.rootView.findViewById(R.id.et_winkPass);

		this.restoreButton 	= (Button) this.rootView.findViewById(R.id.bn_restorePurchase);
		
		this.winkUserIdField.setTypeface(FontLoader.loadTypeface(this.context, AppConstants.titleFont));
		
		this.winkPasswordField.setTypeface(FontLoader.loadTypeface(this.context, AppConstants.titleFont));
		
		this.restoreButton.setTypeface(FontLoader.loadTypeface(this.context, AppConstants.buttonFont));
		
		// The listener keeps this fragment so it can read its fields and helpers when the button
		// is pressed.
		this.restoreButton.setOnClickListener(new RestoreClickListener(this));
		
		this.analytics.set("&cd", "RESTORE WINK PURCHASE SCREEN");
		this.analytics.send(MapBuilder.createAppView().build()); 
		
		return this.rootView;
		
	}
    
}
