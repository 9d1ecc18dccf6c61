package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the platform's HTTP server: stores and their
 * menus. Tables: stores (ID, Name, Logo, Address, OpenTime, Lat, Lng, SendPrice, PackPrice,
 * SupportCount, VerifyState, ExistenceType, IsDiscount, IsOpen, ServiceId, BossId, TelPhone,
 * AboutStore, optional pictures StoreImg, BlImg, SanitationImg, CslImg, ...), deliverRanges (ID,
 * StoreId, Name, Disabled, DeliverPrice, Radius in km), services (ID, Name, Icon, Api: the {ISU} item
 * system a service's stores are listed under), dishes (ID, StoreId, DishTypeId, Name, Image, Price,
 * OriginalPrice, IsDiscount, SupportCount, Gift, IsPack, IsValid, FlavorId, Taste: bit flags 1 酸,
 * 2 甜, 4 辣, 0 none), dishItems (ID, DishId, Name, Price, OriginalPrice), cuisines (ID, Name),
 * flavors (ID, CuisineId, Name); a store's points rule is in integralRules (see IntegralApi).
 */
class StoreApi extends Api {

	@Override
	void register(Backend b) {
		// stores of this item system that deliver to lat/lng, nearest first, paged; optional storeName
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
		// one store's details, with the delivery fee to lat/lng and, logged in, the user's points there
		b.route("{ISU}Store/GetStoreDetail", loggedIn(r -> detail(r, true)));
		b.route("{ISU}Store/GetStoreDetailNoLogin", r -> detail(r, false));
		// whether a banner's store, of this item system, delivers to lat/lng
		b.route("{ISU}Store/IsStoreAvailable", r -> {
			JSONObject store = r.db.find("stores", "ID", r.param("storeId", ""));
			if (store == null || !store.optString("ServiceId").equalsIgnoreCase(serviceId(r))) {
				return fail("该店铺不存在");
			}
			return reach(r.db, store, r.doubleParam("lat", Double.NaN), r.doubleParam("lng", Double.NaN)) == null
					? fail("该店铺不在您的送餐范围内") : ok(true);
		});
		// dishes of the stores that deliver to lat/lng, filtered by name, flavor, taste (bit flags; 0 = none)
		// and price (MaxPrice read under that spelling only), nearest store first, paged
		b.route("{ISU}V3/Dish/GetDishPage", r -> {
			final double lat = r.doubleParam("lat", Double.NaN);
			final double lng = r.doubleParam("lng", Double.NaN);
			String name = r.given("dishName") ? r.param("dishName").toLowerCase(Locale.ROOT) : "";
			int taste = r.intParam("Taste", -1);
			double min = r.doubleParam("MinPrice", Double.NEGATIVE_INFINITY);
			double max = r.sentAs("MaxPrice") ? r.doubleParam("MaxPrice", Double.POSITIVE_INFINITY) : Double.POSITIVE_INFINITY;
			List<JSONObject> found = new ArrayList<JSONObject>();
			final Map<JSONObject, Double> distance = new IdentityHashMap<JSONObject, Double>();
			for (JSONObject dish : r.db.table("dishes")) {
				JSONObject store = r.db.find("stores", "ID", dish.getString("StoreId"));
				int t = dish.optInt("Taste");
				double price = dish.getDouble("Price");
				if (store != null && store.optString("ServiceId").equalsIgnoreCase(serviceId(r))
						&& reach(r.db, store, lat, lng) != null
						&& dish.getString("Name").toLowerCase(Locale.ROOT).contains(name)
						&& (!r.given("FlavorId") || dish.optString("FlavorId").equalsIgnoreCase(r.param("FlavorId")))
						&& (taste < 0 || (taste == 0 ? t == 0 : (t & taste) != 0)) && price >= min && price <= max) {
					JSONObject row = pick(dish, "ID", "Name", "Gift", "Image", "IsDiscount", "StoreId", "SupportCount", "Price",
							"OriginalPrice", "IsValid");
					row.put("StoreName", store.getString("Name"));
					row.put("DishItems", items(r.db, dish));
					found.add(row);
					distance.put(row, km(store, lat, lng));
				}
			}
			Collections.sort(found, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(distance.get(a), distance.get(b));
				}
			});
			return raw(paged(found, r.intParam("pageIndex", 0), r.intParam("pageSize", 20)));
		});
		// the cuisines, each with its flavors
		b.route("{ISU}Flavor/GetFlavorList", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject cuisine : r.db.table("cuisines")) {
				JSONArray flavors = new JSONArray();
				for (JSONObject flavor : r.db.where("flavors", "CuisineId", cuisine.getString("ID"))) {
					flavors.put(obj("FlavorId", flavor.getString("ID"), "FlavorName", flavor.getString("Name")));
				}
				list.put(obj("CuisineId", cuisine.getString("ID"), "CuisineName", cuisine.getString("Name"), "Flavors", flavors));
			}
			return raw(list);
		});
	}

	/** The answer of {ISU}Store/GetStoreDetail and {ISU}Store/GetStoreDetailNoLogin: data is null for a store that does not exist. */
	private static JSONObject detail(Request r, boolean withPoints) throws JSONException {
		JSONObject store = r.db.find("stores", "ID", r.param("storeId", ""));
		if (store == null) {
			return raw(JSONObject.NULL);
		}
		JSONObject d = pick(store, "Name", "IsDiscount", "VerifyState", "SupportCount", "TelPhone", "Lng", "Lat", "Address",
				"AboutStore", "OpenTime", "PackPrice", "SendPrice");
		for (String picture : new String[] { "StoreImg", "BlImg", "SanitationImg", "CslImg" }) {
			d.put(picture, store.optString(picture));
		}
		JSONObject range = reach(r.db, store, r.doubleParam("lat", Double.NaN), r.doubleParam("lng", Double.NaN));
		if (range != null) {
			d.put("DeliverPrice", range.get("DeliverPrice"));
		}
		d.put("isIntegralRule", r.db.find("integralRules", "StoreId", store.getString("ID")) != null);
		if (withPoints) {
			d.put("Integral", IntegralApi.points(r.db, r.user().getString("ID"), store.getString("ID")));
		}
		return raw(d);
	}

	/** A dish's sub-options (dish items): [{ID, Name, Price, OriginalPrice}]. */
	static JSONArray items(Db db, JSONObject dish) throws JSONException {
		JSONArray items = new JSONArray();
		for (JSONObject item : db.where("dishItems", "DishId", dish.getString("ID"))) {
			items.put(pick(item, "ID", "Name", "Price", "OriginalPrice"));
		}
		return items;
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
