package com.eldarex.api.requests;

import com.eldarex.common.AppConstants;
import com.eldarex.network.request.FormRequest;

/**
 * Registers or logs in a Facebook profile: the answer's code is FB100 with user_name and password, or another code with its msg.
 */
public final class RegistrationRequest extends FormRequest {

	public RegistrationRequest(String url, String session, String fbId, String appCode, String deviceId, String email,
			String name, String token) {
		super(url, "session", session, "fbId", fbId, "appCode", appCode, "deviceId", deviceId, "email", email, "name", name,
				"token", token);
	}

	public String send() {
		return answer(AppConstants.connectionError);
	}
}
