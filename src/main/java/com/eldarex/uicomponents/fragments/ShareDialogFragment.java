/*
 * Share menu dialog opened over the reader. onCreateView reads the magazine, issue, page and user
 * values from the fragment arguments and copies them into a new Bundle. It also loads the current
 * page's drawable, fills the list from ShareAdapter with clicks going to ShareItemClickListener,
 * and places the window under the share icon. shareImageTo opens a chooser limited to matching
 * apps for one image file.
 */
package com.eldarex.uicomponents.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.eldarex.adapter.ShareAdapter;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.callbacks.ActivityCallback2;
import com.eldarex.screens.ReaderActivity;
import com.wts.voicedata.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ShareDialogFragment extends DialogFragment {

	View rootView;
	Context context;
	
	FragmentNavigator dialogHelper;

	//Controls	
	ListView listView;
	View	shareAnchor;
	
	//Helpers
	IssueManager 	helper;
    

	/**
	 * These are defaults until onCreateView overwrites them from the arguments. getString gives
	 * null for a missing key and getInt gives 0, so these can end up null or 0.
	 */
	String imageUrl ="";
	Bundle arguments = null;
	String userName="";
	String magazineName="";
	String shareText;
	String shareSubject;
	String issueId = "";
	String magazineId="";
	int		currentPage = 0;
	
	Activity hostActivity;
	/**
	 * Built in onCreateView, holding the received values under the same keys as the incoming
	 * arguments.
	 */
	Bundle args;
	ActivityCallback2 callback;
	FileOutputStream outputStream;
	Bitmap.Config bitmapConfig;
	
	  Bitmap previewBitmap = null;
	  Drawable previewDrawable;
	    Bitmap thumbBitmap = null;
		
    
	@Override
	public final void onAttach(Activity activity) {

		this.context 	= activity;
		this.hostActivity = activity;
		// Throws ClassCastException if the host activity does not implement ActivityCallback2.
		this.callback	= (ActivityCallback2) activity;
		this.helper 	= new IssueManager();
		this.dialogHelper = new FragmentNavigator();
		
		super.onAttach(activity);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @SuppressLint("NewApi")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 

		this.rootView = inflater.inflate(R.layout.fragment_share, container,false);

		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.listView = (ListView) this.rootView.findViewById(R.id.share_listView);

	    ShareAdapter mAdapter = new ShareAdapter((FragmentActivity) this.context);
		
	    
		// The fragment must be created with arguments set, since the next lines read from this
		// Bundle directly.
		this.arguments = getArguments();
		this.userName = this.arguments.getString("UserName");
		this.magazineName = this.arguments.getString("MagazineName");
		this.issueId = this.arguments.getString("IssueId");	
		this.currentPage = this.arguments.getInt("current_pageNo");
		this.magazineId = this.arguments.getString("MagazineId");
		
		
		this.args = new Bundle();
		
		this.args.putString("MagazineName", this.magazineName);
		this.args.putString("MagazineId", this.magazineId);
		this.args.putString("IssueId", this.issueId);
		this.args.putInt("current_pageNo",this.currentPage);
		this.args.putString("UserName",this.userName);
		
		
		
		// The page number is passed as a string; page 12 becomes "12".
		this.previewDrawable = IssueManager.getPageDrawable(this.issueId, String.valueOf(this.currentPage),context);

		this.listView.setAdapter(mAdapter);
	    this.listView.setOnItemClickListener(new ShareItemClickListener(this));
	    
		Dialog dialog = this.getDialog();
	    dialog.setCanceledOnTouchOutside(true);

		// place the dialog just below the share button
		if (hostActivity instanceof ReaderActivity) {
		// The anchor is only looked up for a ReaderActivity host, and the positioning below reads
		// it, so this dialog expects that host.
		this.shareAnchor =  getActivity().findViewById(R.id.iv_share);
		}
	
		Rect viewRect = new Rect();
        shareAnchor.getGlobalVisibleRect(viewRect);
       // The placement matches the settings menu: x is the icon's left edge plus 1 dp in pixels,
       // and y is its bottom edge. For example, left 600 px at density 1.5 gives 600 + (int) 1.5 =
       // 601.
       int xOffset = viewRect.left + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getActivity().getResources().getDisplayMetrics());
       int yOffset = viewRect.bottom;
       WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
       
       	params.gravity = Gravity.TOP;
       	params.x = xOffset;
       	params.y = yOffset;
       
       	dialog.getWindow().setAttributes(params);
       	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    
        return this.rootView;

	}

	/**
	 * Shares the image file with the apps whose package or activity name contains the given text.
	 * @param appName text to match against package and activity names
	 * @param imagePath path of the image file to share
	 */
	 public final void shareImageTo(String appName,String imagePath) {
			try {
				
				// Collects one targeted ACTION_SEND intent per matching activity.
				List intentList = new ArrayList();
				
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("image/*");
					 
			List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
				if (!resInfo.isEmpty()){
	                for (ResolveInfo info : resInfo) {
	                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	                    intent.setType("image/*");
	                    // Names are lower-cased but appName is not, so only lower-case appName can
	                    // match.
	                    if ( info.activityInfo.packageName.toLowerCase().contains(appName) || 
	                    	info.activityInfo.name.toLowerCase().contains(appName) ) {
	                    	// The image is attached as a file URI built from imagePath.
	                    	intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
	                        // setPackage ties each intent to one app, so the chooser offers only
	                        // the matching apps.
	                        intent.setPackage(info.activityInfo.packageName);
	                        intentList.add(intent);
	                    }
	                }

	                // Create a chooser from the first intent
	                Intent chooserIntent = Intent.createChooser((Intent) intentList.remove(0),"Select app to share");

	                // The rest of the list is offered as initial intents
	                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) intentList.toArray(new Parcelable[] {}));
	                // With three matches, the first becomes the chooser's target and the other two
	                // become initial intents. With none, remove(0) throws and the catch logs it and
	                // returns without showing anything.
	                context.startActivity(chooserIntent);
	                
				}
				
			} catch (Exception e) {
				// Logs the app name and the exception message under the ShareDialogFragment tag;
				// the caller gets no error back.
				Log.e("ShareDialogFragment", new StringBuilder("Exception while sending image on").append(appName).append(" ").append(e.getMessage()).toString());
			}
		}
	 
	
	 
	}
