package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * What the stand-in servers share: an HTTP server on 127.0.0.1 on a free port, each request of which
 * goes to receive once listen is called.
 */
public abstract class LocalServer
{
	private final HttpServer server;

	protected LocalServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
	}

	protected final void listen()
	{
		server.createContext("/", exchange -> receive(exchange));
		server.start();
	}

	protected final String address(String path)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop()
	{
		server.stop(0);
	}

	protected abstract void receive(HttpExchange exchange) throws IOException;
}
