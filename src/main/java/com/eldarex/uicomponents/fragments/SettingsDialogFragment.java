/*
 * Builds a list dialog whose rows come from SettingsAdapter and whose clicks go to
 * SettingsItemClickListener, which reads the helpers and host callback stored here. onAttach takes
 * the host activity as both context and ActivityCallback2 listener, and creates the preferences,
 * network helper, navigator, database and tracker. onCreateView then builds the list and positions
 * the window from the settings button's on-screen bounds, so onAttach must come first.
 */
package com.eldarex.uicomponents.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eldarex.adapter.SettingsAdapter;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.callbacks.ActivityCallback2;
import com.eldarex.utils.database.MagazineDatabase;
import com.eldarex.utils.async.downloads.PageDownloader;
import com.wts.voicedata.R;

import java.util.List;

/**
 * Settings menu shown as a small dialog under the settings button. Of the ActivityCallback2
 * methods, only onIssuesSynced does anything here.
 */
public final class SettingsDialogFragment extends DialogFragment implements ActivityCallback2 {

	EasyTracker analytics;
	
	View rootView;
	Context context;
	/**
	 * Host activity as ActivityCallback2. SettingsItemClickListener calls closeSettingsMenu and
	 * syncIssues on it, not on this fragment, whose versions of those methods are empty.
	 */
	ActivityCallback2 listener;

    
    MagazineDatabase database ;
	
	//Helpers
	IssueManager 	netHelper;
	AppPreferences 	prefs;
	FragmentNavigator dialogHelper;
		
	//Controls	
	ListView 	settingsList;
    View anchorView;

	@Override
	public final void onLoginSuccess(String username, String password) {
	}

	@Override
	public final void setBookmarked(boolean bookmarked) {
	}

	@Override
    public final void closeSettingsMenu() {
    }

	@Override
    public final void onIssuesSynced() {
		// When a sync finishes, every issue from the database is handed to PageDownloader on the
		// thread pool.
		MagazineDatabase dbHelper = new MagazineDatabase(context);
		List issues = dbHelper.getAllIssues();
		
        // The issue list travels as the single element of the List array that PageDownloader
        // receives as its params.
        new PageDownloader(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new List[] { issues });
    }

	@Override
    public final void onRestoreDone() {
    }

	@Override
    public final void syncIssues() {
    }

	@Override
    public final void logoutFacebook() {
    }

	@Override
    public final void loginWithFacebook() {
    }
	
	@Override
	public final void onAttach(Activity activity) {

		this.context 	= activity;
		// The cast throws ClassCastException if the host activity does not implement
		// ActivityCallback2.
		this.listener 	= (ActivityCallback2) activity;
		this.prefs 		= new AppPreferences(activity);
		this.netHelper 	= new IssueManager();
		this.dialogHelper = new FragmentNavigator();
		this.database = new MagazineDatabase(activity);
		analytics = EasyTracker.getInstance(this.context);
		
		super.onAttach(activity);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @SuppressLint("NewApi")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// requestWindowFeature has to be called before the dialog's content is set, so it comes
		// first here.
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);	
		
		this.rootView = inflater.inflate(R.layout.custom_dialog_layout, container,	false);
		this.settingsList = (ListView) this.rootView.findViewById(R.id.dialogListview);
		// The adapter takes a FragmentActivity, so the host must be one.
		SettingsAdapter mAdapter = new SettingsAdapter((FragmentActivity) this.context);
		this.settingsList.setAdapter(mAdapter);
	    this.settingsList.setOnItemClickListener(new SettingsItemClickListener(this));

		Dialog dialog = this.getDialog();
	    dialog.setCanceledOnTouchOutside(true);

		// place the dialog just below the settings button
		this.anchorView =  getActivity().findViewById(R.id.button_settings);
        Rect viewRect = new Rect();
        anchorView.getGlobalVisibleRect(viewRect);
       // x is the button's left edge plus 1 dp converted to pixels, and y is its bottom edge. For
       // example, a button at left 400 px on a density 2.0 screen gives x = 402.
       int xOffset = viewRect.left + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getActivity().getResources().getDisplayMetrics());
       int yOffset = viewRect.bottom;
       WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
       
       	// With gravity TOP, y is an offset down from the top of the screen, so the dialog starts
       	// at the button's bottom edge.
       	params.gravity = Gravity.TOP;
       	params.x = xOffset;
       	params.y = yOffset;
       
       dialog.getWindow().setAttributes(params);
       // A transparent window background leaves only the inflated layout visible.
       dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
        analytics.set("&cd", "SETTINGS SCREEN");
		analytics.send(MapBuilder.createAppView().build());  
		
		return this.rootView;

	}
	
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Dropping rootView after super.onDestroyView lets the view tree be collected while the
		// fragment instance lives on.
		this.rootView = null;
	}

}
