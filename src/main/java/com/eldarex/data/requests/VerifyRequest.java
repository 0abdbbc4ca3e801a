package com.eldarex.data.requests;

import com.eldarex.common.AppConstants;
import com.eldarex.network.request.FormRequest;

/**
 * Registers the device's push token; token, signature and app code encrypted, the answer's result too.
 */
public final class VerifyRequest extends FormRequest {

	public VerifyRequest(String url, String token, String signature, String endpoint, String apiKey, String appCode) {
		super(url, "token", token, "signature", signature, "endpoint", endpoint, "apiKey", apiKey, "appCode", appCode);
	}

	public String send() {
		return answer(AppConstants.ERROR_RESPONSE);
	}
}
