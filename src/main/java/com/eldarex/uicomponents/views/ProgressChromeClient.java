/*
 * Copies the page's load progress, from 0 to 100, onto the fragment's progress bar. It hides the
 * bar once loading reaches 100.
 */
package com.eldarex.uicomponents.views;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
    final WebViewFragment owner;

    ProgressChromeClient(final WebViewFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onProgressChanged(final WebView view, final int newProgress) {
        owner.progressBar.setProgress(newProgress);

        // Only exactly 100 hides the bar; GONE also frees the space it took in the layout.
        if (newProgress == 100) {
            owner.progressBar.setVisibility(View.GONE);
        }
    }
}
