/*
 * Page view that reacts to a single tap. When Magazine supports JavaScript, the page content gets
 * the tap first; otherwise a link under the tap is dispatched to LinkClickVisitor. Whatever
 * happened, the tap then toggles the info fragment and the shared shelf header, the same toggle
 * ToolbarToggleListener performs on the downloading cover.
 */
package com.eldarex.uicomponents.pdfreader;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.eldarex.common.AppKeys;
import com.eldarex.screens.ReaderActivity;
import com.wink.mag.LinkInfo;
import com.wink.mag.Magazine;
import com.wink.mag.MagazinePageView;
import com.wink.mag.PageMargins;
import com.wink.mag.Views;

final class PageTapView extends Views {
	final PdfPagerAdapter adapter;
	
	PageTapView(final PdfPagerAdapter adap, final Context context) {
		super(context);
		adapter = adap;
	}
	
	@Override
	public final boolean onSingleTapUp(final MotionEvent e){
		final MagazinePageView pageView = 
    			(MagazinePageView)getDisplayedView();
		
		// Short-circuit evaluation calls handleTap only when JavaScript is supported and a page is
		// displayed; a true result skips the link lookup.
		if(Magazine.javascriptSupported()&& pageView!=null && pageView.handleTap(e.getX(), e.getY())){	
			// The tap was handled by the page
		}else{
			LinkInfo link = null;				
			// Determine if a link has been clicked
			if (pageView != null){
				// Uses the raw tap position within this view; a null result means no link is
				// handled and only the toolbar toggle below runs.
				link =pageView.getLinkAt(e.getX(), e.getY());
			}		

			if (link != null){
				link.acceptVisitor(new LinkClickVisitor(this));
			} else{
				final float x = e.getX(); 
				final float y = e.getY();				
				// Check if the tap is near an edge of the page
	    		if ((x < PageMargins.tapMargin ||
	    				 x > this.getWidth() - PageMargins.tapMargin) ||
	    				 (y < PageMargins.tapMargin ||
	    						 y > this.getHeight() - PageMargins.tapMargin) ){	    	    							
	    		}
			}
    	}
		
		// Toggle the toolbar visibility
		if(adapter.fragmentHelper.findFragmentByTag((FragmentActivity) adapter.context, AppKeys.infoFragmentTag).isHidden()){
        	// The header is shown when the info fragment is hidden and hidden otherwise; returning
        	// true consumes every single tap.
        	ReaderActivity.shelfHeader.setVisibility(View.VISIBLE);
        	ReaderActivity.shelfHeader.bringToFront();
        	adapter.fragmentHelper.showFragment(AppKeys.infoFragmentTag,(FragmentActivity) adapter.context);
        }else{
        	if(ReaderActivity.shelfHeader!=null){ReaderActivity.shelfHeader.setVisibility(View.INVISIBLE);}
        	adapter.fragmentHelper.hideFragment(AppKeys.infoFragmentTag,(FragmentActivity) adapter.context);
        }
		return true;
	} 
}
