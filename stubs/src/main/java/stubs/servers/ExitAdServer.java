package stubs.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the exit-ad SDK's event and configuration server (system property server.exitad, its
 * base address). POST /events takes a batch of events (JSON), POST /configuration answers with the
 * configuration in exitad-config.json shipped beside this class, POST /errors takes an error report
 * (a form). Each reply carries the sender's identifier, a new one for a sender that has none. It
 * prints one line per request and keeps batches and reports, in order, for tests.
 */
public class ExitAdServer extends LocalServer
{
	private final List<JSONObject> batches = new CopyOnWriteArrayList<JSONObject>();
	private final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();
	private final AtomicInteger senders = new AtomicInteger();
	private final AtomicInteger failures = new AtomicInteger();
	private final AtomicInteger configurations = new AtomicInteger();
	private volatile Boolean enabled = null;

	private ExitAdServer() throws IOException
	{
	}

	// Starts a server on 127.0.0.1 on a free port
	public static ExitAdServer start() throws IOException
	{
		final ExitAdServer exitAds = new ExitAdServer();
		exitAds.listen();
		return exitAds;
	}

	public String url()
	{
		return address("");
	}

	// A test's own call: the next n requests fail with a server error (503)
	public void failNext(int n)
	{
		failures.set(n);
	}

	// A test's own call: configurations say enabled (or not) from now on, instead of the settings file's value
	public void answerEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	// How many configuration requests were answered
	public int configurations()
	{
		return configurations.get();
	}

	// The event batches received so far, oldest first
	public List<JSONObject> batches()
	{
		return new ArrayList<JSONObject>(batches);
	}

	// The error reports received so far (their form fields, decoded), oldest first
	public List<Map<String, String>> reports()
	{
		return new ArrayList<Map<String, String>>(reports);
	}

	@Override
	protected void receive(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int code = 200;
		JSONObject reply = null;
		try
		{
			if (failures.getAndUpdate(n -> Math.max(0, n - 1)) > 0)
			{
				System.out.println("ExitAdServer failed a request to " + path);
				code = 503;
			}
			else if (path.equals("/errors"))
			{
				Map<String, String> report = new HashMap<String, String>();
				for (String pair : body.split("&"))
				{
					String[] field = pair.split("=", 2);
					report.put(field[0], field.length > 1 ? URLDecoder.decode(field[1], "UTF-8") : "");
				}
				reports.add(report);
				System.out.println("ExitAdServer received an error report: " + report.get("className") + ", " + report.get("note"));
			}
			else
			{
				JSONObject request = new JSONObject(body);
				String identifier = request.optString("identifier", "");
				if (identifier.isEmpty())
				{
					identifier = "sender-" + senders.incrementAndGet();
				}
				if (path.equals("/configuration"))
				{
					try (InputStream in = ExitAdServer.class.getResourceAsStream("exitad-config.json"))
					{
						reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
					}
					if (enabled != null)
					{
						reply.put("enabled", enabled.booleanValue());
					}
					configurations.incrementAndGet();
					System.out.println("ExitAdServer sent the configuration to " + request.optString("appId") + " (enabled " + reply.getBoolean("enabled") + ")");
				}
				else if (path.equals("/events"))
				{
					JSONArray events = request.getJSONArray("events");
					List<String> types = new ArrayList<String>();
					for (int i = 0; i < events.length(); i++)
					{
						types.add(String.valueOf(events.getJSONObject(i).getInt("type")));
					}
					batches.add(request);
					System.out.println("ExitAdServer received " + types.size() + " events of types " + String.join(", ", types));
					reply = new JSONObject().put("status", "OK").put("message", "received");
				}
				else
				{
					code = 404;
				}
				if (reply != null)
				{
					reply.put("identifier", identifier);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("ExitAdServer refused a request to " + path + ": " + e);
			code = 400;
		}
		byte[] answer = (reply == null) ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(answer);
		}
		exchange.close();
	}
}
