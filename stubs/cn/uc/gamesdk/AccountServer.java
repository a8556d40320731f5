// Stand-in for UC's account server: answers ucid.user.sidInfo on 127.0.0.1 for the sids that UCGameSDK issued.
package cn.uc.gamesdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

public class AccountServer {

	private final HttpServer mServer;

	public AccountServer(final String apiKey) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/ss", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				JSONObject reply = new JSONObject();
				try {
					JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
					String sid = request.getJSONObject("data").getString("sid");
					byte[] source = (request.getJSONObject("game").getInt("cpId") + "sid=" + sid + apiKey).getBytes(StandardCharsets.UTF_8);
					String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(source)));
					String ucid = UCGameSDK.sSessions.get(sid);
					JSONObject state = new JSONObject();
					reply.put("state", state);
					if (!sign.equals(request.getString("sign"))) {
						state.put("code", 10).put("msg", "sign error");
					} else if (ucid == null) {
						state.put("code", 11).put("msg", "sid not logged in");
					} else {
						state.put("code", 1).put("msg", "ok");
						reply.put("data", new JSONObject().put("ucid", ucid));
					}
				} catch (Exception e) {
					throw new IOException(e);
				}
				byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		mServer.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/ss";
	}

	public void stop() {
		mServer.stop(0);
	}
}
