package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the platform's HTTP server: area H of catalog/api.md, home banners and
 * app versions. Tables: homeAds (ID, Image, StoreId, optional DishId, Position), appVersions
 * (Version, PubTime, NewAttribute, ForceUpdate).
 */
class AdApi extends Api {

	@Override
	void register(Backend b) {
		// H1: banners of stores of this item system that deliver to lat/lng, by Position
		b.route("{ISU}Advertise/GetHomeAdImages", r -> {
			double lat = r.doubleParam("lat", Double.NaN);
			double lng = r.doubleParam("lng", Double.NaN);
			String service = StoreApi.serviceId(r);
			List<JSONObject> ads = new ArrayList<JSONObject>();
			for (JSONObject ad : r.db.table("homeAds")) {
				JSONObject store = r.db.find("stores", "ID", ad.getString("StoreId"));
				if (store != null && store.optString("ServiceId").equalsIgnoreCase(service)
						&& StoreApi.reach(r.db, store, lat, lng) != null) {
					ads.add(ad.has("DishId") ? pick(ad, "Image", "StoreId", "DishId", "Position")
							: pick(ad, "Image", "StoreId", "Position"));
				}
			}
			Collections.sort(ads, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return a.optInt("Position") - b.optInt("Position");
				}
			});
			return raw(new JSONArray(ads));
		});
		// H5: the newest version, if it is newer than the caller's; forced if any newer one is
		b.route("/PhoneApi/App/GetApkLastVersion", r -> {
			String current = r.param("version", "0");
			JSONObject latest = null;
			boolean force = false;
			for (JSONObject v : r.db.table("appVersions")) {
				if (compare(v.getString("Version"), current) > 0) {
					force |= v.optBoolean("ForceUpdate");
					if (latest == null || compare(v.getString("Version"), latest.getString("Version")) > 0) {
						latest = v;
					}
				}
			}
			if (latest == null) {
				return fail("当前已是最新版本");
			}
			JSONObject value = pick(latest, "Version", "PubTime", "NewAttribute");
			value.put("ForceUpdate", force);
			return ok(value);
		});
	}

	/** Compares dotted version names number by number. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = number(x, i) - number(y, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
