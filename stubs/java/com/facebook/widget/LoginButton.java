// Stand-in for Facebook SDK 3's LoginButton: shows no sign-in (a click opens nothing); a click while a session is open logs out.
package com.facebook.widget;

import android.content.Context;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (Session.getActiveSession().isOpened()) {
                Session.getActiveSession().closeAndClearTokenInformation();
            }
        });
    }

    public void setSession(Session session) {
    }

    public void setReadPermissions(List<String> permissions) {
    }
}
