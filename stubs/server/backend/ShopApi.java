package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the platform's HTTP server: the
 * shopkeeper's APIs (stores whose BossId is the user; services give ServiceName and Icon) and the
 * order handling of the current shop (/CateringApi/Phone/System/Index, kept in the session): the order items per tab, counts,
 * accept, print status, cancel, change request, hand-out to the shop's own deliverers or to the
 * platform's common ones.
 */
class ShopApi extends Api {

	/** Which of a shop's items a list holds. */
	interface Tab {
		boolean holds(Db db, JSONObject store, JSONObject item) throws JSONException;
	}

	static final Tab WAITING = (db, store, item) -> state(item) == Orders.WAITING;
	static final Tab TO_PRINT = (db, store, item) -> state(item) == ("0".equals(store.optString("AppVersion"))
			? Orders.ACCEPTED : Orders.SENT) && Orders.waitingPrint(db, item);
	static final Tab TO_DELIVER = (db, store, item) -> state(item) == Orders.ACCEPTED && !Orders.waitingPrint(db, item);
	static final Tab SENT = (db, store, item) -> state(item) == Orders.SENT && !Orders.waitingPrint(db, item);
	static final Tab SIGNED = (db, store, item) -> state(item) == Orders.SIGNED || state(item) == Orders.SIGNED_BY_DELIVERER;
	static final Tab CANCELLED = (db, store, item) -> state(item) >= Orders.CANCELLED_BY_SHOP && state(item) <= Orders.CANCELLED_BY_CUSTOMER
			|| state(item) == Orders.CLOSED;
	static final Tab ALL = (db, store, item) -> true;
	static final Tab COMMON_SENT = (db, store, item) -> SENT.holds(db, store, item) && "1".equals(item.optString("DeliverType"));

	@Override
	void register(Backend b) {
		// the shops the logged-in user owns (service ids in lower case, as the app compares them)
		b.route("/PhoneApi/Phone/GetProductions", loggedIn(r -> {
			JSONObject user = r.user();
			JSONArray shops = new JSONArray();
			for (JSONObject store : r.db.where("stores", "BossId", user.getString("ID"))) {
				JSONObject service = r.db.find("services", "ID", store.getString("ServiceId"));
				shops.put(obj("TargetId", store.getString("ID"), "Name", store.getString("Name"),
						"ServiceId", store.getString("ServiceId").toLowerCase(Locale.ROOT),
						"ServiceName", service == null ? "" : service.getString("Name"),
						"BossId", user.getString("ID"), "UserID", user.getString("ID"), "Logo", store.getString("Logo"),
						"Icon", service == null ? "" : service.getString("Icon"), "BossName", user.getString("Name")));
			}
			return raw(shops);
		}));
		// settings of the user's shops among ids
		b.route("/CateringApi/Store/GetStoreList", loggedIn(r -> {
			JSONArray stores = new JSONArray();
			for (String id : r.params("ids")) {
				JSONObject store = r.db.find("stores", "ID", id);
				if (store != null && store.optString("BossId").equalsIgnoreCase(r.user().getString("ID"))) {
					stores.put(pick(store, "ID", "Name", "IsOpen", "IsUsePrinter", "AppVersion", "PackPrice"));
				}
			}
			return raw(stores);
		}));
		// the current shop, kept in the session (ShopManageApi's routes use it as well)
		b.route("/CateringApi/Phone/System/Index", loggedIn(r -> {
			JSONObject store = r.db.find("stores", "ID", r.param("targetId", ""));
			if (store == null || !store.optString("BossId").equalsIgnoreCase(r.user().getString("ID"))) {
				return fail("店铺不存在");
			}
			r.session().put(Session.STORE, store.getString("ID"));
			return ok(store.getString("ID"));
		}));
		// the current shop's settings
		b.route("/CateringApi/Phone/Store/GetLoginStore", ShopManageApi.shop((r, store) -> raw(pick(store, "IsOpen",
				"AppVersion", "IsUsePrinter"))));
		// open or close the current shop
		b.route("/CateringApi/Phone/Store/IsOpen", ShopManageApi.shop((r, store) -> {
			if (!r.given("isOpen")) {
				return fail("参数错误");
			}
			boolean open = Boolean.parseBoolean(r.param("isOpen"));
			store.put("IsOpen", open);
			return ok(open);
		}));

		// the badges of 待接收, 待打印, 待送餐 (orders in each)
		b.route("/CateringApi/Phone/Order/GetOrderCount", ShopManageApi.shop((r, store) -> {
			JSONArray counts = new JSONArray();
			boolean any = false;
			for (Tab tab : new Tab[] { WAITING, TO_PRINT, TO_DELIVER }) {
				Set<String> orders = new LinkedHashSet<String>();
				for (JSONObject item : items(r.db, store, tab)) {
					orders.add(item.getString("OrderId"));
				}
				counts.put(String.valueOf(orders.size()));
				any |= !orders.isEmpty();
			}
			return raw(obj("hasValue", any, "counts", counts));
		}));
		// the order tabs, one row per item, newest first
		page(b, "/CateringApi/Phone/Order/GetAcceptOrderPage", WAITING);
		page(b, "/CateringApi/Phone/Order/GetWaitPrintPage", TO_PRINT);
		page(b, "/CateringApi/Phone/Order/GetOrderWaitPage", TO_DELIVER);
		page(b, "/CateringApi/Phone/Order/GetHasDelivedPage", SENT);
		page(b, "/CateringApi/Phone/Order/GetOrderSignPage", SIGNED);
		page(b, "/CateringApi/Phone/Order/GetOrderCancelPage", CANCELLED);
		page(b, "/CateringApi/Phone/Order/GetOrderPage", ALL);
		page(b, "/CateringApi/Phone/Order/GetCommonOrderWaitPage", TO_DELIVER);
		page(b, "/CateringApi/Phone/Order/GetCommonHasDelivedPage", COMMON_SENT);
		// search within a tab: states, print status (for items in 2/3), the text in the order or dish
		b.route("/CateringApi/Phone/Order/GetOrderByCondition", ShopManageApi.shop((r, store) -> {
			Set<String> states = new LinkedHashSet<String>(r.params("orderState"));
			states.remove("");
			List<String> printStatus = r.params("printStatus");
			String text = r.param("condition", "").trim().toLowerCase(Locale.ROOT);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject item : items(r.db, store, ALL)) {
				String shown = Orders.waitingPrint(r.db, item) ? item.optString("PrintStatus") : "2";
				if (!states.isEmpty() && (!states.contains(item.getString("State"))
						|| state(item) >= Orders.ACCEPTED && state(item) <= Orders.SENT && !printStatus.contains(shown))) {
					continue;
				}
				JSONObject row = Orders.shopRow(r.db, item);
				for (String key : new String[] { "OrderNo", "ItemNo", "CusName", "CusTelPhone", "OrderAddress", "DishName",
						"GiftName" }) {
					if (row.getString(key).toLowerCase(Locale.ROOT).contains(text)) {
						rows.add(row);
						break;
					}
				}
			}
			return raw(paged(rows, r.intParam("pageIndex", 0), r.intParam("pageSize", 10)));
		}));

		// accept items (all of them or nothing)
		b.route("/CateringApi/Phone/Order/AcceptOrderById", ShopManageApi.shop((r, store) -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			String refused = collect(r, store, "orderItemId", items, Orders.WAITING, Orders.WAITING);
			if (refused != null) {
				return fail(refused);
			}
			for (JSONObject item : items) {
				if ("1".equals(item.optString("ChangeDishState")) || "2".equals(item.optString("ChangeDishState"))) {
					return fail("等待换菜结果");
				}
			}
			for (JSONObject item : items) {
				Orders.accept(r.db, item);
			}
			return ok(items.size());
		}));
		// a print result, "Sussess" or "Failed"
		b.route("/CateringApi/Phone/Order/SetPrintStatus", ShopManageApi.shop((r, store) -> {
			String status = r.param("printStatus", "");
			if (!status.equals("Sussess") && !status.equals("Failed")) {
				return fail("打印状态错误");
			}
			List<JSONObject> items = new ArrayList<JSONObject>();
			String refused = collect(r, store, "id", items, Orders.ACCEPTED, Orders.CLOSED);
			if (refused != null) {
				return fail(refused);
			}
			for (JSONObject item : items) {
				item.put("PrintStatus", status.equals("Sussess") ? "2" : "1");
			}
			return ok(items.size());
		}));
		// the shop cancels items not yet signed or cancelled
		b.route("/CateringApi/Phone/Order/CancelOrderByIds", ShopManageApi.shop((r, store) -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			String refused = collect(r, store, "orderItemIds", items, Orders.WAITING, Orders.SENT);
			if (refused != null) {
				return fail(refused);
			}
			for (JSONObject item : items) {
				Orders.setState(item, Orders.CANCELLED_BY_SHOP);
				item.put("Reason", r.param("reason", ""));
			}
			return ok(items.size());
		}));
		// ask the customer to change an item
		b.route("/CateringApi/Phone/Order/ChangeOrderById", ShopManageApi.shop((r, store) -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			String refused = collect(r, store, "orderItemId", items, Orders.WAITING, Orders.SENT);
			if (refused != null) {
				return fail(refused);
			}
			JSONObject item = items.get(0);
			if ("1".equals(item.optString("ChangeDishState")) || "2".equals(item.optString("ChangeDishState"))) {
				return fail("已发送过换菜请求，请等待顾客处理");
			}
			Orders.requestChange(item, r.param("reason", ""));
			return ok(item.getString("ID"));
		}));
		// the shop's own deliverers, with how many orders each has out
		b.route("/CateringApi/Phone/Order/GetDeliverList", ShopManageApi.shop((r, store) -> {
			JSONArray deliverers = new JSONArray();
			for (JSONObject deliverer : r.db.where("deliverers", "StoreId", store.getString("ID"))) {
				JSONObject user = r.db.find("users", "ID", deliverer.getString("UserId"));
				Set<String> orders = new LinkedHashSet<String>();
				for (JSONObject item : r.db.where("orderItems", "DeliverID", deliverer.getString("ID"))) {
					if (state(item) == Orders.SENT) {
						orders.add(item.getString("OrderId"));
					}
				}
				deliverers.put(obj("ID", deliverer.getString("ID"), "UniqueId", deliverer.getString("UserId"),
						"NickName", user == null ? "" : user.optString("NickName"), "TaskCount", orders.size(),
						"IsCommon", deliverer.optBoolean("IsCommon")));
			}
			return deliverers.length() == 0 ? fail("您还没有送餐员") : ok(deliverers);
		}));
		// hand items waiting for delivery to one of the shop's own deliverers
		b.route("/CateringApi/Phone/Order/Delive", ShopManageApi.shop((r, store) -> {
			JSONObject deliverer = r.db.find("deliverers", "ID", r.param("deliverId", ""));
			if (deliverer == null || deliverer.optBoolean("IsCommon")
					|| !deliverer.optString("StoreId").equalsIgnoreCase(store.getString("ID"))) {
				return fail("请选择本店的送餐员");
			}
			List<JSONObject> items = new ArrayList<JSONObject>();
			String refused = toDeliver(r, store, items);
			if (refused != null) {
				return fail(refused);
			}
			for (JSONObject item : items) {
				Orders.handOut(item, deliverer.getString("ID"), "0");
			}
			return ok(items.size());
		}));
		// platform delivery tasks (one per order) for the common deliverers
		b.route("/CateringApi/Phone/CommonDeliver/SendDeliveTask", ShopManageApi.shop((r, store) -> {
			JSONArray deliverIds = new JSONArray();
			for (JSONObject deliverer : r.db.where("deliverers", "IsCommon", true)) {
				deliverIds.put(deliverer.getString("UserId"));
			}
			if (deliverIds.length() == 0) {
				return fail("暂无可用的外送餐送餐员");
			}
			List<JSONObject> items = new ArrayList<JSONObject>();
			String refused = toDeliver(r, store, items);
			if (refused != null) {
				return fail(refused);
			}
			Map<String, List<JSONObject>> byOrder = new LinkedHashMap<String, List<JSONObject>>();
			for (JSONObject item : items) {
				if (!byOrder.containsKey(item.getString("OrderId"))) {
					byOrder.put(item.getString("OrderId"), new ArrayList<JSONObject>());
				}
				byOrder.get(item.getString("OrderId")).add(item);
			}
			JSONArray tasks = new JSONArray();
			for (List<JSONObject> ofOrder : byOrder.values()) {
				tasks.put(obj("DeliveTask", Orders.taskRow(r.db, Orders.newTask(r.db, ofOrder)), "DeliverIds", deliverIds));
			}
			return ok(tasks);
		}));
	}

	private static void page(Backend b, String path, final Tab tab) {
		b.route(path, ShopManageApi.shop((r, store) -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject item : items(r.db, store, tab)) {
				rows.add(Orders.shopRow(r.db, item));
			}
			return raw(paged(rows, r.intParam("pageindex", 0), r.intParam("pageSize", 10)));
		}));
	}

	/** The shop's items in the tab, newest order first (an order's items stay together). */
	static List<JSONObject> items(Db db, JSONObject store, Tab tab) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject item : Orders.newestFirst(db.where("orderItems", "StoreId", store.getString("ID")))) {
			if (tab.holds(db, store, item)) {
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * The shop's items named by the param into items; the refusal to answer when there is none, one
	 * is not the shop's, or one is not in a state from..to.
	 */
	private static String collect(Request r, JSONObject store, String param, List<JSONObject> items, int from, int to)
			throws JSONException {
		for (String id : new LinkedHashSet<String>(r.params(param))) {
			JSONObject item = r.db.find("orderItems", "ID", id);
			if (item == null || !item.getString("StoreId").equalsIgnoreCase(store.getString("ID"))) {
				return "订单不存在";
			}
			if (state(item) < from || state(item) > to) {
				return "订单状态已改变，请刷新";
			}
			items.add(item);
		}
		return items.isEmpty() ? "请选择订单" : null;
	}

	/** The accepted and printed items named by orderItemId into items; the refusal to answer otherwise. */
	private static String toDeliver(Request r, JSONObject store, List<JSONObject> items) throws JSONException {
		String refused = collect(r, store, "orderItemId", items, Orders.ACCEPTED, Orders.ACCEPTED);
		if (refused != null) {
			return refused;
		}
		for (JSONObject item : items) {
			if (!TO_DELIVER.holds(r.db, store, item)) {
				return "菜式还未打印";
			}
		}
		return null;
	}

	private static int state(JSONObject item) {
		return Integer.parseInt(item.optString("State", "0"));
	}
}
