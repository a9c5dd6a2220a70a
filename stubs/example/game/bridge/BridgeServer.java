// Stand-in for the game's bridge server (auth and createdOrder at bridge.game.example), answering from what is posted.
// The app reaches it as an HTTP proxy: http.proxyHost=127.0.0.1, http.proxyPort=its port.
package example.game.bridge;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeServer implements HttpHandler {
	private final AtomicLong orders = new AtomicLong();

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/yijie/", new BridgeServer());
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		JSONObject reply = new JSONObject();
		try {
			if (exchange.getRequestURI().getPath().endsWith("/auth")) {
				auth(form, reply);
			} else {
				order(form, reply);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = reply.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private void auth(Map<String, String> form, JSONObject reply) throws JSONException {
		String uin = form.get("uin");
		if (isEmpty(uin) || isEmpty(form.get("sess"))) {
			reply.put("code", 1).put("desc", "invalid session");
			return;
		}
		reply.put("code", 0).put("userId", uin).put("serverId", "1").put("identityId", String.valueOf(Math.abs((form.get("sdk") + uin).hashCode())));
	}

	private void order(Map<String, String> form, JSONObject reply) throws JSONException {
		for (String key : new String[] { "userId", "playerId", "money" }) {
			if (isEmpty(form.get(key))) {
				reply.put("code", 1).put("desc", "bad request: " + key);
				return;
			}
		}
		reply.put("code", 0).put("desc", "YJ" + orders.incrementAndGet());
	}

	private static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
