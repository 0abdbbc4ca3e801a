/*
 * Click handler for one thumbnail; it moves the preview pager to the stored page index and then
 * updates the page label. The scroll goes through the fragment the adapter captured when built,
 * while the label uses a fresh lookup guarded against null.
 */
package com.eldarex.uicomponents.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.eldarex.common.AppKeys;

final class ThumbClickListener implements View.OnClickListener {
    final ThumbAdapter owner;

    final int index;

    ThumbClickListener(final ThumbAdapter adapter, final int index) {
        owner = adapter;
        this.index = index;
    }

    @Override
    public final void onClick(final View v) {
        owner.preview.scrollToPage(index);
        PreviewFragment previewFragment = (PreviewFragment) owner.router.findFragmentByTag(
                (FragmentActivity) owner.activity, AppKeys.previewFragmentKey);
        if (previewFragment != null) {
            previewFragment.updatePageLabel(index);
        }
    }
}
