/*
 * Click handler for the web view's close button; it removes the fragment under the web view key,
 * using the fragment's own navigator and activity.
 */
package com.eldarex.uicomponents.views;

import android.view.View;

import com.eldarex.common.AppKeys;

final class CloseClickListener implements View.OnClickListener {
    final WebViewFragment owner;

    CloseClickListener(final WebViewFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(final View v) {
        owner.router.removeFragment(owner.getActivity(), AppKeys.webViewKey);
    }
}
