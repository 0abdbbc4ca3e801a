package com.eldarex.callbacks;

import android.net.Uri;

import com.eldarex.uicomponents.pdfreader.NonSwipeableViewPager;

/**
 * What the PDF reader host exposes to its pages: control visibility, metadata text, paging, the
 * pager and the document Uri.
 */
public interface ReaderControls {

	void hideControls();

	void setTitle(String titleStr);

	void setAuthor(String authorStr);

	void setCaption(String captionStr);

	int getPageCount();

	int getCurrentPage();

	void setCurrentPage(int pageNumber);

	void setPager(NonSwipeableViewPager mPager);

	void setPdfUri(Uri uri);

	Uri getPdfUri();

}
