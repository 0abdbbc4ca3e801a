/*
 * Holds the horizontal thumbnail strip of the preview reader. Its adapter reads
 * AppConstants.sharedThumbPaths, which PreviewFragment fills after a successful PDF load and
 * before it asks for this fragment. The list view sits in a public static field, and onDestroyView
 * clears it together with the root view and the adapter.
 */
package com.eldarex.uicomponents.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.IssueManager;
import com.eldarex.uicomponents.thumbreader.HorizontalListView;
import com.wts.voicedata.R;

public final class ThumbReaderFragment extends Fragment {

    Activity activity;

    Context context;

    private View rootView;

    public static HorizontalListView thumbList;

    public ThumbAdapter thumbAdapter;

    AppPreferences prefs;

    @Override
    public final void onAttach(final Activity act) {
        super.onAttach(act);
        activity = act;
        context = act;
        prefs = new AppPreferences(context);
        // Replaced in onCreateView by the list inflated from the layout.
        thumbList = new HorizontalListView(activity, null);
        IssueManager.logMemoryUsage();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_thumb_reader, container, false);
        thumbList = (HorizontalListView) rootView.findViewById(R.id.hlv_reader_thumb);
        // The adapter takes the shared list itself, so it shows what PreviewFragment published
        // last.
        thumbAdapter = new ThumbAdapter(activity, AppConstants.sharedThumbPaths, prefs.getLastOpened());
        thumbList.bindAdapter(thumbAdapter);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        if (rootView != null) {
            rootView = null;
        }
        if (thumbList != null) {
            thumbList = null;
        }
        if (thumbAdapter != null) {
            thumbAdapter = null;
        }
        super.onDestroyView();
        // Requests a collection after the references are dropped, then logs memory use for
        // comparison with the log in onAttach.
        System.gc();
        IssueManager.logMemoryUsage();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
