package com.eldarex.api.requests;

import com.eldarex.common.AppConstants;
import com.eldarex.network.request.FormRequest;

/**
 * Logs a user in: the answer's code is UL100, or another code with its msg.
 */
public final class LoginRequest extends FormRequest {

	public LoginRequest(String url, String session, String user, String password, String appCode, String deviceId) {
		super(url, "session", session, "user", user, "password", password, "appCode", appCode, "deviceId", deviceId);
	}

	public String send() {
		return answer(AppConstants.connectionError);
	}
}
