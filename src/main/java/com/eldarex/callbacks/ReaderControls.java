package com.eldarex.callbacks;

import android.net.Uri;

import com.eldarex.uicomponents.pdfreader.NonSwipeableViewPager;

/**
 * What the PDF reader host exposes to its pages: the header, the issue date and page label, reloading
 * the pages or opening another issue, the thumbnail position, the pager and the Uri of a page link.
 */
public interface ReaderControls {

	void reloadPages();

	void setIssueDate(String date);

	void setPageLabel(String label);

	void openIssue(String pageNo);

	int getThumbPosition();

	int getCurrentPage();

	void setHeaderVisibility(int visibility);

	void setPager(NonSwipeableViewPager pager);

	void setLinkUri(Uri uri);

	Uri getLinkUri();

}
