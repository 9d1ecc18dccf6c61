package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the platform's HTTP server: its data, in memory. Each table is a list
 * of JSON rows, loaded at start from data/<table>.json (a JSON array); a table that has no file
 * starts empty. Ids are upper-case GUID strings and compare case-insensitively.
 */
public class Db {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final File dir;

	Db(File dir) throws IOException {
		this.dir = dir;
		reload();
	}

	/** Drops what was stored and loads the data files again. */
	public synchronized void reload() throws IOException {
		tables.clear();
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException("no data directory " + dir.getAbsolutePath());
		}
		for (File f : files) {
			String name = f.getName();
			if (!name.endsWith(".json")) {
				continue;
			}
			try {
				JSONArray rows = new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				List<JSONObject> table = table(name.substring(0, name.length() - 5));
				for (int i = 0; i < rows.length(); i++) {
					table.add(rows.getJSONObject(i));
				}
			} catch (JSONException e) {
				throw new IOException(f + ": " + e.getMessage(), e);
			}
		}
	}

	/** A table's rows (created empty when it does not exist). */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			tables.put(name, rows = new ArrayList<JSONObject>());
		}
		return rows;
	}

	/** The first row whose key holds value (compared as text, ignoring case), or null. */
	public synchronized JSONObject find(String table, String key, Object value) {
		for (JSONObject row : table(table)) {
			if (row.optString(key).equalsIgnoreCase(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	/** The rows whose key holds value (compared as text, ignoring case). */
	public synchronized List<JSONObject> where(String table, String key, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (row.optString(key).equalsIgnoreCase(String.valueOf(value))) {
				found.add(row);
			}
		}
		return found;
	}

	/** Adds a row, giving it a new ID if it has none; returns it. */
	public synchronized JSONObject insert(String table, JSONObject row) throws JSONException {
		if (!row.has("ID")) {
			row.put("ID", newId());
		}
		table(table).add(row);
		return row;
	}

	public static String newId() {
		return UUID.randomUUID().toString().toUpperCase(Locale.ROOT);
	}

	/** The current time as the app parses it: yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}
}
