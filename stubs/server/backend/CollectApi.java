package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the platform's HTTP server: favourites. Table
 * collects (ID, UserId, GoalId: a store or dish ID, Type "1" store | "2" dish, CollectTime). A
 * favourite whose store or dish is gone is not listed, so the listed ones are valid and not deleted.
 */
class CollectApi extends Api {

	@Override
	void register(Backend b) {
		// favour a store (type 1) or a dish (type 2), once
		b.route("{ISU}Collect/Add", loggedIn(r -> {
			String type = r.param("type", "");
			String goal = r.param("GoalId", "");
			if (!type.equals("1") && !type.equals("2") || r.db.find(type.equals("1") ? "stores" : "dishes", "ID", goal) == null) {
				return fail("收藏的店铺或菜品不存在");
			}
			for (JSONObject c : mine(r, type)) {
				if (c.getString("GoalId").equalsIgnoreCase(goal)) {
					return fail(type.equals("1") ? "您已收藏过该店铺" : "您已收藏过该菜品");
				}
			}
			return ok(r.db.insert("collects", obj("UserId", r.user().getString("ID"), "GoalId", goal, "Type", type,
					"CollectTime", Db.now())).getString("ID"));
		}));
		// remove one of the user's favourites
		b.route("{ISU}Collect/Delete", loggedIn(r -> {
			JSONObject c = r.db.find("collects", "ID", r.param("id", ""));
			if (c == null || !c.getString("UserId").equals(r.user().getString("ID"))) {
				return fail("该收藏不存在");
			}
			r.db.table("collects").remove(c);
			return ok(true);
		}));
		// the user's favourite stores of this item system, newest first, paged
		b.route("{ISU}V2/Collect/GetCollectStore", loggedIn(r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : mine(r, "1")) {
				JSONObject store = store(r, c.getString("GoalId"));
				if (store != null) {
					JSONObject row = pick(store, "Logo", "IsDiscount", "OpenTime", "SupportCount", "VerifyState", "IsOpen",
							"ExistenceType", "SendPrice");
					row.put("CollectId", c.getString("ID"));
					row.put("CollectTime", c.getString("CollectTime"));
					row.put("StoreId", store.getString("ID"));
					row.put("StoreName", store.getString("Name"));
					row.put("IsValid", true);
					row.put("IsDelive", delivers(r, store));
					rows.add(row);
				}
			}
			return raw(paged(rows, r.intParam("PageIndex", 0), r.intParam("PageSize", 20)));
		}));
		// the user's favourite dishes of stores of this item system, newest first, paged
		b.route("{ISU}Collect/GetCollectDish", loggedIn(r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : mine(r, "2")) {
				JSONObject dish = r.db.find("dishes", "ID", c.getString("GoalId"));
				JSONObject store = dish == null ? null : store(r, dish.getString("StoreId"));
				if (store != null) {
					JSONObject row = pick(dish, "Image", "SupportCount", "IsValid");
					row.put("CollectId", c.getString("ID"));
					row.put("CollectTime", c.getString("CollectTime"));
					row.put("DishId", dish.getString("ID"));
					row.put("DishName", dish.getString("Name"));
					row.put("GiftName", dish.optString("Gift"));
					row.put("Price", dish.getString("Price"));
					row.put("OriginalPrice", dish.getString("OriginalPrice"));
					row.put("StoreId", store.getString("ID"));
					row.put("StoreName", store.getString("Name"));
					row.put("IsOpen", store.optBoolean("IsOpen"));
					row.put("IsStoreValid", true);
					row.put("IsDelete", false);
					row.put("IsDelive", delivers(r, store));
					row.put("HasDishItem", StoreApi.items(r.db, dish));
					rows.add(row);
				}
			}
			return raw(paged(rows, r.intParam("PageIndex", 0), r.intParam("PageSize", 20)));
		}));
	}

	/** The user's favourites of a type, newest first. */
	private static List<JSONObject> mine(Request r, String type) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : r.db.where("collects", "UserId", r.user().getString("ID"))) {
			if (c.getString("Type").equals(type)) {
				rows.add(c);
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("CollectTime").compareTo(a.optString("CollectTime"));
			}
		});
		return rows;
	}

	/** A store of this request's item system, or null. */
	private static JSONObject store(Request r, String id) throws JSONException {
		JSONObject store = r.db.find("stores", "ID", id);
		return store != null && store.optString("ServiceId").equalsIgnoreCase(StoreApi.serviceId(r)) ? store : null;
	}

	private static boolean delivers(Request r, JSONObject store) throws JSONException {
		return StoreApi.reach(r.db, store, r.doubleParam("lat", Double.NaN), r.doubleParam("lng", Double.NaN)) != null;
	}
}
