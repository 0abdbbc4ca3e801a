package com.eldarex.uicomponents.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.eldarex.adapter.ShelfAdapter;
import com.eldarex.callbacks.ActivityCallback;
import com.eldarex.lists.StringLists;
import com.wts.voicedata.R;

/**
 * The shelf's issue grid; its adapter shows the StringLists that IssueManager.refreshShelf fills.
 */
public final class IssueListFragment extends Fragment {

	public ShelfAdapter adapter;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = (GridView) inflater.inflate(R.layout.fragment_issue_list, container, false);
		adapter = new ShelfAdapter(getActivity(), StringLists.cachedDates, StringLists.cachedLabels,
				StringLists.cachedFolders, StringLists.cachedUrls);
		grid.setAdapter(adapter);
		// The shelf loads the issues of the chosen year into the lists.
		((ActivityCallback) getActivity()).reloadIssues();
		return grid;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		adapter.release();
	}
}
