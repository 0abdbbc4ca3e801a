package com.eldarex.uicomponents.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.eldarex.common.IssueManager;
import com.eldarex.screens.FacebookActivity;
import com.wts.voicedata.R;

import java.io.File;

/**
 * Shares the image of the current page: the first target posts it through FacebookActivity, the
 * others hand it to the apps whose names match the target.
 */
final class ShareItemClickListener implements AdapterView.OnItemClickListener {
	final ShareDialogFragment owner;

	ShareItemClickListener(ShareDialogFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String imagePath = IssueManager.getIssuesDir(owner.context) + owner.issueId + "/bitmap" + owner.currentPage + ".jpg";
		if (position == 0) {
			Intent intent = new Intent(owner.context, FacebookActivity.class);
			intent.putExtra("screenshot", Uri.fromFile(new File(imagePath)).toString());
			intent.putExtra("message", owner.magazineName + ", page " + owner.currentPage);
			intent.putExtra("subject", owner.context.getString(R.string.app_name));
			intent.putExtra("url", "");
			owner.context.startActivity(intent);
		} else {
			owner.shareImageTo(((String) parent.getItemAtPosition(position)).toLowerCase(), imagePath);
		}
		owner.dismiss();
	}
}
