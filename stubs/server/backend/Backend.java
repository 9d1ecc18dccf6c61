package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the platform's HTTP server on this machine:
 * one origin for the three hosts the app names, data in memory ({@link Db}), sessions by cookie,
 * image files and uploads, and the dish socket server ({@link DishServer}) beside it.
 * Each API area is a class that registers its routes ({@link Api#register}).
 */
public class Backend {

	/** Answers one request with a JSON object (sent as HTTP 200). */
	public interface Handler {
		JSONObject handle(Request r) throws Exception;
	}

	/** Answers one request with an HTML page (sent as HTTP 200). */
	public interface PageHandler {
		String handle(Request r) throws Exception;
	}

	/** Answers one request with the path of the file to send (an image, a package), or null (404). */
	public interface FileHandler {
		String handle(Request r) throws Exception;
	}

	public static final int PORT = 80;
	public static final String COOKIE = "ASP.NET_SessionId";
	/** stubs/server: data/ (tables loaded at start) and files/ (static files); relative to the project root */
	static final File HOME = new File("stubs/server");

	private static Backend running;

	public final String host;
	public final Db db;
	public final DishServer dish;
	private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	private final Map<String, PageHandler> pages = new ConcurrentHashMap<String, PageHandler>();
	private final Map<String, FileHandler> downloads = new ConcurrentHashMap<String, FileHandler>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

	/** Starts the backend on host (HTTP port 80, dish socket 12544) once per JVM; returns the running one. */
	public static synchronized Backend start(String host) {
		if (running == null) {
			try {
				running = new Backend(host);
			} catch (IOException e) {
				throw new UncheckedIOException("backend " + host + ":" + PORT, e);
			}
		}
		return running;
	}

	public static synchronized Backend get() {
		return running;
	}

	private Backend(String host) throws IOException {
		this.host = host;
		db = new Db(new File(HOME, "data"));
		dish = new DishServer(host, DishServer.PORT);
		Api[] areas = { new AccountApi(), new AddressApi(), new StoreApi(), new AdApi(), new NotifyApi(), new ShopApi(),
				new DeliverApi(), new ShopManageApi(), new CollectApi(), new SuggestApi(), new IntegralApi(), new MenuApi(), new OrderApi(), new GiftApi(), new MyOrderApi() };
		for (Api area : areas) {
			area.register(this);
		}
		// for a run: have the dish server send a packet (type, fields as JSON) to a user; read the last SMS code of a phone
		route("/stub/dish/send", r -> dish.send(r.param("userId"), r.intParam("type", 0), new JSONObject(r.param("fields", "{}")))
				? Api.ok(true) : Api.fail("该用户未连接"));
		route("/stub/sms", r -> Sms.code(r.param("phone", "")) != null
				? Api.raw(Api.obj("phone", r.param("phone"), "code", Sms.code(r.param("phone")))) : Api.fail("没有发给该号码的验证码"));
		HttpServer http = HttpServer.create(new InetSocketAddress(host, PORT), 50);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(8));
		http.start();
		dish.start();
	}

	/** Registers a handler; a path holding {ISU} is served under both /CateringApi/ and /RetailApi/. */
	public void route(String path, Handler h) {
		if (path.contains("{ISU}")) {
			route(path.replace("{ISU}", "/CateringApi/"), h);
			route(path.replace("{ISU}", "/RetailApi/"), h);
		} else {
			routes.put(key(path), h);
		}
	}

	/** Registers a web page (the app's WebView loads it with GET). */
	public void page(String path, PageHandler h) {
		pages.put(key(path), h);
	}

	/** Registers a path answered with the file that the handler chooses from the request. */
	public void download(String path, FileHandler h) {
		downloads.put(key(path), h);
	}

	/** Paths match case-insensitively, with repeated slashes collapsed and no trailing slash. */
	static String key(String path) {
		String k = path.replaceAll("/{2,}", "/").toLowerCase(Locale.ROOT);
		return k.length() > 1 && k.endsWith("/") ? k.substring(0, k.length() - 1) : k;
	}

	Session session(String id) {
		return id == null ? null : sessions.get(id);
	}

	Session newSession() {
		Session s = new Session(Db.newId().replace("-", "").toLowerCase(Locale.ROOT));
		sessions.put(s.id, s);
		return s;
	}

	/** Keeps an uploaded file in memory and returns the path it is served at. */
	public String upload(String folder, String fileName, byte[] bytes) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String path = "/Upload/" + folder + "/" + Db.newId() + (dot < 0 ? ".png" : fileName.substring(dot));
		uploads.put(key(path), bytes);
		return path;
	}

	/** The request path as sent: URI parsing would take "//CateringApi/..." for a host. */
	static String path(HttpExchange ex) {
		String uri = ex.getRequestURI().toString();
		return uri.indexOf('?') < 0 ? uri : uri.substring(0, uri.indexOf('?'));
	}

	private byte[] file(String path) throws IOException {
		byte[] uploaded = uploads.get(key(path));
		if (uploaded != null) {
			return uploaded;
		}
		File root = new File(HOME, "files").getCanonicalFile();
		File f = new File(root, path).getCanonicalFile();
		return f.getPath().startsWith(root.getPath()) && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = path(ex);
			FileHandler download = downloads.get(key(path));
			if (download != null) {
				synchronized (db) {
					path = String.valueOf(download.handle(new Request(this, ex)));
				}
			}
			Handler h = routes.get(key(path));
			PageHandler page = pages.get(key(path));
			byte[] file;
			if (page != null) {
				String html;
				synchronized (db) {
					html = page.handle(new Request(this, ex));
				}
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else if (h != null) {
				Request r = new Request(this, ex);
				JSONObject answer;
				synchronized (db) {
					answer = h.handle(r);
				}
				send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if ((file = file(path)) != null) {
				send(ex, 200, path.toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png"
						: path.toLowerCase(Locale.ROOT).endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", file);
			} else {
				System.err.println("backend: no route or file for " + path);
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			System.err.println("backend: " + ex.getRequestURI());
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
