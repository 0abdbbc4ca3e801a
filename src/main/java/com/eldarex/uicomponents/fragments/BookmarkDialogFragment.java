/*
 * Asks to confirm a bookmark for the reader's current page and, on OK, stores one in
 * MagazineDatabase for the last opened issue and the user name. The page comes from the fragment
 * arguments, so the caller must put "current_pageNo" in them before showing the dialog; the host
 * must be a ReaderActivity.
 */
package com.eldarex.uicomponents.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.eldarex.common.AppPreferences;
import com.eldarex.common.Bookmark;
import com.eldarex.screens.ReaderActivity;
import com.eldarex.utils.database.MagazineDatabase;

/**
 * Asks to bookmark the reader's current page ("current_pageNo", 1-based); OK saves the bookmark
 * and marks the page bookmarked in the reader.
 */
public final class BookmarkDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage("Bookmark page " + getArguments().getInt("current_pageNo") + "?")
				.setPositiveButton("OK", this).setNegativeButton("Cancel", null).create();
	}

	/**
	 * Only the OK button has this listener, so which is not checked, and Cancel just closes the
	 * dialog. The bookmark is saved before the reader's flag is set; page 7, for example, gets the
	 * label "Page 7".
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppPreferences prefs = new AppPreferences(getActivity());
		Bookmark bookmark = new Bookmark();
		bookmark.setIssueFolder(prefs.getLastOpened());
		bookmark.setTarget(prefs.getUserName());
		bookmark.setPage(getArguments().getInt("current_pageNo"));
		bookmark.setLabel("Page " + bookmark.getPage());
		new MagazineDatabase(getActivity()).saveBookmark(bookmark);
		((ReaderActivity) getActivity()).setBookmarked(true);
	}
}
