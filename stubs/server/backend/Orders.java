package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the platform's HTTP server: the order model shared by the customer's,
 * the shopkeeper's and the deliverers' APIs. Tables:
 * orders (ID, OrderNo, UserId, CusName, CusTelPhone, AddressId, OrderAddress, Lat, Lng: the delivery
 * point, StoreId, DeliverPrice, DeliveLabel: the store's delivery range name, CreateTime);
 * orderItems, one row per ordered unit (ID, OrderId, ItemNo, StoreId, OrderType "0" dish | "1" points
 * gift, DishId (dish, dish item or gift id), DishName, GiftName (the dish's free gift), Price, PackPrice,
 * Integral, Remark, State, HistoryState, PrintStatus, ChangeDishState, Reason, IsSupport, Mark,
 * DeliverType, DeliverID, DeliveTaskId and the times below); deliveTasks (ID, StoreId, OrderId,
 * OrderItemIds, DeliverId "" until a platform deliverer takes it, CreateTime).
 */
final class Orders {

	// Item State (the last entry of HistoryState):
	/** 1 待接收: placed, waiting for the shop ({ISU}V2/Order/Create) */
	static final int WAITING = 1;
	/** 2 accepted, edition "0" only: 待打印 while PrintStatus is 0/1, then 待送餐 (/CateringApi/Phone/Order/AcceptOrderById) */
	static final int ACCEPTED = 2;
	/** 3 handed out: edition "0" 已送餐 to a deliverer (/CateringApi/Phone/Order/Delive, /CateringApi/Phone/CommonDeliver/SendDeliveTask); editions "1"/"2" 已处理 right at /CateringApi/Phone/Order/AcceptOrderById */
	static final int SENT = 3;
	/** 4 cancelled by the shop, the customer has not acknowledged it yet (/CateringApi/Phone/Order/CancelOrderByIds; listed by {ISU}Order/GetUnProcessOrderItem) */
	static final int CANCELLED_BY_SHOP = 4;
	/** 5 a shop cancel the customer acknowledged ({ISU}Order/CancelDish isByCus=false, {ISU}Order/AcceptCancel) */
	static final int CANCEL_ACKNOWLEDGED = 5;
	/** 6 cancelled by the customer ({ISU}Order/CancelDish isByCus=true, also declining a change request) */
	static final int CANCELLED_BY_CUSTOMER = 6;
	/** 7 signed by the customer in the app ({ISU}Order/SignOrderItem) */
	static final int SIGNED = 7;
	/** 8 signed at the door through the deliverer, with the customer's pattern password (/CateringApi/Delive/Order/SignOrderItem) */
	static final int SIGNED_BY_DELIVERER = 8;
	/** 9 已关闭: a marked item force-signed by the deliverer (/CateringApi/Delive/Order/ForceSignMarkOrderItem); counts as delivered for the customer */
	static final int CLOSED = 9;
	/** 99 in HistoryState only: the shop asked for a change (/CateringApi/Phone/Order/ChangeOrderById); the item keeps its State */
	static final int CHANGE_REQUESTED = 99;

	// PrintStatus: "0" not printed, "1" print failed, "2" printed or nothing to print.
	// ChangeDishState: "0" none, "1" the shop asked for a change (/CateringApi/Phone/Order/ChangeOrderById), "2" the customer agreed ({ISU}Order/AgreeChangeDish),
	// "3" changed ({ISU}v3/Order/ChangeDish). Mark (/CateringApi/Delive/Order/MarkOrderItem): "0" none, "1" 拒, "2" 沙, "3" 乌. DeliverType: "" not handed out,
	// "0" the shop's own deliverer (/CateringApi/Phone/Order/Delive), "1" platform delivery task (/CateringApi/Phone/CommonDeliver/SendDeliveTask).

	private Orders() {
	}

	/**
	 * Places the cart ({ISU}V2/Order/Create): one order per store, one item per unit. dishIds (dish or dish item ids) and
	 * remarks are aligned; giftIds holds a gifts row (ID, StoreId, Donation, IntegralValue) per unit.
	 * Prices come from the stored dishes. Throws IllegalArgumentException with the message to answer.
	 */
	static List<JSONObject> create(Db db, JSONObject user, JSONObject address, List<String> dishIds, List<String> remarks,
			List<String> giftIds) throws JSONException {
		Map<String, List<JSONObject>> byStore = new LinkedHashMap<String, List<JSONObject>>();
		for (int i = 0; i < dishIds.size(); i++) {
			JSONObject dish = db.find("dishes", "ID", dishIds.get(i));
			JSONObject part = dish == null ? db.find("dishItems", "ID", dishIds.get(i)) : null;
			if (part != null) {
				dish = db.find("dishes", "ID", part.getString("DishId"));
			}
			if (dish == null) {
				throw new IllegalArgumentException("菜品不存在或已删除");
			}
			if (!dish.optBoolean("IsValid", true)) {
				throw new IllegalArgumentException(dish.getString("Name") + "已下架");
			}
			JSONObject store = db.find("stores", "ID", dish.getString("StoreId"));
			String remark = i < remarks.size() && remarks.get(i) != null ? remarks.get(i) : "";
			double pack = dish.optBoolean("IsPack") ? store.optDouble("PackPrice", 0) : 0;
			JSONObject item = Api.obj("StoreId", store.getString("ID"), "OrderType", "0", "DishId", dishIds.get(i),
					"DishName", part == null ? dish.getString("Name") : dish.getString("Name") + "-" + part.getString("Name"),
					"GiftName", dish.optString("Gift"), "Price", money((part == null ? dish : part).getDouble("Price")),
					"PackPrice", money(pack), "Integral", "0.00", "Remark", remark);
			add(byStore, store.getString("ID"), item);
		}
		for (String giftId : giftIds) {
			JSONObject gift = db.find("gifts", "ID", giftId);
			if (gift == null) {
				throw new IllegalArgumentException("赠品不存在或已下架");
			}
			add(byStore, gift.getString("StoreId"), Api.obj("StoreId", gift.getString("StoreId"), "OrderType", "1",
					"DishId", gift.getString("ID"), "DishName", gift.getString("Donation"), "GiftName", "", "Price", "0",
					"PackPrice", "0", "Integral", String.format(Locale.ROOT, "%.2f", gift.getDouble("IntegralValue")),
					"Remark", ""));
		}
		if (byStore.isEmpty()) {
			throw new IllegalArgumentException("购物车是空的");
		}
		double lat = address.getDouble("Lat"), lng = address.getDouble("Lng");
		List<JSONObject> placed = new ArrayList<JSONObject>();
		for (Map.Entry<String, List<JSONObject>> e : byStore.entrySet()) {
			JSONObject store = db.find("stores", "ID", e.getKey());
			JSONObject range = StoreApi.reach(db, store, lat, lng);
			if (range == null) {
				throw new IllegalArgumentException(store.getString("Name") + "不在送餐范围");
			}
			if (!store.optBoolean("IsOpen")) {
				throw new IllegalArgumentException(store.getString("Name") + "已暂停营业");
			}
			placed.add(Api.obj("StoreId", store.getString("ID"), "DeliverPrice", money(range.getDouble("DeliverPrice")),
					"DeliveLabel", range.getString("Name")));
		}
		String now = Db.now();
		for (int o = 0; o < placed.size(); o++) {
			JSONObject order = placed.get(o);
			String no = now.replaceAll("\\D", "") + String.format(Locale.ROOT, "%04d", (db.table("orders").size() + 1) % 10000);
			order.put("OrderNo", no).put("UserId", user.getString("ID")).put("CusName", user.optString("NickName"))
					.put("CusTelPhone", user.optString("TelPhone")).put("AddressId", address.getString("ID"))
					.put("OrderAddress", address.getString("Address")).put("Lat", address.get("Lat"))
					.put("Lng", address.get("Lng")).put("CreateTime", now);
			db.insert("orders", order);
			List<JSONObject> items = byStore.get(order.getString("StoreId"));
			for (int i = 0; i < items.size(); i++) {
				JSONObject item = items.get(i);
				item.put("OrderId", order.getString("ID")).put("ItemNo", no + String.format(Locale.ROOT, "%02d", i + 1))
						.put("HistoryState", new JSONArray()).put("PrintStatus", "0").put("ChangeDishState", "0")
						.put("Reason", "").put("IsSupport", false).put("Mark", "0").put("DeliverType", "")
						.put("DeliverID", "").put("DeliveTaskId", "").put("CreateTime", now);
				for (String t : new String[] { "AcceptTime", "DeliveTime", "SignedTime", "CancelTime", "ApplyChangeDishTime",
						"ChangedDishTime" }) {
					item.put(t, "");
				}
				setState(item, WAITING);
				db.insert("orderItems", item);
			}
		}
		return placed;
	}

	/** Moves an item to a state: appends it to HistoryState and stamps the time the state names. */
	static void setState(JSONObject item, int state) throws JSONException {
		String now = Db.now();
		item.put("State", String.valueOf(state));
		history(item).put(state);
		if (state == ACCEPTED || state == SENT) {
			stampIfEmpty(item, "AcceptTime", now);
		}
		if (state == SENT) {
			item.put("DeliveTime", now);
		} else if (state == SIGNED || state == SIGNED_BY_DELIVERER) {
			item.put("SignedTime", now);
		} else if (state == CANCELLED_BY_SHOP || state == CANCELLED_BY_CUSTOMER || state == CLOSED) {
			item.put("CancelTime", now);
		} else if (state == CANCEL_ACKNOWLEDGED) {
			stampIfEmpty(item, "CancelTime", now);
		}
	}

	/** /CateringApi/Phone/Order/AcceptOrderById: state 2 in edition "0", 3 (已处理) in "1"/"2"; PrintStatus "0" only when the shop prints. */
	static void accept(Db db, JSONObject item) throws JSONException {
		JSONObject store = db.find("stores", "ID", item.getString("StoreId"));
		setState(item, "0".equals(store.optString("AppVersion")) ? ACCEPTED : SENT);
		item.put("PrintStatus", printing(store) ? "0" : "2");
	}

	/** /CateringApi/Phone/Order/ChangeOrderById: the shop asks the customer to change the item (ChangeDishState "1", 99 in HistoryState). */
	static void requestChange(JSONObject item, String reason) throws JSONException {
		history(item).put(CHANGE_REQUESTED);
		item.put("ChangeDishState", "1").put("Reason", reason == null ? "" : reason).put("ApplyChangeDishTime", Db.now());
	}

	/** {ISU}v3/Order/ChangeDish: the customer's replacement; the item keeps its State and needs printing again. */
	static void changeDish(Db db, JSONObject item, String dishId, String dishName, String price, String remark)
			throws JSONException {
		JSONObject dish = db.find("dishes", "ID", dishId);
		item.put("DishId", dishId).put("DishName", dishName).put("Price", money(Double.parseDouble(price)))
				.put("GiftName", dish == null ? "" : dish.optString("Gift")).put("Remark", remark == null ? "" : remark)
				.put("ChangeDishState", "3").put("ChangedDishTime", Db.now());
		if (printing(db.find("stores", "ID", item.getString("StoreId")))) {
			item.put("PrintStatus", "0");
		}
	}

	/** /CateringApi/Phone/Order/Delive (type "0", a deliverers ID) and /CateringApi/Delive/CommonDeliver/TryAcceptTask (type "1"): the item goes out with that deliverer. */
	static void handOut(JSONObject item, String deliverId, String type) throws JSONException {
		item.put("DeliverID", deliverId).put("DeliverType", type);
		if (!String.valueOf(SENT).equals(item.getString("State"))) {
			setState(item, SENT);
		}
	}

	/** /CateringApi/Phone/CommonDeliver/SendDeliveTask: a platform delivery task for items of one order; they are sent (state 3) with no deliverer yet. */
	static JSONObject newTask(Db db, List<JSONObject> items) throws JSONException {
		JSONArray ids = new JSONArray();
		for (JSONObject item : items) {
			ids.put(item.getString("ID"));
		}
		JSONObject task = db.insert("deliveTasks", Api.obj("StoreId", items.get(0).getString("StoreId"),
				"OrderId", items.get(0).getString("OrderId"), "OrderItemIds", ids, "DeliverId", "", "CreateTime", Db.now()));
		for (JSONObject item : items) {
			handOut(item, "", "1");
			item.put("DeliveTaskId", task.getString("ID"));
		}
		return task;
	}

	/** Whether the item waits for a print: the shop prints (IsUsePrinter, not edition "2") and PrintStatus is not "2". */
	static boolean waitingPrint(Db db, JSONObject item) throws JSONException {
		return printing(db.find("stores", "ID", item.getString("StoreId"))) && !"2".equals(item.optString("PrintStatus"));
	}

	/** Whether an order is still open for the customer ({ISU}Order/GetUnSignOrderPage, not {ISU}Order/GetOtherOrderPage): an item in state 1, 2, 3 or 4. */
	static boolean open(Db db, JSONObject order) throws JSONException {
		for (JSONObject item : items(db, order)) {
			if (item.getInt("State") <= CANCELLED_BY_SHOP) {
				return true;
			}
		}
		return false;
	}

	/** Whether the customer has a shop notice to answer on the item ({ISU}Order/GetUnProcessOrderItem): a change request or a shop cancel. */
	static boolean unprocessed(JSONObject item) throws JSONException {
		int state = item.getInt("State");
		String change = item.optString("ChangeDishState");
		return state == CANCELLED_BY_SHOP || state <= SENT && ("1".equals(change) || "2".equals(change));
	}

	static List<JSONObject> items(Db db, JSONObject order) throws JSONException {
		return db.where("orderItems", "OrderId", order.getString("ID"));
	}

	static JSONObject order(Db db, JSONObject item) throws JSONException {
		return db.find("orders", "ID", item.getString("OrderId"));
	}

	/** Rows newest first by CreateTime. */
	static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("CreateTime").compareTo(a.optString("CreateTime"));
			}
		});
		return sorted;
	}

	/** {ISU}Order/GetUnSignOrderPage and {ISU}Order/GetOtherOrderPage order: {OrderId, StoreName, CreateTime, DeliverPrice, TotalPrice (dishes not cancelled), AgentId, AppVersion, OrderItems}. */
	static JSONObject customerOrder(Db db, JSONObject order) throws JSONException {
		JSONObject store = db.find("stores", "ID", order.getString("StoreId"));
		JSONArray items = new JSONArray();
		double total = 0;
		for (JSONObject item : items(db, order)) {
			int state = item.getInt("State");
			if (state <= SENT || state == SIGNED || state == SIGNED_BY_DELIVERER) {
				total += item.getDouble("Price");
			}
			items.put(Api.pick(item, "ID", "State", "Integral", "StoreId", "OrderType", "PackPrice", "IsSupport", "Price",
					"DishName", "DishId", "GiftName", "Remark", "ChangeDishState").put("HistoryState", history(item).toString()));
		}
		return Api.obj("OrderId", order.getString("ID"), "StoreName", store.getString("Name"), "CreateTime",
				order.getString("CreateTime"), "DeliverPrice", order.getString("DeliverPrice"), "TotalPrice", money(total),
				"AgentId", order.getString("AddressId"), "AppVersion", store.optString("AppVersion"), "OrderItems", items);
	}

	/** {ISU}Order/GetOrderItems item, with the order header fields. */
	static JSONObject detailItem(Db db, JSONObject item) throws JSONException {
		JSONObject order = order(db, item);
		JSONObject store = db.find("stores", "ID", item.getString("StoreId"));
		return Api.pick(item, "ID", "DishName", "Price", "State", "PackPrice", "StoreId", "DishId", "OrderId", "OrderType",
				"Integral", "IsSupport", "GiftName", "Remark", "ChangeDishState")
				.put("HistoryState", history(item).toString()).put("AppVersion", store.optString("AppVersion"))
				.put("StoreName", store.getString("Name")).put("CusName", order.getString("CusName"))
				.put("OrderAddress", order.getString("OrderAddress")).put("AgentName", order.getString("CusName"))
				.put("AgentTelPhone", order.getString("CusTelPhone")).put("BossName", bossName(db, store))
				.put("StoreTel", store.optString("TelPhone")).put("Lat", store.get("Lat")).put("Lng", store.get("Lng"))
				.put("StoreAddress", store.optString("Address")).put("CreateTime", order.getString("CreateTime"))
				.put("OrderNo", order.getString("OrderNo"));
	}

	/** {ISU}Order/GetUnProcessOrderItem notice: {ID, StoreId, StoreName, DishId, DishName, GiftName, OrderType:int, ChangeDishState, Reason}. */
	static JSONObject noticeRow(Db db, JSONObject item) throws JSONException {
		return Api.pick(item, "ID", "StoreId", "DishId", "DishName", "GiftName", "ChangeDishState", "Reason")
				.put("StoreName", db.find("stores", "ID", item.getString("StoreId")).getString("Name"))
				.put("OrderType", item.getInt("OrderType"));
	}

	/** The shopkeeper's order row of the order tabs and /CateringApi/Phone/Order/GetOrderByCondition. */
	static JSONObject shopRow(Db db, JSONObject item) throws JSONException {
		JSONObject order = order(db, item);
		JSONObject store = db.find("stores", "ID", item.getString("StoreId"));
		JSONObject deliverer = db.find("deliverers", "ID", item.optString("DeliverID"));
		JSONObject deliverUser = deliverer == null ? null : db.find("users", "ID", deliverer.getString("UserId"));
		return Api.pick(item, "ID", "OrderId", "ItemNo", "State", "DishId", "DishName", "GiftName", "Price", "PackPrice",
				"OrderType", "Remark", "PrintStatus", "ChangeDishState", "ApplyChangeDishTime", "ChangedDishTime", "IsSupport",
				"StoreId", "DeliverID", "CreateTime", "AcceptTime", "DeliveTime", "SignedTime", "CancelTime")
				.put("OrderNo", order.getString("OrderNo")).put("UniqueId", order.getString("UserId"))
				.put("DeliverPrice", order.getString("DeliverPrice"))
				.put("IsYMKSupport", db.find("deliverers", "IsCommon", true) != null)
				.put("CustomerId", order.getString("UserId")).put("CusName", order.getString("CusName"))
				.put("CusTelPhone", order.getString("CusTelPhone")).put("OrderAddress", order.getString("OrderAddress"))
				.put("Lat", order.get("Lat")).put("Lng", order.get("Lng")).put("StoreName", store.getString("Name"))
				.put("StoreAddress", store.optString("Address")).put("BossName", bossName(db, store))
				.put("AgentId", order.getString("AddressId")).put("AgentName", order.getString("CusName"))
				.put("AgentTelPhone", order.getString("CusTelPhone"))
				.put("DeliverName", deliverUser == null ? "" : deliverUser.optString("NickName"));
	}

	/**
	 * /CateringApi/Delive/Order/GetUnDeliveOrders, /CateringApi/Delive/Order/GetDelivedOrders and /CateringApi/Delive/Order/GetOrderReport: items grouped by the order's DeliveLabel (and by the day of DeliveTime when byDay), then by
	 * order: [{DeliveLabel, DeliveTime, OrderAddressItems:[{OrderId, NickName, TelPhone, OrderAddress,
	 * TotalPrice (dishes + packing + delivery), DeliverPrice, StoreId, StoreName, CustomerId, CreateTime,
	 * OrderItems:[{ID, DishName, GiftName, Price, PackPrice, OrderType, Mark}]}]}].
	 */
	static JSONArray deliverGroups(Db db, List<JSONObject> items, boolean byDay) throws JSONException {
		Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
		Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
		for (JSONObject item : items) {
			JSONObject order = order(db, item);
			String time = item.optString("DeliveTime");
			String key = order.getString("DeliveLabel") + (byDay && time.length() >= 10 ? time.substring(0, 10) : "");
			JSONObject group = groups.get(key);
			if (group == null) {
				groups.put(key, group = Api.obj("DeliveLabel", order.getString("DeliveLabel"), "DeliveTime", time,
						"OrderAddressItems", new JSONArray()));
			} else if (time.compareTo(group.getString("DeliveTime")) > 0) {
				group.put("DeliveTime", time);
			}
			JSONObject row = orders.get(key + order.getString("ID"));
			if (row == null) {
				JSONObject store = db.find("stores", "ID", order.getString("StoreId"));
				orders.put(key + order.getString("ID"), row = Api.obj("OrderId", order.getString("ID"),
						"NickName", order.getString("CusName"), "TelPhone", order.getString("CusTelPhone"),
						"OrderAddress", order.getString("OrderAddress"), "TotalPrice", order.getString("DeliverPrice"),
						"DeliverPrice", order.getString("DeliverPrice"), "StoreId", store.getString("ID"),
						"StoreName", store.getString("Name"), "CustomerId", order.getString("UserId"),
						"CreateTime", order.getString("CreateTime"), "OrderItems", new JSONArray()));
				group.getJSONArray("OrderAddressItems").put(row);
			}
			row.put("TotalPrice", money(row.getDouble("TotalPrice") + item.getDouble("Price") + item.getDouble("PackPrice")));
			row.getJSONArray("OrderItems").put(Api.pick(item, "ID", "DishName", "GiftName", "Price", "PackPrice", "OrderType", "Mark"));
		}
		return new JSONArray(groups.values());
	}

	/** A platform delivery task as /CateringApi/Delive/CommonDeliver/GetDeliveTaskPage lists it and /CateringApi/Phone/CommonDeliver/SendDeliveTask answers it (DeliveTask). */
	static JSONObject taskRow(Db db, JSONObject task) throws JSONException {
		JSONObject order = db.find("orders", "ID", task.getString("OrderId"));
		JSONObject store = db.find("stores", "ID", task.getString("StoreId"));
		JSONArray items = new JSONArray();
		JSONArray ids = task.getJSONArray("OrderItemIds");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject item = db.find("orderItems", "ID", ids.getString(i));
			items.put(Api.pick(item, "DishName", "GiftName", "ItemNo", "Integral", "OrderType", "Price", "PackPrice")
					.put("OrderNo", order.getString("OrderNo")).put("DeliverPrice", order.getString("DeliverPrice")));
		}
		return Api.obj("DeliveTaskId", task.getString("ID"), "StoreId", store.getString("ID"), "StoreName",
				store.getString("Name"), "StoreTel", store.optString("TelPhone"), "BossName", bossName(db, store),
				"Lat", order.get("Lat"), "Lng", order.get("Lng"), "OrderAddress", order.getString("OrderAddress"),
				"CreateTime", task.getString("CreateTime"), "OrderItems", items);
	}

	static String money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** HistoryState as a JSONArray (a data file may hold it as the text "[1,2]"). */
	private static JSONArray history(JSONObject item) throws JSONException {
		Object h = item.opt("HistoryState");
		if (!(h instanceof JSONArray)) {
			item.put("HistoryState", h = new JSONArray(h == null || "".equals(h) ? "[]" : h.toString()));
		}
		return (JSONArray) h;
	}

	private static boolean printing(JSONObject store) {
		return store.optBoolean("IsUsePrinter") && !"2".equals(store.optString("AppVersion"));
	}

	private static String bossName(Db db, JSONObject store) {
		JSONObject boss = db.find("users", "ID", store.optString("BossId"));
		return boss == null ? "" : boss.optString("Name");
	}

	private static void stampIfEmpty(JSONObject item, String key, String now) throws JSONException {
		if (item.optString(key).isEmpty()) {
			item.put(key, now);
		}
	}

	private static void add(Map<String, List<JSONObject>> byStore, String storeId, JSONObject item) {
		List<JSONObject> items = byStore.get(storeId);
		if (items == null) {
			byStore.put(storeId, items = new ArrayList<JSONObject>());
		}
		items.add(item);
	}
}
