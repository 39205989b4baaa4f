package stubs.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the maker's receipt verification server (system properties server.receipts and
 * server.receipts.development), which hlsdk's Receipts posts purchases to. It decodes a request as
 * the protocol sends it (Base64 of AES of the gzipped event data, keyed by the "Index" header into
 * the protocol's key list), reads the purchase's request id, product and order, and answers in the
 * same encrypted form with that request id. The answer is INVALID unless a test's own call,
 * Approve(product), tells the server started last to approve that product. It keeps each decoded
 * request for tests.
 */
public class ReceiptServer extends LocalServer
{
	// The protocol's key list (key version 0), as hlsdk's Verification holds it
	private static final String[] KEYS = { "KEY_PLACEHOLDER_0", "KEY_PLACEHOLDER_1", "KEY_PLACEHOLDER_2", "KEY_PLACEHOLDER_3", "KEY_PLACEHOLDER_4" };
	// Result codes: 901 valid; any code but 901 and 800 (unverified) is invalid
	private static final int VALID = 901;
	private static final int INVALID = 902;

	// The server started last, which Approve drives
	private static ReceiptServer s_current = null;

	private final List<JSONObject> requests = new CopyOnWriteArrayList<JSONObject>();
	private final Set<String> approved = Collections.synchronizedSet(new HashSet<String>());
	private final SecureRandom random = new SecureRandom();

	private ReceiptServer() throws IOException
	{
	}

	// Starts a server on 127.0.0.1 on a free port
	public static ReceiptServer start() throws IOException
	{
		final ReceiptServer receipts = new ReceiptServer();
		receipts.listen();
		s_current = receipts;
		return receipts;
	}

	public String url()
	{
		return address("/verify");
	}

	// A test's own call: purchases of this product are answered VALID from now on
	public static void Approve(String productId)
	{
		s_current.approved.add(productId);
	}

	// The requests received so far (their event data), oldest first
	public List<JSONObject> requests()
	{
		return new ArrayList<JSONObject>(requests);
	}

	@Override
	protected void receive(HttpExchange exchange) throws IOException
	{
		byte[] answer;
		int code = 200;
		try
		{
			String key = KEYS[Integer.parseInt(exchange.getRequestHeaders().getFirst("Index"))];
			byte[] request = aes(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(exchange.getRequestBody().readAllBytes()), key);
			JSONObject data = new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(request)).readAllBytes(), StandardCharsets.UTF_8));
			requests.add(data);
			JSONObject purchase = null;
			JSONArray events = data.getJSONArray("l");
			for (int i = 0; i < events.length(); i++)
			{
				if (events.getJSONObject(i).getString("e").equals("hlsdk-verified-purchase"))
				{
					purchase = events.getJSONObject(i).getJSONObject("p");
				}
			}
			String product = purchase.getString("product");
			boolean valid = approved.contains(product);
			JSONObject result = new JSONObject();
			result.put("result", valid ? VALID : INVALID);
			result.put("info", valid ? "Purchase approved" : "Purchase not approved");
			result.put("request_id", purchase.getString("request"));
			answer = Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, result.toString().getBytes(StandardCharsets.UTF_8), key));
			System.out.println("ReceiptServer answered " + (valid ? "VALID" : "INVALID") + " for " + product + " (order " + purchase.optString("transaction") + ")");
		}
		catch (Exception e)
		{
			System.out.println("ReceiptServer refused a request: " + e);
			answer = e.toString().getBytes(StandardCharsets.UTF_8);
			code = 400;
		}
		exchange.sendResponseHeaders(code, answer.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(answer);
		}
	}

	// AES-256-CBC keyed by the SHA-256 of the key string, the 16-byte IV ahead of the cipher text, as hlsdk's Encryption does
	private byte[] aes(int mode, byte[] data, String key) throws Exception
	{
		SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		if (mode == Cipher.DECRYPT_MODE)
		{
			cipher.init(mode, spec, new IvParameterSpec(data, 0, 16));
			return cipher.doFinal(data, 16, data.length - 16);
		}
		byte[] iv = new byte[16];
		random.nextBytes(iv);
		cipher.init(mode, spec, new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(data);
		byte[] result = Arrays.copyOf(iv, 16 + encrypted.length);
		System.arraycopy(encrypted, 0, result, 16, encrypted.length);
		return result;
	}
}
