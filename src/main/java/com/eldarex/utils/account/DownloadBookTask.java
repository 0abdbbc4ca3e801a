/*
 * Downloads a book's content for the user off the UI thread and, when it arrives, may open the
 * reader. The constructor encrypts the request fields with the caller's key and sets encrypted
 * only if every encryption succeeds. downloadBook then sends the request, decrypts the result
 * field and writes the decoded JSON to a text file named after the book code, inside a folder of
 * the same name. Errors reach the UI through publishProgress, which onProgressUpdate shows as a
 * Warning dialog. onPostExecute looks for that file and for stored page names before starting
 * ReaderActivity and finishing the calling ShelfActivity.
 */
package com.eldarex.utils.account;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.eldarex.data.BookDatabase;
import com.eldarex.data.requests.DownloadRequest;
import com.eldarex.callbacks.ActivityCallback2;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.screens.ReaderActivity;
import com.eldarex.screens.ShelfActivity;
import com.eldarex.utils.crypto.Crypto;
import com.eldarex.utils.database.MagazineDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Raw AsyncTask: parameters, progress values and result are all Object, but progress values must
 * be String arrays because onProgressUpdate casts them.
 */
public final class DownloadBookTask extends AsyncTask {

    public Context context;

    public Crypto cipher;
    boolean encrypted;
    private BookDatabase bookDatabase;
    IssueManager appUtils;
    FragmentNavigator alertHelper;
    ProgressDialogs progressHelper;
    /**
     * The request fields start as plain text and are replaced by their encrypted forms in the
     * constructor; key stays plain because it is used again to decrypt the reply.
     */
    String response = "", key = "", userId = "", bookCode = "", fileName = "", language = "", combined = "", serverKey = "", requestType = "",
            sessionToken = "", folderName = "", extraInfo = "";
    JSONObject responseJson;
    MagazineDatabase fileStore;

    AppPreferences userSession;

    ActivityCallback2 host;

    public DownloadBookTask(Context context, String key, String userId, String bookCode, String fileName, String language, String serverKey, String sessionToken) {
        this.context = context;
        appUtils = new IssueManager();
        alertHelper = new FragmentNavigator();
        bookDatabase = new BookDatabase(context);
        progressHelper = new ProgressDialogs();
        this.key = key;
        this.userId = userId;
        this.bookCode = bookCode;
        this.fileName = fileName;
        this.language = language;
        requestType = AppConstants.REQUEST_TYPE;
        this.serverKey = serverKey;
        this.sessionToken = sessionToken;
        // folderName keeps the plain book code, since bookCode is overwritten by its encrypted
        // form below and the folder and file paths must use the readable code; book code B12 gives
        // issuesDir + B12/B12.txt.
        folderName = bookCode;
        // combined is the plain join of the four fields in this order, taken before they are
        // encrypted; for example u1, B12, f1 and en give u1B12f1en, which is then encrypted and
        // sent alongside them.
        combined = userId + bookCode + fileName + language;
        // The context must implement ActivityCallback2 or this cast throws ClassCastException;
        // onPostExecute and onProgressUpdate also cast it to FragmentActivity and ShelfActivity.
        host = (ActivityCallback2) context;
        cipher = new Crypto();
        try {
            this.userId = Crypto.encrypt(this.userId, this.key, this.key.getBytes());
            this.bookCode = Crypto.encrypt(this.bookCode, this.key, this.key.getBytes());
            this.fileName = Crypto.encrypt(this.fileName, this.key, this.key.getBytes());
            this.language = Crypto.encrypt(this.language, this.key, this.key.getBytes());
            combined = Crypto.encrypt(combined, this.key, this.key.getBytes());
            // Set only after all five encryptions succeed; if any throws, encrypted stays false
            // and downloadBook skips the network, taking the network-error path instead.
            encrypted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        fileStore = new MagazineDatabase(context);
        userSession = new AppPreferences(context);
    }

    private Void downloadBook() {
        DownloadRequest requestSender = new DownloadRequest(AppConstants.DOWNLOAD_URL, userId, bookCode, fileName, language,
                combined, serverKey, sessionToken, requestType);
        response = encrypted ? requestSender.send() : AppConstants.ERROR_RESPONSE;
        cipher = new Crypto();
        // The shared busy flag is cleared as soon as the request returns, whatever its outcome.
        AppConstants.isBusy = false;
        if (response.equals(AppConstants.ERROR_RESPONSE)) {
            AppConstants.isBusy = false;
            publishProgress(new String[]{AppConstants.NETWORK_ERROR_MESSAGE});
        } else if (response != null) {
            try {
                responseJson = new JSONObject(response);
                // The reply is a JSON object whose result field holds encrypted text; decrypted
                // with the same key, it is a JSON array whose first element carries message and
                // resCode.
                String decoded = responseJson.getString("result");
                decoded = Crypto.decrypt(decoded, key, key.getBytes());
                JSONArray issuesArray = new JSONArray(decoded);
                JSONObject jsonObject = issuesArray.getJSONObject(0);
                if (jsonObject.getString("message").equals("Success")) {
                    // Both paths are built from the issues directory plus the plain book code,
                    // matching the path onPostExecute checks.
                    File folderLocation = new File(IssueManager.getIssuesDir(context) + folderName + "/");
                    File downloadFile = new File(IssueManager.getIssuesDir(context) + folderName + "/" + folderName + ".txt");
                    if (!folderLocation.exists()) {
                        folderLocation.mkdirs();
                    }
                    // An existing file is left as it is, so downloading the same book again does
                    // not rewrite its stored content.
                    if (!downloadFile.exists()) {
                        OutputStreamWriter outputStreamWriter = null;
                        try {
                            FileOutputStream fo = new FileOutputStream(downloadFile);
                            outputStreamWriter = new OutputStreamWriter(fo);
                            outputStreamWriter.write(decoded);
                            outputStreamWriter.flush();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (outputStreamWriter != null) {
                                outputStreamWriter.close();
                            }
                        }

                    }

                } else if (jsonObject.getString("resCode").equals("ER002") && (jsonObject.getString("message") != null)) {
                    publishProgress(new String[]{jsonObject.getString("message")});
                }
            } catch (Exception e) {

                // A malformed reply, a decryption failure or a missing JSON key all end here and
                // show the generic network error.
                e.printStackTrace();
                publishProgress(new String[]{AppConstants.NETWORK_ERROR_MESSAGE});
            }

        } else {
            AppConstants.isBusy = false;
            publishProgress(new String[]{AppConstants.NETWORK_ERROR_MESSAGE});
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.downloadBook();
    }

    @Override
    protected final void onCancelled() {
        ProgressDialogs.dismissProgress();
        AppConstants.isBusy = false;
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Same path downloadBook writes to; the file's presence is how the UI thread learns the
        // download worked.
        String filePath = IssueManager.getIssuesDir(context) + folderName + "/" + folderName + ".txt";
        if (!response.equals(AppConstants.ERROR_RESPONSE)) {

            if (IssueManager.isExistingPath(filePath)) {
                // The file alone is not enough: page names stored for this book must exist,
                // otherwise the content is treated as unsupported and a warning is shown.
                if (bookDatabase.loadPageNames(folderName).size() != 0) {
                    try {
                        // The reader is opened only when the stored last-opened value differs from
                        // the default; the activity switch needs the context to be a
                        // ShelfActivity, and an IllegalStateException from this block is caught
                        // and ignored.
                        if (!AppConstants.DEFAULT_LAST_OPENED.equals(userSession.getLastOpened())) {
                            Intent mIntent = new Intent(context, ReaderActivity.class);
                            mIntent.putExtra("ReaderType", "PDF");
                            mIntent.putExtra("DownloadType", true);
                            AppConstants.isBusy = false;
                            context.startActivity(mIntent);
                            ((ShelfActivity) context).finish();
                        }
                    } catch (IllegalStateException ex) {
                    }
                } else {
                    AppConstants.isBusy = false;
                    alertHelper.showMessageDialog((FragmentActivity) context, "Warning",
                            "No Supported file content. Please contact customer service for more details.");
                }
            }
        }
        // The progress dialog is dismissed on every outcome, including after a warning dialog is
        // shown.
        ProgressDialogs.dismissProgress();
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // Each publishProgress call in downloadBook passes a one-element String array, so only its
        // first entry is shown.
        String[] message = (String[]) values;
        alertHelper.showMessageDialog((FragmentActivity) context, "Warning", message[0]);
        super.onProgressUpdate(message);
    }
}
