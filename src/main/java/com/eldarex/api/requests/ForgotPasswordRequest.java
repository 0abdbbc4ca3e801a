package com.eldarex.api.requests;

import com.eldarex.common.AppConstants;
import com.eldarex.network.request.FormRequest;

/**
 * Asks for a password reset: the answer's code is FP100, or another code with its msg.
 */
public final class ForgotPasswordRequest extends FormRequest {

	public ForgotPasswordRequest(String url, String session, String email, String phone, String appCode, String deviceId) {
		super(url, "session", session, "email", email, "phone", phone, "appCode", appCode, "deviceId", deviceId);
	}

	public String send() {
		return answer(AppConstants.connectionError);
	}
}
