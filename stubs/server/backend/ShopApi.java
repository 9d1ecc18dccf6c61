package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the platform's HTTP server: area J of catalog/api.md, the
 * shopkeeper's APIs (stores whose BossId is the user; services give ServiceName and Icon).
 */
class ShopApi extends Api {

	@Override
	void register(Backend b) {
		// J1: the shops the logged-in user owns
		b.route("/PhoneApi/Phone/GetProductions", loggedIn(r -> {
			JSONObject user = r.user();
			JSONArray shops = new JSONArray();
			for (JSONObject store : r.db.where("stores", "BossId", user.getString("ID"))) {
				JSONObject service = r.db.find("services", "ID", store.getString("ServiceId"));
				shops.put(obj("TargetId", store.getString("ID"), "Name", store.getString("Name"),
						"ServiceId", store.getString("ServiceId"), "ServiceName", service == null ? "" : service.getString("Name"),
						"BossId", user.getString("ID"), "UserID", user.getString("ID"), "Logo", store.getString("Logo"),
						"Icon", service == null ? "" : service.getString("Icon"), "BossName", user.getString("Name")));
			}
			return raw(shops);
		}));
	}
}
