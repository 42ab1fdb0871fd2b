// Stand-in for the Juhe API server (not reachable here): answers the paths the app calls from a
// folder of records, in the API's envelope, and serves that folder's other files (images) by path.
// Run: java stubs/server/com/news/stub/JuheServer.java PORT FOLDER, then point the app's
// http.proxyHost/http.proxyPort at 127.0.0.1:PORT. Records hold one JSON item a line:
// toutiao/TYPE.json, weixin.json, joke_text.json, joke_img.json and calendar/DATE.json.
package com.news.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JuheServer {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Juhe stand-in on 127.0.0.1:" + args[0] + " serving " + args[1]);
	}

	public static HttpServer start(int port, Path folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try (exchange) {
				String path = exchange.getRequestURI().getPath();
				Map<String, String> params = params(exchange);
				String result = result(folder, path, params);
				if (result != null) {
					send(exchange, 200, ("{\"error_code\":0,\"reason\":\"Success\",\"result\":" + result + "}")
							.getBytes(StandardCharsets.UTF_8));
				} else if (isApi(path)) {
					send(exchange, 200, "{\"error_code\":10001,\"reason\":\"no record\",\"result\":null}"
							.getBytes(StandardCharsets.UTF_8));
				} else if (Files.isRegularFile(folder.resolve(path.substring(1)))) {
					send(exchange, 200, Files.readAllBytes(folder.resolve(path.substring(1))));
				} else {
					send(exchange, 404, new byte[0]);
				}
			}
		});
		server.start();
		return server;
	}

	private static boolean isApi(String path) {
		return List.of("/toutiao/index", "/weixin/query", "/joke/content/text.from", "/joke/img/text.from",
				"/calendar/day").contains(path);
	}

	/** The result block for an API path, or null when the folder holds no records for it. */
	private static String result(Path folder, String path, Map<String, String> p) throws IOException {
		switch (path) {
		case "/toutiao/index": {
			List<String> items = records(folder.resolve("toutiao/" + p.get("type") + ".json"));
			return items == null ? null : "{\"stat\":\"1\",\"data\":[" + String.join(",", items) + "]}";
		}
		case "/weixin/query": {
			List<String> items = records(folder.resolve("weixin.json"));
			int pno = number(p, "pno", 1);
			int ps = number(p, "ps", 20);
			return items == null ? null : "{\"list\":[" + page(items, pno, ps) + "],\"pno\":\"" + pno
					+ "\",\"ps\":\"" + ps + "\",\"totalPage\":\"" + (items.size() + ps - 1) / ps + "\"}";
		}
		case "/joke/content/text.from":
		case "/joke/img/text.from": {
			List<String> items = records(folder.resolve(path.startsWith("/joke/img") ? "joke_img.json" : "joke_text.json"));
			return items == null ? null
					: "{\"data\":[" + page(items, number(p, "page", 1), number(p, "pagesize", 20)) + "]}";
		}
		case "/calendar/day": {
			List<String> items = records(folder.resolve("calendar/" + p.get("date") + ".json"));
			return items == null ? null : "{\"data\":" + items.get(0) + "}";
		}
		default:
			return null;
		}
	}

	private static List<String> records(Path file) throws IOException {
		if (!Files.isRegularFile(file)) {
			return null;
		}
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		lines.removeIf(String::isBlank);
		return lines.isEmpty() ? null : lines;
	}

	private static String page(List<String> items, int page, int size) {
		int from = Math.min(items.size(), Math.max(0, (page - 1) * size));
		return String.join(",", items.subList(from, Math.min(items.size(), from + size)));
	}

	private static int number(Map<String, String> p, String key, int otherwise) {
		return p.containsKey(key) ? Integer.parseInt(p.get(key)) : otherwise;
	}

	/** The query's parameters and, for a POST, those of its form body. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
