/*
 * Shows the subscription id from the host and pays for it through Billing on tap. The host must
 * implement PurchaseCallback. Success calls onPurchaseDone; failure shows a warning and leaves the
 * screen open.
 */
package com.eldarex.uicomponents.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import billing.Billing;

import com.eldarex.callbacks.PurchaseCallback;
import com.eldarex.common.FragmentNavigator;
import com.wts.voicedata.R;

/**
 * Purchase screen: pays the chosen subscription through the billing service; a paid purchase
 * returns to the shelf.
 */
public final class PurchaseListFragment extends Fragment implements BackPressHandler, View.OnClickListener {

	/**
	 * Set in onCreateView, so onClick relies on the view having been created first.
	 */
	PurchaseCallback host;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		host = (PurchaseCallback) getActivity();
		View rootView = inflater.inflate(R.layout.fragment_purchase_screen, container, false);
		((TextView) rootView.findViewById(R.id.tv_purchase_subscription)).setText("Subscription " + host.getSubscriptionId());
		rootView.findViewById(R.id.b_purchase_pay).setOnClickListener(this);
		return rootView;
	}

	@Override
	public final void onClick(View view) {
		// Billing.purchase returns its result directly, with no callback.
		if (Billing.purchase(host.getSubscriptionId())) {
			host.onPurchaseDone();
		} else {
			new FragmentNavigator().showMessageDialog((FragmentActivity) getActivity(), "Warning",
					"The payment was not completed.");
		}
	}

	@Override
	public final boolean handleBackPress() {
		// Never takes the back press, so the screen always goes back to the shelf.
		return false;
	}
}
