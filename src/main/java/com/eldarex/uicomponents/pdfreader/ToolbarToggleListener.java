package com.eldarex.uicomponents.pdfreader;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.eldarex.common.AppKeys;
import com.eldarex.screens.ReaderActivity;

/**
 * Receives a click on the PDF reader view and shows or hides the toolbar
 */
final class ToolbarToggleListener implements View.OnClickListener {
	final PdfPagerAdapter adapter;
	
	ToolbarToggleListener(PdfPagerAdapter adap){
		adapter = adap;
	}
	
	/* (non-Javadoc)
	 * 
	 * If the toolbar state is hidden, show it
	 * Otherwise hide it.
	 */
	@Override
	public final void onClick(View v) {
		if(adapter.fragmentHelper.findFragmentByTag((FragmentActivity) adapter.context, AppKeys.infoFragmentTag).isHidden()){
			ReaderActivity.shelfHeader.setVisibility(View.VISIBLE);
			ReaderActivity.shelfHeader.bringToFront();
			adapter.fragmentHelper.showFragment(AppKeys.infoFragmentTag,(FragmentActivity) adapter.context);
        }else{
        	if(ReaderActivity.shelfHeader!=null){ReaderActivity.shelfHeader.setVisibility(View.INVISIBLE);}
        	adapter.fragmentHelper.hideFragment(AppKeys.infoFragmentTag,(FragmentActivity) adapter.context);
        }
	}
	
}
