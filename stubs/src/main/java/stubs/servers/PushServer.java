package stubs.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the push notification server that PnoteUtil posts to (system property server.push).
 * It checks each request's OAuth 1.0 HMAC-SHA1 signature with the app's secret, refuses a bad one
 * (401), and records the device registrations, tags and messages it takes, printing one line per
 * request. No notification reaches a device.
 */
public class PushServer extends LocalServer
{
	private static final List<String> SHOWN = List.of("device_id", "guid", "tags", "tag1", "tag2", "tag3", "sender_guid", "receiver_guids", "message", "mid");

	private final String secret;
	// Each request taken: its api (key "api") and its parameters
	private final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();

	private PushServer(String secret) throws IOException
	{
		this.secret = secret;
	}

	// Starts a server on 127.0.0.1 on a free port, checking signatures with the app's secret
	public static PushServer start(String secret) throws IOException
	{
		final PushServer push = new PushServer(secret);
		push.listen();
		return push;
	}

	public String url()
	{
		return address("/");
	}

	public List<Map<String, String>> requests()
	{
		return new ArrayList<Map<String, String>>(requests);
	}

	@Override
	protected void receive(HttpExchange exchange) throws IOException
	{
		String api = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> params = new TreeMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		Map<String, String> oauth = new TreeMap<String, String>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		for (String element : (header == null) ? new String[0] : header.replaceFirst("^OAuth ", "").split(", "))
		{
			int eq = element.indexOf('=');
			if (eq > 0)
			{
				oauth.put(element.substring(0, eq), URLDecoder.decode(element.substring(eq + 1).replace("\"", ""), StandardCharsets.UTF_8));
			}
		}
		String signature = oauth.remove("oauth_signature");
		Map<String, String> signed = new TreeMap<String, String>(oauth);
		signed.putAll(params);
		String base = "POST&" + encode("http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + api) + "&" + encode(join(signed));
		int code = 200;
		if (signature == null || !signature.equals(sign(base)))
		{
			System.out.println("PushServer refused " + api + ": bad signature");
			code = 401;
		}
		else
		{
			// message/regist sends its message percent-encoded within the form value
			if (api.equals("message/regist"))
			{
				params.computeIfPresent("message", (key, value) -> URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
			List<String> shown = new ArrayList<String>();
			for (Map.Entry<String, String> param : params.entrySet())
			{
				if (SHOWN.contains(param.getKey()))
				{
					shown.add(param.getKey() + "=" + param.getValue());
				}
			}
			params.put("api", api);
			requests.add(params);
			System.out.println("PushServer " + api + " " + String.join(" ", shown));
		}
		byte[] answer = ("{\"status\":" + (code == 200 ? "\"ok\"" : "\"unauthorized\"") + "}").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	private String sign(String base)
	{
		try
		{
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((secret + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String join(Map<String, String> params)
	{
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> param : params.entrySet())
		{
			pairs.add(param.getKey() + "=" + encode(param.getValue()));
		}
		return String.join("&", pairs);
	}

	// Percent-encoding as OAuth signs it: a space is %20
	private static String encode(String text)
	{
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
