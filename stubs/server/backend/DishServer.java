// Stands in for the platform's dish (socket) server, port 12544, that libOrderDishClient
// (common/DishOrderClient) talks to.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain stand-in, not the relay: it accepts clients, answers their logins (remembering the user and
 * device type of each connection), records every command it gets, and sends a packet to a
 * logged-in user when a run asks it to. Protocol: one JSON object per line, see
 * stubs/android/orderdishclient/OrderDishClientStandIn.
 */
public class DishServer {

	public static final int PORT = 12544;

	private final String host;
	private final int port;
	private ServerSocket serverSocket;
	private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
	private final List<JSONObject> commands = new ArrayList<JSONObject>();

	private static final class Connection {
		final Socket socket;
		final Writer out;
		volatile String user;
		volatile int deviceType;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		synchronized void write(JSONObject message) throws IOException {
			out.write(message.toString());
			out.write('\n');
			out.flush();
		}
	}

	public DishServer(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void start() {
		try {
			serverSocket = new ServerSocket();
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(host, port));
		} catch (IOException e) {
			throw new UncheckedIOException("dish server " + host + ":" + port, e);
		}
		final ServerSocket listening = serverSocket;
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				accept(listening);
			}
		}, "dish-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** The port it listens on (the one given, or the one chosen for port 0). */
	public int port() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		close(serverSocket);
		for (Connection c : connections) {
			close(c.socket);
		}
		connections.clear();
	}

	/** The commands received so far, oldest first: {"cmd","req","args","user","deviceType"}. */
	public List<JSONObject> commands() {
		synchronized (commands) {
			return new ArrayList<JSONObject>(commands);
		}
	}

	/**
	 * Sends a packet of the type with the fields (keys = the packet class's setter names without
	 * "set") to every connection logged in as the user; false if there is none.
	 */
	public boolean send(String userId, int packetType, JSONObject fields) {
		JSONObject packet;
		try {
			packet = new JSONObject().put("type", packetType)
					.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
					.put("fields", fields == null ? new JSONObject() : fields);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		boolean sent = false;
		for (Connection c : connections) {
			if (userId != null && userId.equals(c.user)) {
				try {
					c.write(packet);
					sent = true;
				} catch (IOException e) {
					close(c.socket);
				}
			}
		}
		return sent;
	}

	private void accept(ServerSocket listening) {
		while (!listening.isClosed()) {
			try {
				final Connection c = new Connection(listening.accept());
				connections.add(c);
				Thread reader = new Thread(new Runnable() {
					public void run() {
						serve(c);
					}
				}, "dish-server-connection");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				// closed by stop(), or one failed accept
			}
		}
	}

	private void serve(Connection c) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				JSONObject command = new JSONObject(line);
				String cmd = command.getString("cmd");
				JSONArray args = command.optJSONArray("args");
				if (cmd.equals("DOLogin")) {
					String user = args.isNull(0) ? "" : args.getString(0);
					boolean ok = !user.isEmpty();
					if (ok) {
						c.user = user;
						c.deviceType = args.optInt(2);
					}
					c.write(new JSONObject().put("req", command.getLong("req")).put("ok", ok));
				}
				command.put("user", c.user == null ? JSONObject.NULL : c.user).put("deviceType", c.deviceType);
				synchronized (commands) {
					commands.add(command);
				}
				if (cmd.equals("DOLogout")) {
					c.user = null;
				}
			}
		} catch (IOException e) {
		} catch (JSONException e) {
		}
		close(c.socket);
		connections.remove(c);
	}

	private static void close(java.io.Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
		}
	}
}
