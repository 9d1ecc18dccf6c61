package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the platform's HTTP server: area B of catalog/api.md, delivery
 * addresses (table addresses: ID, UserId, Address, Lng, Lat, IsUse).
 */
class AddressApi extends Api {

	@Override
	void register(Backend b) {
		// B1: the user's addresses; the IsUse one is the default
		b.route("/PhoneApi/UserAddress/GetAdressList", loggedIn(r -> {
			JSONArray list = new JSONArray();
			for (JSONObject a : r.db.where("addresses", "UserId", r.user().getString("ID"))) {
				list.put(pick(a, "ID", "Address", "Lng", "Lat", "IsUse"));
			}
			return raw(list);
		}));
	}
}
