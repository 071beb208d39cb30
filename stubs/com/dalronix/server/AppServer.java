/*
 * Stand-in for the app's own server, which can't be had here. It answers the twelve addresses of
 * com.dalronix.common.Constant the way the app expects, and keeps everything in memory only: the
 * suppliers (keyed by phone) and the orders (keyed by orderId), as Gson JsonObjects that tests can
 * reach and change through suppliers() and orders() (concurrent maps; requests are answered one at
 * a time under the server's lock, so a test that changes a stored object while requests run can
 * hold that lock too). Nothing survives stop().
 *
 * Every request is a form post whose field "data" holds JSON; every answer is
 * {"flag":1 or 0,"msg":...,"data":...}. Run on its own with `java com.dalronix.server.AppServer [port]`.
 */
package com.dalronix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.stream.Collectors;

public class AppServer {
	/** Supplier fields that UPDATE_USER_INFO takes from the request. */
	private static final String[] SUPPLIER_FIELDS = {"phone", "supplierDepartment", "supplierType",
			"supplierName", "realName", "unionId", "openPlatformId", "businessLicenseImg", "shopImg"};
	/** Fields of an order that only the server sets. */
	private static final Set<String> ORDER_OWN_FIELDS = Set.of("orderId", "status", "orderDriverStatus");
	/** Tariffs per vehicle type: base fare and price per km, in yuan. */
	private static final String[] VEHICLE_TYPES = {"1", "2", "3", "5"};
	private static final double[][] TARIFFS = {{40, 2.5}, {55, 3.2}, {80, 4.5}, {120, 6.0}};
	private static final double EARTH_RADIUS_KM = 6371.0;

	private static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private final SecureRandom random = new SecureRandom();
	private final AtomicLong supplierSeq = new AtomicLong();
	private final AtomicLong orderSeq = new AtomicLong();
	private final Map<String, JsonObject> suppliers = new ConcurrentHashMap<>();
	private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
	private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
	private final HttpServer server;

	private AppServer(int port) throws IOException {
		routes.put("/supplier/getPhoneCode", this::getPhoneCode);
		routes.put("/supplier/phoneLogin", this::phoneLogin);
		routes.put("/supplier/wechatLogin", this::wechatLogin);
		routes.put("/supplier/updateWxId", this::updateWxId);
		routes.put("/supplier/updateUserInfo", this::updateUserInfo);
		routes.put("/file/getQiniuToken", this::getQiniuToken);
		routes.put("/order/getOrderPrice", this::getOrderPrice);
		routes.put("/order/insertOrder", this::insertOrder);
		routes.put("/order/getOrderDetail", this::getOrderDetail);
		routes.put("/order/cancleOrder", this::cancelOrder);
		routes.put("/order/deleteFailOrder", this::deleteFailOrder);
		routes.put("/order/getHistoryOrders", this::getHistoryOrders);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	/** Starts a server on localhost; port 0 takes a free port. */
	public static AppServer start(int port) {
		try {
			AppServer app = new AppServer(port);
			app.server.start();
			return app;
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the server on port " + port, e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The live suppliers, keyed by phone. */
	public Map<String, JsonObject> suppliers() {
		return suppliers;
	}

	/** The live orders, keyed by orderId. */
	public Map<String, JsonObject> orders() {
		return orders;
	}

	public static void main(String[] args) {
		AppServer app = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("http://localhost:" + app.getPort() + "/");
		System.out.println("(point the app at it with -Ddalronix.server=http://localhost:" + app.getPort() + "/)");
	}

	// ---- HTTP ----

	/** Answers one request; requests are handled one at a time, under this server's lock. */
	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String answer;
		synchronized (this) {
			String path = exchange.getRequestURI().getPath();
			Function<JsonObject, JsonObject> route = routes.get(path);
			JsonObject result;
			if (route == null) {
				status = 404;
				result = fail("no such address: " + path);
			} else if (!"POST".equals(exchange.getRequestMethod())) {
				status = 405;
				result = fail("POST only");
			} else {
				JsonObject data = readData(exchange);
				try {
					result = data == null ? fail("data is not a JSON object") : route.apply(data);
				} catch (RuntimeException e) {
					status = 500;
					result = fail("server error: " + e);
				}
			}
			answer = GSON.toJson(result);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The JSON object in the form field "data": empty when the field is absent or blank, null when not an object. */
	private static JsonObject readData(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && "data".equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) {
				String json = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				try {
					return json.isBlank() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
				} catch (RuntimeException e) {
					return null;
				}
			}
		}
		return new JsonObject();
	}

	private static JsonObject answer(int flag, String msg, JsonElement data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("flag", flag);
		answer.addProperty("msg", msg);
		answer.add("data", data);
		return answer;
	}

	private static JsonObject ok(String msg, JsonElement data) {
		return answer(1, msg, data);
	}

	private static JsonObject fail(String msg) {
		return answer(0, msg, null);
	}

	/** The field as trimmed text, "" when absent, null or not a plain value. */
	private static String text(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
	}

	// ---- suppliers ----

	private JsonObject getPhoneCode(JsonObject data) {
		if (text(data, "phone").isEmpty()) {
			return fail("phone missing");
		}
		return ok(String.format("%06d", random.nextInt(1_000_000)), null);
	}

	private JsonObject phoneLogin(JsonObject data) {
		JsonObject supplier = suppliers.get(text(data, "phone"));
		return ok(supplier == null ? "unknown phone" : "ok", supplier);
	}

	private JsonObject wechatLogin(JsonObject data) {
		String unionId = text(data, "unionId");
		JsonObject supplier = unionId.isEmpty() ? null : suppliers.values().stream()
				.filter(s -> unionId.equals(text(s, "unionId"))).findFirst().orElse(null);
		return ok(supplier == null ? "unknown unionId" : "ok", supplier);
	}

	private JsonObject updateWxId(JsonObject data) {
		JsonObject supplier = suppliers.get(text(data, "phone"));
		if (supplier == null) {
			return fail("unknown phone");
		}
		supplier.addProperty("unionId", text(data, "unionId"));
		supplier.addProperty("openPlatformId", text(data, "openPlatformId"));
		return ok("ok", supplier);
	}

	/** Creates or updates the supplier by phone; blank fields leave the stored ones as they are. */
	private JsonObject updateUserInfo(JsonObject data) {
		String phone = text(data, "phone");
		if (phone.isEmpty()) {
			return fail("phone missing");
		}
		JsonObject supplier = suppliers.computeIfAbsent(phone, p -> {
			long id = supplierSeq.incrementAndGet();
			JsonObject s = new JsonObject();
			s.addProperty("autoId", String.valueOf(id));
			s.addProperty("supplierCode", String.format("SP%06d", id));
			s.addProperty("status", "0");
			return s;
		});
		for (String field : SUPPLIER_FIELDS) {
			if (!text(data, field).isEmpty()) {
				supplier.addProperty(field, text(data, field));
			}
		}
		return ok(text(supplier, "supplierCode"), supplier);
	}

	private JsonObject getQiniuToken(JsonObject data) {
		JsonObject result = new JsonObject();
		result.addProperty("token", UUID.randomUUID().toString());
		result.addProperty("key", UUID.randomUUID().toString().replace("-", "") + ".jpg");
		return ok("ok", result);
	}

	// ---- orders ----

	private JsonObject getOrderPrice(JsonObject data) {
		double[] c = new double[4];
		String[] names = {"duseLocationLatitude", "duseLocationLongitude", "auseLocationLatitude",
				"auseLocationLongitude"};
		for (int i = 0; i < 4; i++) {
			try {
				c[i] = Double.parseDouble(text(data, names[i]));
			} catch (NumberFormatException e) {
				return fail(names[i] + " is not a number");
			}
			if (!(Math.abs(c[i]) <= (i % 2 == 0 ? 90 : 180))) {
				return fail(names[i] + " is out of range");
			}
		}
		double km = distanceKm(c[0], c[1], c[2], c[3]);
		JsonArray prices = new JsonArray();
		for (int i = 0; i < VEHICLE_TYPES.length; i++) {
			JsonObject price = new JsonObject();
			price.addProperty("VehicleType", VEHICLE_TYPES[i]);
			price.addProperty("Price", BigDecimal.valueOf(TARIFFS[i][0] + TARIFFS[i][1] * km)
					.setScale(2, RoundingMode.HALF_UP).toPlainString());
			prices.add(price);
		}
		return ok(String.format(Locale.ROOT, "%.1f", km), prices);
	}

	/** Great-circle distance (haversine) in km. */
	private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	private JsonObject insertOrder(JsonObject data) {
		JsonObject order = new JsonObject();
		for (Map.Entry<String, JsonElement> field : data.entrySet()) {
			if (!ORDER_OWN_FIELDS.contains(field.getKey())) {
				order.add(field.getKey().replace("LocationDetailAddress", "LocationAddress"), field.getValue());
			}
		}
		String orderId = String.format("DX%08d", orderSeq.incrementAndGet());
		order.addProperty("orderId", orderId);
		order.addProperty("status", "1");
		order.addProperty("orderDriverStatus", "0");
		orders.put(orderId, order);

		JsonObject pay = new JsonObject();
		String prepayid = "wx" + hex(16);
		String noncestr = hex(16);
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		pay.addProperty("prepayid", prepayid);
		pay.addProperty("noncestr", noncestr);
		pay.addProperty("timestamp", timestamp);
		pay.addProperty("sign", sha256("noncestr=" + noncestr + "&prepayid=" + prepayid + "&timestamp=" + timestamp));
		JsonObject result = new JsonObject();
		result.add("orders", order);
		result.add("wxappSing", pay);
		return ok("ok", result);
	}

	private JsonObject getOrderDetail(JsonObject data) {
		JsonObject order = orders.get(text(data, "orderId"));
		return order == null ? fail("unknown order") : ok("ok", order);
	}

	private JsonObject cancelOrder(JsonObject data) {
		JsonObject order = orders.get(text(data, "orderId"));
		if (order == null) {
			return fail("unknown order");
		}
		order.addProperty("status", "0");
		return ok("ok", order);
	}

	private JsonObject deleteFailOrder(JsonObject data) {
		JsonObject order = orders.remove(text(data, "orderId"));
		return order == null ? fail("unknown order") : ok("ok", order);
	}

	/** That user's orders, newest first. */
	private JsonObject getHistoryOrders(JsonObject data) {
		String userId = text(data, "userId");
		if (userId.isEmpty()) {
			return fail("userId missing");
		}
		List<JsonObject> mine = orders.values().stream().filter(o -> userId.equals(text(o, "userId")))
				.sorted(Comparator.comparing((JsonObject o) -> text(o, "orderId")).reversed())
				.collect(Collectors.toList());
		JsonArray result = new JsonArray();
		mine.forEach(result::add);
		return ok("ok", result);
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return toHex(b);
	}

	private static String sha256(String text) {
		try {
			return toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
