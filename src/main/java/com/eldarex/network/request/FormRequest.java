package com.eldarex.network.request;

import com.eldarex.common.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A form POST to the publisher's server.
 */
public abstract class FormRequest {

	private final String url;

	/** Names and values, in turn. */
	private final String[] fields;

	protected FormRequest(String url, String... fields) {
		this.url = url;
		this.fields = fields;
	}

	/** Posts the form; the connection then holds the answer. */
	protected final HttpURLConnection post() throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(60000);
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		return connection;
	}

	/** The body of the answer. */
	protected static byte[] read(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null && !StreamUtils.copyStream(in, body)) {
			throw new IOException("The answer was cut off.");
		}
		return body.toByteArray();
	}

	/** Gives the body of the answer, or failure when the server can't be reached. */
	protected final String answer(String failure) {
		try {
			return new String(read(post()), "UTF-8");
		} catch (IOException e) {
			return failure;
		}
	}
}
