// Stand-in for the app's API server (AppConfig.HOST), which can't be had here. It listens on
// 127.0.0.1 at the port of AppConfig.HOST, starts from the seed file stubs/seed.json and answers
// every path from its own state, which the requests change. The app reaches it through
// stubs/hosts (-Djdk.net.hosts.file), which maps the API host to this machine.
package com.zalvodex.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class ApiServer {
	/**
	 * Eleven digits with 1 first and 3 to 9 second; update and bindPhone refuse any other number,
	 * including null.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * CLOSE-WINDOW sets each of these window keys to 0; DOORS is cleared by CLOSE-DOOR and read by
	 * condition to derive door_status.
	 */
	private static final String[] WINDOWS = { "driver_window_status", "copilot_window_status",
			"rear_right_window_status", "rear_left_window_status", "sunroof_status" };
	private static final String[] DOORS = { "driver_door_status", "copilot_door_status",
			"real_right_door_status", "real_left_door_status" };
	private static final int MAX_BOUND_PHONES = 5;
	/**
	 * The one server per JVM, created under start's lock, so concurrent first callers still bind
	 * the port once.
	 */
	private static ApiServer running;

	private final File dir;
	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	/** The whole state, read from the seed and changed by the requests. */
	private JSONObject state;
	/**
	 * Access tokens issued by login. Every path except login and version must carry one of them in
	 * ntspheader.access_token; logout and reset remove them.
	 */
	private final Set<String> tokens = new HashSet<String>();
	/**
	 * Accepted commands, newest at index 0, because sendCommand inserts at the front.
	 */
	private final List<JSONObject> commands = new ArrayList<JSONObject>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	/**
	 * Null until getverifycode is called, so every command is refused before that. Only the latest
	 * code matches, and it stays valid for later commands until a new code is asked for or reset
	 * runs.
	 */
	private String verifyCode;
	/**
	 * Set by reset and by each accepted command; condition reports it as the time the car's state
	 * was recorded.
	 */
	private String recordTimestamp;
	/**
	 * Together, inFlight and lastAnswer give quietFor, so a caller can wait until the app has
	 * stopped talking to the server.
	 */
	private final AtomicInteger inFlight = new AtomicInteger();
	private volatile long lastAnswer;

	private ApiServer(File dir) throws IOException {
		this.dir = dir;
		reset();
		// The port is read from the seed, so reset has to run before the socket is created; the
		// server binds only the loopback address.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), state.getIntValue("port")), 0);
		// A single context at "/" receives every path; serve does the routing itself.
		server.createContext("/", this::handle);
		server.start();
	}

	/** The running server, started from the seed in stubs/ (or -Dstub.dir) on first use. */
	public static synchronized ApiServer start() throws IOException {
		// stub.dir is read only on the first call; changing the property afterwards does not move
		// the running server.
		if (running == null) {
			running = new ApiServer(new File(System.getProperty("stub.dir", "stubs")));
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		ApiServer api = start();
		System.out.println("API stand-in listening on 127.0.0.1:" + api.state.getIntValue("port"));
	}

	/** Back to the seed: tokens, codes, commands and feedback are dropped. */
	public synchronized void reset() throws IOException {
		// The state object is replaced, not cleared, so a reference a caller got from state()
		// before the reset keeps pointing at the old object.
		state = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8));
		tokens.clear();
		commands.clear();
		feedback.clear();
		verifyCode = null;
		recordTimestamp = now();
	}

	/** The live state, for a caller that sets the car or the server up. */
	public synchronized JSONObject state() {
		// Returns the object that requests change, so a caller's edits show up in the next answer.
		// Holding it across a reset leaves the caller with the old state.
		return state;
	}

	public synchronized List<JSONObject> feedback() {
		return new ArrayList<JSONObject>(feedback);
	}

	/** Milliseconds since the last answer went out, or 0 while a request is being answered. */
	public long quietFor() {
		// Before any request, lastAnswer is 0, so the result is the full clock value; for example,
		// it is 0 while any request is inside serve.
		return inFlight.get() > 0 ? 0 : System.currentTimeMillis() - lastAnswer;
	}

	private void handle(HttpExchange exchange) throws IOException {
		inFlight.incrementAndGet();
		try {
			serve(exchange);
		} finally {
			// lastAnswer is set before the count drops, so quietFor never sees zero requests in
			// flight together with a stale time.
			lastAnswer = System.currentTimeMillis();
			inFlight.decrementAndGet();
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			// Downloads skip JSON parsing and the lock; any path that starts with /download/ is
			// handled there.
			if (path.startsWith("/download/")) {
				download(exchange, path.substring("/download/".length()));
				return;
			}
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// An empty body becomes an empty object. Login with it is refused as a wrong number,
			// since null equals no stored number, and version with it reports an upgrade.
			JSONObject request = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
			Object data;
			// Every state change happens under this lock, the same one that state(), feedback()
			// and reset() take, so requests are applied one at a time.
			synchronized (this) {
				data = answer(path, request, exchange.getRequestHeaders().getFirst("Host"));
			}
			reply(exchange, 200, ok(data));
		} catch (Refusal refusal) {
			reply(exchange, 200, refusal.answer());
		} catch (RuntimeException e) {
			reply(exchange, 400, new Refusal(400, "请求格式错误: " + e.getMessage()).answer());
		}
	}

	private Object answer(String path, JSONObject request, String host) {
		if (path.equals("/system/user/login")) {
			return login(request);
		}
		if (path.equals("/system/version/get")) {
			return version(request, host);
		}
		// Paths are matched exactly and case-sensitively, so /system/Command/QueryStatus and
		// /system/command/query are different endpoints.
		JSONObject header = request.getJSONObject("ntspheader");
		if (header == null || !tokens.contains(header.getString("access_token"))) {
			throw new Refusal(401, "登录已失效，请重新登录");
		}
		JSONObject account = state.getJSONObject("account");
		JSONObject car = state.getJSONObject("car");
		switch (path) {
		case "/system/user/logout":
			tokens.remove(header.getString("access_token"));
			return null;
		case "/system/user/query":
			return profile();
		case "/system/user/update":
			String phone = request.getString("mobilephone");
			if (phone == null || !MOBILE.matcher(phone).matches()) {
				throw new Refusal(1101, "手机号码格式不正确");
			}
			account.getJSONObject("profile").put("mobilephone", phone);
			return null;
		case "/system/condition/query":
			return condition();
		case "/system/user/getverifycode":
			// nextInt(900000) gives 0 to 899999, so the code always has six digits, 100000 to
			// 999999. It is sent back in data and replaces any earlier code.
			verifyCode = String.valueOf(100000 + random.nextInt(900000));
			return verifyCode;
		case "/system/command/send":
			return sendCommand(request);
		case "/system/Command/QueryStatus":
			JSONObject status = new JSONObject(true);
			boolean parked = car.getBooleanValue("parked");
			// A parked car answers 1 with parked_desc; otherwise 0 with moving_desc.
			status.put("seek_car_status", parked ? 1 : 0);
			status.put("status_desc", car.getString(parked ? "parked_desc" : "moving_desc"));
			return status;
		case "/system/command/query":
			return queryCommands(request);
		case "/system/diagnosis/query":
			JSONObject diagnosis = new JSONObject(true);
			// diagnosis_time goes in first, so it leads the ordered object; if the seed's
			// diagnosis also has that key, putAll overwrites the value.
			diagnosis.put("diagnosis_time", now());
			diagnosis.putAll(state.getJSONObject("diagnosis"));
			return diagnosis;
		case "/system/location/query":
			return state.getJSONObject("location");
		case "/system/sendmsg/querylist":
			return messageList(request);
		case "/system/sendmsg/querycount":
			// A message without isread counts as unread, because getIntValue gives 0. For example,
			// three messages with one unread give readcount 2 and unreadcount 1.
			int unread = 0;
			for (JSONObject message : messages()) {
				unread += message.getIntValue("isread") == 0 ? 1 : 0;
			}
			JSONObject count = new JSONObject(true);
			count.put("readcount", messages().size() - unread);
			count.put("unreadcount", unread);
			return count;
		case "/system/sendmsg/querydetail":
			return message(request.getString("msgid"));
		case "/system/sendmsg/hasread":
			// An unknown or missing msgid is refused with 1501 by message().
			message(request.getString("msgid")).put("isread", 1);
			return null;
		case "/system/sendmsg/delete":
			return deleteMessages(request.getString("msgids"));
		case "/system/feedbackinfo/add":
			JSONObject info = request.getJSONObject("feedbackInfo");
			if (info == null || isEmpty(info.getString("contact")) || isEmpty(info.getString("feedback_content"))) {
				throw new Refusal(1301, "联系方式和反馈内容都不能为空");
			}
			// Stored feedback can be seen only through feedback(); no path answers with it.
			info.put("addtime", now());
			feedback.add(info);
			return null;
		case "/system/User/GetAppBindMobilePhoneList":
			JSONObject list = new JSONObject();
			// The live array of bound phones is put into the answer as it is.
			list.put("phone_list", state.getJSONArray("bound_phones"));
			return list;
		case "/system/User/AppBindMobilePhone":
			return bindPhone(request.getString("mobilephone"));
		case "/system/User/AppUnBindMobilePhone":
			JSONObject bound = boundPhone(request.getString("mobilephone"));
			if (bound == null) {
				throw new Refusal(1402, "该号码未绑定");
			}
			// The entry found by boundPhone is removed, so only a number that is already bound can
			// be unbound.
			state.getJSONArray("bound_phones").remove(bound);
			return null;
		default:
			throw new Refusal(404, "接口不存在: " + path);
		}
	}

	private JSONObject login(JSONObject request) {
		JSONObject account = state.getJSONObject("account");
		if (!account.getString("mobilenumber").equals(request.getString("mobilenumber"))
				|| !account.getString("password").equals(request.getString("password"))) {
			throw new Refusal(1001, "手机号码或密码错误");
		}
		// The token is 32 hex characters. Each login adds a new token without dropping older ones,
		// so several stay valid at once.
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.add(token);
		JSONObject data = new JSONObject(true);
		data.put("access_token", token);
		data.put("uuid", account.getString("uuid"));
		data.put("tuid", account.getString("tuid"));
		return data;
	}

	private JSONObject profile() {
		JSONObject account = state.getJSONObject("account");
		JSONObject user = new JSONObject(true);
		user.put("uuid", account.getString("uuid"));
		user.put("tuid", account.getString("tuid"));
		user.put("mobilenumber", account.getString("mobilenumber"));
		// Profile keys come after uuid, tuid and mobilenumber, and a profile key with the same
		// name overwrites one of them.
		user.putAll(account.getJSONObject("profile"));
		return user;
	}

	/** N when the client's version is the latest or newer, else the seed's S or M. */
	private JSONObject version(JSONObject request, String host) {
		JSONObject latest = state.getJSONObject("latest_version");
		String client = request.getString("version");
		String newest = latest.getString("version");
		boolean current = newest.equals(client);
		try {
			// For example, with newest "12", client "13" is current and "11" gets the seed's
			// upgrade value. "1.2" against "1.2" is current by equality, but "1.3" against "1.2"
			// fails to parse and so is not current.
			current = current || Long.parseLong(client) >= Long.parseLong(newest);
		} catch (NumberFormatException e) {
			// not numbers: only an equal version is current
		}
		JSONObject data = new JSONObject(true);
		data.put("version", newest);
		data.put("versionname", latest.getString("versionname"));
		data.put("upgrade", current ? "N" : latest.getString("upgrade"));
		// The URL is built from the request's Host header, so the download goes back to whatever
		// host and port the app used.
		data.put("url", "http://" + host + "/download/" + latest.getString("file"));
		data.put("introduction", latest.getString("introduction"));
		return data;
	}

	private JSONObject condition() {
		JSONObject car = state.getJSONObject("car");
		JSONObject doors = car.getJSONObject("doorand_trunk");
		int anyOpen = 0;
		for (String door : DOORS) {
			// door_status is recomputed on every call and written back into the state: 1 when any
			// of the four doors is non-zero, for example copilot 1 and the rest 0.
			anyOpen |= doors.getIntValue(door) != 0 ? 1 : 0;
		}
		doors.put("door_status", anyOpen);
		JSONObject condition = new JSONObject(true);
		condition.put("record_timestamp", recordTimestamp);
		condition.put("window", car.getJSONObject("window"));
		condition.put("doorand_trunk", doors);
		condition.put("battery", car.getJSONObject("battery"));
		return condition;
	}

	private Object sendCommand(JSONObject request) {
		JSONObject account = state.getJSONObject("account");
		JSONObject car = state.getJSONObject("car");
		String type = request.getString("type");
		// Checks run in order: PIN, then SMS code, then type. A refused command changes no state
		// and is not recorded.
		if (!account.getString("pin").equals(request.getString("pin"))) {
			throw new Refusal(1201, "PIN码错误");
		}
		if (verifyCode == null || !verifyCode.equals(request.getString("verify_code"))) {
			throw new Refusal(1202, "短信验证码错误");
		}
		if ("CLOSE-DOOR".equals(type)) {
			for (String door : DOORS) {
				car.getJSONObject("doorand_trunk").put(door, 0);
			}
		} else if ("CLOSE-WINDOW".equals(type)) {
			for (String window : WINDOWS) {
				car.getJSONObject("window").put(window, 0);
			}
		} else if (!"SEEK-CAR".equals(type)) {
			throw new Refusal(1203, "不支持的指令: " + type);
		}
		recordTimestamp = now();
		JSONObject command = new JSONObject(true);
		command.put("cmd_type", type);
		// Every accepted command is recorded with send_state "5"; no path changes it later.
		command.put("send_state", "5");
		command.put("send_time", recordTimestamp);
		commands.add(0, command);
		return null;
	}

	private JSONObject queryCommands(JSONObject request) {
		String sendTime = request.getString("send_time");
		List<JSONObject> matching = new ArrayList<JSONObject>();
		for (JSONObject command : commands) {
			// send_time is matched as a prefix of the stored yyyy-MM-dd HH:mm:ss string, so giving
			// only the date part matches every command from that day.
			if (isEmpty(sendTime) || command.getString("send_time").startsWith(sendTime)) {
				matching.add(command);
			}
		}
		int start = Math.max(0, request.getIntValue("start"));
		// Without rows, every match is returned. For example, 7 matches with start 5 and rows 5
		// give the last two, and cmd_num stays 7; a negative rows gives an empty list.
		int rows = request.containsKey("rows") ? request.getIntValue("rows") : matching.size();
		JSONObject data = new JSONObject(true);
		data.put("cmd_num", matching.size());
		data.put("cmd_list", matching.subList(Math.min(start, matching.size()), Math.min(start + Math.max(rows, 0), matching.size())));
		return data;
	}

	private List<JSONObject> messages() {
		return state.getJSONArray("messages").toJavaList(JSONObject.class);
	}

	private JSONObject message(String msgid) {
		for (Object message : state.getJSONArray("messages")) {
			if (((JSONObject) message).getString("msgid").equals(msgid)) {
				return (JSONObject) message;
			}
		}
		throw new Refusal(1501, "消息不存在: " + msgid);
	}

	/** A page of the messages, newest first, without their detail_content. */
	private JSONObject messageList(JSONObject request) {
		List<JSONObject> all = messages();
		// Sorted by comparing the addtime strings, largest first.
		all.sort((a, b) -> b.getString("addtime").compareTo(a.getString("addtime")));
		int size = request.getIntValue("pagesize");
		if (size <= 0) {
			throw new Refusal(1502, "pagesize必须大于0");
		}
		// pageindex counts from 0. For example, 12 messages with pagesize 5 and pageindex 2 start
		// at 10, return two items and give pagecount 3. An index past the end gives an empty page.
		int from = Math.min(Math.max(0, request.getIntValue("pageindex")) * size, all.size());
		JSONArray page = new JSONArray();
		for (JSONObject message : all.subList(from, Math.min(from + size, all.size()))) {
			// The clone is changed, not the element from messages(), so the stored message keeps
			// its detail_content for querydetail.
			JSONObject item = (JSONObject) message.clone();
			item.remove("detail_content");
			page.add(item);
		}
		JSONObject data = new JSONObject(true);
		data.put("pagecount", (all.size() + size - 1) / size);
		data.put("rowcount", all.size());
		data.put("sendmsg", page);
		return data;
	}

	private Object deleteMessages(String msgids) {
		if (isEmpty(msgids)) {
			throw new Refusal(1503, "未指定要删除的消息");
		}
		// Duplicate ids collapse in the set. Every id is looked up before anything is removed, so
		// one unknown id refuses the whole request with nothing deleted.
		Set<String> ids = new HashSet<String>(Arrays.asList(msgids.split(",")));
		for (String id : ids) {
			message(id.trim());
		}
		for (Iterator<Object> it = state.getJSONArray("messages").iterator(); it.hasNext();) {
			if (ids.contains(((JSONObject) it.next()).getString("msgid"))) {
				it.remove();
			}
		}
		return null;
	}

	private JSONObject boundPhone(String number) {
		for (Object phone : state.getJSONArray("bound_phones")) {
			// A null number matches no entry, so the result is null.
			if (((JSONObject) phone).getString("mobile_phone").equals(number)) {
				return (JSONObject) phone;
			}
		}
		return null;
	}

	private Object bindPhone(String number) {
		JSONArray bound = state.getJSONArray("bound_phones");
		// Checks run in order: number format, then already bound, then the limit of five, so a
		// sixth valid number gets 1404.
		if (number == null || !MOBILE.matcher(number).matches()) {
			throw new Refusal(1401, "手机号码格式不正确");
		}
		if (boundPhone(number) != null) {
			throw new Refusal(1403, "该号码已绑定");
		}
		if (bound.size() >= MAX_BOUND_PHONES) {
			throw new Refusal(1404, "最多只能绑定" + MAX_BOUND_PHONES + "个号码");
		}
		JSONObject phone = new JSONObject(true);
		phone.put("mobile_phone", number);
		// Only the date is stored, with no time of day.
		phone.put("bnd_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		bound.add(phone);
		return null;
	}

	private void download(HttpExchange exchange, String name) throws IOException {
		File file = new File(dir, name);
		// Only the file named by latest_version is served. Any other name, or a missing file, gets
		// 404 with no body, since -1 means no content.
		if (!name.equals(state().getJSONObject("latest_version").getString("file")) || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String ok(Object data) {
		JSONObject answer = new JSONObject(true);
		answer.put("errcode", 0);
		answer.put("errmsg", "");
		answer.put("data", data);
		// fastjson leaves out null values by default, so a null result produces an answer with no
		// data key. With reference detection off, an object that appears twice is written out in
		// full rather than as a reference.
		return JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
	}

	private static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * The same format is used for recordTimestamp, send_time and diagnosis_time, which is what the
	 * send_time prefix match in queryCommands relies on.
	 */
	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** A request the server refuses: a non-zero errcode and a message the app shows. */
	private static class Refusal extends RuntimeException {
		private final int errcode;

		/**
		 * Thrown from inside answer under the lock; serve turns it into the JSON answer, which has
		 * no data key.
		 */
		Refusal(int errcode, String errmsg) {
			super(errmsg);
			this.errcode = errcode;
		}

		String answer() {
			JSONObject answer = new JSONObject(true);
			answer.put("errcode", errcode);
			answer.put("errmsg", getMessage());
			return answer.toJSONString();
		}
	}
}
