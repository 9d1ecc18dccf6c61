package backend;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the SMS gateway the platform's server texts codes through: a code is made per
 * phone and kept here, where a run reads it ({@link #code}, or GET /stub/sms?phone=).
 */
public final class Sms {

	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final Random random = new Random();

	private Sms() {
	}

	/** Makes a new 6-digit code for the phone (replacing the last one) and returns it. */
	public static String send(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		return code;
	}

	/** The last code sent to the phone, or null. */
	public static String code(String phone) {
		return codes.get(phone);
	}

	/** Whether code is the last one sent to phone. */
	public static boolean check(String phone, String code) {
		return phone != null && code != null && code.equals(codes.get(phone));
	}
}
