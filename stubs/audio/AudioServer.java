/*
 * Stand-in for the app's audio server, which can't be had here. It serves, on 127.0.0.1, the files
 * of the folder it is given: /audio/audios.php answers their names joined by "-", and
 * /audio/mp3/<name> answers that file's bytes with their length.
 * Start: java stubs/audio/AudioServer.java <folder> [port]   (port 18080 by default)
 */
package audio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AudioServer {

	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/audio/audios.php", exchange -> {
			String[] names = folder.list((dir, name) -> new File(dir, name).isFile());
			answer(exchange, 200, String.join("-", names == null ? new String[0] : names)
					.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/audio/mp3/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/audio/mp3/".length());
			File file = new File(folder, name);
			if (name.contains("/") || !file.isFile())
				answer(exchange, 404, new byte[0]);
			else
				answer(exchange, 200, Files.readAllBytes(file.toPath()));
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
		start(new File(args[0]), port);
		System.out.println("audio server on http://127.0.0.1:" + port + "/audio/ serving " + args[0]);
	}
}
