package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the platform's HTTP server: home banners,
 * start-page ads and app versions. Tables: homeAds (ID, Image, StoreId, optional DishId, Position),
 * startAds (ID, Day yyyy/MM/dd, Image, optional Lat, Lng and Radius in km: where it is shown),
 * startPage (one row: Rule, the seconds the start page shows, and DefaultImage), appVersions
 * (Version, PubTime, NewAttribute, ForceUpdate). An image's ImageHash is the MD5 of its file.
 */
class AdApi extends Api {

	/** the ID the app gives the default start image */
	static final String DEFAULT_AD = "00000000-0000-0000-0000-000000000000";

	@Override
	void register(Backend b) {
		// banners of stores of this item system that deliver to lat/lng, by Position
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
		// the start ads of today and later days shown at lng/lat, each with NeedUpdate when the app's
		// stored hash for its ID (id[i], imageHash[i]) differs; the default image likewise
		b.route("/PhoneApi/StartPage/CheckAdvImages", r -> {
			JSONObject page = r.db.table("startPage").isEmpty() ? new JSONObject() : r.db.table("startPage").get(0);
			int rule = page.optInt("Rule", 3);
			if (!r.given("lat") || !r.given("lng")) {
				return obj("status", 0, "data", obj("state", false, "value", "没有定位信息", "rule", rule));
			}
			double lat = r.doubleParam("lat", 0), lng = r.doubleParam("lng", 0);
			Map<String, String> stored = new HashMap<String, String>();
			for (int i = 0; i < r.params("id").size() && i < r.params("imageHash").size(); i++) {
				stored.put(r.params("id").get(i).toUpperCase(Locale.ROOT), r.params("imageHash").get(i));
			}
			String today = new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT).format(new Date());
			List<JSONObject> ads = new ArrayList<JSONObject>();
			for (JSONObject ad : r.db.table("startAds")) {
				if (ad.getString("Day").compareTo(today) >= 0
						&& (!ad.has("Radius") || StoreApi.km(ad, lat, lng) <= ad.getDouble("Radius"))) {
					String hash = hash(ad.getString("Image"));
					ads.add(obj("ID", ad.getString("ID"), "Day", ad.getString("Day") + " 00:00:00.000", "ImageHash", hash,
							"NeedUpdate", !hash.equals(stored.get(ad.getString("ID").toUpperCase(Locale.ROOT)))));
				}
			}
			Collections.sort(ads, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return a.optString("Day").compareTo(b.optString("Day"));
				}
			});
			JSONObject answer = obj("state", true, "value", new JSONArray(ads), "rule", rule);
			if (page.has("DefaultImage")) {
				String hash = hash(page.getString("DefaultImage"));
				answer.put("defaltImage", obj("ImageHash", hash, "NeedUpdate", !hash.equals(stored.get(DEFAULT_AD))));
			}
			return obj("status", 0, "data", answer);
		});
		// the image of a start ad (ID), or the default image, as bytes
		b.download("/PhoneApi/StartPage/DownloadAdvImage", r -> {
			if (DEFAULT_AD.equalsIgnoreCase(r.param("ID", ""))) {
				return r.db.table("startPage").isEmpty() ? null : r.db.table("startPage").get(0).optString("DefaultImage", null);
			}
			JSONObject ad = r.db.find("startAds", "ID", r.param("ID", ""));
			return ad == null ? null : ad.getString("Image");
		});
		// the newest version, if it is newer than the caller's; forced if any newer one is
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

	/** The MD5 (hex) of a served file, "" if there is none. */
	static String hash(String path) throws Exception {
		File f = new File(new File(Backend.HOME, "files"), path);
		return f.isFile() ? String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath())))) : "";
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
