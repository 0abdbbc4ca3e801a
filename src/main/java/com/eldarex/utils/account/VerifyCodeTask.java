/*
 * Confirms a push-messaging registration id with the server and marks the app as registered there
 * on success. The constructor takes the key from IssueManager, builds a signature from the plain
 * registration id and the app code resource, and encrypts the id, the app code and the signature;
 * endpoint and API key go out in plain form. verifyCode sends them, decrypts the result field and,
 * for SU001, calls GcmRegistrar.setServerRegistered. Only an ER002 message reaches the user, as a
 * short toast.
 */
package com.eldarex.utils.account;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.eldarex.data.BookDatabase;
import com.eldarex.data.requests.VerifyRequest;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.messaging.GcmRegistrar;
import com.eldarex.utils.crypto.Crypto;
import com.eldarex.utils.database.MagazineDatabase;
import com.wts.voicedata.R;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VerifyCodeTask extends AsyncTask {

    public Context context;
    BookDatabase bookDatabase;
    IssueManager appUtils;
    FragmentNavigator dialogHelper;
    /**
     * plainCode keeps the registration id before encryption; registrationId, appCode and signature
     * hold encrypted forms once the constructor finishes.
     */
    String response = "", registrationId = "", appCode = "", signature = "", endpoint = "", apiKey = "", plainCode = "", encodedCode = "";
    public Crypto cipher;
    public String secretKey = "";
    boolean encrypted;
    JSONObject responseJson;
    MagazineDatabase fileStore;
    AppPreferences userSession;

    public VerifyCodeTask(Context context, String registrationId) {
        this.context = context;
        appUtils = new IssueManager();
        bookDatabase = new BookDatabase(context);
        dialogHelper = new FragmentNavigator();
        secretKey = IssueManager.getSanitizedValueS();
        this.registrationId = registrationId;
        appCode = context.getResources().getString(R.string.app_code);
        endpoint = AppConstants.BASE_URL;
        apiKey = AppConstants.API_KEY;
        // signature is the plain registration id followed by the plain app code, e.g. r1 and a2
        // give r1a2, taken before either is encrypted.
        signature = this.registrationId + appCode;
        plainCode = registrationId;
        cipher = new Crypto();
        try {
            this.registrationId = Crypto.encrypt(this.registrationId, this.secretKey,
                    this.secretKey.getBytes());
            appCode = Crypto.encrypt(appCode, this.secretKey,
                    this.secretKey.getBytes());
            signature = Crypto.encrypt(signature, this.secretKey, this.secretKey.getBytes());
            // encrypted becomes true only if all three encryptions succeed; otherwise verifyCode
            // uses ERROR_RESPONSE and does nothing further.
            encrypted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        fileStore = new MagazineDatabase(context);
        userSession = new AppPreferences(context);
    }

    private Void verifyCode() {
        VerifyRequest requestSender = new VerifyRequest(AppConstants.VERIFY_URL, registrationId, signature, endpoint, apiKey, appCode);
        response = encrypted ? requestSender.send() : AppConstants.ERROR_RESPONSE;
        cipher = new Crypto();
        // An ERROR_RESPONSE reply, a parse or decryption failure, or any resCode other than SU001
        // or ER002 ends quietly, leaving the server-registered flag unchanged.
        if (!response.equals(AppConstants.ERROR_RESPONSE)) {
            if (response != null) {
                try {
                    responseJson = new JSONObject(response);
                    String decoded = responseJson.getString("result");
                    decoded = Crypto.decrypt(decoded, this.secretKey, this.secretKey.getBytes());
                    JSONArray issuesArray = new JSONArray(decoded);
                    JSONObject jsonObject = issuesArray.getJSONObject(0);
                    if (jsonObject.getString("resCode").equals("SU001")) {
                        // Called on the background thread, with the context passed to the
                        // constructor.
                        GcmRegistrar.setServerRegistered(context, true);
                    } else if (jsonObject.getString("resCode").equals("ER002") && (jsonObject.getString("message") != null)) {
                        publishProgress(new String[]{jsonObject.getString("message")});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.verifyCode();
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // The single publishProgress call passes a one-element String array; the toast shows that
        // message on the UI thread.
        String[] message = (String[]) values;
        Toast.makeText(context, message[0], Toast.LENGTH_SHORT).show();
        super.onProgressUpdate(message);
    }
}
