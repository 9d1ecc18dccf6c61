package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the platform's HTTP server: delivery
 * addresses (table addresses: ID, UserId, Address, Lng, Lat, IsUse). A user has at most one IsUse
 * (default) address.
 */
class AddressApi extends Api {

	@Override
	void register(Backend b) {
		// the user's addresses; the IsUse one is the default
		b.route("/PhoneApi/UserAddress/GetAdressList", loggedIn(r -> {
			JSONArray list = new JSONArray();
			for (JSONObject a : r.db.where("addresses", "UserId", r.user().getString("ID"))) {
				list.put(pick(a, "ID", "Address", "Lng", "Lat", "IsUse"));
			}
			return raw(list);
		}));
		// a new address, at the point picked on the map; not the default until /PhoneApi/UserAddress/SetUseAddress
		b.route("/PhoneApi/UserAddress/Create", loggedIn(r -> {
			String address = r.param("address", "").trim();
			if (address.isEmpty()) {
				return fail("请输入您的详细地址");
			}
			if (address.length() > 50) {
				return fail("配送地址不能超过50个字");
			}
			double lat = r.doubleParam("Lat", Double.NaN), lng = r.doubleParam("Lng", Double.NaN);
			if (Double.isNaN(lat) || Double.isNaN(lng)) {
				return fail("当前地址定位失败，请重新尝试");
			}
			String userId = r.user().getString("ID");
			for (JSONObject a : r.db.where("addresses", "UserId", userId)) {
				if (a.getString("Address").equals(address)) {
					return fail("该配送地址已经存在");
				}
			}
			return ok(r.db.insert("addresses", obj("UserId", userId, "Address", address, "Lat", String.valueOf(lat),
					"Lng", String.valueOf(lng), "IsUse", false)).getString("ID"));
		}));
		// the user's default address (customerId, when sent, must be the user)
		b.route("/PhoneApi/UserAddress/SetUseAddress", loggedIn(r -> {
			String userId = r.user().getString("ID");
			JSONObject chosen = own(r, r.param("addressId", ""));
			if (chosen == null || r.given("customerId") && !r.param("customerId").equalsIgnoreCase(userId)) {
				return fail("配送地址设置失败");
			}
			for (JSONObject a : r.db.where("addresses", "UserId", userId)) {
				a.put("IsUse", a == chosen);
			}
			return ok(chosen.getString("ID"));
		}));
		// delete one of the user's addresses
		b.route("/PhoneApi/UserAddress/Delete", loggedIn(r -> {
			JSONObject a = own(r, r.param("id", ""));
			if (a == null) {
				return fail("地址不存在");
			}
			r.db.table("addresses").remove(a);
			return ok(a.getString("ID"));
		}));
	}

	/** The logged-in user's address with this ID, or null. */
	static JSONObject own(Request r, String id) {
		JSONObject a = r.db.find("addresses", "ID", id);
		return a != null && a.optString("UserId").equalsIgnoreCase(r.user().optString("ID")) ? a : null;
	}
}
