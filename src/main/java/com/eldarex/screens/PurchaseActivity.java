/*
 * Hosts the purchase fragment under AppKeys.PURCHASE_SCREEN and serves it as PurchaseCallback,
 * supplying the "SubscriptionID" extra. Finishing the purchase, or a back press the fragment does
 * not take, opens ShelfActivity and closes this screen.
 */
package com.eldarex.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.eldarex.common.AppKeys;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.callbacks.PurchaseCallback;
import com.eldarex.uicomponents.views.BackPressHandler;
import com.wts.voicedata.R;

public class PurchaseActivity extends FragmentActivity implements
		PurchaseCallback {
	FragmentNavigator purchaseHelper;

	/**
	 * Stays "" until onCreate reads the extra.
	 */
	String subscriptionId = "";

	@Override
	public final String getSubscriptionId() {
		return this.subscriptionId;
	}

	@Override
	public final void onPurchaseDone() {
		gotoShelf();
	}

	private void gotoShelf() {
		Intent shelfIntent = new Intent(this, ShelfActivity.class);
		// Tells ShelfActivity it was not opened from the splash screen.
		shelfIntent.putExtra("fromSplash", false);
		startActivity(shelfIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		BackPressHandler dialog = (BackPressHandler) this.purchaseHelper.findFragment(this,
				AppKeys.PURCHASE_SCREEN);
		// Back goes to the fragment first; if none is found or it returns false, the user is sent
		// to the shelf.
		if ((dialog == null) || (!dialog.handleBackPress())) {
			onPurchaseDone();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);
	
			Intent intent = getIntent();
			Bundle bundleExtra = intent.getExtras();
			// Requires the intent to carry extras, or getExtras() returns null and this line
			// throws.
			subscriptionId = bundleExtra.getString("SubscriptionID");
	
		this.purchaseHelper = new FragmentNavigator();

		this.purchaseHelper.showContentFragment(this,
				AppKeys.PURCHASE_SCREEN);
	}

}
