package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the platform's HTTP server: area C of catalog/api.md, stores and their
 * menus. Tables: stores (ID, Name, Logo, Address, OpenTime, Lat, Lng, SendPrice, PackPrice,
 * SupportCount, VerifyState, ExistenceType, IsDiscount, IsOpen, ServiceId, BossId, TelPhone, ...),
 * deliverRanges (ID, StoreId, Name, Disabled, DeliverPrice, Radius in km), services (ID, Name,
 * Icon, Api: the {ISU} item system a service's stores are listed under).
 */
class StoreApi extends Api {

	@Override
	void register(Backend b) {
		// C1: stores of this item system that deliver to lat/lng, nearest first, paged; optional storeName
		b.route("{ISU}V3/Store/GetStorePage", r -> {
			final double lat = r.doubleParam("lat", Double.NaN);
			final double lng = r.doubleParam("lng", Double.NaN);
			String service = serviceId(r);
			String name = r.param("storeName", "").trim();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject store : r.db.table("stores")) {
				JSONObject range = reach(r.db, store, lat, lng);
				if (range != null && store.optString("ServiceId").equalsIgnoreCase(service)
						&& store.getString("Name").contains(name)) {
					JSONObject row = pick(store, "ID", "Name", "Logo", "Address", "OpenTime", "Lat", "Lng", "SendPrice",
							"PackPrice", "SupportCount", "VerifyState", "ExistenceType", "IsDiscount", "IsOpen");
					row.put("DeliverPrice", range.get("DeliverPrice"));
					found.add(row);
				}
			}
			Collections.sort(found, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(km(a, lat, lng), km(b, lat, lng));
				}
			});
			return raw(paged(found, r.intParam("PageIndex", 0), r.intParam("PageSize", 20)));
		});
	}

	/** The ID of the service whose stores this {ISU} path lists (CateringApi or RetailApi). */
	static String serviceId(Request r) throws JSONException {
		JSONObject service = r.db.find("services", "Api", r.retail() ? "RetailApi" : "CateringApi");
		return service == null ? "" : service.getString("ID");
	}

	/** Distance in km between a row's Lat/Lng and a point. */
	static double km(JSONObject row, double lat, double lng) {
		double lat1 = Math.toRadians(row.optDouble("Lat")), lat2 = Math.toRadians(lat);
		double dLat = lat2 - lat1, dLng = Math.toRadians(lng - row.optDouble("Lng"));
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	/** The smallest enabled delivery range of the store that holds the point, or null (it does not deliver there). */
	static JSONObject reach(Db db, JSONObject store, double lat, double lng) throws JSONException {
		double d = km(store, lat, lng);
		JSONObject best = null;
		for (JSONObject range : db.where("deliverRanges", "StoreId", store.getString("ID"))) {
			if (!range.optBoolean("Disabled") && range.getDouble("Radius") >= d
					&& (best == null || range.getDouble("Radius") < best.getDouble("Radius"))) {
				best = range;
			}
		}
		return best;
	}
}
