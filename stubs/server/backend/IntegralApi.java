package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in for the platform's HTTP server: the points reads.
 * Tables: integrals (ID, UserId, StoreId, Integral: the user's points at that store), integralRules
 * (StoreId, Rmb, Integral: a store's rule, Integral points per Rmb spent).
 */
class IntegralApi extends Api {

	@Override
	void register(Backend b) {
		// the user's points at each store of this item system, with whether the store delivers to lat/lng
		b.route("{ISU}Customer/GetIntegralList", loggedIn(r -> {
			JSONArray list = new JSONArray();
			for (JSONObject points : r.db.where("integrals", "UserId", r.user().getString("ID"))) {
				JSONObject store = r.db.find("stores", "ID", points.getString("StoreId"));
				if (store != null && store.optString("ServiceId").equalsIgnoreCase(StoreApi.serviceId(r))) {
					list.put(obj("StoreId", store.getString("ID"), "StoreName", store.getString("Name"), "SupportCount",
							store.get("SupportCount"), "Integral", points.get("Integral"), "VerifyState", store.get("VerifyState"),
							"IsDelive", StoreApi.reach(r.db, store, r.doubleParam("lat", Double.NaN),
									r.doubleParam("lng", Double.NaN)) != null));
				}
			}
			return raw(list);
		}));
		// a store's points rule
		b.route("{ISU}Customer/GetIntegralRule", r -> {
			JSONObject rule = r.db.find("integralRules", "StoreId", r.param("storeId", ""));
			return rule == null ? fail("该店铺没有积分规则") : raw(pick(rule, "Rmb", "Integral"));
		});
	}

	/** A user's points at a store (0 when none). */
	static double points(Db db, String userId, String storeId) throws JSONException {
		for (JSONObject points : db.where("integrals", "UserId", userId)) {
			if (points.getString("StoreId").equalsIgnoreCase(storeId)) {
				return points.getDouble("Integral");
			}
		}
		return 0;
	}
}
