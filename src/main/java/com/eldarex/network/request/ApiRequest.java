package com.eldarex.network.request;

import com.eldarex.common.AppConstants;

/**
 * Catalogue sync: the fields in the order ShelfActivity fills IssueSyncTask, all but platform and app id encrypted.
 */
public final class ApiRequest extends FormRequest {

	public ApiRequest(String url, String appVersion, String user, String locale, String deviceId, String platform,
			String appCode, String signature, String appId, String authToken, String magazine, String lastSync) {
		super(url, "appVersion", appVersion, "user", user, "locale", locale, "deviceId", deviceId, "platform", platform,
				"appCode", appCode, "signature", signature, "appId", appId, "authToken", authToken, "magazine", magazine,
				"lastSync", lastSync);
	}

	public String execute() {
		return answer(AppConstants.ERROR_RESPONSE);
	}
}
