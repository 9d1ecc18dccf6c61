package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in for the platform's HTTP server: one login session (cookie
 * ASP.NET_SessionId) and the server-side context kept in it (the user; later
 * the shopkeeper's current store, the deliverer context, the forgot-password phone, pending
 * phone/password changes), under the key names below.
 */
public class Session {

	public static final String USER = "userId";
	public static final String DELIVERER = "deliverId";
	public static final String DELIVER_STORE = "deliverStoreId";
	/** the forgot-password phone (/PhoneApi/System/SendForgetPasswordValid), the phone a password change texted its code to (/PhoneApi/User/SendUpdatePasswordValidCode), the new phone (/PhoneApi/User/CheckNewPhone) */
	public static final String FORGET_PHONE = "forgetPhone";
	public static final String PASSWORD_CHANGE = "passwordChangePhone";
	public static final String NEW_PHONE = "newPhone";
	/** the shopkeeper's current shop (/CateringApi/Phone/System/Index) */
	public static final String STORE = "storeId";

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
