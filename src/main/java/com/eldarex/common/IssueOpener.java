/*
 * Starts the page-release step for the reader. preloadPages hands the requested page to a
 * PreloadTask on the thread pool, but only while PageCache.magazines holds entries. The
 * constructor casts the context to ReaderControls, so the context must implement that interface.
 */
package com.eldarex.common;

import android.content.Context;
import android.os.AsyncTask;

import com.eldarex.callbacks.ReaderControls;
import com.eldarex.uicomponents.pdfreader.PageCache;

public final class IssueOpener {
    Context context;
    ReaderControls reader;
    ProgressDialogs progressDialogs;
    IssueManager issueManager;
    FragmentNavigator dialogs;

    public IssueOpener(final Context context) {
        super();
        this.context = context;
        this.reader = (ReaderControls) context;
    }

    public final void preloadPages(final int page, final boolean stayInReader) {
        issueManager = new IssueManager();
        dialogs = new FragmentNavigator();
        progressDialogs = new ProgressDialogs();
        if (!PageCache.magazines.isEmpty()) {
            new PreloadTask(this, stayInReader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        }

    }


}
