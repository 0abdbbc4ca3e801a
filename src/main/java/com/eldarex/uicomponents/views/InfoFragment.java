package com.eldarex.uicomponents.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.eldarex.uicomponents.pdfreader.PdfPagerAdapter;

/**
 * The reader's info bar: the download progress of the pages. Page taps show and hide it.
 */
public final class InfoFragment extends Fragment {
	public ProgressBar progress;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		progress = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
		progress.setMax(PdfPagerAdapter.pagePaths.size() - 1);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		params.topMargin = 120;
		progress.setLayoutParams(params);
		return progress;
	}
}
