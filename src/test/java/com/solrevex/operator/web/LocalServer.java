package com.solrevex.operator.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test server on 127.0.0.1, on a free port. It serves linked pages under /site/ (a links to b and
 * c, b to d), answers /missing with 404, and echoes any other request: method and path, headers,
 * then the body. It keeps each request's Authorization header.
 */
public class LocalServer implements AutoCloseable {

	private static final Map<String, String> PAGES = Map.of(
			"/site/a.html", "<html><body>Start <a href=\"b.html\">b</a> <a href=\"c.html\">c</a></body></html>",
			"/site/b.html", "<html><body>Apples here <a href=\"d.html\">d</a></body></html>",
			"/site/c.html", "<html><body>Pears here</body></html>",
			"/site/d.html", "<html><body>Apples again</body></html>");

	public final List<String> authorizations = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		authorizations.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
		StringBuilder echo = new StringBuilder(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n");
		exchange.getRequestHeaders().forEach((key, values) -> echo.append(key).append(": ").append(String.join(", ", values)).append('\n'));
		echo.append('\n').append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String page = PAGES.get(path);
		byte[] body = (page != null ? page : echo.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", page != null ? "text/html" : "text/plain");
		exchange.sendResponseHeaders(page == null && path.startsWith("/site/") || path.equals("/missing") ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}

	/** Runs the server for the README's examples until the process is ended. */
	public static void main(String[] args) throws IOException {
		System.out.println("Serving " + new LocalServer().url("/"));
	}

}
