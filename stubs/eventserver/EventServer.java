/*
 * Stand-in for the app's backend, the event server, which cannot be had. It serves exactly the
 * requests that com.valvoria.rtmsummit.util.NetworkOperations makes, from its own data file
 * stubs/eventserver/events.json (row keys are the app's column names), records what the app posts
 * so that a run can read it back (recorded(kind)), and answers the directions request of the map
 * screens through DirectionsHandler. org.json comes from android-all: the server runs in the
 * Robolectric JVM of a test or run, or alone with android-all on the classpath (main, port argument).
 *
 *   GET  event?key=K&user_id=U    {"status":"OK","event":{},"location":{},"user":{}}; an unknown key:
 *                                 {"status":"FAIL","message":"..."}. U is the user the device already
 *                                 has for that event (0: none), else the event gets a new user.
 *   GET  events?ids=10,20         {"status":"OK","events":[{"event":{},"location":{}}]}
 *   GET  others?event_id=10       {"status":"OK","session":[rows],"speaker":[rows],...}
 *   GET  register_device?user_id=U&token=T              recorded as "registration"
 *   POST register_user (form: user_id, event_id, name, last_name, company, position, email,
 *        phone_prefix, phone, country)                  recorded as "profile"
 *   POST poll (form: session_id, answer)                recorded as "poll"
 *   POST visit (form: event_id, client_visit_id, user_id, comment, rating, checks)
 *        {"status":"OK","encuesta_id":"1"}             recorded as "visit" (with encuesta_id);
 *                                                       the visit is served as sent from then on
 *   POST visit_photo?encuesta_id=E&client_visit_id=V&comment=C, body the JPEG
 *                                                       recorded as "visit_photo" (with bytes)
 *   GET  images/..., files/..., user/<id>               placeholder PNG, placeholder file, user row
 *   GET  directions/json?origin=..&destination=..       DirectionsHandler
 * While setBroken(true), every request is answered with HTTP 500.
 */
package eventserver;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class EventServer {

	private final HttpServer mServer;
	private final String mUrl;
	/** events.json's "events": key, event, location, attendee and data (the other rows) of each. */
	private final JSONArray mEvents;
	/** Users given out, by id_user; each row holds its fk_event_id. */
	private final Map<Long, JSONObject> mUsers = new HashMap<>();
	private final Map<String, List<Map<String, String>>> mRecorded = new HashMap<>();
	private final Set<String> mSurveys = new HashSet<>();
	private int mLastSurveyId;
	private volatile boolean mBroken;

	private EventServer(HttpServer server) throws IOException {
		mServer = server;
		mUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			mEvents = new JSONObject(readData().replace("{server}", mUrl)).getJSONArray("events");
		} catch (JSONException e) {
			throw new IOException("bad events.json", e);
		}
	}

	/** Starts the server on 127.0.0.1; port 0 takes any free port. */
	public static EventServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final EventServer server = new EventServer(http);
		Filter broken = new Filter() {
			@Override
			public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
				if (server.mBroken) {
					send(exchange, 500, "text/plain", "server broken".getBytes(StandardCharsets.UTF_8));
				} else {
					chain.doFilter(exchange);
				}
			}

			@Override
			public String description() {
				return "HTTP 500 while broken";
			}
		};
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				server.handle(exchange);
			}
		}).getFilters().add(broken);
		http.createContext("/directions/", new DirectionsHandler()).getFilters().add(broken);
		http.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "event-server");
			thread.setDaemon(true);
			return thread;
		}));
		http.start();
		return server;
	}

	public String url() {
		return mUrl;
	}

	public void stop() {
		mServer.stop(0);
	}

	public void setBroken(boolean broken) {
		mBroken = broken;
	}

	/** What the app posted: kinds "registration", "profile", "poll", "visit", "visit_photo". */
	public synchronized List<Map<String, String>> recorded(String kind) {
		List<Map<String, String>> list = mRecorded.get(kind);
		return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
	}

	public static void main(String[] args) throws IOException {
		EventServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Event server at " + server.url());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		try {
			if (path.startsWith("images/")) {
				send(exchange, 200, "image/png", placeholderPng());
			} else if (path.startsWith("files/")) {
				send(exchange, 200, "text/plain", ("Placeholder document " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				JSONObject answer;
				synchronized (this) {
					answer = answer(path, query, body);
				}
				if (answer == null) {
					send(exchange, 404, "application/json", fail("Not found: " + path).toString().getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The JSON answer to one request, or null for 404. */
	private JSONObject answer(String path, Map<String, String> query, byte[] body) throws JSONException {
		// every POST but the photo's carries a form
		Map<String, String> form = path.equals("visit_photo") ? query : parseForm(new String(body, StandardCharsets.UTF_8));
		switch (path) {
			case "event":
				return addEvent(query.get("key"), parseLong(query.get("user_id")));
			case "events": {
				JSONArray events = new JSONArray();
				for (String id : String.valueOf(query.get("ids")).split(",")) {
					JSONObject event = eventById(parseLong(id.trim()));
					if (event != null) {
						events.put(new JSONObject().put("event", event.get("event")).put("location", event.get("location")));
					}
				}
				return ok().put("events", events);
			}
			case "others": {
				JSONObject event = eventById(parseLong(query.get("event_id")));
				if (event == null) {
					return fail("No event has the id " + query.get("event_id") + ".");
				}
				JSONObject answer = ok();
				JSONObject data = event.getJSONObject("data");
				for (Iterator<String> tables = data.keys(); tables.hasNext(); ) {
					String table = tables.next();
					answer.put(table, data.get(table));
				}
				return answer;
			}
			case "register_device":
				record("registration", query);
				return ok();
			case "register_user": {
				JSONObject user = mUsers.get(parseLong(form.get("user_id")));
				if (user == null) {
					return null;
				}
				record("profile", form);
				user.put("user_name", form.get("name")).put("user_last_name", form.get("last_name"))
						.put("user_company", form.get("company")).put("user_position", form.get("position"))
						.put("user_email", form.get("email")).put("user_phone_prefix", form.get("phone_prefix"))
						.put("user_phone", form.get("phone"));
				return ok();
			}
			case "poll":
				record("poll", form);
				return ok();
			case "visit": {
				JSONObject visit = clientVisit(parseLong(form.get("client_visit_id")));
				if (visit == null) {
					return null;
				}
				String encuestaId = String.valueOf(++mLastSurveyId);
				mSurveys.add(encuestaId);
				visit.put("client_visit_visit_info_sent_status", 1);
				Map<String, String> recorded = new LinkedHashMap<>(form);
				recorded.put("encuesta_id", encuestaId);
				record("visit", recorded);
				return ok().put("encuesta_id", encuestaId);
			}
			case "visit_photo": {
				if (!mSurveys.contains(query.get("encuesta_id"))) {
					return null;
				}
				Map<String, String> recorded = new LinkedHashMap<>(query);
				recorded.put("bytes", String.valueOf(body.length));
				record("visit_photo", recorded);
				return ok();
			}
			default:
				if (path.startsWith("user/")) {
					return mUsers.get(parseLong(path.substring("user/".length())));
				}
				return null;
		}
	}

	private JSONObject addEvent(String key, long userId) throws JSONException {
		for (int i = 0; i < mEvents.length(); i++) {
			JSONObject event = mEvents.getJSONObject(i);
			if (event.getString("key").equalsIgnoreCase(String.valueOf(key).trim())) {
				long eventId = event.getJSONObject("event").getLong("event_id");
				JSONObject user = mUsers.get(userId);
				if (user == null || user.getLong("fk_event_id") != eventId) {
					user = newUser(event, eventId);
				}
				return ok().put("event", event.get("event")).put("location", event.get("location")).put("user", user);
			}
		}
		return fail("No event has the key \"" + key + "\". Check the key you were given.");
	}

	/** The event's attendee row under the event's next free user id (the attendee's own id first). */
	private JSONObject newUser(JSONObject event, long eventId) throws JSONException {
		JSONObject user = new JSONObject(event.getJSONObject("attendee").toString());
		long id = user.getLong("id_user");
		while (mUsers.containsKey(id)) {
			id++;
		}
		user.put("id_user", id).put("fk_event_id", eventId);
		mUsers.put(id, user);
		return user;
	}

	private JSONObject eventById(long eventId) throws JSONException {
		for (int i = 0; i < mEvents.length(); i++) {
			JSONObject event = mEvents.getJSONObject(i);
			if (event.getJSONObject("event").getLong("event_id") == eventId) {
				return event;
			}
		}
		return null;
	}

	private JSONObject clientVisit(long clientVisitId) throws JSONException {
		for (int i = 0; i < mEvents.length(); i++) {
			JSONArray visits = mEvents.getJSONObject(i).getJSONObject("data").getJSONArray("client_visit");
			for (int j = 0; j < visits.length(); j++) {
				if (visits.getJSONObject(j).getLong("client_visit_id") == clientVisitId) {
					return visits.getJSONObject(j);
				}
			}
		}
		return null;
	}

	private void record(String kind, Map<String, String> values) {
		List<Map<String, String>> list = mRecorded.get(kind);
		if (list == null) {
			list = new ArrayList<>();
			mRecorded.put(kind, list);
		}
		list.add(new LinkedHashMap<>(values));
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", "OK");
	}

	private static JSONObject fail(String message) {
		try {
			return new JSONObject().put("status", "FAIL").put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long parseLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static Map<String, String> parseForm(String text) {
		Map<String, String> values = new LinkedHashMap<>();
		if (text == null || text.isEmpty()) {
			return values;
		}
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			try {
				values.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
						equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			} catch (IllegalArgumentException | IOException e) {
				// a malformed form has no values
				return new LinkedHashMap<>();
			}
		}
		return values;
	}

	private static String readData() throws IOException {
		File file = new File(System.getProperty("eventserver.data", "stubs/eventserver/events.json"));
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toByteArray();
	}

	/** A plain grey square, for every image the app loads from the server. */
	private static byte[] placeholderPng() throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, 0x9E9E9E);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
