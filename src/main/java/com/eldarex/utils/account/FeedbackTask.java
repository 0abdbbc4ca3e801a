/*
 * Sends a problem-and-feedback report to the server in the background and reports the outcome in
 * an alert dialog. The constructor turns every null argument into an empty string, builds one
 * concatenated payload from the plain values, then encrypts each field and the payload with the
 * secret key. sendFeedback posts them through FeedbackRequest, and onPostExecute parses the reply
 * and picks one of three dialogs by resCode, each with its own click listener holding this task as
 * owner. The progress dialog opened in onPreExecute is closed in onPostExecute or onCancelled.
 */
package com.eldarex.utils.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.eldarex.data.requests.FeedbackRequest;
import com.eldarex.callbacks.ActivityCallback2;
import com.eldarex.common.AppConstants;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.utils.crypto.Crypto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackTask extends AsyncTask {

    /**
     * context must be a FragmentActivity that implements ActivityCallback2, since it is cast to
     * both; it is also used to build the result dialogs.
     */
    Context context, appContext;

    ProgressDialogs progressHelper;
    /**
     * Holds whichever result dialog onPostExecute last built.
     */
    public AlertDialog dialog;
    FragmentNavigator alertHelper;
    ActivityCallback2 host;

    IssueManager appUtils;
    /**
     * Request fields start as plain text and are replaced by their encrypted forms in the
     * constructor; osVersion is the one field left unencrypted and kept out of the combined
     * payload.
     */
    String serverResponse, userId = "", email = "", deviceModel = "", osVersion, appVersion = "",
            phoneNumber = "", countryCode = "", languageCode = "", appName = "",
            packageName = "", title = "", message = "", combinedPayload = "", secretKey, comments = "";

    public Crypto cipher;
    boolean encrypted;
    JSONObject responseJson;

    public FeedbackTask(Context context, String userId, String email, String osVersion, String phoneNumber,
                        String countryCode, String languageCode, String appName, String packageName, String title,
                        String message, String deviceModel, String appVersion, String comments, String secretKey) {
        // Fields are reset first, then each argument is copied with null turned into an empty
        // string, so the concatenation and encryption below receive strings.
        serverResponse = "";
        this.secretKey = "";
        this.comments = "";
        this.deviceModel = "";
        this.appVersion = "";
        this.context = context;
        appContext = context.getApplicationContext();
        host = (ActivityCallback2) context;
        if (userId != null) {
            this.userId = userId;
        } else {
            this.userId = "";
        }
        if (email != null) {
            this.email = email;
        } else {
            this.email = "";
        }
        if (deviceModel != null) {
            this.deviceModel = deviceModel;
        } else {
            this.deviceModel = "";
        }
        if (appVersion != null) {
            this.appVersion = appVersion;
        } else {
            this.appVersion = "";
        }
        if (osVersion != null) {
            this.osVersion = osVersion;
        } else {
            this.osVersion = "";
        }

        if (phoneNumber != null) {
            this.phoneNumber = phoneNumber;
        } else {
            this.phoneNumber = "";
        }
        if (countryCode != null) {
            this.countryCode = countryCode;
        } else {
            this.countryCode = "";
        }
        if (languageCode != null) {
            this.languageCode = languageCode;
        } else {
            this.languageCode = "";
        }
        if (appName != null) {
            this.appName = appName;
        } else {
            this.appName = "";
        }
        if (packageName != null) {
            this.packageName = packageName;
        } else {
            this.packageName = "";
        }
        if (title != null) {
            this.title = title;
        } else {
            this.title = "";
        }
        if (message != null) {
            this.message = message;
        } else {
            this.message = "";
        }
        if (comments != null) {
            this.comments = comments;
        } else {
            this.comments = "";
        }
        if (secretKey != null) {
            this.secretKey = secretKey;
        } else {
            this.secretKey = "";
        }
        // combinedPayload joins twelve plain fields in this fixed order, without osVersion; userId
        // u1, email x and the rest empty give u1x.
        combinedPayload = this.userId + this.email + this.phoneNumber + this.countryCode + this.languageCode + this.appName
                + this.packageName + this.title + this.message + this.deviceModel + this.appVersion + this.comments;
        cipher = new Crypto();
        try {
            this.userId = Crypto.encrypt(this.userId, this.secretKey,
                    this.secretKey.getBytes());
            this.email = Crypto.encrypt(this.email, this.secretKey,
                    this.secretKey.getBytes());
            this.phoneNumber = Crypto.encrypt(this.phoneNumber, this.secretKey,
                    this.secretKey.getBytes());
            this.countryCode = Crypto.encrypt(this.countryCode, this.secretKey,
                    this.secretKey.getBytes());
            this.languageCode = Crypto.encrypt(this.languageCode, this.secretKey,
                    this.secretKey.getBytes());
            this.appName = Crypto.encrypt(this.appName, this.secretKey,
                    this.secretKey.getBytes());
            this.packageName = Crypto.encrypt(this.packageName, this.secretKey,
                    this.secretKey.getBytes());
            this.title = Crypto.encrypt(this.title, this.secretKey,
                    this.secretKey.getBytes());
            this.message = Crypto.encrypt(this.message, this.secretKey,
                    this.secretKey.getBytes());
            this.deviceModel = Crypto.encrypt(this.deviceModel, this.secretKey,
                    this.secretKey.getBytes());
            this.appVersion = Crypto.encrypt(this.appVersion, this.secretKey,
                    this.secretKey.getBytes());
            this.comments = Crypto.encrypt(this.comments, this.secretKey,
                    this.secretKey.getBytes());
            combinedPayload = Crypto.encrypt(combinedPayload, this.secretKey,
                    this.secretKey.getBytes());
            // encrypted turns true only once all thirteen encryptions succeed; on an exception the
            // fields are left partly encrypted and sendFeedback makes no request.
            encrypted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        appUtils = new IssueManager();
        host = (ActivityCallback2) this.context;
        progressHelper = new ProgressDialogs();
        alertHelper = new FragmentNavigator();
    }

    private Void sendFeedback() {
        FeedbackRequest requestSender = new FeedbackRequest(
                AppConstants.FEEDBACK_URL, userId, email, osVersion, phoneNumber,
                countryCode, languageCode, appName, packageName, title, message,
                deviceModel, appVersion, comments, combinedPayload);
        try {
            // If send throws, serverResponse keeps its empty-string value, which onPostExecute
            // cannot parse as JSON and so reports as not sent.
            serverResponse = encrypted ? requestSender.send() : AppConstants.ERROR_RESPONSE;
        } catch (Exception e) {
            ProgressDialogs.dismissProgress();
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.sendFeedback();
    }

    @Override
    protected final void onCancelled() {
        ProgressDialogs.dismissProgress();
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        ProgressDialogs.dismissProgress();
        String responseMessage;
        try {

            // Unlike the other account tasks, the result field is parsed directly, without
            // decryption, as a JSON array whose first element holds message and resCode.
            responseJson = new JSONObject(serverResponse);
            String decoded = responseJson.getString("result");
            JSONArray issuesArray = new JSONArray(decoded);
            JSONObject jsonObject = issuesArray.getJSONObject(0);
            responseMessage = jsonObject.getString("message");
            // SU001 shows the server message under a fixed title and, on OK, closes the feedback
            // screen; ER002 and any other code show the message as the title with a not-sent text,
            // and OK only dismisses.
            if (jsonObject.getString("resCode").equals("SU001")) {
                dialog = new AlertDialog.Builder(context).create();
                dialog.setTitle("Problem & Feedback");
                dialog.setMessage(responseMessage);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new FeedbackOkListener(this));
                dialog.show();
            } else if (jsonObject.getString("resCode").equals("ER002")) {
                dialog = new AlertDialog.Builder(context).create();
                dialog.setTitle(responseMessage);
                dialog.setMessage("Feedback Not Send");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new FeedbackErrorListener(this));
                dialog.show();
            } else {
                dialog = new AlertDialog.Builder(context).create();
                dialog.setTitle(responseMessage);
                dialog.setMessage("Feedback Not Send");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new FeedbackWarningListener(this));
                dialog.show();
            }
        } catch (JSONException e1) {
            // Any parse failure, including an empty response or a missing key, shows a generic
            // not-sent warning through FragmentNavigator, which needs the context to be a
            // FragmentActivity.
            e1.printStackTrace();
            alertHelper.showMessageDialog((FragmentActivity) context, "Warning", "Feedback Not Send");
        }
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        // Shown on the UI thread before the request starts; onPostExecute and onCancelled each
        // dismiss it.
        ProgressDialogs.showProgress(context);
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        super.onProgressUpdate((String[]) values);
    }
}
