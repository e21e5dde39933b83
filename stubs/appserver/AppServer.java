/*
 * Local stand-in for the servers the app talks to, none of which exist here: the company's .NET
 * SOAP 1.2 web service (stations, SMS codes, accounts, balances, orders, recharges), the HTTP host
 * of the station icons, the SMS gateway (codes are printed and kept for codeFor) and WeChat Pay's
 * unified order endpoint. Answers are computed from each request and data.json; users registered
 * here live in memory only.
 */
package appserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tallarex.ddoil.utils.wx.Constants;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AppServer {
	private static final String SOAP_NS = "http://www.w3.org/2003/05/soap-envelope";
	private static final String[] STATION_FIELDS = {"id", "osIcon", "osName", "osAddress", "osOpenTime",
			"osLatitude", "osLongitude", "osIsHasTicket", "isDelete"};
	private static final String[] DETAIL_FIELDS = {"osName", "osAddress", "osOpenTime", "osLatitude",
			"osLongitude", "osIcon"};
	private static final String[] WX_REQUIRED = {"appid", "mch_id", "nonce_str", "body", "out_trade_no",
			"total_fee", "spbill_create_ip", "notify_url", "trade_type", "sign"};

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final AtomicLong prepayCounter = new AtomicLong();
	private final List<JsonObject> stations = new ArrayList<>();
	private final Map<String, JsonObject> usersByName = new ConcurrentHashMap<>();
	private final Map<String, JsonObject> usersById = new ConcurrentHashMap<>();
	private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	private final HttpServer server;

	private AppServer(int port) throws IOException {
		JsonObject data;
		try (InputStream in = AppServer.class.getResourceAsStream("/appserver/data.json")) {
			if (in == null) throw new IOException("missing resource /appserver/data.json");
			data = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
		}
		data.getAsJsonArray("stations").forEach(s -> stations.add(s.getAsJsonObject()));
		data.getAsJsonArray("users").forEach(u -> addUser(u.getAsJsonObject()));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(8));
	}

	public static AppServer start(int port) throws IOException {
		AppServer s = new AppServer(port);
		s.server.start();
		return s;
	}

	public int port() { return server.getAddress().getPort(); }

	/** The last SMS code sent to {@code phone}, or null if none was sent. */
	public String codeFor(String phone) { return smsCodes.get(phone); }

	public static void main(String[] args) throws IOException {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("AppServer listening on http://127.0.0.1:" + s.port() + "/");
	}

	private void addUser(JsonObject user) {
		usersByName.put(user.get("userName").getAsString(), user);
		usersById.put(user.get("id").getAsString(), user);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if (method.equals("GET") && path.startsWith("/icons/")) {
				icon(ex, path.substring("/icons/".length()));
			} else if (method.equals("POST")) {
				byte[] body = ex.getRequestBody().readAllBytes();
				if (path.equals("/pay/unifiedorder")) {
					send(ex, 200, "text/xml; charset=utf-8", unifiedOrder(body));
				} else {
					soap(ex, body);
				}
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "Not found");
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", "Internal error: " + e);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}

	private void icon(HttpExchange ex, String name) throws IOException {
		try (InputStream in = AppServer.class.getResourceAsStream("/appserver/icons/" + name)) {
			if (in == null) send(ex, 404, "text/plain; charset=utf-8", "No such icon: " + name);
			else send(ex, 200, "image/png", in.readAllBytes());
		}
	}

	// ---- XML helpers ----
	/** Parses {@code body} namespace-aware and returns its root element. */
	private static Element parseXml(byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
	}

	/** Child elements of {@code parent} in document order. */
	private static List<Element> children(Element parent) {
		List<Element> out = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) out.add((Element) n);
		}
		return out;
	}

	private static Map<String, String> childTexts(Element parent) {
		Map<String, String> out = new LinkedHashMap<>();
		for (Element e : children(parent)) out.put(e.getLocalName(), e.getTextContent());
		return out;
	}

	private static String escape(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

	// ---- SOAP 1.2 web service ----
	private void soap(HttpExchange ex, byte[] body) throws IOException {
		String method;
		Map<String, String> params;
		try { // method = first element child of soap:Body, params = its child elements
			Element env = parseXml(body);
			if (!SOAP_NS.equals(env.getNamespaceURI()) || !"Envelope".equals(env.getLocalName()))
				throw new IllegalArgumentException("root is not a SOAP 1.2 Envelope");
			Element call = children(env).stream()
					.filter(e -> SOAP_NS.equals(e.getNamespaceURI()) && "Body".equals(e.getLocalName()))
					.findFirst().flatMap(b -> children(b).stream().findFirst())
					.orElseThrow(() -> new IllegalArgumentException("no method element in soap:Body"));
			method = call.getLocalName();
			params = childTexts(call);
		} catch (Exception e) {
			soapFault(ex, "Unparsable SOAP request: " + e.getMessage());
			return;
		}
		JsonObject result = call(method, params);
		if (result == null) {
			soapFault(ex, "Unknown method: " + method);
			return;
		}
		send(ex, 200, "application/soap+xml; charset=utf-8", envelope("<" + method
				+ "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(gson.toJson(result))
				+ "</" + method + "Result></" + method + "Response>"));
	}

	private static String envelope(String content) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
				+ "\"><soap:Body>" + content + "</soap:Body></soap:Envelope>";
	}

	private static void soapFault(HttpExchange ex, String message) throws IOException {
		send(ex, 500, "application/soap+xml; charset=utf-8", envelope("<soap:Fault><soap:Code><soap:Value>"
				+ "soap:Sender</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">" + escape(message)
				+ "</soap:Text></soap:Reason></soap:Fault>"));
	}

	/** Runs one web method; null if there is no such method. */
	private JsonObject call(String method, Map<String, String> p) {
		switch (method) {
			case "GetStationList": return stationList(p);
			case "GetStationDetail": return stationDetail(arg(p, "osID"));
			case "SendSMS": return sendSms(arg(p, "phone"));
			case "RegisterAccount": return register(arg(p, "userName"), arg(p, "password"), arg(p, "checkCode"));
			case "Login": {
				JsonObject user = usersByName.get(arg(p, "userName"));
				return user == null || !user.get("password").getAsString().equals(arg(p, "password"))
						? fail("用户名或密码错误") : ok(idOf(user));
			}
			case "GetBalance":
			case "GetOrderList":
			case "GetRechargeList": {
				JsonObject user = usersById.get(arg(p, "userId"));
				if (user == null) return fail("用户不存在");
				if (method.equals("GetOrderList")) return ok(user.get("orders"));
				if (method.equals("GetRechargeList")) return ok(user.get("recharges"));
				return ok(field("balance", user.get("balance")));
			}
			default: return null;
		}
	}

	private static String arg(Map<String, String> p, String name) { return p.getOrDefault(name, "").trim(); }

	private static JsonObject reply(String status, String message, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("message", message);
		o.add("data", data);
		return o;
	}

	private static JsonObject ok(JsonElement data) { return reply("0", "成功", data); }

	private static JsonObject fail(String message) { return reply("1", message, new JsonPrimitive("")); }

	private static JsonObject idOf(JsonObject user) { return field("id", user.get("id")); }

	private static JsonObject field(String name, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(name, value);
		return o;
	}

	private JsonObject stationList(Map<String, String> p) {
		int pageSize, pageNum;
		double lat, lon;
		try {
			pageSize = Integer.parseInt(arg(p, "pageSize"));
			pageNum = Integer.parseInt(arg(p, "pageNum"));
			lat = Double.parseDouble(arg(p, "latitude"));
			lon = Double.parseDouble(arg(p, "longitude"));
		} catch (NumberFormatException e) {
			return fail("参数格式错误");
		}
		if (pageSize < 1 || pageNum < 1) return fail("参数格式错误");
		String oilType = arg(p, "oilType");
		List<JsonObject> sorted = new ArrayList<>(stations);
		sorted.sort(Comparator.comparingDouble(s -> distanceKm(s, lat, lon)));
		JsonArray rows = new JsonArray();
		long from = (long) (pageNum - 1) * pageSize;
		for (long i = from; i < sorted.size() && i < from + pageSize; i++) {
			JsonObject s = sorted.get((int) i), row = new JsonObject();
			for (String f : STATION_FIELDS) row.add(f, s.get(f));
			row.addProperty("osDistince", String.format(Locale.ROOT, "%.1fkm", distanceKm(s, lat, lon)));
			row.addProperty("oilType", oilType);
			JsonElement price = s.getAsJsonObject("prices").get(oilType);
			row.addProperty("price", price == null ? "" : price.getAsString());
			rows.add(row);
		}
		return ok(rows);
	}

	/** Great-circle (haversine) distance in km from (lat, lon) to station {@code s}. */
	private static double distanceKm(JsonObject s, double lat, double lon) {
		double lat2 = Math.toRadians(s.get("osLatitude").getAsDouble()), lat1 = Math.toRadians(lat);
		double dLat = lat2 - lat1, dLon = Math.toRadians(s.get("osLongitude").getAsDouble() - lon);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private JsonObject stationDetail(String id) {
		for (JsonObject s : stations) {
			if (!s.get("id").getAsString().equals(id)) continue;
			JsonObject d = new JsonObject();
			for (String f : DETAIL_FIELDS) d.add(f, s.get(f));
			d.addProperty("osPrice", gson.toJson(s.get("prices")));
			return ok(d);
		}
		return fail("油站不存在");
	}

	private JsonObject sendSms(String phone) {
		if (phone.isEmpty()) return fail("手机号不能为空");
		String code = String.format("%06d", random.nextInt(1_000_000));
		smsCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return ok(new JsonPrimitive(""));
	}

	private synchronized JsonObject register(String userName, String password, String checkCode) {
		if (checkCode.isEmpty() || !checkCode.equals(smsCodes.get(userName))) return fail("验证码错误");
		if (usersByName.containsKey(userName)) return fail("用户已存在");
		if (password.isEmpty()) return fail("密码不能为空");
		JsonObject user = new JsonObject();
		user.addProperty("id", String.valueOf(usersById.size() + 1));
		user.addProperty("userName", userName);
		user.addProperty("password", password);
		user.addProperty("balance", "0.00");
		user.add("orders", new JsonArray());
		user.add("recharges", new JsonArray());
		addUser(user);
		return ok(idOf(user));
	}

	// ---- WeChat Pay unified order ----
	private String unifiedOrder(byte[] body) throws GeneralSecurityException {
		Map<String, String> in;
		try {
			in = childTexts(parseXml(body));
		} catch (Exception e) {
			return wxFail("XML格式错误");
		}
		for (String f : WX_REQUIRED) {
			if (in.getOrDefault(f, "").isEmpty()) return wxFail("缺少参数" + f);
		}
		if (!in.get("total_fee").matches("[1-9][0-9]*")) return wxFail("total_fee必须为大于0的整数");
		if (!wxSign(in).equals(in.get("sign"))) return wxFail("签名错误");
		byte[] nonce = new byte[16];
		random.nextBytes(nonce);
		// The success reply has no sign field and echoes appid and mch_id without checking them
		// against any merchant. WeChat Pay, by contrast, signs its unified order replies and
		// refuses unknown app or merchant ids.
		return wxXml("return_code", "SUCCESS", "return_msg", "OK", "result_code", "SUCCESS",
				"appid", in.get("appid"), "mch_id", in.get("mch_id"), "nonce_str", HexFormat.of().formatHex(nonce),
				"trade_type", in.get("trade_type"),
				"prepay_id", "wx" + System.currentTimeMillis() + String.format("%06d", prepayCounter.incrementAndGet()));
	}

	/** Upper-case hex MD5 of the non-empty fields except sign, sorted by key, plus {@code &key=API_KEY}. */
	private static String wxSign(Map<String, String> fields) throws GeneralSecurityException {
		StringBuilder sb = new StringBuilder();
		new TreeMap<>(fields).forEach((k, v) -> {
			if (!k.equals("sign") && v != null && !v.isEmpty()) sb.append(k).append('=').append(v).append('&');
		});
		sb.append("key=").append(Constants.API_KEY);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(UTF_8));
		return HexFormat.of().withUpperCase().formatHex(md5);
	}

	private static String wxFail(String message) { return wxXml("return_code", "FAIL", "return_msg", message); }

	/** {@code <xml>} with one CDATA element per name/value pair. */
	private static String wxXml(String... pairs) {
		StringBuilder sb = new StringBuilder("<xml>");
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append('<').append(pairs[i]).append("><![CDATA[").append(pairs[i + 1])
					.append("]]></").append(pairs[i]).append('>');
		}
		return sb.append("</xml>").toString();
	}
}
