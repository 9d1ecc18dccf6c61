package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in for the platform's HTTP server: one login session (cookie
 * ASP.NET_SessionId) and the server-side context api.md section 1 keeps in it (the user; later
 * the shopkeeper's current store, the deliverer context, the forgot-password phone, pending
 * phone/password changes), under the key names below.
 */
public class Session {

	public static final String USER = "userId";
	public static final String DELIVERER = "deliverId";
	public static final String DELIVER_STORE = "deliverStoreId";

	public final String id;
	private final Map<String, String> values = new ConcurrentHashMap<String, String>();

	Session(String id) {
		this.id = id;
	}

	public String get(String key) {
		return values.get(key);
	}

	/** Sets a value; null removes it. */
	public void put(String key, String value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}
}
