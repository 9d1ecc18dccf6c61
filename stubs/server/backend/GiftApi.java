package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the platform's HTTP server: the gift exchange.
 * Table gifts (ID, StoreId, Donation, IntegralValue: the whole points a gift costs);
 * the points are the user's integrals rows (see IntegralApi), spent when an order takes gifts ({ISU}V2/Order/Create).
 */
class GiftApi extends Api {

	@Override
	void register(Backend b) {
		// the gifts a store gives for points
		b.route("{ISU}Customer/GetIntegralExchange", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject gift : r.db.where("gifts", "StoreId", r.param("storeId", ""))) {
				list.put(pick(gift, "ID", "Donation", "IntegralValue"));
			}
			return ok(list);
		});
	}

	/**
	 * The points the gifts (one id per unit) cost at each of their stores. Throws
	 * IllegalArgumentException when a gift is unknown or the user's points at a store do not cover its gifts.
	 */
	static Map<String, Double> cost(Db db, String userId, List<String> giftIds) throws JSONException {
		Map<String, Double> cost = new LinkedHashMap<String, Double>();
		for (String id : giftIds) {
			JSONObject gift = db.find("gifts", "ID", id);
			if (gift == null) {
				throw new IllegalArgumentException("赠品不存在或已下架");
			}
			String store = gift.getString("StoreId").toUpperCase(Locale.ROOT);
			cost.put(store, (cost.containsKey(store) ? cost.get(store) : 0) + gift.getDouble("IntegralValue"));
		}
		for (Map.Entry<String, Double> e : cost.entrySet()) {
			if (IntegralApi.points(db, userId, e.getKey()) < e.getValue()) {
				throw new IllegalArgumentException(db.find("stores", "ID", e.getKey()).getString("Name") + "的积分不足");
			}
		}
		return cost;
	}

	/** Takes the cost (points per store) from the user's points. */
	static void spend(Db db, String userId, Map<String, Double> cost) throws JSONException {
		for (JSONObject points : db.where("integrals", "UserId", userId)) {
			Double spent = cost.get(points.getString("StoreId").toUpperCase(Locale.ROOT));
			if (spent != null) {
				points.put("Integral", points.getDouble("Integral") - spent);
			}
		}
	}
}
