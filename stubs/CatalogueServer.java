/*
 * Stand-in for the catalogue server, which can't be had here. It is not part of the app.
 *
 * Serves the six lists that the app's sync reads (/api/<name>, the paths in strings.xml) as JSON
 * arrays from the data file stubs/catalogue.json, read anew at each request, so an edit shows at
 * the next sync. GetProductListByDate?LastDate=dd-MMM-yyyy holds only the products whose
 * LastModifiedDate is on or after LastDate.
 *
 * Start (from the project folder; the README gives the whole command):
 *   java -cp <org.json jar> stubs/CatalogueServer.java [port, default 8765] [data file]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CatalogueServer {
	private static final String PRODUCTS = "GetProductListByDate";

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/catalogue.json");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/api/", exchange -> serve(exchange, data));
		server.start();
		System.out.println("Catalogue stand-in on http://localhost:" + port + "/api/ serving " + data);
	}

	private static void serve(HttpExchange exchange, Path data) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/api/".length());
		int status = 200;
		JSONArray list = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).optJSONArray(name);
		if (list == null) {
			status = 404;
		} else if (name.equals(PRODUCTS)) {
			try {
				list = modifiedSince(list, parameter(exchange.getRequestURI().getQuery(), "LastDate"));
			} catch (ParseException e) {
				status = 400;
			}
		}
		byte[] body = status == 200 ? list.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static String parameter(String query, String key) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(key + "=")) {
					return pair.substring(key.length() + 1);
				}
			}
		}
		return null;
	}

	/** The products modified on or after lastDate; all of them when no date is given. */
	private static JSONArray modifiedSince(JSONArray products, String lastDate) throws ParseException {
		if (lastDate == null) {
			return products;
		}
		SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		Date since = format.parse(lastDate);
		JSONArray changed = new JSONArray();
		for (int i = 0; i < products.length(); i++) {
			JSONObject product = products.getJSONObject(i);
			if (!format.parse(product.getString("LastModifiedDate")).before(since)) {
				changed.put(product);
			}
		}
		return changed;
	}
}
