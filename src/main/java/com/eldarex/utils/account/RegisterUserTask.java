/*
 * Registers a new account with the server and, on success, logs the user straight in.
 * doInBackground sends the registration fields through RegisterRequest and keeps the raw reply
 * text. onPostExecute parses it as plain JSON, shows its msg, records an analytics event, starts a
 * LoginTask when the network is up and closes the registration fragment. Any other code, a parse
 * failure or a null reply shows a warning dialog instead.
 */
package com.eldarex.utils.account;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.eldarex.data.requests.RegisterRequest;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.wts.voicedata.R;

import org.json.JSONObject;

public final class RegisterUserTask extends AsyncTask {
    EasyTracker tracker;
    IssueManager appUtils;
    String userName = "", password = "", email = "", country = "", language = "", accountType = "", responseText = "", appCategory = "";
    FragmentActivity activity;
    FragmentNavigator dialogHelper;
    AppPreferences userSession;
    JSONObject responseJson;
    ProgressDialogs progressHelper;


    public RegisterUserTask(FragmentActivity appActivity, String pass, String email, String country, String language, String accountType) {
        // The account type doubles as the user name, and that same value is passed to LoginTask
        // after a successful registration.
        userName = accountType;
        this.email = email;
        this.country = country;
        this.language = language;
        password = pass;
        this.accountType = accountType;
        activity = appActivity;
        dialogHelper = new FragmentNavigator();
        appUtils = new IssueManager();
        tracker = EasyTracker.getInstance(activity);
        progressHelper = new ProgressDialogs();
        userSession = new AppPreferences(activity);
        // Category label for the registration analytics event sent in onPostExecute.
        appCategory = activity.getResources().getString(R.string.app_analytics_category);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Unlike the other account tasks, the fields are sent unencrypted and the reply is read as
        // plain JSON; the empty string fills the request's second parameter.
        RegisterRequest requestSender = new RegisterRequest(AppConstants.REGISTER_URL, "", userName, email, country, language, password, accountType);
        responseText = requestSender.send();
        return null;
    }

    @Override
    protected final void onCancelled() {
        ProgressDialogs.dismissProgress();
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        ProgressDialogs.dismissProgress();
        if (responseText != null) {
            try {
                responseJson = new JSONObject(responseText);
                // UR100 is the only success code; any other code shows the server's msg in a
                // warning dialog.
                if (responseJson.getString("code").equals("UR100")) {
                    Toast.makeText(activity, responseJson.getString("msg").toString(), Toast.LENGTH_SHORT).show();
                    // The analytics event is labelled with the stored user name, or with the
                    // device id when no user name is stored yet.
                    if (userSession.getUsername().equals("")) {
                        tracker.send(MapBuilder.createEvent(appCategory, "User Registration", userSession.getDeviceId2(), null).build());
                    } else {
                        tracker.send(MapBuilder.createEvent(appCategory, "User Registration", userSession.getUsername(), null).build());
                    }
                    // A new progress dialog covers the login; with no network it is dismissed at
                    // once and a warning is shown, but the registration fragment is removed either
                    // way.
                    ProgressDialogs.showProgress(activity);
                    if (IssueManager.isNetworkConnected(activity)) {
                        new LoginTask(activity, userName, password, userSession.getDeviceId2()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    } else {
                        ProgressDialogs.dismissProgress();
                        dialogHelper.showMessageDialog(activity, "Warning", "Unable to connect with server. Please try later.");
                    }
                    dialogHelper.removeFragment(activity, AppKeys.registrationTag);
                } else {
                    dialogHelper.showMessageDialog(activity, "Warning", responseJson.getString("msg").toString());
                }
            } catch (Exception e) {
                // A reply that is not JSON or lacks code or msg ends here with a generic network
                // warning.
                e.printStackTrace();
                dialogHelper.showMessageDialog(activity, "Warning", "Network Problem.");
            }
        } else {
            dialogHelper.showMessageDialog(activity, "Warning", "Network Problem.");
        }
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        super.onProgressUpdate((String[]) values);
    }
}
