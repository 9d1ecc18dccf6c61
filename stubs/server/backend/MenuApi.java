package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the platform's HTTP server: a store's menu as the customer's menu screen
 * reads it (categories and dishes with their sub-options) and the banner
 * above it ({ISU}Advertise/GetInnerAd). Tables: dishTypes (ID, StoreId, Name, Sort), dishes, dishItems (see StoreApi),
 * innerAds (ID, StoreId, Image, DishId: the dish a banner points at, "" for none).
 */
class MenuApi extends Api {

	@Override
	void register(Backend b) {
		// the store's categories, in their Sort order
		b.route("{ISU}V2/DishType/GetDishTypes", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject type : types(r.db, r.param("storeId", ""))) {
				list.put(pick(type, "ID", "Name"));
			}
			return raw(list);
		});
		// the store's dishes with their category, sub-options and whether the store is open, by category
		b.route("{ISU}V3/Dish/GetStoreDishes", r -> {
			JSONObject store = r.db.find("stores", "ID", r.param("storeId", ""));
			JSONArray list = new JSONArray();
			if (store == null) {
				return raw(list);
			}
			for (JSONObject type : types(r.db, store.getString("ID"))) {
				for (JSONObject dish : r.db.where("dishes", "DishTypeId", type.getString("ID"))) {
					list.put(pick(dish, "ID", "Name", "Image", "IsDiscount", "DishTypeId", "Price", "OriginalPrice",
							"SupportCount", "Gift", "IsPack", "IsValid").put("DishTypeName", type.getString("Name"))
							.put("DishTypeSort", type.getInt("Sort")).put("StoreIsOpen", store.optBoolean("IsOpen"))
							.put("ExistenceType", store.optString("ExistenceType", "0")).put("DishItems", StoreApi.items(r.db, dish)));
				}
			}
			return raw(list);
		});
		// the banners of the store's menu; isDish when the banner points at one of its dishes
		b.route("{ISU}Advertise/GetInnerAd", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject ad : r.db.where("innerAds", "StoreId", r.param("storeId", ""))) {
				JSONObject dish = r.db.find("dishes", "ID", ad.optString("DishId"));
				list.put(obj("Image", ad.getString("Image"), "DishId", ad.optString("DishId"),
						"isDish", dish != null && dish.getString("StoreId").equalsIgnoreCase(ad.getString("StoreId"))));
			}
			return raw(list);
		});
	}

	/** A store's categories by Sort. */
	private static List<JSONObject> types(Db db, String storeId) {
		List<JSONObject> types = new ArrayList<JSONObject>(db.where("dishTypes", "StoreId", storeId));
		Collections.sort(types, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optInt("Sort") - b.optInt("Sort");
			}
		});
		return types;
	}
}
