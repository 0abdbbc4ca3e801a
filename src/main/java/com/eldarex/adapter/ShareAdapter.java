/*
 * Supplies the four share target names to a list and draws each as a padded TextView, reusing a
 * row the list hands back instead of creating a new one.
 */
package com.eldarex.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The share targets of the share dialog, one row each; the first is Facebook.
 */
public final class ShareAdapter extends BaseAdapter {
	static final String[] targets = {"Facebook", "Twitter", "WhatsApp", "Gmail"};
	final FragmentActivity activity;

	public ShareAdapter(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return targets.length;
	}

	@Override
	public Object getItem(int position) {
		return targets[position];
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The cast holds because this adapter only ever creates TextViews for its rows.
		TextView row = view == null ? new TextView(activity) : (TextView) view;
		row.setText(targets[position]);
		// Padding is given in raw pixels, not density-independent units.
		row.setPadding(16, 16, 16, 16);
		return row;
	}
}
