// 代替微信 OAuth 网页接口 api.weixin.qq.com：本机回环上的 HTTP 服务，JVM 里的 https 请求都转到这里
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WXOAuthServer {
	private static final String PORT = "wxoauth.port";   //系统属性：当前服务的端口
	private final Map<String, JSONObject> _codes = new HashMap<String, JSONObject>();   //授权 code -> 用户
	private final Map<String, JSONObject> _tokens = new HashMap<String, JSONObject>();   //access_token -> 用户

	public WXOAuthServer() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/sns/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					byte[] body = WXOAuthServer.this.answer(exchange.getRequestURI()).toString().getBytes("UTF-8");
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				} catch (JSONException e) {
					exchange.sendResponseHeaders(500, -1);
				}
				exchange.close();
			}
		});
		server.start();
		if (System.getProperty(PORT) == null) {   //每个 JVM 只能设一次
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				public URLStreamHandler createURLStreamHandler(String protocol) {
					return !"https".equals(protocol) ? null : new URLStreamHandler() {
						protected URLConnection openConnection(URL url) throws IOException {
							return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(),
									Integer.getInteger(PORT), url.getFile()).openConnection();
						}
					};
				}
			});
		}
		System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
	}

	//登记一个授权 code 和它的用户
	public synchronized void addUser(String code, String openid, String unionid, String nickname, int sex, String headimgurl) throws JSONException {
		this._codes.put(code, new JSONObject().put("openid", openid).put("unionid", unionid)
				.put("nickname", nickname).put("sex", sex).put("headimgurl", headimgurl));
	}

	//code 换 access_token，access_token 和 openid 换用户信息，其他用微信的错误格式回答
	private synchronized JSONObject answer(URI uri) throws JSONException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : uri.getRawQuery().split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : ""));
		}
		JSONObject user = this._codes.remove(query.get("code"));   //code 只能用一次
		// appid, secret and grant_type are never checked here, unlike the real API, which rejects
		// a request without a valid appid and secret.
		if (uri.getPath().equals("/sns/oauth2/access_token") && user != null) {
			String token = UUID.randomUUID().toString();
			this._tokens.put(token, user);
			// Only access_token, openid and unionid are returned, while the real answer also has
			// expires_in, refresh_token and scope.
			return new JSONObject().put("access_token", token).put("openid", user.get("openid")).put("unionid", user.get("unionid"));
		}
		user = this._tokens.get(query.get("access_token"));
		if (uri.getPath().equals("/sns/userinfo") && user != null && user.get("openid").equals(query.get("openid"))) {
			return user;
		}
		return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code or access_token");
	}
}
