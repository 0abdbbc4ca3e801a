/*
 * Handles a plan's subscribe button. A logged-in user who is online has the plan id passed to the
 * hosting activity's subscribe callback, a logged-in user who is offline gets a warning, and a
 * guest is shown the subscribe message fragment.
 */
package com.eldarex.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;
import com.eldarex.common.IssueManager;

/**
 * Listener for the subscribe button of a subscription item.
 *
 */
final class SubscribeClickListener implements android.view.View.OnClickListener {
	final SubscribeAdapter adapter;

	SubscribeClickListener(final SubscribeAdapter subscribeAdapter) {
		this.adapter = subscribeAdapter;
	}

	@Override
	public void onClick(final View v) {
		if (adapter.userInfo.isLoggedIn()) {
			if (IssueManager.isNetworkConnected(adapter.context)) {

				// The tag was set in SubscribeAdapter.getView to the row's plan id.
				adapter.subscribeActivity.subscribe(v.getTag().toString());

			} else {
				adapter.alertHelper.showMessageDialog(
						(FragmentActivity) adapter.context,
						"Warning",
						AppConstants.networkWarning);
			}
		} else {

			adapter.alertHelper.showSecondaryFragment((FragmentActivity) adapter.context, AppKeys.subscribeMessage);

		}
	}
}
