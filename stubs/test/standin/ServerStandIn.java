/*
 * Stand-in for the app's web server (URLContainer), which does not exist here. A small HTTP
 * server on a loopback port, written for this project from the app's requests: accounts with md5
 * passwords, SMS codes (printed to the console instead of sent, and kept for tests), auth
 * tokens, the profile, records kept per user by id, feedback, the auto-sync flag, thermometer
 * binding, reset by mail, the PDF by mail and the app version with a download.
 * The app finds it through the system property "server.url" (see README).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class ServerStandIn {

	/** The PDF by mail needs at least this many records; fewer answer "too little data". */
	public static final int PDF_MIN_RECORDS = 10;
	public static final int CODE_OK = 200, TOKEN_INVALID = 201, NO_USER = 202, WRONG_PASSWORD = 203,
			NAME_TAKEN = 204, CODE_EXPIRED = 205, PHONE_NOT_REGISTERED = 206, BAD_PHONE = 207,
			WRONG_CODE = 208, PHONE_TAKEN = 209, EMAIL_TAKEN = 217, BAD_FORMAT = 218, TOO_LITTLE_DATA = 300;

	private static final String[] PROFILE = { "age", "period_len", "menstrual_len", "menstrual_type", "last_mentrual_time" };

	public static class User {
		public String username, phone, email, password;
		public JSONObject profile = new JSONObject();
		public final Map<String, JSONObject> records = new LinkedHashMap<String, JSONObject>();
		public final List<String> feedback = new ArrayList<String>();
		public int autoAsync;
		public String thermometer;
		boolean resetVerified;
	}

	private static class Code {
		final String value;
		final long expires;

		Code(String value, long expires) {
			this.value = value;
			this.expires = expires;
		}
	}

	private static ServerStandIn running;

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, User> tokens = new HashMap<String, User>();
	private final Map<String, Code> codes = new HashMap<String, Code>();
	/** Each "SMS" sent: phone, then the text. */
	public final List<String[]> sms = new ArrayList<String[]>();
	/** Each mail sent: address, then what it carried. */
	public final List<String[]> mails = new ArrayList<String[]>();
	public long codeLifetimeMillis = 10 * 60 * 1000;
	public String version = "1.0.0";
	/** While true the server is out of service: every request answers 503. */
	public volatile boolean down;
	public byte[] apk = "not an android package".getBytes(StandardCharsets.UTF_8);
	private final Random random = new Random();
	private final String base;
	private final HttpServer server;

	private ServerStandIn(String base) throws IOException {
		this.base = base;
		URI uri = URI.create(base);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", this::handle);
		server.start();
		System.out.println("server stand-in at " + base);
	}

	/** Starts the stand-in at the address of "server.url" once, and returns it emptied. */
	public static synchronized ServerStandIn start() throws IOException {
		if (running == null) {
			running = new ServerStandIn(System.getProperty("server.url"));
		}
		running.reset();
		return running;
	}

	public synchronized void reset() {
		users.clear();
		tokens.clear();
		codes.clear();
		sms.clear();
		mails.clear();
		codeLifetimeMillis = 10 * 60 * 1000;
		version = "1.0.0";
		down = false;
	}

	/** The last SMS code sent to this phone, or null. */
	public synchronized String lastCode(String phone) {
		for (int i = sms.size() - 1; i >= 0; i--) {
			if (sms.get(i)[0].equals(phone)) {
				return sms.get(i)[1].replaceAll("\\D", "");
			}
		}
		return null;
	}

	/** Adds an account as registration would, and returns it. */
	public synchronized User addUser(String username, String phone, String md5Password) {
		User user = new User();
		user.username = username;
		user.phone = phone;
		user.password = md5Password;
		users.put(username, user);
		return user;
	}

	public synchronized User find(String name) {
		for (User user : users.values()) {
			if (name != null && (name.equals(user.username) || name.equals(user.phone) || name.equals(user.email))) {
				return user;
			}
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (down) {
			send(exchange, 503, "service unavailable".getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		if (path.equals("/download/app.apk")) {
			send(exchange, 200, apk, "application/vnd.android.package-archive");
			return;
		}
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JSONObject body;
		try {
			body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
		} catch (RuntimeException e) {
			send(exchange, 400, ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		JSONObject reply;
		synchronized (this) {
			reply = answer(path, query, body);
		}
		if (reply == null) {
			send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		if (exchange.getRequestHeaders().getFirst("Cookie") == null
				|| exchange.getRequestHeaders().getFirst("Cookie").equals("null")) {
			exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + UUID.randomUUID() + "; Path=/");
		}
		send(exchange, 200, reply.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	private JSONObject answer(String path, Map<String, String> query, JSONObject body) {
		String token = query.containsKey("auth_token") ? query.get("auth_token") : body.getString("auth_token");
		User user = token == null ? null : tokens.get(token);
		switch (path) {
		case "/Thermometer/user/login.json": {
			User found = find(body.getString("username"));
			if (found == null) {
				return code(NO_USER);
			}
			if (!found.password.equals(body.getString("password"))) {
				return code(WRONG_PASSWORD);
			}
			JSONObject reply = signIn(found);
			for (String key : PROFILE) {
				reply.put(key, found.profile.containsKey(key) ? found.profile.get(key) : key.startsWith("last") ? "" : 0);
			}
			return reply;
		}
		case "/Thermometer/user/logout.json":
			return user == null ? code(TOKEN_INVALID) : code(tokens.remove(token) != null ? CODE_OK : TOKEN_INVALID);
		case "/Thermometer/user/get_code.json": {
			String phone = query.get("phone_number");
			String type = query.get("type");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return code(BAD_PHONE);
			}
			if ("0".equals(type) && find(phone) != null) {
				return code(PHONE_TAKEN);
			}
			if ("3".equals(type) && find(phone) == null) {
				return code(PHONE_NOT_REGISTERED);
			}
			String value = String.format("%06d", random.nextInt(1000000));
			codes.put(phone + ":" + type, new Code(value, System.currentTimeMillis() + codeLifetimeMillis));
			sms.add(new String[] { phone, "验证码 " + value });
			System.out.println("SMS to " + phone + ": 验证码 " + value);
			return code(CODE_OK);
		}
		case "/Thermometer/user/register.json": {
			String phone = body.getString("phonenumber");
			if (find(body.getString("username")) != null) {
				return code(NAME_TAKEN);
			}
			if (phone == null || !phone.matches("1\\d{10}")) {
				return code(BAD_PHONE);
			}
			if (find(phone) != null) {
				return code(PHONE_TAKEN);
			}
			int checked = checkCode(phone, "0", body.getString("code"));
			if (checked != CODE_OK) {
				return code(checked);
			}
			User added = addUser(body.getString("username"), phone, body.getString("password"));
			added.email = body.getString("email");
			return signIn(added);
		}
		case "/Thermometer/user/register_simple.json": {
			String name = body.getString("phone_email");
			User added;
			if (name != null && name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				if (find(name) != null) {
					return code(EMAIL_TAKEN);
				}
				added = addUser(name, null, body.getString("password"));
				added.email = name;
			} else if (name != null && name.matches("1\\d{10}")) {
				if (find(name) != null) {
					return code(PHONE_TAKEN);
				}
				added = addUser(name, name, body.getString("password"));
			} else {
				return code(BAD_FORMAT);
			}
			return signIn(added);
		}
		case "/Thermometer/user/reset_password.json": {
			User found = find(body.getString("phonenumber"));
			if (found == null) {
				return code(PHONE_NOT_REGISTERED);
			}
			int checked = checkCode(found.phone, "3", body.getString("code"));
			found.resetVerified = checked == CODE_OK && body.getIntValue("newPort") == 1;
			if (checked == CODE_OK && !found.resetVerified) {
				// the older form (no newPort): the server makes a new password and texts it
				String password = String.format("%06d", random.nextInt(1000000));
				found.password = md5(password);
				sms.add(new String[] { found.phone, "新密码 " + password });
			}
			return code(checked);
		}
		case "/Thermometer/user/new_password.json": {
			User found = find(body.getString("phonenumber"));
			if (found == null) {
				return code(PHONE_NOT_REGISTERED);
			}
			if (!found.resetVerified) {
				return code(WRONG_CODE);
			}
			found.resetVerified = false;
			found.password = body.getString("password");
			return code(CODE_OK);
		}
		case "/shecare/user/reset_email.json": {
			User found = find(query.get("email"));
			if (found == null || found.email == null) {
				return code(NO_USER);
			}
			mails.add(new String[] { found.email, "reset password of " + found.username });
			return code(CODE_OK);
		}
		case "/Thermometer/user/modify_password.json":
			if (user == null) {
				return code(TOKEN_INVALID);
			}
			if (!user.password.equals(body.getString("old_password"))) {
				return code(WRONG_PASSWORD);
			}
			user.password = body.getString("new_password");
			return code(CODE_OK);
		case "/Thermometer/user/add_menstrual_info.json":
			if (user == null) {
				return code(TOKEN_INVALID);
			}
			for (String key : PROFILE) {
				if (body.containsKey(key)) {
					user.profile.put(key, body.get(key));
				}
			}
			return code(CODE_OK);
		case "/Thermometer/user/set_auto_async_record.json":
			if (user == null) {
				return code(TOKEN_INVALID);
			}
			user.autoAsync = body.getIntValue("autoAsync");
			return code(CODE_OK);
		case "/Thermometer/sync/add.json": {
			if (user == null) {
				return code(TOKEN_INVALID);
			}
			JSONArray records = body.getJSONArray("records");
			for (int i = 0; records != null && i < records.size(); i++) {
				JSONObject record = records.getJSONObject(i);
				user.records.put(record.getString("id"), record);
			}
			return code(CODE_OK);
		}
		case "/Thermometer/sync/get.json": {
			if (user == null) {
				return code(TOKEN_INVALID);
			}
			JSONObject reply = code(CODE_OK);
			reply.put("records", new JSONArray(new ArrayList<Object>(user.records.values())));
			return reply;
		}
		case "/Thermometer/product/feedback.json":
			if (user == null) {
				return code(TOKEN_INVALID);
			}
			user.feedback.add(body.getString("feedback"));
			return code(CODE_OK);
		case "/Thermometer/product/version_android.json": {
			JSONObject reply = code(CODE_OK);
			reply.put("version", version);
			reply.put("updateURL", base + "/download/app.apk");
			return reply;
		}
		case "/Thermometer/user/bind_thermometer.json":
			if (user == null) {
				return code(TOKEN_INVALID);
			}
			user.thermometer = body.getString("qrcode");
			return code(CODE_OK);
		case "/Thermometer/user/cancle_bind_thermometer.json":
			if (user == null) {
				return code(TOKEN_INVALID);
			}
			user.thermometer = null;
			return code(CODE_OK);
		case "/madePDF_formal/GetMsgServlet": {
			User owner = tokens.get(body.getString("token"));
			if (owner == null) {
				return code(TOKEN_INVALID);
			}
			if (owner.records.size() < PDF_MIN_RECORDS) {
				JSONObject reply = code(TOO_LITTLE_DATA);
				reply.put("message", "at least " + PDF_MIN_RECORDS + " records are needed");
				return reply;
			}
			mails.add(new String[] { body.getString("email"), "PDF of " + owner.records.size() + " records" });
			return code(CODE_OK);
		}
		default:
			return null;
		}
	}

	private int checkCode(String phone, String type, String given) {
		Code code = codes.get(phone + ":" + type);
		if (code == null || !code.value.equals(given)) {
			return WRONG_CODE;
		}
		if (System.currentTimeMillis() > code.expires) {
			return CODE_EXPIRED;
		}
		codes.remove(phone + ":" + type);
		return CODE_OK;
	}

	public static String md5(String text) {
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject signIn(User user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		JSONObject reply = code(CODE_OK);
		reply.put("auth_token", token);
		return reply;
	}

	private static JSONObject code(int code) {
		JSONObject reply = new JSONObject();
		reply.put("code", code);
		return reply;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static void send(HttpExchange exchange, int status, byte[] data, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}
}
