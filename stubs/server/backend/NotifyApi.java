package backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the platform's HTTP server: area I of catalog/api.md, push devices and
 * their settings (table devices: Token, UserId, TokenPush, TokenPushSound, TokenPushVibrate).
 */
class NotifyApi extends Api {

	static final String API_KEY = "YOUR_INTERNAL_API_KEY";

	@Override
	void register(Backend b) {
		// I1: bind the push token to the user (a device belongs to one user); an empty token unbinds the user's devices
		b.route("/PhoneApi/User/SetIOSToken", r -> {
			if (!API_KEY.equals(r.param("INTERAL_API_KEY"))) {
				return fail("接口密钥无效");
			}
			String userId = r.param("userId", "");
			if (r.db.find("users", "ID", userId) == null) {
				return fail("用户不存在");
			}
			String token = r.param("token", "").trim();
			if (token.isEmpty()) {
				for (JSONObject device : r.db.where("devices", "UserId", userId)) {
					device.put("UserId", "");
				}
				return ok("解除绑定成功");
			}
			JSONObject device = r.db.find("devices", "Token", token);
			if (device == null) {
				device = r.db.insert("devices", obj("Token", token, "TokenPush", true, "TokenPushSound", true,
						"TokenPushVibrate", true));
			}
			device.put("UserId", userId);
			return ok("绑定成功");
		});
	}
}
