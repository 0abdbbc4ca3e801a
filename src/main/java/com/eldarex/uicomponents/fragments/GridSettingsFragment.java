/*
 * Lists the years from MagazineDatabase. A tap stores that year as the selected one, sets the
 * shelf header to it, asks the shelf to reload its issues and closes the dialog. The host activity
 * must implement ActivityCallback.
 */
package com.eldarex.uicomponents.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eldarex.callbacks.ActivityCallback;
import com.eldarex.common.AppPreferences;
import com.eldarex.utils.database.MagazineDatabase;

import java.util.List;

/**
 * Year list of the year selector; a picked year becomes the shelf's year.
 */
public final class GridSettingsFragment extends DialogFragment implements AdapterView.OnItemClickListener {

	/**
	 * Keeps the same list the adapter shows, so a click position indexes the matching entry; an
	 * empty list shows no rows.
	 */
	List<String> years;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle("Select Year");
		years = new MagazineDatabase(getActivity()).getYears();
		ListView yearList = new ListView(getActivity());
		yearList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, years));
		yearList.setOnItemClickListener(this);
		return yearList;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The year is saved before reloadIssues runs; tapping the second row of ["2014","2015"]
		// stores "2015".
		new AppPreferences(getActivity()).setSelectedYear(years.get(position));
		ActivityCallback shelf = (ActivityCallback) getActivity();
		shelf.setHeader(years.get(position));
		shelf.reloadIssues();
		dismiss();
	}
}
