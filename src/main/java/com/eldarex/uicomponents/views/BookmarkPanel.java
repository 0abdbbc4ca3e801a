package com.eldarex.uicomponents.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldarex.common.AppKeys;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueItem;
import com.eldarex.common.IssueManager;
import com.eldarex.utils.database.MagazineDatabase;
import com.wts.voicedata.R;

/**
 * Latest-issue panel above the shelf: the newest cover, its date and the way to the subscriptions.
 * The shelf hides it while the magazine is subscribed.
 */
public final class BookmarkPanel extends Fragment implements View.OnClickListener {

	public View panelView;
	public ImageView coverImage;
	public TextView issueDateLabel;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		panelView = inflater.inflate(R.layout.fragment_latest_issue, container, false);
		coverImage = (ImageView) panelView.findViewById(R.id.iv_latest_cover);
		issueDateLabel = (TextView) panelView.findViewById(R.id.tv_latest_date);
		panelView.findViewById(R.id.b_latest_subscribe).setOnClickListener(this);
		IssueItem latest = new MagazineDatabase(getActivity()).getLatestIssue();
		// An empty catalogue keeps the bare label and the default cover until a sync.
		if (!latest.getFolderName().equals("")) {
			coverImage.setImageDrawable(IssueManager.getCoverDrawable(latest.getFolderName(), getActivity()));
			issueDateLabel.setText("Latest Issue: " + IssueManager.formatDate(latest.getDate()));
		}
		return panelView;
	}

	@Override
	public final void onClick(View view) {
		new FragmentNavigator().showSecondaryFragment((FragmentActivity) getActivity(), AppKeys.purchaseTag);
	}
}
