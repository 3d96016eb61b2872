/*
 * Builds every server URL on NetworkUtils' base URL and sends GET or POST requests through one
 * request method. That method writes an optional body, turns HTTP statuses of 400 and above into
 * ServerException, and parses the reply as a JSON object. Calls that need the server's verdict
 * pass the object through checkStatus, which turns a status other than "OK" into ServerException
 * as well. Strings placed in a query or form body go through encode; path segments go through
 * encodePath.
 */
package com.valvoria.rtmsummit.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Every request the app makes to its server, on the base URL of NetworkUtils. The server answers
 * JSON objects with "status" "OK", or "FAIL" and a "message" for the user.
 * Calls block, so they run off the main thread (loaders, AsyncTasks).
 * A plain IOException means the network failed; ServerException means the server answered with an
 * HTTP error status, or with an answer that is not what was asked for.
 */
public class NetworkOperations {

	/**
	 * Applied separately to connecting and to each read, so a whole request can take longer than
	 * this.
	 */
	private static final int TIMEOUT_MS = 15000;
	private static final String FORM = "application/x-www-form-urlencoded";

	/**
	 * The server answered, but with an error.
	 */
	public static class ServerException extends IOException {

		/**
		 * Application errors use status 200, so their message reads "HTTP 200: " followed by the
		 * server's message.
		 */
		public ServerException(int status, String message) {
			super("HTTP " + status + ": " + message);
		}
	}

	/**
	 * The event of this key, its location and the event's user for this device. userId is the user
	 * already stored for that event (0 for none), so adding a key again keeps the same user.
	 */
	public static JSONObject getEvent(String key, long userId) throws IOException {
		// userId is a number and goes in unencoded; 0 goes as "0".
		return getJson(NetworkUtils.getServerUrl() + "event?key=" + encode(key) + "&user_id=" + userId);
	}

	/**
	 * The current event and location rows of the given events, ids joined by commas.
	 */
	public static JSONObject getEvents(String eventIds) throws IOException {
		return getJson(NetworkUtils.getServerUrl() + "events?ids=" + encode(eventIds));
	}

	/**
	 * All the other rows of one event (sessions, speakers, polls, visits...), one array per table.
	 */
	public static JSONObject getEventData(String eventId) throws IOException {
		return getJson(NetworkUtils.getServerUrl() + "others?event_id=" + encode(eventId));
	}

	public static String buildDeviceRegistrationURL(long userId, String token) {
		// The token is encoded because it is placed in a query; sendRegistrationToBackend takes
		// the finished URL.
		return NetworkUtils.getServerUrl() + "register_device?user_id=" + userId + "&token=" + encode(token);
	}

	public static void sendRegistrationToBackend(String url) throws IOException {
		// Sent as a GET; the answer must still carry status "OK".
		checkStatus(getJson(url));
	}

	/**
	 * The address of a visit image (visit, success, customer information and development images).
	 */
	public static String buildVisitImageURL(String uuid, String name) {
		return NetworkUtils.getServerUrl() + "images/" + encodePath(uuid) + "/" + encodePath(name);
	}

	/**
	 * What the user's QR code holds: the user's address on the server.
	 */
	public static String buildUserQRUrl(long userId) {
		return NetworkUtils.getServerUrl() + "user/" + userId;
	}

	public static void registerUser(String name, String lastName, String company, String position, String email,
			String phonePrefix, String phone, String country, String eventId, long userId) throws IOException {
		// Form body: every string is encoded, and a null becomes an empty value such as
		// "company=".
		String body = "user_id=" + userId
				+ "&event_id=" + encode(eventId)
				+ "&name=" + encode(name)
				+ "&last_name=" + encode(lastName)
				+ "&company=" + encode(company)
				+ "&position=" + encode(position)
				+ "&email=" + encode(email)
				+ "&phone_prefix=" + encode(phonePrefix)
				+ "&phone=" + encode(phone)
				+ "&country=" + encode(country);
		// After encoding, the body is plain ASCII, so the UTF-8 bytes are the same characters.
		checkStatus(postJson(NetworkUtils.getServerUrl() + "register_user", FORM, body.getBytes("UTF-8")));
	}

	public static void sendPollAnswer(long sessionId, String answer) throws IOException {
		String body = "session_id=" + sessionId + "&answer=" + encode(answer);
		checkStatus(postJson(NetworkUtils.getServerUrl() + "poll", FORM, body.getBytes("UTF-8")));
	}

	/**
	 * Sends the evaluation of a client visit; checks holds the ticked check ids joined by commas.
	 *
	 * @return the survey id ("encuesta id") the server gave it, under which its photos are sent
	 */
	public static String sendVisitEvaluation(String eventId, long clientVisitId, long userId, String comment,
			int rating, String checks) throws IOException {
		String body = "event_id=" + encode(eventId)
				+ "&client_visit_id=" + clientVisitId
				+ "&user_id=" + userId
				+ "&comment=" + encode(comment)
				+ "&rating=" + rating
				+ "&checks=" + encode(checks);
		JSONObject answer = checkStatus(postJson(NetworkUtils.getServerUrl() + "visit", FORM, body.getBytes("UTF-8")));
		// A missing or empty encuesta_id is treated as a server error, so callers always get a
		// non-empty id.
		String encuestaId = answer.optString("encuesta_id", "");
		if (encuestaId.isEmpty()) {
			throw new ServerException(HttpURLConnection.HTTP_OK, "no encuesta_id in the answer");
		}
		return encuestaId;
	}

	/**
	 * Sends one JPEG photo, with its comment, of the survey encuestaId.
	 */
	public static void sendVisitPhoto(String encuestaId, long clientVisitId, String comment, byte[] jpeg)
			throws IOException {
		// The comment travels in the query because the body is the raw JPEG.
		String url = NetworkUtils.getServerUrl() + "visit_photo?encuesta_id=" + encode(encuestaId)
				+ "&client_visit_id=" + clientVisitId + "&comment=" + encode(comment);
		checkStatus(postJson(url, "image/jpeg", jpeg));
	}

	private static JSONObject checkStatus(JSONObject answer) throws ServerException {
		// A missing status counts as not OK. Without a message, the text is "status not OK".
		if (!"OK".equals(answer.optString("status"))) {
			throw new ServerException(HttpURLConnection.HTTP_OK, answer.optString("message", "status not OK"));
		}
		return answer;
	}

	private static JSONObject getJson(String url) throws IOException {
		return request("GET", url, null, null);
	}

	private static JSONObject postJson(String url, String contentType, byte[] body) throws IOException {
		return request("POST", url, contentType, body);
	}

	private static JSONObject request(String method, String url, String contentType, byte[] body)
			throws IOException {
		// openConnection does not connect yet, so the timeouts and method below still apply.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod(method);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				// Fixed-length streaming sends the body without buffering it all again. The stream
				// is closed before getResponseCode reads the answer.
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = connection.getResponseCode();
			// Statuses of 400 and above throw before the body is read. Lower statuses read the
			// body as the answer.
			if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
				throw new ServerException(status, connection.getResponseMessage());
			}
			String text = read(connection.getInputStream());
			try {
				return new JSONObject(text);
			} catch (JSONException e) {
				// A body that is not a JSON object counts as a server error, with the status it
				// came with.
				throw new ServerException(status, "not a JSON object: " + e.getMessage());
			}
		} finally {
			// Runs on every path, including the throws above.
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// Always decoded as UTF-8, whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static String encode(String value) {
		try {
			// A null value becomes an empty string. Example: "a b&c" becomes "a+b%26c".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is reached only if the runtime does not.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * URLEncoder writes a space as "+", which in a path is a plus sign.
	 */
	private static String encodePath(String value) {
		// Example: "my photo.jpg" becomes "my%20photo.jpg". A literal "+" was already turned into
		// "%2B", so only spaces change.
		return encode(value).replace("+", "%20");
	}
}
