package com.eldarex.api.requests;

import com.eldarex.network.request.FormRequest;

/**
 * Changes a password; the passwords and signature come encrypted, the answer's result too. Null when the server can't be reached.
 */
public final class ChangePasswordRequest extends FormRequest {

	public ChangePasswordRequest(String url, String oldPassword, String newPassword, String confirmPassword, String signature, String user) {
		super(url, "old", oldPassword, "new", newPassword, "confirm", confirmPassword, "signature", signature, "user", user);
	}

	public String send() {
		return answer(null);
	}
}
