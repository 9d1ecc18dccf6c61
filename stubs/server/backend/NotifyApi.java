package backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the platform's HTTP server: push devices and
 * their settings (table devices: Token, UserId, TokenPush, TokenPushSound, TokenPushVibrate).
 */
class NotifyApi extends Api {

	static final String API_KEY = "YOUR_INTERNAL_API_KEY";

	@Override
	void register(Backend b) {
		// bind the push token to the user (a device belongs to one user); an empty token unbinds the user's devices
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
		// the push settings of a device
		b.route("/PhoneApi/Notify/GetNotifyConfig", r -> {
			JSONObject device = r.db.find("devices", "Token", r.param("token", "").trim());
			if (device == null || r.param("token", "").trim().isEmpty()) {
				return fail("该设备尚未登记");
			}
			return ok(pick(device, "TokenPush", "TokenPushSound", "TokenPushVibrate"));
		});
		// turn one push setting of a device on or off (tokenPush, tokenPushSound or tokenPushVibrate)
		b.route("/PhoneApi/Notify/SetNotifyConfig", r -> {
			JSONObject device = r.db.find("devices", "Token", r.param("token", "").trim());
			if (device == null || r.param("token", "").trim().isEmpty()) {
				return fail("该设备尚未登记");
			}
			for (String key : new String[] { "TokenPush", "TokenPushSound", "TokenPushVibrate" }) {
				if (r.given(key)) {
					device.put(key, Boolean.parseBoolean(r.param(key).trim()));
					return ok("设置成功");
				}
			}
			return fail("没有要修改的设置");
		});
	}
}
