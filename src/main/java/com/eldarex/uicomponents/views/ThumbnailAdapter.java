/*
 * Supplies one list row per page of an issue. Each row shows the image decoded from that page's
 * file in the issue's Thumb folder, and the page number counted from one. The row count is the
 * count passed in, not a count of files, so a page whose thumbnail is not yet written still gets a
 * row.
 */
package com.eldarex.uicomponents.views;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldarex.common.IssueManager;
import com.wts.voicedata.R;

/**
 * One row per page: the thumbnail PdfDownloadTask wrote for it, once there, and its number.
 */
final class ThumbnailAdapter extends BaseAdapter {
	final Activity activity;
	final String issue;
	final int count;

	ThumbnailAdapter(Activity activity, String issue, int count) {
		this.activity = activity;
		this.issue = issue;
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no data object; callers work from the position, which getItemId also returns.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view is reused and only its image and text are reset. Position 0 reads
		// thumb1.jpg under the issue's Thumb folder and shows "1". A missing or unreadable file
		// makes decodeFile return null, which clears the image, including a recycled row's old
		// bitmap.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.thumb_item, parent, false);
		}
		((ImageView) view.findViewById(R.id.iv_thumb_item)).setImageBitmap(BitmapFactory.decodeFile(
				IssueManager.getIssuesDir(activity) + issue + "/Thumb/thumb" + (position + 1) + ".jpg"));
		((TextView) view.findViewById(R.id.tv_thumb_footer)).setText(String.valueOf(position + 1));
		return view;
	}
}
