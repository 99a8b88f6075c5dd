// Stand-in for the app's backend server (the API com.tellelin.zzdc.Global calls) and its SMS gateway (used by the cn.smssdk stand-in).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * An HTTP server on 127.0.0.1: each call is a form POST to /api/&lt;name&gt; answered with
 * {"result": 1|0, "msg": ..., "data": ...}. Its state (users, tokens, orders, favourites, likes,
 * feedback, SMS codes) lives in memory over the seed data of /server/seed.json, whose image names
 * are served as solid-colour PNGs under /img/&lt;name&gt;.png and whose ad links under /page/.
 */
public class ZzdcServer {

	/** Merchants per page of getMerchantList. */
	private static final int PAGE = 5;

	private final HttpServer http;
	private final JsonObject seed;
	private final Map<String, JsonObject> merchants = new LinkedHashMap<>();
	private final Map<String, JsonObject> dishes = new LinkedHashMap<>();

	private final Map<String, String> passwords = new HashMap<>();// user -> password
	private final Map<String, String> tokens = new HashMap<>();// token -> user
	private final Map<String, Set<String>> favs = new HashMap<>();// user -> merchant ids
	private final Map<String, JsonObject> orders = new LinkedHashMap<>();// id -> order, oldest first
	private final List<String[]> likes = new ArrayList<>();// {user, dish id}
	private final List<String[]> feedback = new ArrayList<>();// {user, text}
	private final Map<String, String> smsCodes = new HashMap<>();// phone -> code
	private final Map<String, byte[]> images = new HashMap<>();
	private final Random random = new Random();
	private int nextOrderId = 1001;

	/** A failed call: result 0 with this message. */
	private static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String msg) {
			super(msg);
		}
	}

	private interface Api {
		JsonObject call(Map<String, String> p) throws Exception;
	}

	public static ZzdcServer start() {
		try {
			ZzdcServer s = new ZzdcServer();
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private ZzdcServer() throws IOException {
		seed = JsonParser.parseReader(new InputStreamReader(ZzdcServer.class.getResourceAsStream("/server/seed.json"),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("merchants"))
			merchants.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("dishes"))
			dishes.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/img/", this::image);
		http.createContext("/page/", this::page);

		// ---- users
		api("reg", p -> {
			String phone = p.get("phone");
			if (passwords.containsKey(phone))
				throw new Fail("该手机号已注册");
			passwords.put(phone, p.get("password"));
			return reply(1, "注册成功", signIn(phone));
		});
		api("login", p -> {
			String user = p.get("username");
			if (user == null || !passwords.containsKey(user) || !passwords.get(user).equals(p.get("password")))
				throw new Fail("用户名或密码错误");
			return reply(1, "登录成功", signIn(user));
		});
		api("changepwd", p -> {
			passwords.put(user(p), p.get("newpwd"));
			return reply(1, "密码修改成功", JsonNull.INSTANCE);
		});
		api("passedit", p -> {
			String user = p.get("user");
			if (!passwords.containsKey(user))
				throw new Fail("该手机号未注册");
			if (p.get("code") == null || !p.get("code").equals(smsCodes.get(user)))
				throw new Fail("验证码错误");
			smsCodes.remove(user);
			passwords.put(user, p.get("pwd"));
			return reply(1, "密码重置成功", JsonNull.INSTANCE);
		});
		api("feedback", p -> {
			feedback.add(new String[] { tokens.getOrDefault(p.get("token"), ""), p.get("feedback") });
			return reply(1, "感谢您的反馈", JsonNull.INSTANCE);
		});

		// ---- SMS gateway
		api("smsSend", p -> {
			String phone = p.get("phone");
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, code);
			System.out.println("[SMS to " + phone + "] 验证码: " + code);
			return reply(1, "验证码已发送", JsonNull.INSTANCE);
		});
		api("smsVerify", p -> {
			String code = smsCodes.get(p.get("phone"));
			if (code == null || !code.equals(p.get("code")))
				throw new Fail("验证码错误");
			return reply(1, "验证成功", JsonNull.INSTANCE);
		});

		// ---- ads and types
		api("getSplashPics", p -> ok(ads("splash")));
		api("getAdPics", p -> ok(ads("ads")));
		api("getMerchantType", p -> {
			JsonArray a = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("categories")) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				c.addProperty("image", img(str(c, "image")));
				a.add(c);
			}
			return ok(a);
		});
		api("getDishesType", p -> ok(seed.getAsJsonArray("dishtypes").deepCopy()));

		// ---- merchants and favourites
		api("getMerchantList", p -> {
			String cat = p.getOrDefault("category", ""), kw = p.getOrDefault("keyword", "");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject m : merchants.values())
				if ((cat.isEmpty() || cat.equals(str(m, "category"))) && str(m, "name").contains(kw))
					l.add(m);
			if ("1".equals(p.get("distance")))
				l.sort(byDistance(p));
			else if ("1".equals(p.get("salesVolumn")))
				l.sort(Comparator.comparingInt((JsonObject m) -> m.get("monthly_sales").getAsInt()).reversed());
			return ok(page(l, p.get("lmt"), PAGE, this::merchant));
		});
		api("getMerchantDetail", p -> ok(merchant(find(merchants, p.get("merchantid"), "商户不存在"))));
		api("doFavMerchant", p -> {
			JsonObject m = find(merchants, p.get("merchantid"), "商户不存在");
			if (!favs.computeIfAbsent(user(p), u -> new LinkedHashSet<>()).add(str(m, "id")))
				throw new Fail("您已收藏过该商户");
			m.addProperty("collection_num", m.get("collection_num").getAsInt() + 1);
			return reply(1, "收藏成功", JsonNull.INSTANCE);
		});
		api("doDelMerchant", p -> {
			JsonObject m = find(merchants, p.get("merchantid"), "商户不存在");
			if (!favs.getOrDefault(user(p), new LinkedHashSet<>()).remove(str(m, "id")))
				throw new Fail("您没有收藏该商户");
			m.addProperty("collection_num", m.get("collection_num").getAsInt() - 1);
			return reply(1, "已取消收藏", JsonNull.INSTANCE);
		});
		api("getFavList", p -> {
			List<JsonObject> l = new ArrayList<>();
			for (String id : favs.getOrDefault(user(p), new LinkedHashSet<>()))
				l.add(merchants.get(id));
			l.sort(byDistance(p));
			return ok(page(l, p.get("lmt"), Integer.MAX_VALUE, this::merchant));
		});

		// ---- dishes
		api("getDishesList", p -> {
			String mid = p.get("merchantid"), type = p.getOrDefault("dishtypeid", "");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject d : dishes.values())
				if (str(d, "merchant").equals(mid) && (type.isEmpty() || type.equals(str(d, "type"))))
					l.add(d);
			return ok(page(l, p.get("lmt"), Integer.MAX_VALUE, this::dish));
		});
		api("getDishDetail", p -> ok(dish(find(dishes, p.get("dishid"), "菜品不存在"))));
		api("like", p -> {
			JsonObject d = find(dishes, p.get("dishid"), "菜品不存在");
			likes.add(new String[] { tokens.getOrDefault(p.get("token"), ""), str(d, "id") });
			d.addProperty("praise", d.get("praise").getAsInt() + 1);
			return reply(1, "点赞成功", JsonNull.INSTANCE);
		});

		// ---- orders
		api("commitOrder", p -> {
			String user = user(p);
			JsonObject m = find(merchants, p.get("merchantid"), "商户不存在");
			String[] ids = p.getOrDefault("dishids", "").split(","), nums = p.getOrDefault("nums", "").split(","),
					prices = p.getOrDefault("prices", "").split(",");
			JsonArray lines = new JsonArray();
			JsonObject[] ds = new JsonObject[ids.length];
			int[] ns = new int[ids.length];
			BigDecimal total = BigDecimal.ZERO;
			int count = 0;
			for (int i = 0; i < ids.length; i++) {
				JsonObject d = ds[i] = find(dishes, ids[i], "菜品不存在");
				if (!str(d, "merchant").equals(str(m, "id")))
					throw new Fail("菜品不属于该商户");
				int n = ns[i] = Integer.parseInt(nums[i].trim());
				BigDecimal price = new BigDecimal(prices[i].trim());
				JsonObject line = new JsonObject();
				line.addProperty("name", str(d, "name"));
				line.addProperty("count", n);
				line.addProperty("price", money(price));
				lines.add(line);
				total = total.add(price.multiply(BigDecimal.valueOf(n)));
				count += n;
			}
			// 月售 grows by what was ordered, once the whole order is accepted.
			for (int i = 0; i < ds.length; i++)
				ds[i].addProperty("monthly_sales", ds[i].get("monthly_sales").getAsInt() + ns[i]);
			m.addProperty("monthly_sales", m.get("monthly_sales").getAsInt() + count);
			JsonObject o = new JsonObject();
			String id = String.valueOf(nextOrderId++);
			o.addProperty("id", id);
			o.addProperty("user", user);
			o.addProperty("merchant", str(m, "id"));
			o.add("lines", lines);
			o.addProperty("price", money(total));
			o.addProperty("count", count);
			o.addProperty("remarks", p.getOrDefault("remarks", ""));
			orders.put(id, o);
			JsonObject data = new JsonObject();
			data.addProperty("id", id);
			return reply(1, "下单成功", data);
		});
		api("getOrderList", p -> {
			String user = user(p);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : orders.values())
				if (str(o, "user").equals(user))
					l.add(0, o);
			return ok(page(l, p.get("lmt"), Integer.MAX_VALUE, o -> {
				JsonObject m = merchants.get(str(o, "merchant")), r = new JsonObject();
				r.add("id", o.get("id"));
				r.add("name", m.get("name"));
				r.addProperty("image", img(str(m, "merchant_image")));
				r.add("price", o.get("price"));
				r.add("count", o.get("count"));
				r.add("lat", m.get("lat"));
				r.add("lon", m.get("lon"));
				r.add("address", m.get("address"));
				return r;
			}));
		});
		api("getOrderDetail", p -> {
			JsonObject o = order(p);
			JsonObject r = reply(1, "成功", o.get("lines").deepCopy());
			r.add("price", o.get("price"));
			r.add("remarks", o.get("remarks"));
			return r;
		});
		api("delOrder", p -> {
			orders.remove(str(order(p), "id"));
			return reply(1, "订单已删除", JsonNull.INSTANCE);
		});
	}

	// ---------------------------------------------------------------- state helpers

	private JsonObject signIn(String user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		JsonObject u = new JsonObject();
		u.addProperty("user", user);
		u.addProperty("token", token);
		return u;
	}

	/** The signed-in user of the call's token. */
	private String user(Map<String, String> p) {
		String user = tokens.get(p.get("token"));
		if (user == null)
			throw new Fail("请先登录");
		return user;
	}

	/** The signed-in user's order named by orderid. */
	private JsonObject order(Map<String, String> p) {
		String user = user(p);
		JsonObject o = orders.get(p.get("orderid"));
		if (o == null || !str(o, "user").equals(user))
			throw new Fail("订单不存在");
		return o;
	}

	private static JsonObject find(Map<String, JsonObject> map, String id, String msg) {
		JsonObject o = map.get(id);
		if (o == null)
			throw new Fail(msg);
		return o;
	}

	/** The items after the one whose id is lmt ("" or absent: from the first), at most size of them. */
	private static JsonArray page(List<JsonObject> l, String lmt, int size, Function<JsonObject, JsonObject> out) {
		int from = 0;
		if (lmt != null && !lmt.isEmpty()) {
			from = l.size();
			for (int i = 0; i < l.size(); i++)
				if (str(l.get(i), "id").equals(lmt))
					from = i + 1;
		}
		JsonArray a = new JsonArray();
		for (int i = from; i < l.size() && a.size() < size; i++)
			a.add(out.apply(l.get(i)));
		return a;
	}

	private static Comparator<JsonObject> byDistance(Map<String, String> p) {
		double lat = Double.parseDouble(p.getOrDefault("lat", "0")), lon = Double.parseDouble(p.getOrDefault("lon", "0"));
		return Comparator.comparingDouble(m -> distance(lat, lon, m.get("lat").getAsDouble(), m.get("lon").getAsDouble()));
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	// ---------------------------------------------------------------- replies (field names as the app's entities)

	/** Merchant: id, name, lat, lon, address, monthly_sales, notice, around, merchant_image, collection_num. */
	private JsonObject merchant(JsonObject m) {
		JsonObject r = new JsonObject();
		for (String k : new String[] { "id", "name", "lat", "lon", "address", "monthly_sales", "notice", "collection_num" })
			r.add(k, m.get(k));
		r.addProperty("around", img(str(m, "around")));
		r.addProperty("merchant_image", img(str(m, "merchant_image")));
		return r;
	}

	/** Dish0: id, name, monthly_sales, price, picturl, introduction, praise. */
	private JsonObject dish(JsonObject d) {
		JsonObject r = new JsonObject();
		for (String k : new String[] { "id", "name", "monthly_sales", "price", "introduction", "praise" })
			r.add(k, d.get(k));
		r.addProperty("picturl", img(str(d, "picturl")));
		return r;
	}

	/** Ad: image, title, link, times. */
	private JsonArray ads(String key) {
		JsonArray a = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray(key)) {
			JsonObject ad = e.getAsJsonObject().deepCopy();
			ad.addProperty("image", img(str(ad, "image")));
			ad.addProperty("link", baseUrl() + str(ad, "link"));
			a.add(ad);
		}
		return a;
	}

	private String img(String name) {
		return baseUrl() + "/img/" + name + ".png";
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	private static BigDecimal money(BigDecimal b) {
		return new BigDecimal(b.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
	}

	private static JsonObject ok(JsonElement data) {
		return reply(1, "成功", data);
	}

	private static JsonObject reply(int result, String msg, JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("result", result);
		r.addProperty("msg", msg);
		r.add("data", data);
		return r;
	}

	// ---------------------------------------------------------------- HTTP

	private void api(String name, Api api) {
		http.createContext("/api/" + name, ex -> {
			JsonObject r;
			try {
				r = api.call(form(ex));
			} catch (Fail f) {
				r = reply(0, f.getMessage(), JsonNull.INSTANCE);
			} catch (Exception e) {
				e.printStackTrace();
				r = reply(0, "服务器错误: " + e, JsonNull.INSTANCE);
			}
			send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The query string and the url-encoded (UTF-8) body, as one map. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<>();
		for (String pair : ((q == null ? "" : q) + "&" + body).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	/** /img/&lt;name&gt;.png: a solid-colour PNG, its colour taken from the name. */
	private void image(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/img/".length()).replaceFirst("\\.png$", "");
		byte[] png = images.get(name);
		if (png == null) {
			BufferedImage bi = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB(((name.hashCode() * 0x9E3779B9) >>> 16) / 65536f, 0.45f, 0.9f);
			for (int y = 0; y < bi.getHeight(); y++)
				for (int x = 0; x < bi.getWidth(); x++)
					bi.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(bi, "png", out);
			images.put(name, png = out.toByteArray());
		}
		send(ex, 200, "image/png", png);
	}

	/** /page/&lt;name&gt;: the page an ad links to, with the ad's title. */
	private void page(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		for (String key : new String[] { "ads", "splash" })
			for (JsonElement e : seed.getAsJsonArray(key))
				if (path.equals(str(e.getAsJsonObject(), "link"))) {
					String title = str(e.getAsJsonObject(), "title");
					send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
							+ "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
					return;
				}
		send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
