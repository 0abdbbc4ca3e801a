package com.eldarex.data.requests;

import com.eldarex.common.AppConstants;
import com.eldarex.network.request.FormRequest;

/**
 * Fetches the page list of an owned issue: the fields in the order ShelfItemClickListener fills DownloadBookTask.
 */
public final class DownloadRequest extends FormRequest {

	public DownloadRequest(String url, String magazine, String issue, String user, String apiKey, String signature,
			String apiVersion, String apiSecret, String requestType) {
		super(url, "magazine", magazine, "issue", issue, "user", user, "apiKey", apiKey, "signature", signature,
				"apiVersion", apiVersion, "apiSecret", apiSecret, "requestType", requestType);
	}

	public String send() {
		return answer(AppConstants.ERROR_RESPONSE);
	}
}
