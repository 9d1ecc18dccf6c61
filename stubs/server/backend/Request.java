package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the platform's HTTP server: one request as a handler sees it. Form
 * params come from the query and the urlencoded or multipart body; names match case-insensitively
 * (the app spells PageIndex/pageIndex/pageindex, lat/Lat; {@link #sentAs} tells the spelling) and k[0]=, k[]= count as k. Multipart
 * file parts, whatever their field name, are in {@link #files()}.
 */
public class Request {

	/** A multipart file part. */
	public static class Part {
		public final String name;
		public final String fileName;
		public final byte[] bytes;

		Part(String name, String fileName, byte[] bytes) {
			this.name = name;
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	private static final Pattern DISPOSITION_NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
	private static final Pattern DISPOSITION_FILE = Pattern.compile("filename=\"([^\"]*)\"");

	public final Backend backend;
	public final Db db;
	/** the path in lower case, slashes collapsed */
	public final String path;
	private final HttpExchange ex;
	private final Map<String, List<String>> params = new HashMap<String, List<String>>();
	private final Set<String> names = new HashSet<String>();
	private final List<Part> files = new ArrayList<Part>();
	private Session session;

	Request(Backend backend, HttpExchange ex) throws IOException {
		this.backend = backend;
		this.db = backend.db;
		this.ex = ex;
		String uri = ex.getRequestURI().toString();
		path = Backend.key(Backend.path(ex));
		parseForm(uri.indexOf('?') < 0 ? null : uri.substring(uri.indexOf('?') + 1));
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
			parseMultipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else {
			parseForm(new String(body, StandardCharsets.ISO_8859_1));
		}
		session = backend.session(cookie(Backend.COOKIE));
	}

	/** The first value of a param, or null. */
	public String param(String name) {
		List<String> values = params.get(name.toLowerCase(Locale.ROOT));
		return values == null ? null : values.get(0);
	}

	public String param(String name, String otherwise) {
		String v = param(name);
		return v == null ? otherwise : v;
	}

	/** Every value of a param (k=a&k=b, k[0]=a&k[1]=b, k[]=a). */
	public List<String> params(String name) {
		List<String> values = params.get(name.toLowerCase(Locale.ROOT));
		return values == null ? Collections.<String>emptyList() : values;
	}

	/** Whether a param was sent under exactly this spelling (where the server binds the name case-sensitively). */
	public boolean sentAs(String name) {
		return names.contains(name);
	}

	/** Whether a param holds a value: present, not empty and not the text "null". */
	public boolean given(String name) {
		String v = param(name);
		return v != null && !v.trim().isEmpty() && !v.trim().equals("null");
	}

	public int intParam(String name, int otherwise) {
		try {
			return given(name) ? Integer.parseInt(param(name).trim()) : otherwise;
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	public double doubleParam(String name, double otherwise) {
		try {
			return given(name) ? Double.parseDouble(param(name).trim()) : otherwise;
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	public List<Part> files() {
		return files;
	}

	/** Whether the path is the retail (便利店) variant of an {ISU} path. */
	public boolean retail() {
		return path.startsWith("/retailapi/");
	}

	/** This request's session, or null when it sent no known session cookie. */
	public Session session() {
		return session;
	}

	/** The logged-in user's row, or null. */
	public JSONObject user() {
		String id = session == null ? null : session.get(Session.USER);
		return id == null ? null : db.find("users", "ID", id);
	}

	/** This request's session; a new one, with its cookie, if it has none. */
	public Session openSession() {
		if (session == null) {
			session = backend.newSession();
			ex.getResponseHeaders().add("Set-Cookie", Backend.COOKIE + "=" + session.id + "; path=/; HttpOnly");
		}
		return session;
	}

	/** Logs a user in: the session (a new one, with its cookie, if none) holds the user id. */
	public Session login(String userId) {
		openSession().put(Session.USER, userId);
		return session;
	}

	private String cookie(String name) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String header : headers) {
				for (String c : header.split(";")) {
					int eq = c.indexOf('=');
					if (eq > 0 && c.substring(0, eq).trim().equals(name)) {
						return c.substring(eq + 1).trim();
					}
				}
			}
		}
		return null;
	}

	private void add(String name, String value) {
		String n = name.replaceAll("\\[\\d*\\]$", "");
		names.add(n);
		String k = n.toLowerCase(Locale.ROOT);
		List<String> values = params.get(k);
		if (values == null) {
			params.put(k, values = new ArrayList<String>());
		}
		values.add(value);
	}

	private void parseForm(String form) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			add(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headersEnd > 0 && headersEnd < next) {
				String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
				int end = next - 2; // CRLF before the delimiter
				byte[] content = new byte[Math.max(0, end - (headersEnd + 4))];
				System.arraycopy(body, headersEnd + 4, content, 0, content.length);
				Matcher name = DISPOSITION_NAME.matcher(headers);
				Matcher file = DISPOSITION_FILE.matcher(headers);
				String field = name.find() ? name.group(1) : "";
				if (file.find()) {
					files.add(new Part(field, file.group(1), content));
				} else {
					add(field, new String(content, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
