// Stand-in for the publisher's server: accounts, catalogue, purchases, feedback and push registrations, in-process on loopback.
package publisher;

import com.eldarex.common.AppConstants;
import com.eldarex.common.IssueManager;
import com.eldarex.utils.crypto.Crypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the app's requests from its own state: the accounts (seeded from stubs/data/accounts.json),
 * the catalogue (stubs/data/catalogue.json with its pages, previews and covers), purchases, feedback
 * and push registrations. Values the app encrypts are read with Crypto and the shared key.
 */
public final class PublisherServer {

	/** One account. */
	public static final class Account {
		public String password, email, fbId = "";
		public final Set<String> owns = new TreeSet<String>();
	}

	/** Answers one form. */
	interface Handler {
		String answer(Map<String, String> form) throws Exception;
	}

	private static PublisherServer started;

	final File data = new File(System.getProperty("publisher.data", "stubs/data"));
	final String key = IssueManager.getSanitizedValueS();
	final JSONObject catalogue;
	public final Map<String, Account> accounts = new HashMap<String, Account>();
	public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<Map<String, String>>();
	public final List<String> mails = new CopyOnWriteArrayList<String>();
	public final Set<String> devices = new TreeSet<String>();
	private final HttpServer http;

	/** Runs the server on its own: mvn -q compile exec:java -Dexec.mainClass=publisher.PublisherServer [-Dpublisher.server=http://localhost:PORT]. */
	public static void main(String[] args) {
		System.out.println("Publisher server on " + AppConstants.SERVER_URL + ", accounts " + ensureStarted().accounts.keySet());
	}

	/** Starts the server once, on the port of the publisher.server setting. */
	public static synchronized PublisherServer ensureStarted() {
		try {
			if (started == null) {
				started = new PublisherServer();
			}
			return started;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stops the server, as when it can't be reached; ensureStarted then starts a fresh one. */
	public static synchronized void stop() {
		if (started != null) {
			started.http.stop(0);
			started = null;
		}
	}

	private PublisherServer() throws Exception {
		catalogue = new JSONObject(new String(Files.readAllBytes(new File(data, "catalogue.json").toPath()), StandardCharsets.UTF_8));
		JSONArray seed = new JSONArray(new String(Files.readAllBytes(new File(data, "accounts.json").toPath()), StandardCharsets.UTF_8));
		for (int i = 0; i < seed.length(); i++) {
			JSONObject row = seed.getJSONObject(i);
			Account account = add(row.getString("user"), row.getString("password"), row.getString("email"));
			for (int j = 0; j < row.getJSONArray("owns").length(); j++) {
				account.owns.add(row.getJSONArray("owns").getString(j));
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				URI.create(AppConstants.SERVER_URL).getPort()), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		route(AppConstants.loginUrl, this::login);
		route(AppConstants.REGISTER_URL, this::register);
		route(AppConstants.registerUrl, this::facebook);
		route(AppConstants.forgotPasswordUrl, this::forgotPassword);
		route(AppConstants.changePasswordUrl, this::changePassword);
		route(AppConstants.FEEDBACK_URL, this::feedback);
		route(AppConstants.RESTORE_URL, this::restore);
		route(AppConstants.VERIFY_URL, this::verify);
		route(AppConstants.SYNC_ENDPOINT, this::sync);
		route(AppConstants.DOWNLOAD_URL, this::book);
		http.createContext(URI.create(AppConstants.pdfDownloadUrl).getPath(), this::page);
		http.createContext("/covers/", exchange -> file(exchange, new File(data, "covers")));
		http.createContext("/previews/", exchange -> file(exchange, new File(data, "previews")));
		http.start();
	}

	private void route(String url, Handler handler) {
		http.createContext(URI.create(url).getPath(), exchange -> {
			String body;
			try {
				Map<String, String> form = form(exchange);
				synchronized (this) {
					body = handler.answer(form);
				}
			} catch (Exception e) {
				body = code("ER500", "Bad request: " + e);
			}
			reply(exchange, 200, body.getBytes(StandardCharsets.UTF_8), null);
		});
	}

	// ---- accounts

	String login(Map<String, String> form) {
		Account account = find(form.get("user"));
		if (account == null) {
			return code("UL101", "No account is registered under this name.");
		}
		return account.password.equals(form.get("password")) ? code("UL100", "Login successful.")
				: code("UL102", "The password is wrong.");
	}

	String register(Map<String, String> form) {
		String user = form.get("user"), email = form.get("email"), password = form.get("password");
		if (user.isEmpty() || email.isEmpty() || password.isEmpty()) {
			return code("UR102", "Please give a user name, an email and a password.");
		}
		if (find(user) != null || find(email) != null) {
			return code("UR101", "This user is already registered.");
		}
		add(user, password, email);
		return code("UR100", "Registration successful.");
	}

	/** Facebook registration: links the profile to the account of its email, or opens one. */
	String facebook(Map<String, String> form) throws Exception {
		String fbId = form.get("fbId"), email = form.get("email");
		if (fbId.isEmpty() || email.isEmpty()) {
			return code("FB101", "The Facebook profile gives no id or email.");
		}
		Account account = find(email);
		if (account != null && !account.fbId.isEmpty() && !account.fbId.equals(fbId)) {
			return code("FB102", "This email belongs to another Facebook profile.");
		}
		if (account == null) {
			account = add(email, Long.toHexString(new java.security.SecureRandom().nextLong()), email);
		}
		account.fbId = fbId;
		String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
				.digest(account.password.getBytes(StandardCharsets.UTF_8))));
		return new JSONObject().put("code", "FB100").put("msg", "Logged in with Facebook.")
				.put("user_name", email).put("password", hash).toString();
	}

	String forgotPassword(Map<String, String> form) {
		Account account = find(form.get("email"));
		if (account == null) {
			return code("FP101", "No account is registered under this email.");
		}
		mails.add(account.email + ": how to reset your password");
		return code("FP100", "We have sent the way to reset your password to " + account.email + ".");
	}

	String changePassword(Map<String, String> form) throws Exception {
		Account account = find(form.get("user"));
		String old = decrypt(form, "old"), password = decrypt(form, "new");
		if (account == null || !account.password.equals(old)) {
			return result("ER002", "The old password is wrong.");
		}
		if (password.isEmpty() || !password.equals(decrypt(form, "confirm"))) {
			return result("ER002", "The new passwords do not match.");
		}
		account.password = password;
		return result("SU001", "Your password has been changed.");
	}

	String restore(Map<String, String> form) throws Exception {
		Account account = find(decrypt(form, "user")), old = find(decrypt(form, "restoreId"));
		if (account == null) {
			return result("ER002", "Please log in before restoring purchases.");
		}
		if (old == null || !old.password.equals(decrypt(form, "restorePassword"))) {
			return result("ER002", "The id or the password is wrong.");
		}
		account.owns.addAll(old.owns);
		return result("SU001", "Your purchases are restored: " + String.join(", ", old.owns) + ".");
	}

	String feedback(Map<String, String> form) throws Exception {
		Map<String, String> received = new HashMap<String, String>();
		for (String name : new String[] {"user", "email", "title", "message", "comments"}) {
			received.put(name, decrypt(form, name));
		}
		boolean empty = received.get("message").isEmpty() && received.get("comments").isEmpty();
		if (!empty) {
			feedback.add(received);
		}
		JSONObject answer = new JSONObject().put("message", empty ? "The feedback is empty." : "Thank you for your feedback.")
				.put("resCode", empty ? "ER002" : "SU001");
		return new JSONObject().put("result", new JSONArray().put(answer).toString()).toString();
	}

	/** Push registration: the token and its signature (token + app code) must agree. */
	String verify(Map<String, String> form) throws Exception {
		String token = decrypt(form, "token");
		if (token.isEmpty() || !decrypt(form, "signature").equals(token + decrypt(form, "appCode"))) {
			return result("ER002", "The device could not be registered.");
		}
		devices.add(token);
		return result("SU001", "The device is registered.");
	}

	// ---- catalogue

	/** Catalogue sync: the magazine's issues, subscriptions, and the user's purchases. */
	String sync(Map<String, String> form) throws Exception {
		Account account = find(decrypt(form, "user"));
		Set<String> owns = account == null ? new TreeSet<String>() : account.owns;
		String magazine = decrypt(form, "magazine"), locale = decrypt(form, "locale");
		JSONArray issues = new JSONArray(), subscriptions = catalogue.getJSONArray("subscriptions");
		for (int i = 0; i < catalogue.getJSONArray("issues").length(); i++) {
			JSONObject issue = new JSONObject(catalogue.getJSONArray("issues").getJSONObject(i).toString());
			issue.remove("pages");
			if (issue.getString("MAGAZINE_ID").equals(magazine)) {
				issues.put(issue);
			}
		}
		int subscribed = 0;
		for (int i = 0; i < subscriptions.length(); i++) {
			subscribed += owns.contains(subscriptions.getJSONObject(i).getString("subscriptionId")) ? 1 : 0;
		}
		JSONObject insert = new JSONObject().put("countryCode", locale.contains("_") ? locale.substring(locale.indexOf('_') + 1) : "")
				.put("subList", subscriptions).put("data", issues).put("isSubscribed", String.valueOf(subscribed));
		JSONObject none = new JSONObject().put("data", new JSONArray());
		return result(new JSONObject().put("message", "Success").put("resCode", "SU001")
				.put("insert", new JSONArray().put(insert)).put("update", new JSONArray().put(none))
				.put("delete", new JSONArray().put(none))
				.put("purchased", new JSONArray().put(new JSONObject().put("data", new JSONArray(owns))))
				.put("time", String.valueOf(System.currentTimeMillis() / 1000)));
	}

	/** Page list of an owned issue. */
	String book(Map<String, String> form) throws Exception {
		String id = decrypt(form, "issue");
		Account account = find(decrypt(form, "user"));
		JSONObject issue = issue(id);
		if (issue == null) {
			return result("ER002", "There is no such issue.");
		}
		if (account == null || !account.owns.contains(id)) {
			return result("ER002", "You have not bought this issue.");
		}
		return result(new JSONObject().put("message", "Success").put("resCode", "SU001").put("pages", issue.getJSONArray("pages")));
	}

	/** One page PDF of an owned issue, named by the page token (IssueManager.buildToken), with its fileSize. */
	void page(HttpExchange exchange) throws IOException {
		byte[] body = new byte[0];
		String size = null;
		int status = 400;
		try {
			Map<String, String> form = form(exchange);
			String id = decrypt(form, "issue");
			String[] token = new String(Base64.getMimeDecoder().decode(reverse(decrypt(form, "page"))),
					StandardCharsets.UTF_8).split("\\+", 3);
			String page = reverse(token[0].substring(token[0].lastIndexOf('%') + 1));
			String user = reverse(new String(Base64.getMimeDecoder().decode(token[2]), StandardCharsets.UTF_8));
			File file = new File(new File(new File(data, "pages"), new File(id).getName()), new File(page).getName());
			synchronized (this) {
				Account account = find(user);
				status = account == null || !account.owns.contains(id) ? 403 : file.isFile() ? 200 : 404;
			}
			if (status == 200) {
				body = Files.readAllBytes(file.toPath());
				size = String.valueOf(body.length);
			}
		} catch (Exception e) {
			status = 400;
		}
		reply(exchange, status, body, size);
	}

	/** Covers and previews by file name. */
	void file(HttpExchange exchange, File folder) throws IOException {
		File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
		boolean found = file.isFile();
		reply(exchange, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0], null);
	}

	// ---- helpers

	JSONObject issue(String id) throws Exception {
		JSONArray issues = catalogue.getJSONArray("issues");
		for (int i = 0; i < issues.length(); i++) {
			if (issues.getJSONObject(i).getString("ISSUE_ID").equals(id)) {
				return issues.getJSONObject(i);
			}
		}
		return null;
	}

	/** The account of a user name or an email. */
	Account find(String name) {
		for (Map.Entry<String, Account> entry : accounts.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name) || entry.getValue().email.equalsIgnoreCase(name)) {
				return entry.getValue();
			}
		}
		return null;
	}

	Account add(String user, String password, String email) {
		Account account = new Account();
		account.password = password;
		account.email = email;
		accounts.put(user, account);
		return account;
	}

	String decrypt(Map<String, String> form, String name) throws Exception {
		return Crypto.decrypt(form.get(name), key, key.getBytes());
	}

	static String code(String code, String msg) {
		return "{\"code\":" + JSONObject.quote(code) + ",\"msg\":" + JSONObject.quote(msg) + "}";
	}

	String result(String resCode, String message) throws Exception {
		return result(new JSONObject().put("message", message).put("resCode", resCode));
	}

	/** The answer array [answer], encrypted with the shared key, under result. */
	String result(JSONObject answer) throws Exception {
		return new JSONObject().put("result", Crypto.encrypt(new JSONArray().put(answer).toString(), key, key.getBytes())).toString();
	}

	static String reverse(String text) {
		return new StringBuilder(text).reverse().toString();
	}

	static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int split = pair.indexOf('=');
			if (split > 0) {
				form.put(pair.substring(0, split), URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
			}
		}
		return form;
	}

	static void reply(HttpExchange exchange, int status, byte[] body, String fileSize) throws IOException {
		if (fileSize != null) {
			exchange.getResponseHeaders().add("fileSize", fileSize);
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
