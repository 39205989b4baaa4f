package stubs.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the maker's metrics collector, the server that hlsdk's Metrics uploads event batches
 * to (system property server.metrics). It reads each posted batch (JSON, gzipped when the request
 * says so), prints one line naming its events and keeps the batch, in order, for tests.
 */
public class MetricsServer extends LocalServer
{
	private final List<JSONObject> batches = new CopyOnWriteArrayList<JSONObject>();

	private MetricsServer() throws IOException
	{
	}

	// Starts a server on 127.0.0.1 on a free port
	public static MetricsServer start() throws IOException
	{
		final MetricsServer metrics = new MetricsServer();
		metrics.listen();
		return metrics;
	}

	public String url()
	{
		return address("/metrics");
	}

	// The batches received so far, oldest first
	public List<JSONObject> batches()
	{
		return new ArrayList<JSONObject>(batches);
	}

	@Override
	protected void receive(HttpExchange exchange) throws IOException
	{
		int code = 200;
		try
		{
			InputStream body = exchange.getRequestBody();
			if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding")))
			{
				body = new GZIPInputStream(body);
			}
			JSONObject batch = new JSONObject(new String(body.readAllBytes(), StandardCharsets.UTF_8));
			JSONArray events = batch.optJSONArray("l");
			List<String> names = new ArrayList<String>();
			for (int i = 0; events != null && i < events.length(); i++)
			{
				names.add(events.getJSONObject(i).getString("e"));
			}
			batches.add(batch);
			System.out.println("MetricsServer received " + names.size() + " events: " + String.join(", ", names));
		}
		catch (Exception e)
		{
			System.out.println("MetricsServer refused a batch: " + e);
			code = 400;
		}
		exchange.sendResponseHeaders(code, -1);
		exchange.close();
	}
}
