package com.eldarex.data.requests;

import com.eldarex.network.request.FormRequest;

/**
 * Restores the purchases of an earlier account to the user; fields and answer encrypted. Null when the server can't be reached.
 */
public final class RestoreRequest extends FormRequest {

	public RestoreRequest(String url, String user, String restoreId, String restorePassword, String signature, String appKey) {
		super(url, "user", user, "restoreId", restoreId, "restorePassword", restorePassword, "signature", signature,
				"appKey", appKey);
	}

	public String send() {
		return answer(null);
	}
}
