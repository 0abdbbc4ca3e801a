/*
 * Pager that PreviewFragment builds; it loads pages only while the fragment holds an open magazine
 * and turns the reader chrome on and off with single taps. When ReaderActivity's shared header is
 * visible, a tap hides it and the thumbnail strip. Otherwise the tap shows both and brings the
 * header to the front so it draws over the pages.
 */
package com.eldarex.uicomponents.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.eldarex.common.AppKeys;
import com.eldarex.screens.ReaderActivity;
import com.wink.preview.PagedView;

final class PreviewPagerView extends PagedView {
    final PreviewFragment owner;

    PreviewPagerView(final PreviewFragment fragment, final Activity activity) {
        super(activity);
        this.owner = fragment;
    }

    @Override
    protected final void loadPage(final int pageNumber) {
        // Page loads are skipped while the fragment has no magazine.
        if (owner.magazine != null) {
            super.loadPage(pageNumber);
        }
    }

    @Override
    public final boolean onSingleTapUp(final MotionEvent event) {
        // INVISIBLE hides the header but keeps its layout space.
        if (ReaderActivity.shelfHeader.getVisibility() == View.VISIBLE) {
            if (ReaderActivity.shelfHeader != null) {
                ReaderActivity.shelfHeader.setVisibility(View.INVISIBLE);
            }
            owner.router.hideFragment(AppKeys.thumbReaderKey, (FragmentActivity) owner.activity);
        } else {
            ReaderActivity.shelfHeader.setVisibility(View.VISIBLE);
            ReaderActivity.shelfHeader.bringToFront();
            owner.router.showFragment(AppKeys.thumbReaderKey, (FragmentActivity) owner.activity);
        }
        // The tap is always reported as consumed.
        return true;
    }

}
