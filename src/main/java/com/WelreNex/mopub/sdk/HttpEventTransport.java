/*
 * Sends an event batch or configuration request to the event server as JSON and turns the reply
 * into a response. send looks up the address for its path, posts the body toJson builds, maps
 * status codes and transport failures to RequestException or ServerErrorException, then reads the
 * whole body and parses it with fromJson. A reply holding "pcfv" becomes a ConfigurationResponse,
 * and any other an anonymous GeneralResponse with only status, message and identifier.
 */
package com.WelreNex.mopub.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts requests as JSON to a path on the event server (its address from the lookup function) and
 * reads the JSON reply: a ConfigurationResponse when it holds a configuration version ("pcfv").
 */
public final class HttpEventTransport implements EventTransport {
	private final LookupFunction address;
	private final String path;

	public HttpEventTransport(LookupFunction address, String path) {
		this.address = address;
		this.path = path;
	}

	private static JSONObject toJson(EventBatchRequest request) throws JSONException {
		final JSONArray events = new JSONArray();
		// Each event must be a LogEvent and each parameter an EventParameter, or a
		// ClassCastException escapes send; a repeated parameter name keeps its last value, since
		// put replaces it.
		for (final Object o : request.events) {
			final LogEvent event = (LogEvent) o;
			final JSONObject params = new JSONObject();
			for (final Object p : event.params) {
				params.put(((EventParameter) p).name, ((EventParameter) p).value);
			}
			events.put(new JSONObject().put("type", event.eventTypeId).put("priority", event.priority)
					.put("time", event.time).put("params", params));
		}
		return new JSONObject().put("sourceId", request.sourceId).put("sourceName", request.sourceName)
				.put("appId", request.appId).put("appVersion", request.appVersion)
				.put("identifier", request.identifier).put("events", events);
	}

	/**
	 * Status, message and identifier are required in every reply; a missing one throws
	 * JSONException, which send reports as an unreadable reply.
	 */
	private static GeneralResponse fromJson(JSONObject reply) throws JSONException {
		final String status = reply.getString("status");
		final String message = reply.getString("message");
		final String identifier = reply.getString("identifier");
		if (!reply.has("pcfv")) {
			return new GeneralResponse(status, message, identifier) {
			};
		}
		final Set keys = new HashSet();
		final JSONArray allowed = reply.getJSONArray("allowedKeys");
		for (int i = 0; i < allowed.length(); i++) {
			keys.add(allowed.getString(i));
		}
		// Every configuration field but token and signature is required; those two become null
		// when absent.
		return new ConfigurationResponse(reply.getString("pcfv"), reply.getInt("batchLimit"), reply.getInt("timeoutMs"),
				reply.getBoolean("enabled"), status, message, identifier, keys, reply.getBoolean("cacheable"),
				reply.optString("token", null), reply.optString("signature", null), reply.getBoolean("forceUpdate"));
	}

	@Override
	public final GeneralResponse send(EventBatchRequest request) throws RequestException, ServerErrorException {
		final Object url = address.apply(path);
		if (url == null) {
			throw new RequestException("no event server address");
		}
		final byte[] reply;
		try {
			final HttpURLConnection connection = (HttpURLConnection) new URL((String) url).openConnection();
			try {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(toJson(request).toString().getBytes(StandardCharsets.UTF_8));
				}
				final int code = connection.getResponseCode();
				// Codes of 500 and above are checked first, so 503 is a server error, while any
				// other non-2xx code, such as 404, is a refused request.
				if (code >= 500) {
					throw new ServerErrorException("server error " + code);
				} else if (code / 100 != 2) {
					throw new RequestException("request refused: " + code);
				}
				// The body is read into memory only after a 2xx code, and the connection is
				// disconnected before the text is parsed.
				final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (InputStream in = connection.getInputStream()) {
					final byte[] buffer = new byte[4096];
					for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
						bytes.write(buffer, 0, n);
					}
				}
				reply = bytes.toByteArray();
			} finally {
				connection.disconnect();
			}
		} catch (final JSONException e) {
			throw new RequestException("request failed: " + e);
		} catch (final IOException e) {
			// an unreachable server fails the batch, which waits in the queue for the next flush
			throw new ServerErrorException("server unreachable: " + e);
		}
		try {
			return fromJson(new JSONObject(new String(reply, StandardCharsets.UTF_8)));
		} catch (final JSONException e) {
			throw new ServerErrorException("unreadable reply: " + e.getMessage());
		}
	}
}
