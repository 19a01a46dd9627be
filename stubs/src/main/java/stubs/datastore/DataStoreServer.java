// STAND-IN for the DataStore binary service that 001_br's DataStoreRemoteProxy calls (described in the class comment).
package stubs.datastore;

import br.jus.tjse.binarios.api.Packet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the DataStore binary service that br.jus.tjse.binarios.api.DataStoreRemoteProxy
 * calls (001_br attachments). Plain JDK HTTP server on 127.0.0.1 serving PUT
 * /DataStore/DataQueryService (action 5, exists), /DataStore/DataStoreService (action 1 save,
 * 3 read, serialized Packet in and out) and /DataStore/DataStoreStreamService (action 2 save from
 * raw body, 4 read as raw body). Files are kept in memory by uuid.
 * Run: java stubs.datastore.DataStoreServer [port] (default 8095).
 */
public class DataStoreServer {

	/** Same limit as the proxy: smaller files travel inside the Packet. */
	static final int SMALL_BINARY_SIZE = 10 * 1024 * 1024;

	private static final ObjectInputFilter FILTER = ObjectInputFilter.Config
			.createFilter("br.jus.tjse.binarios.api.*;java.lang.*;java.util.*;!*");

	private final Map<UUID, byte[]> files = new ConcurrentHashMap<>();
	private final HttpServer server;

	public DataStoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/DataStore/DataQueryService", ex -> handle(ex, this::packet));
		server.createContext("/DataStore/DataStoreService", ex -> handle(ex, this::packet));
		server.createContext("/DataStore/DataStoreStreamService", ex -> handle(ex, this::stream));
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private interface Handler {
		void handle(HttpExchange ex) throws Exception;
	}

	private void handle(HttpExchange ex, Handler handler) throws IOException {
		try {
			if (!"PUT".equals(ex.getRequestMethod())) {
				ex.sendResponseHeaders(405, -1);
			} else {
				handler.handle(ex);
			}
		} catch (Exception e) {
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** Actions 1, 3 and 5: a serialized Packet in and out. */
	private void packet(HttpExchange ex) throws Exception {
		Packet p;
		try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
			in.setObjectInputFilter(FILTER);
			p = (Packet) in.readObject();
		}
		byte[] stored = p.uuid == null ? null : files.get(p.uuid);
		switch (p.action) {
		case 1:
			if (p.data == null) {
				p.error = "No data to store.";
			} else {
				files.put(p.uuid, p.data);
				p.exist = true;
				p.data = null;
			}
			break;
		case 3:
			if (stored == null) {
				p.error = "Binary not found.";
			} else {
				p.data = stored;
			}
			break;
		case 5:
			p.exist = stored != null;
			if (p.exist) {
				p.fileType = stored.length < SMALL_BINARY_SIZE ? 1 : 2;
			}
			p.data = null;
			break;
		default:
			p.error = "Unknown action " + p.action + ".";
		}
		reply(ex, p);
	}

	/** Actions 2 and 4: query parameters, raw bytes in the body. */
	private void stream(HttpExchange ex) throws Exception {
		Map<String, String> q = new HashMap<>();
		for (String par : ex.getRequestURI().getRawQuery().split("&")) {
			String[] kv = par.split("=", 2);
			q.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		UUID uuid = UUID.fromString(q.get("uuid"));
		Packet p = new Packet();
		p.application = q.get("key");
		p.uuid = uuid;
		p.action = Integer.parseInt(q.get("action"));
		if (q.containsKey("year")) {
			p.year = Integer.valueOf(q.get("year"));
		}
		if (p.action == 2) {
			try (InputStream body = ex.getRequestBody()) {
				files.put(uuid, body.readAllBytes());
			}
			p.exist = true;
			p.fileType = 2;
			reply(ex, p);
		} else if (p.action == 4 && files.containsKey(uuid)) {
			byte[] data = files.get(uuid);
			ex.sendResponseHeaders(200, data.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		} else {
			ex.sendResponseHeaders(404, -1);
		}
	}

	private void reply(HttpExchange ex, Packet p) throws IOException {
		ex.sendResponseHeaders(200, 0);
		try (ObjectOutputStream out = new ObjectOutputStream(ex.getResponseBody())) {
			out.writeObject(p);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("datastore.port", 8095);
		DataStoreServer server = new DataStoreServer(port);
		server.start();
		System.out.println("DataStore stand-in on http://127.0.0.1:" + server.getPort() + "/DataStore/");
	}
}
