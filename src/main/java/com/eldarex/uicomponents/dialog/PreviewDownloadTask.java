/*
 * Downloads the preview PDF of the last opened issue off the UI thread and, if a file results,
 * opens the reader. doInBackground looks the issue up by the id kept in preferences and builds the
 * URL from the previews host plus the issue's modified value. It then calls downloadPreview, which
 * writes preview.pdf into that issue's previews folder and records the path in previewFile.
 * onPostExecute runs on the UI thread and starts ReaderActivity only when that file exists; both
 * of its branches dismiss the progress dialog. It casts the context to ShelfActivity, so the task
 * has to be created from that screen.
 */
package com.eldarex.uicomponents.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.IssueItem;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.screens.ReaderActivity;
import com.eldarex.screens.ShelfActivity;
import com.eldarex.utils.database.MagazineDatabase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public final class PreviewDownloadTask extends AsyncTask<Object, Void, Void> {

    AppPreferences prefs;

    IssueManager storage;

    MagazineDatabase database;

    IssueItem magazineData;

    ProgressDialogs progressHelper;

    Context context;

    /**
     * Filled in doInBackground; stays empty when no issue or modified value is found.
     */
    String downloadDir = "";

    /**
     * Set before the connection opens, so a failed download can leave it pointing at a file never
     * written; onPostExecute checks exists() and not just null.
     */
    File previewFile;

    public PreviewDownloadTask(final Activity ctx) {
        context = ctx;
        storage = new IssueManager();
        magazineData = new IssueItem();
        prefs = new AppPreferences(ctx);
        database = new MagazineDatabase(ctx);
        progressHelper = new ProgressDialogs();
    }

    /**
     * Reads the whole response byte by byte into a growing in-memory buffer, starting at 50 bytes.
     * Only after the stream ends does it write preview.pdf, so a read that fails midway leaves no
     * partial file. Any exception ends the method without a trace, and the caller learns the
     * outcome only from the file on disk.
     */
    private void downloadPreview(final String PreviewUrl, final String DownloadDir) {
        try {
            URL url = new URL(PreviewUrl);
            File directory = new File(DownloadDir);

            // On first download this creates the issue folder and any missing parent folders.
            if (!directory.exists()) {
                directory.mkdirs();
            }

            File pdfFile = new File(directory, "preview.pdf");
            this.previewFile = new File(directory, "preview.pdf");

            URLConnection connection = url.openConnection();
            // Connect timeout is 5 s and read timeout 60 s; a timeout throws, and the outer catch
            // absorbs it.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(60000);

            InputStream inputStream = connection.getInputStream();
            BufferedInputStream bufferinstream = new BufferedInputStream(inputStream);
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;
            try {
                while ((current = bufferinstream.read()) != -1) {
                    baf.append((byte) current);
                }
            } finally {
                bufferinstream.close();
            }
            FileOutputStream outstream = new FileOutputStream(pdfFile);
            try {
                outstream.write(baf.toByteArray());
            } finally {
                outstream.close();
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected final Void doInBackground(final Object... params) {

        // If no issue is found for the id, nothing is downloaded and previewFile stays null.
        magazineData = database.getIssue(prefs.getLastOpened());
        // With an empty modified value the URL would be the bare host, so no download is tried.
        if (magazineData != null && !magazineData.getModified().equals("")) {
            String downloadUrl = AppConstants.previewsHost + magazineData.getModified();
            // For issue id 42 this is the previews dir + "42/", the same folder whose preview.pdf
            // PreviewFragment opens.
            downloadDir = storage.getPreviewsDir(context) + prefs.getLastOpened() + "/";
            downloadPreview(downloadUrl, downloadDir);
        }
        return null;
    }

    @Override
    protected final void onCancelled() {
        // onPostExecute is skipped after a cancel, so the dialog is dismissed here as well.
        ProgressDialogs.dismissProgress();
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(final Void v) {
        if (this.previewFile != null && this.previewFile.exists()) {
            Intent intent = new Intent(context, ReaderActivity.class);
            intent.putExtra("ReaderType", "Preview");
            intent.putExtra("DownloadType", false);
            context.startActivity(intent);
            // The dialog is closed after the reader starts and before the shelf screen finishes.
            ProgressDialogs.dismissProgress();
            ((ShelfActivity) context).finish();
        } else {
            ProgressDialogs.dismissProgress();
        }

        super.onPostExecute(v);
    }

    @Override
    protected final void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(final Void... values) {

        super.onProgressUpdate(values[0]);
    }

}
