/*
 * Reads the driver rows once, then serves every path through handle, which routes by path, logs a
 * line and replies with text or a photo. Orders live only in memory, numbered from 1001 by an
 * atomic counter, and cancelling one removes it. Driver replies are sorted by great-circle
 * distance in whole metres, and photo links use the request's Host header. Parameters come from
 * the URL-decoded query, except the user position, which a regex pulls from the body.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's two servers, which can't be had here: its own backend (/smallSedan/...)
 * and its SMS gateway (/sms.aspx). On the JDK alone, on loopback; one line of log a request.
 * Run: java stubs/server/BackendServer.java PORT [drivers.csv]
 */
public class BackendServer {

	/** What the server printed, a line a request. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final List<String[]> drivers = new ArrayList<String[]>();
	private final File folder;
	private final Map<String, String> orders = new ConcurrentHashMap<String, String>();
	private final AtomicInteger lastOrder = new AtomicInteger(1000);
	private HttpServer http;

	public BackendServer(File driversFile) throws IOException {
		folder = driversFile.getAbsoluteFile().getParentFile();
		for (String line : Files.readAllLines(driversFile.toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				drivers.add(line.split(",", -1));
			}
		}
	}

	public static void main(String[] args) throws IOException {
		new BackendServer(new File(args.length > 1 ? args[1] : "stubs/drivers.csv"))
				.start(Integer.parseInt(args[0]));
		System.out.println("listening on http://127.0.0.1:" + args[0]);
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void say(String line) {
		System.out.println(line);
		log.add(line);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 200;
		String answer;
		switch (path) {
		case "/smallSedan/userMarker.do":
			Double lat = number(body, "mlatitude"), lng = number(body, "mlongitude");
			if (lat == null || lng == null) {
				status = 400;
				answer = "{\"err\":\"no position\"}";
				say("userMarker.do: no position in " + body);
			} else {
				answer = drivers(lat, lng, exchange.getRequestHeaders().getFirst("Host"));
				say("userMarker.do: " + drivers.size() + " drivers near " + lat + "," + lng);
			}
			break;
		case "/smallSedan/userRegist.user":
			answer = "{\"result\":\"ok\"}";
			say("userRegist.user: CID=" + q.get("CID") + " user_phone=" + q.get("user_phone")
					+ " userAdd=" + q.get("userAdd"));
			break;
		case "/smallSedan/pushUserOrder.order":
			String code = String.valueOf(lastOrder.incrementAndGet());
			String order = "start_position=" + q.get("start_position") + " user_phone="
					+ q.get("user_phone") + " mlog=" + q.get("mlog") + " mlat=" + q.get("mlat")
					+ " CID=" + q.get("CID") + " cityName=" + q.get("cityName");
			orders.put(code, order);
			answer = "{\"order_code\":\"" + code + "\"}";
			say("pushUserOrder.order: order " + code + ": " + order);
			break;
		case "/smallSedan/cancelOrder.user":
			String cancelled = String.valueOf(q.get("order_code"));
			if (orders.remove(cancelled) == null) {
				status = 404;
				answer = "{\"err\":\"no such order\"}";
				say("cancelOrder.user: no order " + cancelled);
			} else {
				answer = "{\"result\":\"ok\"}";
				say("cancelOrder.user: order " + cancelled + " cancelled for driver "
						+ q.get("driver_phone"));
			}
			break;
		case "/sms.aspx":
			String mobile = q.get("mobile");
			if (!"send".equals(q.get("action")) || mobile == null || mobile.isEmpty()) {
				status = 400;
				answer = "Failed: no mobile";
				say("sms.aspx: refused, no mobile");
			} else {
				answer = "Success";
				say("SMS to " + mobile + ": " + q.get("content"));
			}
			break;
		default:
			File photo = new File(folder, new File(path).getName());
			if (path.startsWith("/smallSedan/photo/") && photo.isFile()) {
				say("photo: " + photo.getName());
				reply(exchange, 200, "image/png", Files.readAllBytes(photo.toPath()));
				return;
			}
			status = 404;
			answer = "not found";
			say("not found: " + path);
		}
		reply(exchange, status, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] bytes)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The drivers, nearest first, with their distance in metres from the point. */
	private String drivers(double lat, double lng, String host) {
		List<String[]> sorted = new ArrayList<String[]>(drivers);
		Map<String[], Long> distance = new HashMap<String[], Long>();
		for (String[] d : sorted) {
			distance.put(d, metres(lat, lng, Double.parseDouble(d[2]), Double.parseDouble(d[3])));
		}
		sorted.sort((a, b) -> Long.compare(distance.get(a), distance.get(b)));
		StringBuilder json = new StringBuilder("[");
		for (String[] d : sorted) {
			json.append(json.length() > 1 ? "," : "").append("{\"latitude\":").append(d[2])
					.append(",\"longitude\":").append(d[3])
					.append(",\"driver_phone\":\"").append(d[1])
					.append("\",\"driverName\":\"").append(d[0])
					.append("\",\"distance\":").append(distance.get(d))
					.append(",\"favorable_rate\":\"").append(d[4])
					.append("\",\"serviceTimes\":\"").append(d[5])
					.append("\",\"drivingExp\":\"").append(d[6])
					.append("\",\"img\":\"").append(d[7].isEmpty() ? ""
							: "http://" + host + "/smallSedan/photo/" + d[7])
					.append("\"}");
		}
		return json.append("]").toString();
	}

	/** Great-circle distance in whole metres. */
	private static long metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	private static Double number(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?(-?[0-9.]+)").matcher(json);
		return m.find() ? Double.valueOf(m.group(1)) : null;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}
}
