/*
 * Stand-in for the app's REST server and the geocoding service, which can't be had here: a small
 * HTTP server on loopback that answers from the data file data.json beside it and the PNG files
 * in img/, filtering and looking up on each request.
 *
 * Run on its own: java -cp <class path> server.StubServer <port>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
	private final File folder;
	private final JSONObject data;
	private final HttpServer server;

	public StubServer(File folder, int port) throws IOException, JSONException {
		this.folder = folder;
		data = new JSONObject(new String(Files.readAllBytes(new File(folder, "data.json").toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception {
		StubServer stub = new StubServer(new File("stubs/server"), Integer.parseInt(args[0]));
		System.out.println("serving on http://localhost:" + stub.port() + "  (-Daquamap.host=http://localhost:" + stub.port()
				+ " -Daquamap.geocoder=http://localhost:" + stub.port() + "/geocode?address=)");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		try {
			String language = data.getJSONObject("translations").has(query.get("language")) ? query.get("language") : "de";
			if (path.startsWith("/img/")) {
				File file = new File(folder, path.substring(1));
				if (file.isFile())
					send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
				else
					send(exchange, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/geocode")) {
				send(exchange, geocode(query.get("address")));
			} else if (path.equals("/restful/translations.json")) {
				send(exchange, data.getJSONObject("translations").getJSONObject(language));
			} else if (path.equals("/restful/signatures.json")) {
				send(exchange, localize(data.getJSONArray("signatures"), language));
			} else if (path.equals("/restful/zielgruppen.json")) {
				send(exchange, localize(data.getJSONArray("targetGroups"), language));
			} else if (path.equals("/restful/locationtypes.json")) {
				send(exchange, localize(data.getJSONArray("locationTypes"), language));
			} else if (path.equals("/restful/loc/short.json")) {
				send(exchange, locationsInBounds(query));
			} else if (path.equals("/restful/loc/single.json") && location(query.get("id")) != null) {
				send(exchange, localize(detail(location(query.get("id"))), language));
			} else {
				send(exchange, 404, "text/plain", ("unknown: " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception ex) {
			send(exchange, 500, "text/plain", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	/**
	 * The locations whose position lies inside the bounds, for "all" target groups or for those that
	 * have a requirement for the given group.
	 */
	private JSONArray locationsInBounds(Map<String, String> query) throws JSONException {
		double north = Double.parseDouble(query.get("boundNorth"));
		double east = Double.parseDouble(query.get("boundEast"));
		double south = Double.parseDouble(query.get("boundSouth"));
		double west = Double.parseDouble(query.get("boundWest"));
		String group = query.get("targetGroupID");
		JSONArray result = new JSONArray();
		JSONArray locations = data.getJSONArray("locations");
		for (int i = 0; i < locations.length(); i++) {
			JSONObject location = locations.getJSONObject(i);
			double lat = location.getDouble("lat");
			double lng = location.getDouble("lng");
			boolean forGroup = "all".equals(group) || location.getJSONObject("requirements").has(group);
			if (lat <= north && lat >= south && lng <= east && lng >= west && forGroup) {
				JSONObject entry = new JSONObject();
				for (String key : new String[] { "id", "signatureId", "typeId", "lat", "lng", "points" })
					entry.put(key, location.get(key));
				result.put(entry);
			}
		}
		return result;
	}

	private JSONObject location(String id) throws JSONException {
		JSONArray locations = data.getJSONArray("locations");
		for (int i = 0; i < locations.length(); i++) {
			if (String.valueOf(locations.getJSONObject(i).getInt("id")).equals(id))
				return locations.getJSONObject(i);
		}
		return null;
	}

	private JSONObject waterBody(JSONObject location) throws JSONException {
		JSONArray waterBodies = data.getJSONArray("waterBodies");
		for (int i = 0; i < waterBodies.length(); i++) {
			if (waterBodies.getJSONObject(i).getInt("id") == location.getInt("waterBodyId"))
				return waterBodies.getJSONObject(i);
		}
		return null;
	}

	private JSONObject detail(JSONObject location) throws JSONException {
		JSONObject detail = new JSONObject(location.toString());
		detail.remove("waterBodyId");
		detail.put("waterBody", waterBody(location));
		return detail;
	}

	/**
	 * The first location whose name, city or water body is the address before ",Switzerland".
	 */
	private JSONObject geocode(String address) throws JSONException {
		// Only whole names from the data file match, ignoring case, and the loop stops at the
		// first hit; a street or postcode that a geocoding service would place finds nothing here.
		String place = address == null ? "" : address.replaceFirst("(?i),\\s*Switzerland$", "").trim();
		JSONArray results = new JSONArray();
		JSONArray locations = data.getJSONArray("locations");
		for (int i = 0; i < locations.length() && results.length() == 0; i++) {
			JSONObject location = locations.getJSONObject(i);
			JSONObject water = waterBody(location);
			if (place.equalsIgnoreCase(location.getString("name")) || place.equalsIgnoreCase(location.getString("city"))
					|| (water != null && place.equalsIgnoreCase(water.getString("name")))) {
				JSONObject position = new JSONObject().put("lat", location.getDouble("lat")).put("lng", location.getDouble("lng"));
				results.put(new JSONObject().put("geometry", new JSONObject().put("location", position)));
			}
		}
		return new JSONObject().put("results", results);
	}

	/**
	 * Replaces each object that holds a text per language by the text of the given language.
	 */
	private static <T> T localize(T value, String language) throws JSONException {
		Object result = value;
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			JSONArray copy = new JSONArray();
			for (int i = 0; i < array.length(); i++)
				copy.put(localize(array.get(i), language));
			result = copy;
		} else if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			if (object.has("de") && object.has("fr") && object.has("it"))
				return (T) object.get(language);
			JSONObject copy = new JSONObject();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				copy.put(key, localize(object.get(key), language));
			}
			result = copy;
		}
		return (T) result;
	}

	private static void send(HttpExchange exchange, Object json) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
