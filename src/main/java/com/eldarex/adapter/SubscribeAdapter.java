/*
 * Lists the subscription plans that MagazineDatabase holds for this app's magazine id, drops one
 * single-issue plan, and binds each plan's months, issue count and price into a subscribe_item
 * row. Each row's button carries the plan id as its tag and gets a SubscribeClickListener, which
 * passes that id to the hosting context through ActivityCallback. The context given to the
 * constructor is therefore both the inflation context and the callback target.
 */
package com.eldarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FontLoader;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.callbacks.ActivityCallback;
import com.eldarex.common.Subscription;
import com.eldarex.utils.database.MagazineDatabase;
import com.wts.voicedata.R;

import java.util.List;

/**
 * This is an Adapter class for the purchase list on a Subscribe page.
 * 
 */
public final class SubscribeAdapter extends BaseAdapter {

	/**
	 * Must implement ActivityCallback, because the constructor casts it; any other context makes
	 * construction throw ClassCastException.
	 */
	Context context;

	AppPreferences userInfo;
	MagazineDatabase databaseManager;

	FragmentNavigator alertHelper;
	ActivityCallback subscribeActivity;

	List<Subscription> subscriptions;

	/**
	 * These fields hold only the row bound most recently, because getView reassigns them on every
	 * call.
	 */
	TextView monthTextView;
	TextView monthView;
	TextView costTextView;
	TextView costView;
	TextView issueTextView;
	TextView issueView;
	Button subscribeButton;

	String monthsText;

	private LayoutInflater inflater;
	IssueManager fileUtil;

	public SubscribeAdapter(final Context activity) {
		this.context = activity;

		userInfo = new AppPreferences(context);
		databaseManager = new MagazineDatabase(context);

		alertHelper = new FragmentNavigator();

		subscriptions = databaseManager.getSubscriptions(context
				.getResources().getString(R.string.app_magazine_id));

		// Removes the first plan whose trimmed issue count is exactly "1" and then stops, so a
		// second such plan stays; the list returned by getSubscriptions is changed in place.
		for (int x = 0; x < subscriptions.size(); x++) {
			if (subscriptions.get(x).issueCount.trim().equals("1")) {
				subscriptions.remove(x);
				break;
			}
		}

		subscribeActivity = (ActivityCallback) this.context;

		fileUtil = new IssueManager();
	}

	@Override
	public int getCount() {
		return subscriptions.size();
	}

	@Override
	public Object getItem(final int position) {
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.subscribe_item, null);
		}

		monthView = (TextView) convertView.findViewById(R.id.tv_sub_item_month);
		monthTextView = (TextView) convertView.findViewById(R.id.tv_sub_item_month_text);

		issueView = (TextView) convertView.findViewById(R.id.tv_sub_item_issue);
		issueTextView = (TextView) convertView.findViewById(R.id.tv_sub_item_issue_text);

		costView = (TextView) convertView.findViewById(R.id.tv_sub_item_cost);
		costTextView = (TextView) convertView.findViewById(R.id.tv_sub_item_cost_text);

		subscribeButton = (Button) convertView.findViewById(R.id.btn_sub_item_subscribe);

		// SubscribeClickListener reads this tag with toString, so the plan id is what reaches
		// ActivityCallback.subscribe.
		subscribeButton.setTag(subscriptions.get(position).id);

		monthView.setTypeface(FontLoader.loadTypeface(context, AppConstants.fontRegular));
		monthTextView.setTypeface(FontLoader.loadTypeface(context, AppConstants.fontRegular));
		issueView.setTypeface(FontLoader.loadTypeface(context, AppConstants.fontRegular));
		issueTextView.setTypeface(FontLoader.loadTypeface(context, AppConstants.fontRegular));
		costView.setTypeface(FontLoader.loadTypeface(context, AppConstants.fontRegular));
		costTextView.setTypeface(FontLoader.loadTypeface(context, AppConstants.fontRegular));
		subscribeButton.setTypeface(FontLoader.loadTypeface(context, AppConstants.fontBold));

		monthsText = subscriptions.get(position).name;
		// Strips every ASCII letter and keeps the rest, so a name such as "12 Months" is shown as
		// "12 ", with its space.
		monthsText = monthsText.replaceAll("[a-zA-Z]", "");
		monthView.setText(monthsText);

		issueView.setText(subscriptions.get(position).issueCount);

		// A session token of "IN" shows priceInr with the INR label; any other token shows amount
		// with a dollar sign.
		if (userInfo.getSessionToken().equals("IN")) {
			costView.setText(subscriptions.get(position).priceInr);
			costTextView.setText("INR");
		} else {
			costView.setText(subscriptions.get(position).amount);
			costTextView.setText("$");
		}

		subscribeButton.setOnClickListener(new SubscribeClickListener(this));

		return convertView;
	}
}
