/*
 * The pictures are sorted once, at construction, so every page indexes the same fixed list: page n
 * covers entries n*42 up to n*42+41. The picture handler finds a file by exact name in that list
 * and answers 404 with no body when none matches. Port 0 lets the system choose a free port, which
 * base() reads back.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the app's outside picture feed, which can't be had here: an HTTP server on
 * 127.0.0.1 that serves the .jpg files of a folder, in name order, as the JSON feed that
 * WebController.parseJsons reads, 42 articles a page (a batch), each page's next_url pointing at
 * the following page, and each picture at its media url. Past the last picture a page holds no
 * articles, so its body has no ".jpg". No folder: an empty feed.
 */
public class FeedServer {

	static final int PAGE = 42;
	private final File[] pictures;
	private final HttpServer server;

	public FeedServer(File folder) throws IOException {
		File[] files = folder == null ? null : folder.listFiles((dir, name) -> name.endsWith(".jpg"));
		pictures = files == null ? new File[0] : files;
		Arrays.sort(pictures);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed/", this::feed);
		server.createContext("/pictures/", this::picture);
		server.start();
	}

	/** The address of the feed's first page. */
	public String url() {
		return base() + "/feed/0";
	}

	public void close() {
		server.stop(0);
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void feed(HttpExchange exchange) throws IOException {
		int page = Integer.parseInt(exchange.getRequestURI().getPath().substring("/feed/".length()));
		StringBuilder json = new StringBuilder("{\"data\":{\"info\":{\"next_url\":\"")
				.append(base()).append("/feed/").append(page + 1).append("\"},\"articles\":[");
		for (int i = page * PAGE; i < Math.min(pictures.length, (page + 1) * PAGE); i++) {
			String url = base() + "/pictures/"
					+ URLEncoder.encode(pictures[i].getName(), "UTF-8").replace("+", "%20");
			json.append(i > page * PAGE ? "," : "").append("{\"weburl\":\"").append(url)
					.append("\",\"full_url\":\"").append(url)
					.append("\",\"media\":[{\"url\":\"").append(url).append("\"}]}");
		}
		send(exchange, 200, json.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
	}

	private void picture(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/pictures/".length());
		for (File picture : pictures) {
			if (picture.getName().equals(name)) {
				send(exchange, 200, Files.readAllBytes(picture.toPath()));
				return;
			}
		}
		send(exchange, 404, new byte[0]);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
