package backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the platform's HTTP server: area K of catalog/api.md, deliverers
 * (table deliverers: ID, UserId, StoreId, IsCommon; deliveTasks: open platform tasks, DeliverId
 * empty until taken). K1 puts the deliverer context in the session.
 */
class DeliverApi extends Api {

	@Override
	void register(Backend b) {
		// K1: the logged-in user's deliverer identity: a platform deliverer, a store's deliverer, or none (ID "")
		b.route("/CateringApi/Delive/System/Index", loggedIn(r -> {
			JSONObject deliverer = r.db.find("deliverers", "UserId", r.user().getString("ID"));
			Session s = r.session();
			if (deliverer == null) {
				s.put(Session.DELIVERER, null);
				s.put(Session.DELIVER_STORE, null);
				return ok(obj("IsCommon", false, "ID", "", "StoreName", "", "Logo", ""));
			}
			s.put(Session.DELIVERER, deliverer.getString("ID"));
			if (deliverer.optBoolean("IsCommon")) {
				s.put(Session.DELIVER_STORE, null);
				return ok(obj("IsCommon", true, "HasCommon", !r.db.where("deliveTasks", "DeliverId", "").isEmpty(),
						"DeliverId", deliverer.getString("ID")));
			}
			JSONObject store = r.db.find("stores", "ID", deliverer.getString("StoreId"));
			s.put(Session.DELIVER_STORE, store.getString("ID"));
			return ok(obj("IsCommon", false, "ID", deliverer.getString("ID"), "StoreName", store.getString("Name"),
					"Logo", store.getString("Logo")));
		}));
	}
}
