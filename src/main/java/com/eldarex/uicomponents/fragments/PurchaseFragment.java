/*
 * Shows the subscriptions in a ListView filled by SubscribeAdapter.
 */
package com.eldarex.uicomponents.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eldarex.adapter.SubscribeAdapter;

/**
 * Subscription list; its subscribe buttons open the purchase screen.
 */
public final class PurchaseFragment extends DialogFragment {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle("Subscribe");
		// The list is built in code, with no layout file, and is the whole content of the dialog.
		ListView subscriptionList = new ListView(getActivity());
		subscriptionList.setAdapter(new SubscribeAdapter(getActivity()));
		return subscriptionList;
	}
}
