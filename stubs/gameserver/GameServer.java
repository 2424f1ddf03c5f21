// Stand-in for the game's own server (the *.shtml and *.do paths the SDK's API classes post to): a
// small working replacement on 127.0.0.1 that keeps its state in memory, reads its fixed data from
// the class-path file /gameserver/server-data.json and checks no signature.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bases: /login/ (LoginPreferredUrl), /pay/ (PayPreferredUrl), /game/ (GamePreferredDomainUrl),
 * /cs/ (CsPreferredDomainUrl). Replies are JSON in the fields the client reads: "code" and
 * "message" on the login and game bases, "result" ("0000" is success) and "msg" on the pay base.
 * Run alone with main (port from the first argument or the system property gameserver.port);
 * tests call start and stop.
 */
public class GameServer {

	public static final int DEFAULT_PORT = 18080;

	private static final Object STATE = new Object();
	private static HttpServer server;
	private static String base;
	private static boolean verbose;
	private static JSONObject data;
	private static long nextUserId;
	private static long nextOrder;
	private static final Map<String, Account> byName = new HashMap<String, Account>();
	/** Keyed by thirdPlate + ":" + third-party id; the guest account's plate is "mac". */
	private static final Map<String, Account> byThird = new HashMap<String, Account>();
	/** Keyed by userId|serverCode|roleId. */
	private static final Map<String, String> recommCodes = new HashMap<String, String>();
	private static final Map<String, Integer> invites = new HashMap<String, Integer>();
	/** role key + "|" + code of every exchanged recommend code. */
	private static final Set<String> usedCodes = new HashSet<String>();
	/** Unread customer-service replies by roleId. */
	private static final Map<String, Integer> unread = new HashMap<String, Integer>();
	private static final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	private static final List<String> credited = new ArrayList<String>();
	private static final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();

	private static class Account {
		long userid;
		String loginName;
		String password;
		String email;
		boolean dormant;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("gameserver.port", DEFAULT_PORT);
		verbose = true;
		start(port);
		System.out.println("gameserver: listening on " + base + "/");
	}

	/** Loads the data afresh, clears the state and listens on 127.0.0.1:port; does nothing while running. */
	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		synchronized (STATE) {
			base = "http://127.0.0.1:" + port;
			reset();
		}
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.createContext("/", GameServer::handle);
		s.start();
		server = s;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The parameters of every request received on a path (such as "/login/role_serverLogin.shtml"), oldest first. */
	public static List<Map<String, String>> received(String path) {
		synchronized (STATE) {
			List<Map<String, String>> list = received.get(path);
			return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
		}
	}

	/** The order ids credited by sendStone (Google and OneStore), each once, in order. */
	public static List<String> creditedOrders() {
		synchronized (STATE) {
			return new ArrayList<String>(credited);
		}
	}

	/** The fixed data in use; a change shows in the following replies (start loads the file afresh). */
	public static JSONObject data() {
		return data;
	}

	private static void reset() throws IOException {
		try (InputStream in = GameServer.class.getResourceAsStream("/gameserver/server-data.json")) {
			if (in == null) {
				throw new IOException("/gameserver/server-data.json is not on the class path");
			}
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			byName.clear();
			byThird.clear();
			recommCodes.clear();
			invites.clear();
			usedCodes.clear();
			unread.clear();
			orders.clear();
			credited.clear();
			received.clear();
			nextUserId = 10000001;
			nextOrder = 1;
			JSONArray accounts = data.getJSONArray("accounts");
			for (int i = 0; i < accounts.length(); i++) {
				JSONObject seed = accounts.getJSONObject(i);
				Account a = newAccount();
				a.dormant = seed.optBoolean("dormant");
				if (seed.has("loginName")) {
					a.loginName = seed.getString("loginName");
					a.password = seed.getString("password");
					a.email = seed.optString("email");
					byName.put(a.loginName, a);
				}
				if (seed.has("thirdPlate")) {
					byThird.put(seed.getString("thirdPlate") + ":" + seed.getString("thirdId"), a);
				}
			}
			JSONObject replies = data.getJSONObject("csUnreadReplies");
			for (Iterator<String> it = replies.keys(); it.hasNext();) {
				String roleId = it.next();
				unread.put(roleId, replies.getInt(roleId));
			}
		} catch (JSONException e) {
			throw new IOException("bad server-data.json", e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new LinkedHashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			String body = null;
			String type = "application/json; charset=UTF-8";
			synchronized (STATE) {
				List<Map<String, String>> list = received.get(path);
				if (list == null) {
					received.put(path, list = new ArrayList<Map<String, String>>());
				}
				list.add(p);
				JSONObject pages = data.getJSONObject("pages");
				if (path.equals("/cs/question.do")) {
					body = questionPage(p);
					type = "text/html; charset=UTF-8";
				} else if (path.startsWith("/game/") && pages.has(path.substring(6))) {
					body = pages.getString(path.substring(6));
					type = path.endsWith(".svg") ? "image/svg+xml" : "text/html; charset=UTF-8";
				} else {
					JSONObject reply = answer(path, p);
					body = reply == null ? null : ascii(reply.toString());
				}
			}
			if (verbose) {
				System.out.println("gameserver: " + path + " " + p + " -> " + (body == null ? "404" : body));
			}
			send(ex, body == null ? 404 : 200, body == null ? "text/plain" : type, body == null ? "not found" : body);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static JSONObject answer(String path, Map<String, String> p) throws JSONException {
		switch (path) {
		case "/login/standard_registerSID.shtml":
			return register(p);
		case "/login/standard_loginSID.shtml":
			return login(p);
		case "/login/standard_changePwd.shtml":
			return changePwd(p);
		case "/login/standard_findPwdByEmail.shtml":
			return findPwd(p);
		case "/login/third_thirdPlateLoginSID.shtml":
			return thirdLogin(p);
		case "/login/third_hasBind8888.shtml":
			return hasBind(p);
		case "/login/third_accountBind.shtml":
			return bind(p);
		case "/login/fb_checkActivityisOpen.shtml":
			return announcement();
		case "/login/role_serverLogin.shtml":
			return code("1000", "recorded");
		case "/game/invite_getBtnStatus.shtml":
			return btnStatus();
		case "/game/invite_getAnnounceUrl.shtml":
			return announceUrl(p);
		case "/game/twgame/getBtnUrl.shtml":
			return openUrls();
		case "/game/invite_getFbLineInvite.shtml":
			return fbLineInvite(p);
		case "/game/invite_getInviteContent.shtml":
		case "/game/invite_getInviteContentS.shtml":
			return inviteContent(p);
		case "/game/invite_shareInvite.shtml":
			return shareInvite(p);
		case "/game/invite_exchange.shtml":
			return exchange(p);
		case "/cs/replyStatus.do":
			Integer n = unread.get(v(p, "roleId"));
			return code("1000", null).put("status", n == null ? 0 : n);
		case "/pay/googlePlay_getGoodsId.shtml":
			JSONArray goods = data.getJSONArray("googleGoods");
			StringBuilder all = new StringBuilder();
			for (int i = 0; i < goods.length(); i++) {
				all.append(i == 0 ? "" : ",").append(goods.getString(i));
			}
			return new JSONObject().put("goods", all.toString());
		case "/pay/googlePlay_credit.shtml":
			return googleCredit(p);
		case "/pay/googlePlay_sendStone.shtml":
			return googleSendStone(p);
		case "/pay/onestore_getGoodsId.shtml":
			JSONObject oneStore = data.getJSONObject("oneStore");
			return new JSONObject().put("goods", oneStore.getJSONObject("goods")).put("model", oneStore.getString("model"));
		case "/pay/onestore_credit.shtml":
			return oneStoreCredit(p);
		case "/pay/onestore_sendStone.shtml":
			return creditOrder(orderIdIn(v(p, "developerPayload")), "onestore");
		default:
			return null;
		}
	}

	// ---- login base

	private static JSONObject register(Map<String, String> p) throws JSONException {
		String name = v(p, "loginName");
		String pwd = v(p, "loginPwd");
		if (name.isEmpty() || pwd.isEmpty()) {
			return code("1001", "missing");
		}
		if (byName.containsKey(name)) {
			return code("1003", "nameTaken");
		}
		Account a = newAccount();
		a.loginName = name;
		a.password = pwd;
		a.email = v(p, "email");
		byName.put(name, a);
		return loggedIn(a, "registered");
	}

	private static JSONObject login(Map<String, String> p) throws JSONException {
		Account a = byName.get(v(p, "loginName"));
		if (a == null || !a.password.equals(v(p, "loginPwd"))) {
			return code("1002", "wrongPassword");
		}
		return open(a, p);
	}

	/** A dormant account answers 1099 until the request carries reOpen=Y. */
	private static JSONObject open(Account a, Map<String, String> p) throws JSONException {
		if (a.dormant) {
			if (!"Y".equals(p.get("reOpen"))) {
				return code("1099", "dormant");
			}
			a.dormant = false;
		}
		return loggedIn(a, "loginOk");
	}

	private static JSONObject changePwd(Map<String, String> p) throws JSONException {
		Account a = byName.get(v(p, "loginName"));
		if (a == null || !a.password.equals(v(p, "loginPwd"))) {
			return code("1002", "wrongOldPassword");
		}
		if (v(p, "newPwd").isEmpty()) {
			return code("1001", "missing");
		}
		a.password = v(p, "newPwd");
		return code("1000", "passwordChanged");
	}

	private static JSONObject findPwd(Map<String, String> p) throws JSONException {
		Account a = byName.get(v(p, "loginName"));
		if (a == null || !a.email.equalsIgnoreCase(v(p, "email"))) {
			return code("1004", "nameEmailMismatch");
		}
		return code("1000", "passwordMailed");
	}

	/** Logs in the account of a third-party id (google, fb, naver, mac), creating it the first time. */
	private static JSONObject thirdLogin(Map<String, String> p) throws JSONException {
		String id = v(p, "thirdId");
		String plate = v(p, "thirdPlate");
		if (id.isEmpty() || plate.isEmpty()) {
			return code("1001", "missing");
		}
		Account a = byThird.get(plate + ":" + id);
		if (a == null) {
			a = newAccount();
			byThird.put(plate + ":" + id, a);
		}
		return open(a, p);
	}

	/** 1001 no guest account for the device, 1015 bound to an account name, 1000 not bound. */
	private static JSONObject hasBind(Map<String, String> p) throws JSONException {
		Account a = byThird.get("mac:" + v(p, "loginid"));
		if (a == null) {
			return code("1001", "guestNotFound");
		}
		return a.loginName != null ? code("1015", "guestBound") : code("1000", "guestNotBound");
	}

	/**
	 * Gives the account of a third-party or guest id (made now when there is none) an account name,
	 * password and email. The plate is the second item of "params" (gameCode,loginType,platform).
	 */
	private static JSONObject bind(Map<String, String> p) throws JSONException {
		String[] params = v(p, "params").split(",");
		String key = (params.length > 1 ? params[1] : "") + ":" + v(p, "loginid");
		String name = v(p, "loginName");
		String pwd = v(p, "loginPwd");
		if (name.isEmpty() || pwd.isEmpty() || v(p, "loginid").isEmpty()) {
			return code("1001", "missing");
		}
		if (byName.containsKey(name)) {
			return code("1003", "nameTaken");
		}
		Account a = byThird.get(key);
		if (a != null && a.loginName != null) {
			return code("1006", "alreadyBound");
		}
		if (a == null) {
			a = newAccount();
			byThird.put(key, a);
		}
		a.loginName = name;
		a.password = pwd;
		a.email = v(p, "email");
		byName.put(name, a);
		return loggedIn(a, "bound");
	}

	private static JSONObject announcement() throws JSONException {
		JSONObject an = data.getJSONObject("announcement");
		if (!an.optBoolean("open")) {
			return code("1001", "announcementOff");
		}
		return code("1000", null).put("activityUrl", url(an.getString("url")));
	}

	// ---- game base

	private static JSONObject btnStatus() throws JSONException {
		JSONObject status = data.getJSONObject("buttonStatus");
		JSONObject r = code("1000", status.optInt("status") == 1 ? null : "floatOff");
		for (Iterator<String> it = status.keys(); it.hasNext();) {
			String k = it.next();
			r.put(k, status.get(k));
		}
		return r;
	}

	private static JSONObject announceUrl(Map<String, String> p) throws JSONException {
		JSONObject urls = data.getJSONObject("serverAnnounceUrls");
		String u = urls.optString(v(p, "serverCode"), urls.optString("default"));
		if (u.isEmpty()) {
			return code("1001", "noAnnounceUrl");
		}
		return code("1000", null).put("url", url(u));
	}

	private static JSONObject openUrls() throws JSONException {
		JSONArray list = data.getJSONArray("openUrls");
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			out.put(new JSONObject().put("type", o.getInt("type")).put("url", url(o.getString("url"))));
		}
		return code("1000", null).put("data", out);
	}

	private static JSONObject fbLineInvite(Map<String, String> p) throws JSONException {
		JSONObject invite = data.getJSONObject("invite");
		String role = roleKey(p);
		Integer done = invites.get(role);
		return code("1000", null)
				.putOpt("fbSharePrize", invite.optJSONObject("fbSharePrize"))
				.putOpt("invitePrize", invite.optJSONObject("invitePrize"))
				.put("recommCode", recommCode(role))
				.put("content", fill(invite.getString("content"), recommCode(role)))
				.put("inviteData", String.valueOf(done == null ? 0 : done));
	}

	/** Type 1 (fb_share) gets the share content, 2 and 3 (fb_invite, line_invite) the invite content. */
	private static JSONObject inviteContent(Map<String, String> p) throws JSONException {
		JSONObject c = data.getJSONObject("invite").getJSONObject("1".equals(v(p, "type")) ? "shareContent" : "inviteContent");
		String code = recommCode(roleKey(p));
		return code("1000", null)
				.put("content", fill(c.getString("content"), code))
				.put("url", url(fill(c.getString("url"), code)))
				.put("inviteCode", code)
				.put("imgUrl", url(c.getString("imgUrl")));
	}

	/** Records a share (type 1) or an invite (types 2 and 3); invites count in inviteData. */
	private static JSONObject shareInvite(Map<String, String> p) throws JSONException {
		String type = v(p, "type");
		if ("2".equals(type) || "3".equals(type)) {
			String role = roleKey(p);
			Integer done = invites.get(role);
			invites.put(role, done == null ? 1 : done + 1);
		}
		return code("1000", "recorded");
	}

	/** A role exchanges a known recommend code (a role's own or one in exchangeCodes) once. */
	private static JSONObject exchange(Map<String, String> p) throws JSONException {
		String sn = v(p, "sn").trim();
		JSONArray codes = data.getJSONArray("exchangeCodes");
		boolean known = recommCodes.containsValue(sn);
		for (int i = 0; i < codes.length(); i++) {
			known |= codes.getString(i).equals(sn);
		}
		if (sn.isEmpty() || !known) {
			return code("1001", "codeUnknown");
		}
		if (!usedCodes.add(roleKey(p) + "|" + sn)) {
			return code("1006", "codeUsed");
		}
		return code("1000", "exchanged");
	}

	private static String recommCode(String role) {
		String code = recommCodes.get(role);
		if (code == null) {
			code = "RC" + (100001 + recommCodes.size());
			recommCodes.put(role, code);
		}
		return code;
	}

	// ---- customer service base

	/** The question page; opening it reads the role's replies. */
	private static String questionPage(Map<String, String> p) {
		String roleId = v(p, "roleId");
		Integer n = unread.get(roleId);
		unread.put(roleId, 0);
		return "<html><body><h3>Customer service</h3><p>" + html(v(p, "roleName")) + " (" + html(roleId) + "), server "
				+ html(v(p, "serverCode")) + "</p><p>New replies: " + (n == null ? 0 : n) + "</p>"
				+ "<button onclick=\"play8888func.close()\">Close</button></body></html>";
	}

	// ---- pay base

	private static JSONObject googleCredit(Map<String, String> p) throws JSONException {
		JSONArray goods = data.getJSONArray("googleGoods");
		boolean known = false;
		for (int i = 0; i < goods.length(); i++) {
			known |= goods.getString(i).equals(v(p, "goodsId"));
		}
		if (!known) {
			return payFail("1001", "unknownGoods");
		}
		JSONObject order = newOrder("GP", "google", p).put("ggmid", "GM" + nextOrder++);
		return new JSONObject().put("result", "0000").put("orderId", order.getString("orderId")).put("ggmid", order.getString("ggmid"));
	}

	/** Credits the order named in the developer payload of the Google purchase data. */
	private static JSONObject googleSendStone(Map<String, String> p) throws JSONException {
		JSONObject purchase;
		try {
			purchase = new JSONObject(v(p, "purchaseData"));
		} catch (JSONException e) {
			return payFail("1001", "badPurchase");
		}
		if (purchase.optInt("purchaseState", 0) != 0) {
			return payFail("1003", "notPaid");
		}
		return creditOrder(orderIdIn(purchase.optString("developerPayload")), "google");
	}

	private static JSONObject oneStoreCredit(Map<String, String> p) throws JSONException {
		if (!data.getJSONObject("oneStore").getJSONObject("goods").has(v(p, "goodsId"))) {
			return payFail("1001", "unknownGoods");
		}
		JSONObject order = newOrder("OS", "onestore", p).put("gmoid", "GMO" + nextOrder++);
		return new JSONObject().put("result", "0000").put("gmoid", order.getString("gmoid")).put("orderId", order.getString("orderId"));
	}

	private static JSONObject newOrder(String prefix, String store, Map<String, String> p) throws JSONException {
		JSONObject order = new JSONObject(p).put("orderId", prefix + nextOrder++).put("store", store).put("credited", false);
		orders.put(order.getString("orderId"), order);
		return order;
	}

	/** Credits an order once; a repeat or retry answers "0000" again without crediting. */
	private static JSONObject creditOrder(String orderId, String store) throws JSONException {
		JSONObject order = orders.get(orderId);
		if (order == null || !store.equals(order.getString("store"))) {
			return payFail("1002", "unknownOrder").put("orderId", orderId);
		}
		boolean first = !order.getBoolean("credited");
		if (first) {
			order.put("credited", true);
			credited.add(orderId);
		}
		return new JSONObject().put("result", "0000").put("orderId", orderId).put("msg", msg(first ? "credited" : "alreadyCredited"));
	}

	private static String orderIdIn(String payload) {
		try {
			return new JSONObject(payload).optString("orderId");
		} catch (JSONException e) {
			return "";
		}
	}

	private static JSONObject payFail(String result, String msgKey) throws JSONException {
		return new JSONObject().put("result", result).put("msg", msg(msgKey));
	}

	// ---- helpers

	private static Account newAccount() {
		Account a = new Account();
		a.userid = nextUserId++;
		return a;
	}

	private static JSONObject loggedIn(Account a, String msgKey) throws JSONException {
		long t = System.currentTimeMillis();
		return code("1000", msgKey).put("userid", a.userid).put("sign", md5(a.userid + "" + t)).put("timestamp", t);
	}

	private static JSONObject code(String code, String msgKey) throws JSONException {
		JSONObject r = new JSONObject().put("code", code);
		return msgKey == null ? r : r.put("message", msg(msgKey));
	}

	private static String msg(String key) {
		return data.optJSONObject("messages").optString(key, key);
	}

	private static String roleKey(Map<String, String> p) {
		return v(p, "userId") + "|" + v(p, "serverCode") + "|" + v(p, "roleId");
	}

	private static String v(Map<String, String> p, String key) {
		String s = p.get(key);
		return s == null ? "" : s;
	}

	/** A path in the data ("/game/...") becomes a URL on this server. */
	private static String url(String u) {
		return u.startsWith("/") ? base + u : u;
	}

	private static String fill(String text, String recommCode) {
		return text.replace("{recommCode}", recommCode);
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** JSON text with every non-ASCII character as \\uXXXX, so the reply reads the same in any charset. */
	private static String ascii(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			b.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return b.toString();
	}

	private static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (!pair.isEmpty()) {
				int i = pair.indexOf('=');
				p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
}
