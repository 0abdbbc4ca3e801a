package com.eldarex.common;

import android.content.Intent;
import android.os.AsyncTask;

import com.eldarex.screens.ReaderActivity;
import com.eldarex.screens.ShelfActivity;
import com.eldarex.uicomponents.pdfreader.PageCache;
import com.eldarex.uicomponents.pdfreader.PdfPagerAdapter;

/**
 * Waits for a page, releases all page tasks, then either reloads the reader's pages or returns
 * to the shelf.
 */
final class PreloadTask extends AsyncTask<Integer, Object, Void> {
    final IssueOpener opener;
    final boolean stayInReader;

    PreloadTask(final IssueOpener opener, final boolean stayInReader) {
        super();
        this.opener = opener;
        this.stayInReader = stayInReader;
    }

    /**
     * Sleeps 500 ms before each check, for at most 21 checks (about 10.5 s). Cleanup runs whether
     * or not the page became ready.
     */
    private static Void waitForPages(final Integer... page) {
        int times = 0;
        int lookFor = page[0];
        try {
            // Poll up to 20 times for the requested page to become ready
            do {
                Thread.sleep(500);
                times++;
            } while (times <= 20 && !((PageCache.loaded.get(lookFor)).booleanValue()));
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }

        // Every running task is released before both maps are cleared, so no task remains
        // registered after this.
        for (final Integer key : PageCache.magazines.keySet()) {
            PageCache.magazines.get(key).release();
        }

        PageCache.magazines.clear();
        PageCache.bitmaps.clear();
        return null;
    }


    protected final Void doInBackground(final Integer... page) {
        return waitForPages(page);
    }

    /**
     * Also clears the trim flag and dismisses the progress dialog before navigating.
     */
    protected final void onCancelled() {
        PdfPagerAdapter.trimScheduled = false;
        /* Dismiss the progress dialog */
        ProgressDialogs.dismissProgress();
        // If an issue is open and stayInReader is set, reload the reader's pages. Otherwise open the
        // shelf and finish the reader, which requires the context to be a ReaderActivity.
        if (AppConstants.issueOpened && stayInReader) {
            opener.reader.reloadPages();
        } else {
            final Intent intent = new Intent(opener.context, ShelfActivity.class);
            intent.putExtra("fromSplash", false);

            opener.context.startActivity(intent);
            ((ReaderActivity) opener.context).finish();
        }
        super.onCancelled();
    }

    protected final void onPostExecute(final Void results) {
        // Same cleanup and navigation rule as onCancelled.
        PdfPagerAdapter.trimScheduled = false;
        ProgressDialogs.dismissProgress();
        if (AppConstants.issueOpened && stayInReader) {
            opener.reader.reloadPages();
        } else {
            final Intent intent = new Intent(opener.context, ShelfActivity.class);
            intent.putExtra("fromSplash", false);
            opener.context.startActivity(intent);
            ((ReaderActivity) opener.context).finish();
        }
        super.onPostExecute(results);
    }

    protected final void onPreExecute() {
        /* Create and show a progress dialog */
        ProgressDialogs.showProgress(opener.context);
        super.onPreExecute();
    }


}
