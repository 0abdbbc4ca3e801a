/*
 * Shows the About Us dialog. onAttach creates the preferences, the helpers and the analytics
 * tracker from the host activity. onCreateView inflates the layout, styles the window by screen
 * size, sets body fonts on the three text views, fills in the version and reports an app view.
 * onDestroyView clears two typefaces and the root background's callback, then drops the root view.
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
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppInfo;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FontLoader;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.wts.voicedata.R;

public final class AboutUsFragment extends DialogFragment {
	
	private Context context;
	private View rootView;

	TextView copyrightView;
	TextView poweredView;
	TextView versionView;
	
	AppPreferences prefs;
	IssueManager netHelper;
	FragmentNavigator dialogHelper;
	public EasyTracker analytics;
		
	@Override
	public final void onAttach(Activity activity) {
		
		// Kept for the FontLoader calls in onCreateView, which runs after onAttach, so it is set
		// by then.
		this.context = activity;
		this.prefs = new AppPreferences(activity);
		this.netHelper = new IssueManager();
		this.dialogHelper = new FragmentNavigator();
		this.analytics = EasyTracker.getInstance(activity);
		
		super.onAttach(activity);
		
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.rootView = inflater.inflate(R.layout.fragment_about_us, container, false);

		// The XLARGE branch removes the title bar and ignores touches outside the dialog. The
		// other branch restyles the system title view with the header background, the title font
		// and the text About Us, and makes the window full width.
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
			this.getDialog().getWindow().setTitle("About Us");
			
		}

		this.copyrightView = (TextView) this.rootView.findViewById(R.id.tv_copyrights);
		
		this.poweredView = (TextView) this.rootView.findViewById(R.id.tv_powered);

		this.versionView = (TextView) this.rootView.findViewById(R.id.tv_version);
		
		this.copyrightView.setTypeface(FontLoader.loadTypeface(this.context, AppConstants.bodyFont));

		this.poweredView.setTypeface(FontLoader.loadTypeface(this.context, AppConstants.bodyFont));
		
		this.versionView.setTypeface(FontLoader.loadTypeface(this.context, AppConstants.bodyFont));
		// The text is "Version " followed by AppInfo.getAppVersion; a version of 2.1 shows
		// "Version 2.1".
		this.versionView.setText("Version " + AppInfo.getAppVersion(getActivity()));		
		
		// Setting &cd names the screen on the tracker, so the app view sent next is recorded as
		// ABOUT US SCREEN.
		this.analytics.set("&cd", "ABOUT US SCREEN");
		this.analytics.send(MapBuilder.createAppView().build());
		
		return this.rootView;
		
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();	
		this.copyrightView.setTypeface(null);
        this.poweredView.setTypeface(null);
        // Clearing the background drawable's callback detaches it from this view before the view
        // reference is dropped.
        this.rootView.getBackground().setCallback(null);
        this.rootView = null;
	}
		
}
