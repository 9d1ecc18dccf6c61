/*
 * Every JSON route goes through shop(), which refuses unless the session names a shop owned by the
 * logged-in user, and then hands that shop row to the handler; the promotions page makes the same
 * check itself and builds escaped HTML. The lookups dish, item and check give null for another
 * shop's rows, and handlers put new values on the rows they find. checks() adds a check for each
 * hand-out (deliverer type, id and time) in the shop's order items not yet held, and checkRow
 * totals the items that are not cancelled, their price and packing, plus each order's delivery
 * price once.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the platform's HTTP server: the shopkeeper's APIs outside the order
 * handling, for the current shop (chosen with /CateringApi/Phone/System/Index, kept in the session): edition and printer switch
 * (stores.AppVersion, IsUsePrinter), the menu (dishTypes with Sort, dishes, dishItems: the same
 * rows the customer's menu reads; cuisines, flavors, tastes), delivery ranges (deliverRanges), the
 * promotions page, and the money deliverers owe for what they took out (deliveChecks, from the orders).
 */
class ShopManageApi extends Api {

	/** A handler for the logged-in owner's current shop. */
	interface ShopHandler {
		JSONObject handle(Request r, JSONObject store) throws Exception;
	}

	@Override
	void register(Backend b) {
		// printing on <-> off
		b.route("/CateringApi/Phone/Store/PrintOnOff", shop((r, store) -> {
			if ("2".equals(store.optString("AppVersion"))) {
				return fail("迷你版不支持打印功能");
			}
			store.put("IsUsePrinter", !store.optBoolean("IsUsePrinter"));
			return ok(store.getBoolean("IsUsePrinter") ? "打印功能已开启" : "打印功能已关闭");
		}));
		// the shop's edition, "0" 标准版, "1" 精简版, "2" 迷你版
		b.route("/CateringApi/Phone/Store/ChangeAppVersion", shop((r, store) -> {
			String version = r.param("version", "");
			if (!version.matches("[012]")) {
				return fail("没有这个版本");
			}
			if (version.equals(store.optString("AppVersion"))) {
				return fail("店铺已是该版本");
			}
			store.put("AppVersion", version);
			return ok("切换成功");
		}));

		// the shop's menu for editing
		b.route("/CateringApi/v3/Phone/Dish/GetStoreDishs", shop((r, store) -> {
			JSONArray types = new JSONArray();
			JSONArray dishs = new JSONArray();
			for (JSONObject type : types(r.db, store)) {
				types.put(pick(type, "ID", "Name"));
				for (JSONObject dish : r.db.where("dishes", "DishTypeId", type.getString("ID"))) {
					dishs.put(dishRow(r.db, store, type, dish));
				}
			}
			return raw(obj("dishtypes", types, "dishs", dishs));
		}));
		// the lists the dish editor picks from
		b.route("/CateringApi/Phone/Dish/GetDishInfo", shop((r, store) -> {
			JSONArray types = new JSONArray();
			for (JSONObject type : types(r.db, store)) {
				types.put(pick(type, "ID", "Name"));
			}
			JSONArray cuisines = new JSONArray();
			for (JSONObject cuisine : r.db.table("cuisines")) {
				JSONArray flavors = new JSONArray();
				for (JSONObject flavor : r.db.where("flavors", "CuisineId", cuisine.getString("ID"))) {
					flavors.put(pick(flavor, "ID", "Name"));
				}
				cuisines.put(obj("Cuisine", pick(cuisine, "ID", "Name"), "Flavors", flavors));
			}
			JSONArray tastes = new JSONArray();
			for (JSONObject taste : r.db.table("tastes")) {
				tastes.put(pick(taste, "name", "value"));
			}
			return raw(obj("DishTypes", types, "Cuisines", cuisines, "Tastes", tastes));
		}));
		// a new dish (ID "") or changes to one; the photo, if any, is the multipart file
		b.route("/CateringApi/Phone/Dish/SaveDish", shop((r, store) -> {
			String id = r.param("ID", "");
			JSONObject dish = id.isEmpty() ? null : dish(r.db, store, id);
			if (!id.isEmpty() && dish == null) {
				return fail("菜式不存在");
			}
			if (!r.param("StoreId", store.getString("ID")).equalsIgnoreCase(store.getString("ID"))) {
				return fail("不能修改其他店铺的菜式");
			}
			String name = r.param("Name", "").trim();
			double price = r.doubleParam("Price", -1), original = r.doubleParam("OriginalPrice", 0);
			JSONObject type = r.db.find("dishTypes", "ID", r.param("DishTypeId", ""));
			if (name.isEmpty()) {
				return fail("菜式名字不能为空");
			}
			if (price < 0 || original < 0) {
				return fail("请设置菜式的价格");
			}
			if (type == null || !type.getString("StoreId").equalsIgnoreCase(store.getString("ID"))) {
				return fail("请选择菜式分类");
			}
			if (dish == null) {
				dish = r.db.insert("dishes", obj("StoreId", store.getString("ID"), "Image", "", "SupportCount", 0,
						"IsValid", true));
			}
			dish.put("Name", name).put("Price", price).put("OriginalPrice", original).put("IsDiscount", original > price)
					.put("DishTypeId", type.getString("ID")).put("FlavorId", r.param("FlavorId", ""))
					.put("Taste", r.intParam("Taste", 0)).put("Gift", r.param("Gift", "").trim())
					.put("IsPack", Boolean.parseBoolean(r.param("IsPack", "false")));
			for (Request.Part file : r.files()) {
				dish.put("Image", r.backend.upload("Dish", file.fileName, file.bytes));
			}
			return ok(dish.getString("ID"));
		}));
		// on sale or sold out
		b.route("/CateringApi/Phone/Dish/ChangeValid", shop((r, store) -> {
			JSONObject dish = dish(r.db, store, r.param("dishId", ""));
			if (dish == null) {
				return fail("菜式不存在");
			}
			dish.put("IsValid", Boolean.parseBoolean(r.param("value", "")));
			return ok(dish.getBoolean("IsValid"));
		}));
		// a dish and its sub-options go
		b.route("/CateringApi/Phone/Dish/DishDel", shop((r, store) -> {
			JSONObject dish = dish(r.db, store, r.param("dishId", ""));
			if (dish == null) {
				return fail("菜式不存在");
			}
			r.db.table("dishItems").removeAll(r.db.where("dishItems", "DishId", dish.getString("ID")));
			r.db.table("dishes").remove(dish);
			return ok(true);
		}));
		// a dish's sub-options (portion, size ...), each with its own prices
		b.route("/CateringApi/Phone/Dish/AddDishItem", shop((r, store) -> {
			JSONObject dish = dish(r.db, store, r.param("dishId", ""));
			if (dish == null) {
				return fail("菜式不存在");
			}
			JSONObject item = obj("DishId", dish.getString("ID"));
			String error = fillItem(r, item);
			return error != null ? fail(error) : ok(r.db.insert("dishItems", item).getString("ID"));
		}));
		b.route("/CateringApi/Phone/Dish/EditDishItem", shop((r, store) -> {
			JSONObject item = item(r.db, store, r.param("id", ""));
			if (item == null) {
				return fail("细分项不存在");
			}
			String error = fillItem(r, item);
			return error != null ? fail(error) : ok(item.getString("ID"));
		}));
		b.route("/CateringApi/Phone/Dish/DeleteDishItem", shop((r, store) -> {
			JSONObject item = item(r.db, store, r.param("dishItemId", ""));
			if (item == null) {
				return fail("细分项不存在");
			}
			r.db.table("dishItems").remove(item);
			return ok(true);
		}));

		// the shop's delivery ranges, each can be switched off
		b.route("/CateringApi/Phone/DeliverRange/GetDeliverRangeList", shop((r, store) -> {
			JSONArray ranges = new JSONArray();
			for (JSONObject range : r.db.where("deliverRanges", "StoreId", store.getString("ID"))) {
				ranges.put(pick(range, "ID", "Name", "Disabled", "DeliverPrice"));
			}
			return raw(ranges);
		}));
		b.route("/CateringApi/Phone/DeliverRange/SetDisabled", shop((r, store) -> {
			JSONObject range = r.db.find("deliverRanges", "ID", r.param("id", ""));
			if (range == null || !range.getString("StoreId").equalsIgnoreCase(store.getString("ID"))) {
				return fail("送餐范围不存在");
			}
			range.put("Disabled", Boolean.parseBoolean(r.param("value", "")));
			return ok(range.getBoolean("Disabled"));
		}));

		// the shop's delivery checks of one kind (DeliverType "0" own deliverers, "1" platform), newest first
		b.route("/CateringApi/Phone/DeliveCheck/GetDeliveChecks", shop((r, store) -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject check : checks(r.db, store)) {
				if (check.getString("DeliverType").equals(r.param("DeliverType", "0"))) {
					rows.add(checkRow(r.db, check));
				}
			}
			return ok(paged(rows, r.intParam("pageIndex", 0), r.intParam("pageSize", 10)));
		}));
		// the dishes of one check (all of them, with their state)
		b.route("/CateringApi/Phone/DeliveCheck/GetDeliverCheckDetail", shop((r, store) -> {
			JSONObject check = check(r.db, store, r.param("id", ""));
			if (check == null) {
				return fail("账单不存在");
			}
			JSONArray dishs = new JSONArray();
			for (JSONObject item : checkItems(r.db, check)) {
				JSONObject order = Orders.order(r.db, item);
				String gift = item.optString("GiftName");
				dishs.put(pick(item, "OrderId", "State").put("OrderItemId", item.getString("ID"))
						.put("CustomerId", order.getString("UserId"))
						.put("_DishAndGiftName", item.getString("DishName") + (gift.isEmpty() ? "" : "(赠" + gift + ")"))
						.put("Price", item.getDouble("Price")).put("PackPrice", item.getDouble("PackPrice"))
						.put("DeliverPrice", order.getDouble("DeliverPrice")).put("DeliveAddress", order.getString("OrderAddress"))
						.put("StoreName", store.getString("Name")));
			}
			JSONObject answer = ok(check.getString("ID"));
			answer.getJSONObject("data").put("dishs", dishs);
			return answer;
		}));
		// the money received for one check
		b.route("/CateringApi/Phone/DeliveCheck/SaveReceiveAccount", shop((r, store) -> {
			JSONObject check = check(r.db, store, r.param("id", ""));
			double amount = r.doubleParam("actualAmount", -1);
			if (check == null) {
				return fail("账单不存在");
			}
			if ("1".equals(check.getString("State"))) {
				return fail("该账单已收账");
			}
			if (amount < 0) {
				return fail("请填写实际所收的款项");
			}
			check.put("State", "1").put("ActualAmount", Orders.money(amount)).put("CheckTime", Db.now());
			return ok(check.getString("ID"));
		}));
		// what each deliverer still owes (checks not collected), and the sum
		b.route("/CateringApi/Phone/DeliveCheck/ReceiveAccountFast", shop((r, store) -> {
			Map<String, JSONObject> owing = new LinkedHashMap<String, JSONObject>();
			double total = 0;
			for (JSONObject check : checks(r.db, store)) {
				if (!"1".equals(check.getString("State"))) {
					JSONObject row = checkRow(r.db, check);
					JSONObject deliverer = owing.get(check.getString("DeliverId"));
					if (deliverer == null) {
						owing.put(check.getString("DeliverId"), deliverer = obj("DeliverId", check.getString("DeliverId"),
								"NickName", row.getString("NickName"), "DeliveAmount", "0"));
					}
					deliverer.put("DeliveAmount", Orders.money(deliverer.getDouble("DeliveAmount") + row.getDouble("DeliveAmount")));
					total += row.getDouble("DeliveAmount");
				}
			}
			JSONObject answer = ok(new JSONArray(owing.values()));
			answer.getJSONObject("data").put("total", total);
			return answer;
		}));
		// every open check of one deliverer ("" = of all) is collected in full
		b.route("/CateringApi/Phone/DeliveCheck/SaveReceiveAccountFast", shop((r, store) -> {
			String deliverId = r.param("deliverId", "");
			JSONArray done = new JSONArray();
			for (JSONObject check : checks(r.db, store)) {
				if (!"1".equals(check.getString("State"))
						&& (deliverId.isEmpty() || deliverId.equalsIgnoreCase(check.getString("DeliverId")))) {
					String amount = checkRow(r.db, check).getString("DeliveAmount");
					check.put("State", "1").put("ActualAmount", amount).put("CheckTime", Db.now());
					done.put(obj("ID", check.getString("ID"), "DeliverId", check.getString("DeliverId"), "ActualAmount", amount));
				}
			}
			return done.length() == 0 ? fail("没有待收的账款") : ok(done);
		}));

		// the shop's promotions as a web page (GET, the session cookie in the header)
		b.page("/CateringApi/Phone/PromotionStore/Index", r -> {
			JSONObject store = r.user() == null ? null : store(r);
			if (store == null) {
				return html("推广活动", "<p>" + (r.user() == null ? "请先登录" : "请先选择店铺") + "</p>");
			}
			StringBuilder body = new StringBuilder("<h1>" + esc(store.getString("Name")) + "</h1><p>"
					+ number(store.optDouble("SendPrice")) + "元起送，打包费" + number(store.optDouble("PackPrice")) + "元</p>");
			StringBuilder discounts = new StringBuilder(), gifts = new StringBuilder(), ranges = new StringBuilder();
			for (JSONObject dish : r.db.where("dishes", "StoreId", store.getString("ID"))) {
				if (!dish.optBoolean("IsValid")) {
					continue;
				}
				if (dish.optDouble("OriginalPrice") > dish.optDouble("Price")) {
					discounts.append("<li>").append(esc(dish.getString("Name"))).append(" 特价").append(number(dish.getDouble("Price")))
							.append("元 <s>原价").append(number(dish.getDouble("OriginalPrice"))).append("元</s></li>");
				}
				if (!dish.optString("Gift").isEmpty()) {
					gifts.append("<li>").append(esc(dish.getString("Name"))).append(" 赠").append(esc(dish.getString("Gift")))
							.append("</li>");
				}
			}
			for (JSONObject range : r.db.where("deliverRanges", "StoreId", store.getString("ID"))) {
				if (!range.optBoolean("Disabled")) {
					ranges.append("<li>").append(esc(range.getString("Name"))).append(" 送餐费")
							.append(number(range.optDouble("DeliverPrice"))).append("元</li>");
				}
			}
			body.append("<h2>特价菜式</h2>").append(discounts.length() == 0 ? "<p>暂无</p>" : "<ul>" + discounts + "</ul>");
			body.append("<h2>买就送</h2>").append(gifts.length() == 0 ? "<p>暂无</p>" : "<ul>" + gifts + "</ul>");
			body.append("<h2>送餐范围</h2>").append(ranges.length() == 0 ? "<p>暂无</p>" : "<ul>" + ranges + "</ul>");
			body.append("<p><a href=\"tel:").append(esc(store.optString("TelPhone"))).append("\">联系店家 ")
					.append(esc(store.optString("TelPhone"))).append("</a></p>");
			return html(store.getString("Name") + " 推广活动", body.toString());
		});
	}

	/** The logged-in user's current shop (/CateringApi/Phone/System/Index), if the user owns it; null otherwise. */
	static JSONObject store(Request r) {
		String id = r.session() == null ? null : r.session().get(Session.STORE);
		JSONObject store = id == null ? null : r.db.find("stores", "ID", id);
		return store != null && store.optString("BossId").equalsIgnoreCase(r.user().optString("ID")) ? store : null;
	}

	/** Not logged in: status -1; no shop chosen: a refusal; otherwise h with the shop. */
	static Backend.Handler shop(final ShopHandler h) {
		return loggedIn(r -> {
			JSONObject store = store(r);
			return store == null ? fail("请先选择店铺") : h.handle(r, store);
		});
	}

	/**
	 * The shop's delivery checks, newest first (table deliveChecks: ID, StoreId, DeliverType, DeliverId,
	 * DeliveTime, State "0" | "1" collected, ActualAmount, CheckTime): one per hand-out, i.e. the items that
	 * went out with one deliverer at one DeliveTime; a check is made when its hand-out is first listed.
	 */
	private static List<JSONObject> checks(Db db, JSONObject store) throws JSONException {
		for (JSONObject item : db.where("orderItems", "StoreId", store.getString("ID"))) {
			if (!item.optString("DeliverType").isEmpty() && !item.optString("DeliverID").isEmpty()) {
				boolean known = false;
				for (JSONObject check : db.where("deliveChecks", "StoreId", store.getString("ID"))) {
					known |= holds(check, item);
				}
				if (!known) {
					db.insert("deliveChecks", obj("StoreId", store.getString("ID"), "DeliverType", item.getString("DeliverType"),
							"DeliverId", item.getString("DeliverID"), "DeliveTime", item.getString("DeliveTime"), "State", "0",
							"ActualAmount", "0", "CheckTime", ""));
				}
			}
		}
		List<JSONObject> checks = new ArrayList<JSONObject>(db.where("deliveChecks", "StoreId", store.getString("ID")));
		Collections.sort(checks, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("DeliveTime").compareTo(a.optString("DeliveTime"));
			}
		});
		return checks;
	}

	private static JSONObject check(Db db, JSONObject store, String id) throws JSONException {
		JSONObject check = db.find("deliveChecks", "ID", id);
		return check != null && check.getString("StoreId").equalsIgnoreCase(store.getString("ID")) ? check : null;
	}

	private static boolean holds(JSONObject check, JSONObject item) throws JSONException {
		return check.getString("DeliverType").equals(item.optString("DeliverType"))
				&& check.getString("DeliverId").equalsIgnoreCase(item.optString("DeliverID"))
				&& check.getString("DeliveTime").equals(item.optString("DeliveTime"));
	}

	private static List<JSONObject> checkItems(Db db, JSONObject check) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject item : db.where("orderItems", "StoreId", check.getString("StoreId"))) {
			if (holds(check, item)) {
				items.add(item);
			}
		}
		return items;
	}

	/** A row of /CateringApi/Phone/DeliveCheck/GetDeliveChecks: what the deliverer owes for the check, the dishes not cancelled plus each order's delivery price. */
	private static JSONObject checkRow(Db db, JSONObject check) throws JSONException {
		double dishes = 0, deliver = 0;
		int count = 0;
		Set<String> orders = new HashSet<String>();
		Set<String> labels = new LinkedHashSet<String>();
		for (JSONObject item : checkItems(db, check)) {
			int state = item.getInt("State");
			if (state >= Orders.CANCELLED_BY_SHOP && state <= Orders.CANCELLED_BY_CUSTOMER) {
				continue;
			}
			dishes += item.getDouble("Price") + item.getDouble("PackPrice");
			count++;
			JSONObject order = Orders.order(db, item);
			if (orders.add(order.getString("ID"))) {
				deliver += order.getDouble("DeliverPrice");
				labels.add(order.getString("DeliveLabel"));
			}
		}
		JSONObject deliverer = db.find("deliverers", "ID", check.getString("DeliverId"));
		JSONObject user = deliverer == null ? null : db.find("users", "ID", deliverer.getString("UserId"));
		return pick(check, "ID", "ActualAmount", "DeliveTime", "State", "StoreId", "CheckTime", "DeliverId")
				.put("NickName", user == null ? "" : user.getString("NickName"))
				.put("TelPhone", user == null ? "" : user.getString("TelPhone"))
				.put("DeliveAmount", Orders.money(dishes + deliver)).put("DeliverPrice", Orders.money(deliver))
				.put("DeliverType", check.getInt("DeliverType")).put("CreateTime", check.getString("DeliveTime"))
				.put("DeliveLabel", String.join("、", labels)).put("DeliveCount", count);
	}

	/** The shop's dish types in their Sort order. */
	private static List<JSONObject> types(Db db, JSONObject store) throws JSONException {
		List<JSONObject> types = new ArrayList<JSONObject>(db.where("dishTypes", "StoreId", store.getString("ID")));
		Collections.sort(types, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Integer.compare(a.optInt("Sort"), b.optInt("Sort"));
			}
		});
		return types;
	}

	private static JSONObject dish(Db db, JSONObject store, String id) throws JSONException {
		JSONObject dish = db.find("dishes", "ID", id);
		return dish != null && dish.getString("StoreId").equalsIgnoreCase(store.getString("ID")) ? dish : null;
	}

	private static JSONObject item(Db db, JSONObject store, String id) throws JSONException {
		JSONObject item = db.find("dishItems", "ID", id);
		return item != null && dish(db, store, item.getString("DishId")) != null ? item : null;
	}

	/** Sets name and prices of a sub-option from the request; the refusal text, or null. */
	private static String fillItem(Request r, JSONObject item) throws JSONException {
		String name = r.param("name", "").trim();
		double price = r.doubleParam("price", -1), original = r.doubleParam("originalPrice", 0);
		if (name.isEmpty() || price < 0 || original < 0) {
			return "请将信息填写完整";
		}
		item.put("Name", name).put("Price", price).put("OriginalPrice", original);
		return null;
	}

	private static JSONObject dishRow(Db db, JSONObject store, JSONObject type, JSONObject dish) throws JSONException {
		JSONObject flavor = db.find("flavors", "ID", dish.optString("FlavorId"));
		JSONObject taste = db.find("tastes", "value", dish.optInt("Taste"));
		JSONObject row = pick(dish, "ID", "Name", "OriginalPrice", "Price", "Image", "DishTypeId", "IsDiscount", "IsValid",
				"SupportCount", "Gift", "IsPack");
		JSONArray items = new JSONArray();
		for (JSONObject item : db.where("dishItems", "DishId", dish.getString("ID"))) {
			items.put(pick(item, "ID", "Name", "OriginalPrice", "Price"));
		}
		return row.put("DishTypeSort", type.optInt("Sort")).put("DishTypeName", type.getString("Name"))
				.put("StoreIsOpen", store.optBoolean("IsOpen")).put("FlavorID", dish.optString("FlavorId"))
				.put("FlavorName", flavor == null ? "" : flavor.getString("Name"))
				.put("CuisineId", flavor == null ? "" : flavor.getString("CuisineId"))
				.put("TasteName", taste == null ? "" : taste.getString("name")).put("TastesValue", dish.optInt("Taste"))
				.put("DishItems", items);
	}

	private static String number(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body
				+ "</body></html>";
	}
}
