/*
 * Shows the downloaded preview PDF as a swipeable pager and prepares the thumbnails the thumbnail
 * strip reads. onCreateView loads preview.pdf for the last opened issue. loadMagazine renders each
 * page, writes a small JPEG per page into the issue's thumbs folder and publishes the file names
 * through AppConstants.sharedThumbPaths, which ThumbReaderFragment passes to ThumbAdapter. The
 * hosting activity must implement ReaderControls, which receives the page label and issue date.
 * PreviewPagerView, ThumbAdapter and ThumbClickListener reach back into this fragment's magazine,
 * router, activity and scrollToPage, and onSaveInstanceState keeps the current page across
 * recreation.
 */
package com.eldarex.uicomponents.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.eldarex.callbacks.ReaderControls;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueItem;
import com.eldarex.common.IssueManager;
import com.eldarex.utils.database.MagazineDatabase;
import com.wink.mag.Magazine;
import com.wink.preview.PageAdapter;
import com.wink.preview.PagedView;
import com.wts.voicedata.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PreviewFragment extends Fragment {
    PagedView pager;

    FrameLayout container;

    ReaderControls host;

    FragmentNavigator router;

    AppPreferences prefs;

    IssueManager storage;

    MagazineDatabase database;

    IssueItem magazineData;

    Magazine magazine;

    Activity activity;

    String pdfPath = "";

    /**
     * Zero-based page index; the label shows it plus one.
     */
    int currentPage = 0;

    String fileName;

    List<String> thumbPaths;

    /**
     * True when the view is rebuilt from saved state; it keeps the thumbnail strip from being
     * shown a second time.
     */
    boolean restored = false;

    public EasyTracker tracker;

    /**
     * Each page is rendered at full size, scaled to 120x160 and stored as JPEG quality 40 under
     * its index, so page 0 becomes "0.jpg". The list holds only these names, and ThumbAdapter puts
     * the folder back in front. If opening or any render fails it returns null, thumbnails already
     * written stay on disk, and sharedThumbPaths keeps its old value.
     */
    private Magazine loadMagazine(final String path) {
        int lastSlashIndex = path.lastIndexOf('/');
        // For ".../42/preview.pdf" this gives "preview.pdf"; a path without '/' is used whole.
        fileName = lastSlashIndex == -1 ? path : path.substring(lastSlashIndex + 1);
        // A new list for each load, so a recreated view does not list the pages twice.
        thumbPaths = new ArrayList<String>();

        try {
            magazine = new Magazine(path);

            for (int i = 0; i < magazine.getPageCount(); i++) {
                Bitmap bigBitmap = magazine.renderPage(i, (int) magazine.getPageSize(i).x,
                        (int) magazine.getPageSize(i).y, 0, 0,
                        (int) magazine.getPageSize(i).x, (int) magazine.getPageSize(i).y);
                Bitmap smallBitmap = Bitmap.createScaledBitmap(bigBitmap, 120, 160, true);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                smallBitmap.compress(Bitmap.CompressFormat.JPEG, 40, os);

                File folder = new File(IssueManager.getPreviewsDir(activity) + prefs.getLastOpened() + "/thumbs/");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                File f = new File(folder, i + ".jpg");
                // createNewFile does nothing for an existing file; the stream then overwrites it,
                // so a reload replaces old thumbnails of the same index.
                f.createNewFile();
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(os.toByteArray());
                fos.close();
                thumbPaths.add(i + ".jpg");
            }
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }

        // The list is published only after every page has succeeded.
        AppConstants.sharedThumbPaths = thumbPaths;
        return magazine;
    }

    /**
     * Position 2 of a 10-page preview shows "3/10"; it reads the page count, so the magazine must
     * be loaded.
     */
    public final void updatePageLabel(final int position) {
        host.setPageLabel(String.valueOf(position + 1) + "/" + magazine.getPageCount());
    }

    /**
     * Needs pager, which onCreateView creates only when the PDF loaded.
     */
    public final void scrollToPage(final int position) {
        pager.goToPage(position);
    }

    @Override
    public final void onAttach(final Activity act) {
        // Every helper is built here, before onCreateView uses them; the cast throws if the
        // activity does not implement ReaderControls.
        activity = act;
        magazineData = new IssueItem();
        database = new MagazineDatabase(act);
        prefs = new AppPreferences(act);
        host = (ReaderControls) act;
        storage = new IssueManager();
        router = new FragmentNavigator();
        this.thumbPaths = new ArrayList<String>();
        tracker = EasyTracker.getInstance(act);
        super.onAttach(act);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
        try {
            // savedState is null on first creation. The exception is caught and the defaults stay:
            // restored false, page 0.
            restored = savedState.getBoolean("orientation");
            currentPage = savedState.getInt("current_page");
        } catch (Exception e) {
            e.printStackTrace();
        }

        magazineData = database.getIssue(prefs.getLastOpened());
        pdfPath = storage.getPreviewsDir(activity) + prefs.getLastOpened() + "/preview.pdf";
        // On null no pager is built, and the returned container holds no pager.
        magazine = loadMagazine(pdfPath);
        if (magazine != null) {
            try {
                // On first creation savedState is null, this throws and currentPage keeps the
                // value read above.
                currentPage = savedState.getInt("current_page");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The pager, container and page label exist only when the PDF loaded.
            pager = new PreviewPagerView(this, activity);
            pager.setAdapter(new PageAdapter(activity, magazine));
            this.container = new FrameLayout(activity);
            this.container.addView(pager);
            scrollToPage(currentPage);
            host.setPageLabel(String.valueOf(currentPage + 1) + "/" + magazine.getPageCount());
        }
        // Runs whether or not the PDF loaded and relies on getIssue having found the issue.
        host.setIssueDate(IssueManager.formatDate(magazineData.getDate()));
        AppConstants.previewPage = AppConstants.defaultPage;

        // onSaveInstanceState always stores true, so the thumbnail strip is shown from here only
        // on first creation, never after a restore, and only when the PDF loaded.
        if (!restored && magazine != null) {
            router.showContentFragment((FragmentActivity) activity, AppKeys.thumbReaderKey);
        }

        // With no username saved, the device id becomes the event label instead.
        if (prefs.getUsername().equals("")) {
            tracker.send(MapBuilder.createEvent(getActivity().getResources().getString(R.string.app_analytics_category),
                    "Reading Preview of Magazine " + magazineData.getDate(), prefs.getDeviceId2(), null).build());
        } else {
            tracker.send(MapBuilder.createEvent(getActivity().getResources().getString(R.string.app_analytics_category),
                    "Reading Preview of Magazine " + magazineData.getDate(), prefs.getUsername(), null).build());

        }

        // The screen name is set before the app view hit, so the hit is reported under it.
        tracker.set("&cd", "PREVIEW SCREEN");
        tracker.send(MapBuilder.createAppView().build());

        return this.container;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        // Written on every save; this is how onCreateView tells a restore from a first creation.
        outState.putBoolean("orientation", true);
        // When the PDF failed pager is null, no page is saved, and a restore starts at page 0.
        if (pager != null) {
            outState.putInt("current_page", pager.getCurrentPage());
        }
        super.onSaveInstanceState(outState);
    }
}
