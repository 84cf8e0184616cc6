// Stands in for the Eliot cloud web service: checkauth, importmarker and importpicture under /EliotCloudWS.
package com.zenlator.eliotMobile;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Accounts come from a properties file, one "clientname=password,role" a line.
 * Run alone: EliotCloudServer accounts.properties 8080
 */
public class EliotCloudServer {

	public static final String BASE_PATH = "/EliotCloudWS";

	private final Properties accounts = new Properties();
	private final HttpServer server;
	private final List<Map<String, Object>> authChecks = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	private final List<Map<String, Object>> markers = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	private final List<Map<String, Object>> pictures = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

	public EliotCloudServer(String accountsFile, int port) throws IOException {
		try (InputStream in = new FileInputStream(accountsFile)) {
			accounts.load(in);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(BASE_PATH + "/checkauth", exchange -> {
			Map<String, Object> authcheck = request(exchange, "authcheck");
			authChecks.add(authcheck);
			String role = role(authcheck);
			answer(exchange, "{\"answer\":{\"authenticated\":" + (role != null) + ",\"role\":\""
					+ (role == null ? "" : role) + "\"}}");
		});
		server.createContext(BASE_PATH + "/importmarker", exchange -> {
			Map<String, Object> marker = request(exchange, "markerimport");
			boolean ok = role(marker) != null;
			if (ok) {
				markers.add(marker);
			}
			answerStatus(exchange, ok);
		});
		server.createContext(BASE_PATH + "/importpicture", exchange -> {
			Map<String, Object> picture = request(exchange, "pictureimport");
			boolean ok = role(picture) != null;
			if (ok) {
				picture.put("picture", Base64.getMimeDecoder().decode((String) picture.get("picture")));
				pictures.add(picture);
			}
			answerStatus(exchange, ok);
		});
		server.start();
	}

	public static void main(String[] args) throws IOException {
		EliotCloudServer server = new EliotCloudServer(args[0], Integer.parseInt(args[1]));
		System.out.println("Eliot cloud web service on " + server.getUrl());
	}

	/** Base URL to give the app as its alternative server. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
	}

	/** The authcheck objects received. */
	public List<Map<String, Object>> getAuthChecks() {
		return authChecks;
	}

	/** The markerimport objects received, field by field. */
	public List<Map<String, Object>> getMarkers() {
		return markers;
	}

	/** The pictureimport objects received; "picture" holds the decoded bytes. */
	public List<Map<String, Object>> getPictures() {
		return pictures;
	}

	public void stop() {
		server.stop(0);
	}

	/** The client's role, or null when the name and password do not match an account. */
	private String role(Map<String, Object> credentials) {
		String account = accounts.getProperty(String.valueOf(credentials.get("clientname")));
		if (account == null) {
			return null;
		}
		String[] passwordRole = account.split(",", 2);
		if (!passwordRole[0].equals(credentials.get("password"))) {
			return null;
		}
		return passwordRole.length > 1 ? passwordRole[1] : "";
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> request(HttpExchange exchange, String name) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, Object> json = (Map<String, Object>) new Parser(body).value();
		return (Map<String, Object>) json.get(name);
	}

	private static void answerStatus(HttpExchange exchange, boolean ok) throws IOException {
		answer(exchange, "{\"answer\":{\"status\":\"" + (ok ? "ok" : "refused") + "\"}}");
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Reads JSON into maps, strings, numbers (as text), booleans and null. */
	private static class Parser {
		private final String s;
		private int i;

		Parser(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<>();
				i++;
				skip();
				while (s.charAt(i) != '}') {
					String key = string();
					skip();
					i++; // ':'
					map.put(key, value());
					skip();
					if (s.charAt(i) == ',') {
						i++;
						skip();
					}
				}
				i++;
				return map;
			}
			if (c == '"') {
				return string();
			}
			int start = i;
			while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String word = s.substring(start, i);
			return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : word;
		}

		private String string() {
			StringBuilder b = new StringBuilder();
			i++;
			for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
				if (c == '\\') {
					c = s.charAt(i++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else if ("nrtbf".indexOf(c) >= 0) {
						c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
					}
				}
				b.append(c);
			}
			return b.toString();
		}

		private void skip() {
			while (Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}
	}
}
