package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Part of the stand-in for the platform's HTTP server: an API area (a class per area
 * registers its routes) and the answer envelopes.
 */
abstract class Api {

	abstract void register(Backend b);

	/** {status:0, data:{state:true, value:v}} */
	static JSONObject ok(Object value) throws JSONException {
		return obj("status", 0, "data", obj("state", true, "value", value));
	}

	/** {status:0, data:{state:false, value:message}}: the app toasts the message */
	static JSONObject fail(String message) throws JSONException {
		return obj("status", 0, "data", obj("state", false, "value", message));
	}

	/** {status:0, data:d} */
	static JSONObject raw(Object data) throws JSONException {
		return obj("status", 0, "data", data);
	}

	/** {status:-1, data:{state:false, value:...}}: not logged in or the session expired */
	static JSONObject notLoggedIn() throws JSONException {
		return obj("status", -1, "data", obj("state", false, "value", "您还没有登录或登录已超时"));
	}

	/** The paged envelope {TotalCount, EntityArray}. */
	static JSONObject paged(int total, JSONArray items) throws JSONException {
		return obj("TotalCount", total, "EntityArray", items);
	}

	/** Page pageIndex (0-based) of rows, in the paged envelope. */
	static JSONObject paged(List<JSONObject> rows, int pageIndex, int pageSize) throws JSONException {
		JSONArray page = new JSONArray();
		for (int i = Math.max(0, pageIndex) * pageSize; i < rows.size() && page.length() < pageSize; i++) {
			page.put(rows.get(i));
		}
		return paged(rows.size(), page);
	}

	/** A handler that answers notLoggedIn() unless the request's session has a user. */
	static Backend.Handler loggedIn(final Backend.Handler h) {
		return r -> r.user() == null ? notLoggedIn() : h.handle(r);
	}

	/** A JSON object from key, value pairs. */
	static JSONObject obj(Object... keysAndValues) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	/** A copy of the given keys of a row. */
	static JSONObject pick(JSONObject row, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, row.opt(k));
		}
		return o;
	}
}
