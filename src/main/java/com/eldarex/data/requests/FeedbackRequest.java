package com.eldarex.data.requests;

import com.eldarex.common.AppConstants;
import com.eldarex.network.request.FormRequest;

/**
 * Sends feedback; all fields but the OS version come encrypted. The answer's result is a plain JSON array.
 */
public final class FeedbackRequest extends FormRequest {

	public FeedbackRequest(String url, String user, String email, String osVersion, String phone, String country,
			String language, String appName, String packageName, String title, String message, String deviceModel,
			String appVersion, String comments, String signature) {
		super(url, "user", user, "email", email, "osVersion", osVersion, "phone", phone, "country", country,
				"language", language, "appName", appName, "packageName", packageName, "title", title, "message", message,
				"deviceModel", deviceModel, "appVersion", appVersion, "comments", comments, "signature", signature);
	}

	public String send() {
		return answer(AppConstants.ERROR_RESPONSE);
	}
}
