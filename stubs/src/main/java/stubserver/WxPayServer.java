/*
 * Serves HTTPS unified-order posts on the loopback address; start and stop guard one shared
 * server, and each post's XML fields are echoed into a CDATA reply whose outcome follows payable.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for WeChat Pay's unified-order server (billing), https://api.mch.weixin.qq.com/pay/unifiedorder,
 * on this machine's port 443. The app reaches it through settings only: the test JVM's hosts file
 * (jdk.net.hosts.file) maps that host to 127.0.0.1, and the stand-in's self-signed certificate, made
 * by keytool at build time, is its key store (javax.net.ssl.keyStore) and the app's trust store
 * (javax.net.ssl.trustStore). It reads the order XML the app posts and answers unpaid: the order
 * cannot be paid (result_code FAIL, err_code NOAUTH), unless a test has set payable; then it
 * answers a prepay_id for the order.
 */
public final class WxPayServer {
	public static final int PORT = 443;

	/** Only tests set this. */
	public static boolean payable;

	private static final Pattern FIELD = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</\\1>", Pattern.DOTALL);
	private static HttpsServer server;

	private WxPayServer() {
	}

	public static synchronized void start() throws IOException, NoSuchAlgorithmException {
		if (server != null) {
			return;
		}
		HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		s.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		s.createContext("/pay/unifiedorder", WxPayServer::unifiedOrder);
		s.start();
		server = s;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * Unlike WeChat Pay, which checks the request's sign and signs its reply, this stub checks no
	 * signature and sends none.
	 */
	private static void unifiedOrder(HttpExchange ex) throws IOException {
		Map<String, String> order = new HashMap<>();
		Matcher m = FIELD.matcher(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		while (m.find()) {
			order.put(m.group(1), m.group(2));
		}
		StringBuilder a = new StringBuilder("<xml>");
		field(a, "return_code", "SUCCESS");
		field(a, "return_msg", "OK");
		field(a, "appid", order.get("appid"));
		field(a, "mch_id", order.get("mch_id"));
		field(a, "nonce_str", UUID.randomUUID().toString().replace("-", ""));
		if (payable) {
			field(a, "result_code", "SUCCESS");
			field(a, "trade_type", order.get("trade_type"));
			field(a, "prepay_id", "wx" + order.get("out_trade_no"));
		} else {
			field(a, "result_code", "FAIL");
			field(a, "err_code", "NOAUTH");
			field(a, "err_code_des", "商户无此接口权限");
		}
		byte[] body = a.append("</xml>").toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static void field(StringBuilder a, String name, String value) {
		a.append('<').append(name).append("><![CDATA[").append(value).append("]]></").append(name).append('>');
	}
}
