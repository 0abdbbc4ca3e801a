/*
 * Handles a tapped PDF link by its kind, as dispatched from PageTapView through
 * LinkInfo.acceptVisitor. An external link's URL is handed to the adapter's ReaderControls and the
 * web view fragment is shown, while internal and remote links are ignored.
 */
package com.eldarex.uicomponents.pdfreader;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.eldarex.common.AppKeys;
import com.wink.mag.LinkInfoExternal;
import com.wink.mag.LinkInfoInternal;
import com.wink.mag.LinkInfoRemote;
import com.wink.mag.LinkInfoVisitor;

/**
 * Implements the click handler for pdf page links, if any.
 */
final class LinkClickVisitor extends LinkInfoVisitor{
	final PageTapView pageView;
	
	LinkClickVisitor(PageTapView pageTapView
		) {
		super();
		pageView=pageTapView;
	}
	
	/* (non-Javadoc)
	 * @see com.wink.mag.LinkInfoVisitor#visitExternal(com.wink.mag.LinkInfoExternal)
	 */
	@Override
	public final void visitExternal(LinkInfoExternal link) {
		// Reaches the adapter's link handler, fragment helper and context through the page view
		// that created this visitor.
		pageView.adapter.linkHandler.setLinkUri(Uri.parse(link.url));
		pageView.adapter.fragmentHelper.showContentFragment((FragmentActivity) pageView.adapter.context,AppKeys.webViewTag);
		
	}
	
	/* (non-Javadoc)
	 * @see com.wink.mag.LinkInfoVisitor#visitInternal(com.wink.mag.LinkInfoInternal)
	 */
	@Override
	public void visitInternal(LinkInfoInternal link) {}
	
	/* (non-Javadoc)
	 * @see com.wink.mag.LinkInfoVisitor#visitRemote(com.wink.mag.LinkInfoRemote)
	 */
	@Override
	public void visitRemote(LinkInfoRemote link) {}
}
