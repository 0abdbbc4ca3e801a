/*
 * Builds the reader's thumbnail list for the issue stored as last opened, sized by that issue's
 * page-name list, and pins it to the right edge of its frame. The host activity supplies the
 * starting scroll position through ReaderControls. A tap hands the tapped position to the pager of
 * the fragment found under the reader tag, so thumbnail rows and pager items must share one index.
 */
package com.eldarex.uicomponents.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.eldarex.callbacks.ReaderControls;
import com.eldarex.common.AppKeys;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.data.BookDatabase;

/**
 * The strip of page thumbnails at the reader's side; a tap opens its page.
 */
public final class ThumbnailFragment extends Fragment implements AdapterView.OnItemClickListener {
	public ListView thumbList;
	public BaseAdapter thumbAdapter;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The issue is read from preferences, so it must be stored before this view is created.
		String issue = new AppPreferences(getActivity()).getLastOpened();
		thumbAdapter = new ThumbnailAdapter(getActivity(), issue,
				new BookDatabase(getActivity()).loadPageNames(issue).size());
		thumbList = new ListView(getActivity());
		thumbList.setAdapter(thumbAdapter);
		thumbList.setOnItemClickListener(this);
		// The cast fails unless the host activity implements ReaderControls.
		thumbList.setSelection(((ReaderControls) getActivity()).getThumbPosition());
		thumbList.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		return thumbList;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ReaderPanel panel = (ReaderPanel) new FragmentNavigator().findFragmentByTag(getActivity(), AppKeys.readerTag);
		// With no reader fragment attached, the tap does nothing.
		if (panel != null) {
			panel.viewer.setCurrentItem(position);
		}
	}
}
