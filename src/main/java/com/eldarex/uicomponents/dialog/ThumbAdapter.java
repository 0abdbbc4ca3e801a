/*
 * Supplies the horizontal thumbnail strip with one view per thumbnail file name. Each row decodes
 * its JPEG from the thumbs folder of the last opened issue and labels it with a one-based page
 * number. A tap goes to a ThumbClickListener holding that index, which moves the PreviewFragment
 * found when the adapter was built. The activity must implement ReaderControls and be a
 * FragmentActivity, since the constructor casts it to both.
 */
package com.eldarex.uicomponents.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldarex.callbacks.ReaderControls;
import com.eldarex.common.AppKeys;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.wts.voicedata.R;

import java.util.List;

public final class ThumbAdapter extends BaseAdapter {
    Activity activity;

    LayoutInflater inflater;

    ReaderControls host;

    List<String> thumbs;

    String issueId;

    AppPreferences prefs;

    FragmentNavigator router;

    IssueManager storage;

    String baseDir;

    String thumbPath;

    PreviewFragment preview;

    @Override
    public int getCount() {
        // The list is kept as passed in, so later changes to it change the count.
        return thumbs.size();
    }

    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    /**
     * Rows are recycled through a ThumbViewHolder kept as the view's tag, so findViewById runs
     * only for new rows. The bitmap is decoded from disk on every call; for "3.jpg" at index 3 the
     * footer reads "4". A file that cannot be decoded gives null and leaves the image empty.
     */
    @Override
    public View getView(final int index, View view, final ViewGroup parent) {
        ThumbViewHolder vh = null;
        if (view == null) {
            view = inflater.inflate(R.layout.thumb_item, null);
            vh = new ThumbViewHolder();
            vh.thumbImage = (ImageView) view.findViewById(R.id.iv_thumb_item);
            vh.footerText = (TextView) view.findViewById(R.id.tv_thumb_footer);
            view.setTag(vh);
        } else {
            vh = (ThumbViewHolder) view.getTag();
        }
        thumbPath = storage.getPreviewsDir(activity) + prefs.getLastOpened() + "/thumbs/" + thumbs.get(index);
        Bitmap myBitmap = BitmapFactory.decodeFile(thumbPath);
        vh.thumbImage.setImageBitmap(myBitmap);
        vh.footerText.setText(String.valueOf(index + 1));
        // A new listener on each bind, so a recycled row scrolls to its current index and not an
        // old one.
        vh.thumbImage.setOnClickListener(new ThumbClickListener(this, index));
        return view;
    }

    public ThumbAdapter(final Activity act, final List<String> thumbs, final String issueId) {
        activity = act;
        host = (ReaderControls) activity;
        inflater = activity.getLayoutInflater();
        this.thumbs = thumbs;
        this.issueId = issueId;
        prefs = new AppPreferences(activity);
        router = new FragmentNavigator();
        storage = new IssueManager();
        baseDir = "";
        // Looked up once here by its tag and then used for every tap.
        preview = (PreviewFragment) router.findFragmentByTag((FragmentActivity) activity, AppKeys.previewFragmentKey);
    }

}
