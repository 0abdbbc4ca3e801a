// Stand-in for Facebook SDK 3's UiLifecycleHelper: while its activity is resumed, session changes reach its callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** Only one activity is resumed at a time, so it takes the place of any earlier one. */
    public void onResume() {
        Session.callbacks.clear();
        Session.callbacks.add(callback);
    }

    public void onPause() {
        Session.callbacks.remove(callback);
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
    }
}
