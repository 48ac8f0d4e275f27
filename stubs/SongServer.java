/*
 * Stand-in for the song server that the MIDlet's fixed URLs name. It serves the files of a folder on
 * 127.0.0.1 and is reached as the app's HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT):
 * the request's decoded URL path names the file. It sends at the pace of a phone's data link, so a
 * download can be watched, paused and cancelled.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SongServer implements HttpHandler {

	/** Bytes sent a second: 256 kbit/s. */
	static final int PACE = 32 * 1024;

	private final File folder;

	SongServer(File folder) {
		this.folder = folder;
	}

	/** Starts serving the folder on 127.0.0.1 at the port, 0 for any free one. */
	static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new SongServer(folder));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Song server on 127.0.0.1:" + server.getAddress().getPort() + " serving " + args[0]);
	}

	public void handle(HttpExchange exchange) throws IOException {
		File file = new File(folder, exchange.getRequestURI().getPath());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
		exchange.sendResponseHeaders(200, file.length());
		InputStream in = new FileInputStream(file);
		OutputStream out = exchange.getResponseBody();
		try {
			byte[] buffer = new byte[PACE / 16];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
				out.flush();
				Thread.sleep(1000 / 16);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			in.close();
			exchange.close();
		}
	}
}
