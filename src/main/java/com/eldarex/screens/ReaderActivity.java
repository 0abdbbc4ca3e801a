/*
 * Full-screen reader screen that, depending on the "ReaderType" intent extra, shows a PDF reader
 * with thumbnails, a preview or a purchase fragment, and serves as the ReaderControls and
 * ActivityCallback2 host those fragments call back into. onCreate binds views, helpers and click
 * listeners; for a PDF with DownloadType set it runs a PdfDownloadTask on the thread pool, and
 * reloadPages restarts that task. openIssue, exitReader and low-memory events go through
 * openCurrentPage, which either preloads the cached page through IssueOpener or returns to
 * ShelfActivity. State is shared through static fields (instance, header and bookmark views,
 * screenOrientation), AppConstants flags and the static PageCache, which onDestroy releases only
 * when the activity is finishing.
 */
package com.eldarex.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.eldarex.callbacks.ActivityCallback2;
import com.eldarex.callbacks.ReaderControls;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FontLoader;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.common.IssueOpener;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.uicomponents.pdfreader.NonSwipeableViewPager;
import com.eldarex.uicomponents.pdfreader.PageCache;
import com.eldarex.uicomponents.pdfreader.PdfDownloadTask;
import com.eldarex.uicomponents.pdfreader.PdfPagerAdapter;
import com.eldarex.uicomponents.views.ReaderPanel;
import com.eldarex.uicomponents.views.ThumbnailFragment;
import com.eldarex.uicomponents.views.WebViewFragment;
import com.eldarex.utils.database.MagazineDatabase;
import com.wts.voicedata.R;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class ReaderActivity extends FragmentActivity implements ReaderControls,
        ActivityCallback2 {
    /**
     * Static so other classes can reach these views without a reference to the activity; onCreate
     * assigns them, so they hold the views of the most recently created instance.
     */
    public static ImageView shareView;
    public static ImageView bookmarkView;
    /**
     * Compared against "PDF", "Preview" and "PURCHASE" to pick which fragments onCreate shows and
     * how back, resume and reload behave.
     */
    String readerType = "";
    public TextView issueDateView;
    public TextView pageNoView;
    /**
     * Nulled in onDestroy, which is why setHeaderVisibility checks it before use.
     */
    public static RelativeLayout shelfHeader;
    public static ImageView bookmarkIcon;
    /**
     * Held so reloadPages can restart it and onDestroy can cancel and wait for it.
     */
    private AsyncTask<String, String, Boolean> pdfTask;
    IssueOpener pageLoader;
    String subscriptionId;
    /**
     * Only read for the PDF reader type: true starts a download task in onCreate, false just shows
     * the reader and thumbnail fragments.
     */
    boolean downloadType;
    public Button closeButton;
    FragmentNavigator fragmentHelper;
    Intent shelfIntent;
    AppPreferences preferences;
    ProgressDialogs progressDialogs;
    IssueManager issueManager;
    NonSwipeableViewPager pager = null;
    private String pageNo;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null while no reader is alive.
     */
    public static ReaderActivity instance;
    MagazineDatabase database;
    /**
     * Restored from the saved "currentPage" value; stays 0 on a first launch.
     */
    int currentPage = 0;
    int thumbPosition = 0;
    /**
     * True on a first launch; onSaveInstanceState stores false, so a recreated activity skips the
     * showContentFragment calls in onCreate.
     */
    boolean orientationFlag = true;
    boolean isLoading = false;
    boolean bookmarked = false;
    /**
     * Taken from the resource configuration on each onCreate, so it reflects the orientation of
     * the latest instance.
     */
    public static int screenOrientation;
    Uri uri;
    /**
     * True while a page load asked by openIssue is pending. It is passed to preloadPages and reset
     * by reloadPages.
     */
    boolean pendingPageLoad = false;

    /**
     * These callbacks have empty bodies because the reader has nothing to do for login, settings,
     * sync, restore or Facebook events.
     */
    @Override
    public final void onLoginSuccess(String username, String password) {
    }

    @Override
    public final void closeSettingsMenu() {
    }

    @Override
    public final void onIssuesSynced() {
    }

    @Override
    public final void onRestoreDone() {
    }

    @Override
    public final void syncIssues() {
    }

    @Override
    public final void logoutFacebook() {
    }

    @Override
    public final void loginWithFacebook() {
    }


    @Override
    public final int getCurrentPage() {
        return currentPage;
    }

    @Override
    public final void setHeaderVisibility(int visibility) {
        if (shelfHeader != null) {
            shelfHeader.setVisibility(visibility);
        }
    }

    @Override
    public final void setLinkUri(Uri linkUri) {
        uri = linkUri;
    }

    /**
     * A null pager is ignored; the bookmark icon and view are hidden when the new pager has no
     * pages and shown otherwise.
     */
    @Override
    public final void setPager(NonSwipeableViewPager newPager) {
        if (newPager != null) {
            this.pager = newPager;
            if (newPager.getPageCount() == 0) {
                bookmarkIcon.setVisibility(View.GONE);
                bookmarkView.setVisibility(View.GONE);
            } else {
                bookmarkIcon.setVisibility(View.VISIBLE);
                bookmarkView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void setIssueDate(String date) {
        issueDateView.setText(date);
    }

    @Override
    public final void openIssue(String pageNo) {
        // Set before openCurrentPage so the preloadPages call it makes receives true; reloadPages
        // clears it again.
        pendingPageLoad = true;
        this.pageNo = pageNo;
        openCurrentPage();
    }

    @Override
    public final void setPageLabel(String label) {
        pageNoView.setText(label);
    }

    /**
     * The reader panel is notified only when a bookmark is set, not when it is cleared; only the
     * icon changes in that case.
     */
    @Override
    public final void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
        if (bookmarked) {
            bookmarkIcon.setImageResource(R.drawable.bookmark_selected);
            ReaderPanel panel = (ReaderPanel) fragmentHelper.findFragmentByTag(this,
                    AppKeys.readerTag);
            if (panel != null) {
                panel.onBookmarkChanged();
            }
        } else {
            bookmarkIcon.setImageResource(R.drawable.bookmark_normal);
        }
    }

    @Override
    public final int getThumbPosition() {
        return thumbPosition;
    }

    @Override
    public final Uri getLinkUri() {
        return uri;
    }

    /**
     * Clears the pending flag, then for the PDF type re-shows the reader and thumbnail fragments
     * and starts a fresh download task.
     */
    @Override
    public final void reloadPages() {
        pendingPageLoad = false;
        if (readerType.equals("PDF")) {
            fragmentHelper.showContentFragment(this, AppKeys.readerTag);
            fragmentHelper.showContentFragment(this, AppKeys.thumbTag);

            // An AsyncTask instance can run only once, so a new one is always created: directly
            // when none exists or the last finished, or after cancelling (with interrupt) one that
            // is still pending or running.
            if (pdfTask == null
                    || pdfTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                startPdfTask();
            } else if (pdfTask.getStatus().equals(AsyncTask.Status.PENDING) || pdfTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                pdfTask.cancel(true);
                startPdfTask();
            }
        }
    }

    /**
     * Exits from reader
     */
    final void exitReader() {
        if (AppConstants.currentAction.equals(AppConstants.ACTION_READER)) {
            ReaderPanel panel = (ReaderPanel) fragmentHelper.findFragmentByTag(this, AppKeys.readerTag);
            // The bottom bar is hidden when the adapter's PDF path no longer exists on disk before
            // the current page is reopened.
            if (panel != null && panel.viewer != null && panel.viewer.getAdapter() != null) {
                PdfPagerAdapter adapter = (PdfPagerAdapter) panel.viewer.getAdapter();
                if (!IssueManager.isExistingPath(adapter.pdfPath)) {
                    panel.bottomBar.setVisibility(View.GONE);
                }
            }
            openCurrentPage();
        } else if (AppConstants.currentAction.equals(AppConstants.ACTION_SHELF)) {
            startActivity(shelfIntent);
            finish();
        } else if (AppConstants.currentAction.equals(AppConstants.ACTION_PURCHASE)) {
            // For the purchase action the preview fragment is removed before returning to the
            // shelf.
            fragmentHelper.removeFragment(this, AppKeys.previewTag);
            startActivity(shelfIntent);
            finish();
        }
    }

    /**
     * Opens the current page in reader
     */
    private void openCurrentPage() {
        if (PageCache.loaded != null) {
            if (PageCache.loaded.containsKey(PdfPagerAdapter.currentPageNumber)) {
                pageLoader = new IssueOpener(this);
                pageLoader.preloadPages(PdfPagerAdapter.currentPageNumber, pendingPageLoad);
            } else if (AppConstants.restoreRequested) {
                AppConstants.restoreRequested = false;
                pageLoader = new IssueOpener(this);
                pageLoader.preloadPages(AppConstants.defaultPage, pendingPageLoad);
            } else {
                startActivity(shelfIntent);
                finish();
            }
        } else {
            startActivity(shelfIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_reader);
        // On a first launch savedInstanceState is null, so the first getInt throws, the exception
        // is printed and all three fields keep their defaults.
        try {
            currentPage = savedInstanceState.getInt("currentPage");
            orientationFlag = savedInstanceState.getBoolean("orientation");
            thumbPosition = savedInstanceState.getInt("thumb_position");
        } catch (Exception e) {
            e.printStackTrace();
        }
        screenOrientation = this.getResources().getConfiguration().orientation;
        closeButton = (Button) findViewById(R.id.b_reader_button_close);

        issueDateView = (TextView) findViewById(R.id.tv_reader_issue_date);
        pageNoView = (TextView) findViewById(R.id.tv_reader_page_no);
        shelfHeader = (RelativeLayout) findViewById(R.id.fl_shelf_header);
        bookmarkView = (ImageView) findViewById(R.id.iv_reader_bookmarkView);
        bookmarkIcon = (ImageView) findViewById(R.id.iv_reader_bookmark);
        shareView = (ImageView) findViewById(R.id.iv_share);

        issueDateView.setTypeface(FontLoader.loadTypeface(this,
                AppConstants.fontName));
        pageNoView.setTypeface(FontLoader.loadTypeface(this,
                AppConstants.fontName));
        preferences = new AppPreferences(this);
        fragmentHelper = new FragmentNavigator();
        issueManager = new IssueManager();
        tracker = EasyTracker.getInstance(this);
        database = new MagazineDatabase(this);
        instance = this;
        progressDialogs = new ProgressDialogs();
        pageLoader = new IssueOpener(this);
        // Assumes the launching intent carries extras; ReaderType, DownloadType and PageNo are
        // read unconditionally.
        readerType = this.getIntent().getExtras().getString("ReaderType");
        downloadType = this.getIntent().getExtras().getBoolean("DownloadType");
        pageNo = this.getIntent().getExtras().getString("PageNo");
        shelfIntent = new Intent(ReaderActivity.this, ShelfActivity.class);
        // Reused by exitReader and openCurrentPage whenever the reader returns to the shelf.
        shelfIntent.putExtra("fromSplash", false);

        closeButton.setOnClickListener(new ReaderNavClickListener(this));
        bookmarkView.setOnClickListener(new ReaderInfoClickListener(this));
        bookmarkIcon
                .setOnClickListener(new ReaderBookmarkClickListener(this));
        shareView.setOnClickListener(new ReaderShareClickListener(this));


        if (readerType.equals("PDF")) {
            if (downloadType) {
                if (orientationFlag) {
                    fragmentHelper.showContentFragment(this, AppKeys.readerTag);
                }
                if (orientationFlag) {
                    fragmentHelper.showContentFragment(this, AppKeys.thumbTag);
                }
                // A fresh instance has no task yet, so this branch starts the download of the last
                // opened issue; this task uses the app's magazine id string where startPdfTask
                // uses the stored registration code.
                if (pdfTask == null) {
                    pdfTask = new PdfDownloadTask(this,
                            (getResources().getString(R.string.app_magazine_id)),
                            AppConstants.pdfDirectory, IssueManager.getSanitizedValueS(),
                            AppConstants.pdfFileName, AppConstants.pdfVersion, AppConstants.thumbCount);
                    pdfTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new String[]{preferences.getLastOpened()});
                }
            } else {
                Bundle bd = new Bundle();
                bd.putString("Current_page", pageNo);

                if (orientationFlag) {
                    fragmentHelper.showContentFragment(this, AppKeys.readerTag);
                }
                if (orientationFlag) {
                    fragmentHelper.showContentFragment(this, AppKeys.thumbTag);
                }

            }
        } else if (readerType.equals("Preview")) {
            // The preview fragment is added only when preview.pdf exists under the previews
            // directory for the last opened issue, while share and bookmark controls are hidden in
            // either case.
            boolean ret = IssueManager.isExistingPath(IssueManager.
                    getPreviewsDir(getApplicationContext()) + preferences.getLastOpened() + "/preview.pdf");
            if (ret && orientationFlag)
                fragmentHelper
                        .showContentFragment(this, AppKeys.previewTag);

            shareView.setVisibility(View.GONE);
            bookmarkIcon.setVisibility(View.GONE);
            bookmarkView.setVisibility(View.GONE);
        }
        // A separate check rather than another else-if; for a purchase it reads SubscriptionID and
        // shows the purchase fragment on first creation only.
        if (readerType.equals("PURCHASE")) {
            subscriptionId = this.getIntent().getExtras()
                    .getString("SubscriptionID");
            if (orientationFlag)
                fragmentHelper.showContentFragment(this, AppKeys.purchaseTag);
        }
    }

    @Override
    public void onBackPressed() {
        // An open web fragment is closed first; only when none is shown does back leave the reader
        // through exitReader.
        WebViewFragment webFragment = (WebViewFragment) fragmentHelper.findFragmentByTag(this, AppKeys.webTag);
        if (webFragment == null) {
            exitReader();
        } else {
            fragmentHelper.removeFragment(this, AppKeys.webTag);
        }
    }

    @Override
    protected void onDestroy() {
        // The task is cancelled and then get() blocks until it ends; after a cancel, get()
        // normally throws CancellationException, which is caught and printed like the other
        // failures.
        if (pdfTask != null) {
            pdfTask.cancel(true);
            try {
                pdfTask.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (CancellationException e) {
                e.printStackTrace();
            }
            pdfTask = null;
        }

        // ignoreNextCleanup suppresses the progress dismissal for exactly one destroy and is reset
        // here.
        if (!AppConstants.ignoreNextCleanup) {
            ProgressDialogs.dismissProgress();
        } else {
            AppConstants.ignoreNextCleanup = false;
        }

        closeButton.setOnClickListener(null);
        instance = null;
        if (shelfHeader != null) {
            shelfHeader = null;
        }
        // Cached magazines and bitmaps are released only when the activity is really finishing, so
        // a configuration change keeps the cache that openCurrentPage needs after recreation.
        if (isFinishing()) {
            if (PageCache.magazines != null) {
                for (Integer key : PageCache.magazines.keySet()) {
                    PageCache.magazines.get(key).release();
                }
                PageCache.magazines.clear();
            }
            if (PageCache.bitmaps != null) {
                PageCache.bitmaps.clear();
            }
            PageCache.magazines = null;
            PageCache.bitmaps = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Leaves the reader under memory pressure, taking the same path as the back button.
        this.exitReader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The purchase screen is left out of this step; otherwise the header is kept above the
        // reader fragments.
        if (!readerType.equals("PURCHASE"))
            shelfHeader.bringToFront();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Tells openCurrentPage to fall back to the default page if the current page is not cached
        // after recreation.
        AppConstants.restoreRequested = true;
        // Remove overlay if any
        if (fragmentHelper.hasFragment(AppKeys.imageReaderTag, this)) {
            fragmentHelper.removeFragment(this, AppKeys.imageReaderTag);
        }
        // Remove side panel if any
        if (fragmentHelper.hasFragment(AppKeys.thumbSettingsTag, this)) {
            fragmentHelper.removeFragment(this, AppKeys.thumbSettingsTag);
        }
        ReaderPanel panel = (ReaderPanel) fragmentHelper.findFragmentByTag(
                this, AppKeys.readerTag);
        if (panel != null) {
            // Saves the adapter position, or 0 without an adapter; for example, position 12 is
            // restored into currentPage on recreation.
            outState.putInt("currentPage", (panel.pageAdapter != null ? panel.pageAdapter.position : 0));
            outState.putBoolean("orientation", false);
            // The bottom bar is disabled while the state is being saved.
            panel.bottomBar.setClickable(false);
            panel.bottomBar.setEnabled(false);
            ThumbnailFragment thumb = (ThumbnailFragment) fragmentHelper.
                    findFragmentByTag(this, AppKeys.thumbTag);
            if (thumb != null) {
                // Saves the first visible thumbnail row, or 0 when the list is not created yet.
                outState.putInt("thumb_position", (thumb.thumbList != null ?
                        thumb.thumbList.getFirstVisiblePosition() : 0));
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Set in onCreate; onStart and onStop fetch the tracker again instead of using this field.
     */
    public EasyTracker tracker;

    @Override
    public void onStart() {
        super.onStart();
        // Report the activity start to analytics
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Report the activity stop to analytics
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Starts the pdf download task
     */
    private void startPdfTask() {
        pdfTask = new PdfDownloadTask(this,
                preferences.getRegistrationCode(), AppConstants.pdfDirectory,
                IssueManager.getSanitizedValueS(),
                AppConstants.pdfFileName, AppConstants.pdfVersion, AppConstants.thumbCount);
        pdfTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new String[]{preferences.getLastOpened()});
    }
}
