// Stand-in for the game's bridge server (auth and createdOrder at bridge.game.example), answering from what is posted.
// It serves HTTPS (certificate trusted by context) behind a CONNECT proxy: https.proxyHost=127.0.0.1, https.proxyPort=its port.
package example.game.bridge;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeServer implements HttpHandler {
	public static SSLContext context;
	private final AtomicLong orders = new AtomicLong();

	public static ServerSocket start(int port) throws Exception {
		File store = new File(Files.createTempDirectory("bridge").toFile(), "bridge.p12");
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "bridge", "-dname",
				"CN=bridge.game.example", "-ext", "san=dns:bridge.game.example", "-keystore", store.getPath(), "-storepass", "bridge").start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(store), "bridge".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(keys, "bridge".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
		trustManagers.init(keys);
		context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/yijie/", new BridgeServer());
		server.start();
		ServerSocket proxy = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					Socket client = proxy.accept();
					new Thread(() -> tunnel(client, server.getAddress().getPort())).start();
				}
			} catch (IOException e) {
				server.stop(0);
			}
		}).start();
		return proxy;
	}

	// Answers the CONNECT request, then relays the TLS bytes both ways.
	private static void tunnel(Socket client, int port) {
		try {
			Socket target = new Socket(InetAddress.getLoopbackAddress(), port);
			InputStream in = client.getInputStream();
			for (int last = 0, c; last != 0x0d0a0d0a && (c = in.read()) >= 0;) {
				last = last << 8 | c;
			}
			client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes("UTF-8"));
			new Thread(() -> relay(target, client)).start();
			relay(client, target);
		} catch (IOException e) {
		}
	}

	private static void relay(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
		}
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
