/*
 * Asks the server to restore the user's earlier purchases and shows the result in an alert dialog.
 * The constructor encrypts the user id, email, device id and their concatenation with the given
 * key; sendRestoreRequest posts them with the plain token, and decodeResponse decrypts the result
 * field. That decrypted text is the background result handed to onPostExecute, which reads the
 * first array element and picks a dialog by resCode. The success listener closes the restore
 * screens and tells the host the restore is done.
 */
package com.eldarex.utils.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.eldarex.data.requests.RestoreRequest;
import com.eldarex.callbacks.ActivityCallback2;
import com.eldarex.common.AppConstants;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.utils.crypto.Crypto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RestorePurchaseTask extends AsyncTask {

    Context context, appContext;

    ProgressDialogs progressHelper;
    public AlertDialog dialog;
    FragmentNavigator dialogHelper;
    ActivityCallback2 host;

    IssueManager appUtils;
    /**
     * key and token stay unencrypted; key is needed again to decrypt the reply.
     */
    String responseText = "", userId = "", email = "", deviceId = "", key = "", token = "", combined = "";
    public Crypto cipher;
    boolean encrypted;
    JSONObject responseJson;

    public RestorePurchaseTask(Context context, String userId, String email, String deviceId, String token, String key) {
        responseText = "";
        this.token = "";
        combined = "";
        this.key = "";
        this.context = context;
        appContext = context.getApplicationContext();
        host = (ActivityCallback2) context;
        this.userId = userId;
        this.email = email;
        this.deviceId = deviceId;
        this.key = key;
        this.token = token;
        // combined joins the plain user id, email and device id in that order, e.g. u1, x and d9
        // give u1xd9, and is then encrypted like them.
        combined = userId + email + deviceId;
        cipher = new Crypto();
        try {
            this.userId = Crypto.encrypt(this.userId, this.key, this.key.getBytes());
            this.email = Crypto.encrypt(this.email, this.key, this.key.getBytes());
            this.deviceId = Crypto.encrypt(this.deviceId, this.key, this.key.getBytes());
            combined = Crypto.encrypt(combined, this.key, this.key.getBytes());
            // Set only when all four encryptions succeed; otherwise no request is sent and
            // responseText becomes ERROR_RESPONSE.
            encrypted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        appUtils = new IssueManager();
        host = (ActivityCallback2) this.context;
        progressHelper = new ProgressDialogs();
        dialogHelper = new FragmentNavigator();
    }

    private String sendRestoreRequest() {
        RestoreRequest requestSender = new RestoreRequest(AppConstants.RESTORE_URL, userId, email, deviceId, combined, token);
        try {
            responseText = encrypted ? requestSender.send() : AppConstants.ERROR_RESPONSE;
        } catch (Exception e) {
            ProgressDialogs.dismissProgress();
            e.printStackTrace();
        }
        // Runs on the background thread, so the decrypted string is ready before onPostExecute
        // receives it as its argument.
        return decodeResponse();
    }

    /**
     * Returns the decrypted result field of the reply, or an empty string when the reply is null,
     * is not JSON, lacks result or fails to decrypt.
     */
    private String decodeResponse() {
        String decoded = "";
        cipher = new Crypto();
        if (responseText != null) {
            try {
                responseJson = new JSONObject(responseText);
                decoded = responseJson.getString("result");
                decoded = Crypto.decrypt(decoded, this.key, this.key.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
                decoded = "";
            }
        }
        return decoded;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.sendRestoreRequest();
    }

    @Override
    protected final void onCancelled() {
        ProgressDialogs.dismissProgress();
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object decoded) {
        ProgressDialogs.dismissProgress();
        String responseMessage = "";
        // An empty decoded string is not a JSON array, so failures from decodeResponse end in the
        // catch below, which only logs; the progress dialog is already gone and no dialog is
        // shown.
        try {
            JSONArray issuesArray = new JSONArray(
                    (String) decoded);
            JSONObject jsonObject = issuesArray.getJSONObject(0);
            responseMessage = jsonObject.getString("message");
            // SU001 is the only success code; its listener closes the restore screens and calls
            // back the host, while any other code shows a Warning that only dismisses.
            if (jsonObject.getString("resCode").equals("SU001")) {
                dialog = new AlertDialog.Builder(context).create();
                dialog.setTitle("Restore Wink Purchase");
                dialog.setMessage(responseMessage);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new RestoreConfirmListener(this));
                dialog.show();
            } else {
                dialog = new AlertDialog.Builder(context).create();
                dialog.setTitle("Warning");
                dialog.setMessage(responseMessage);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new RestoreDismissListener(this));
                dialog.show();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        super.onPostExecute(decoded);
    }

    @Override
    protected final void onPreExecute() {
        ProgressDialogs.showProgress(context);
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        super.onProgressUpdate((String[]) values);
    }
}
