/*
 * Posts the page request as a form and wraps the HTTP answer in an Apache HttpResponse. The
 * wrapper carries the status, the fileSize header and the whole body, so callers handle both a
 * reply and an unreachable server through one type.
 */
package com.eldarex.data.api;

import com.eldarex.network.request.FormRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * Downloads one page PDF of an issue; the answer carries its fileSize header.
 */
public final class ServerRequest extends FormRequest {

	public ServerRequest(String url, String issueName, String issue, String page, String userToken, String signature,
			String deviceId, String appVersion, String sessionToken) {
		super(url, "issueName", issueName, "issue", issue, "page", page, "userToken", userToken, "signature", signature,
				"deviceId", deviceId, "appVersion", appVersion, "sessionToken", sessionToken);
	}

	/** The answer, or an empty 503 when the server can't be reached. */
	public HttpResponse execute() {
		BasicHttpResponse response;
		try {
			HttpURLConnection connection = post();
			// The status code and message are copied as the server sent them, and error codes are
			// not turned into failures here.
			response = new BasicHttpResponse(HttpVersion.HTTP_1_1, connection.getResponseCode(), connection.getResponseMessage());
			// The header is copied only when the server sent it, so callers must allow for it
			// being absent.
			if (connection.getHeaderField("fileSize") != null) {
				response.addHeader("fileSize", connection.getHeaderField("fileSize"));
			}
			// The whole body is read into memory before this method returns.
			response.setEntity(new ByteArrayEntity(read(connection)));
		} catch (IOException e) {
			// Any I/O failure, including a body cut off while reading, becomes a 503 with the
			// exception text as its reason and an empty body.
			response = new BasicHttpResponse(HttpVersion.HTTP_1_1, HttpStatus.SC_SERVICE_UNAVAILABLE, e.toString());
			response.setEntity(new ByteArrayEntity(new byte[0]));
		}
		return response;
	}
}
