package com.eldarex.data.requests;

import com.eldarex.network.request.FormRequest;

/**
 * Registers an account: the answer's code is UR100, or another code with its msg. Null when the server can't be reached.
 */
public final class RegisterRequest extends FormRequest {

	public RegisterRequest(String url, String session, String user, String email, String country, String language,
			String password, String accountType) {
		super(url, "session", session, "user", user, "email", email, "country", country, "language", language,
				"password", password, "accountType", accountType);
	}

	public String send() {
		return answer(null);
	}
}
