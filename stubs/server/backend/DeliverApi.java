package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the platform's HTTP server: deliverers
 * (table deliverers: ID, UserId, StoreId, IsCommon; deliveTasks: open platform tasks, DeliverId
 * empty until taken; deliverInvites: ID, StoreId, UserId, State "0" pending | "1" agreed | "2" refused,
 * CreateTime, ReplyTime). /CateringApi/Delive/System/Index puts the deliverer context in the session, /CateringApi/Delive/CommonDeliver/SwitchStore the platform deliverer's
 * current store (/CateringApi/Delive/Order/GetUnDeliveOrders lists that store's). A deliverer's socket address is his users.ID (the shop addresses him by UniqueId).
 */
class DeliverApi extends Api {

	interface DelivererHandler {
		JSONObject handle(Request r, JSONObject deliverer) throws Exception;
	}

	@Override
	void register(Backend b) {
		// the logged-in user's deliverer identity: a platform deliverer, a store's deliverer, or none (ID "")
		b.route("/CateringApi/Delive/System/Index", loggedIn(r -> {
			JSONObject deliverer = r.db.find("deliverers", "UserId", r.user().getString("ID"));
			JSONObject store = deliverer == null ? null : r.db.find("stores", "ID", deliverer.optString("StoreId"));
			Session s = r.session();
			s.put(Session.DELIVERER, deliverer == null ? null : deliverer.getString("ID"));
			if (deliverer != null && deliverer.optBoolean("IsCommon")) {
				return ok(obj("IsCommon", true, "HasCommon", !r.db.where("deliveTasks", "DeliverId", "").isEmpty(),
						"DeliverId", deliverer.getString("UserId")));
			}
			if (store == null) {
				return ok(obj("IsCommon", false, "ID", "", "StoreName", "", "Logo", ""));
			}
			return ok(obj("IsCommon", false, "ID", deliverer.getString("UserId"), "StoreName", store.getString("Name"),
					"Logo", store.getString("Logo")));
		}));
		// what the deliverer has out (state 3), by delivery label and order; a platform deliverer's from the /CateringApi/Delive/CommonDeliver/SwitchStore store
		b.route("/CateringApi/Delive/Order/GetUnDeliveOrders", deliverer((r, d) -> raw(Orders.deliverGroups(r.db,
				items(d.optBoolean("IsCommon") ? r.session().get(Session.DELIVER_STORE) : null, r, d, Orders.SENT), false))));
		// what the deliverer delivered (signed in the app or at the door, or closed)
		b.route("/CateringApi/Delive/Order/GetDelivedOrders", deliverer((r, d) -> raw(Orders.deliverGroups(r.db,
				newestDelivered(items(null, r, d, Orders.SIGNED, Orders.SIGNED_BY_DELIVERER, Orders.CLOSED)), false))));
		// this month's deliveries (by DeliveTime), by label and day
		b.route("/CateringApi/Delive/Order/GetOrderReport", deliverer((r, d) -> {
			List<JSONObject> month = new ArrayList<JSONObject>();
			for (JSONObject item : items(null, r, d, Orders.SIGNED, Orders.SIGNED_BY_DELIVERER, Orders.CLOSED)) {
				if (item.optString("DeliveTime").startsWith(Db.now().substring(0, 7))) {
					month.add(item);
				}
			}
			return raw(Orders.deliverGroups(r.db, newestDelivered(month), true));
		}));
		// the customer signs at the door with the pattern set in /PhoneApi/User/SetSignPassword
		b.route("/CateringApi/Delive/Order/SignOrderItem", deliverer((r, d) -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (String id : r.params("orderItemIds")) {
				JSONObject item = mine(r, d, id);
				if (item == null || state(item) != Orders.SENT) {
					return fail("订单不存在或已签收");
				}
				String password = r.db.find("users", "ID", Orders.order(r.db, item).getString("UserId")).optString("SignPassword");
				if (password.isEmpty()) {
					return fail("顾客还没有设置签收密码");
				}
				if (!password.equals(r.param("password"))) {
					return fail("签收密码错误");
				}
				items.add(item);
			}
			if (items.isEmpty()) {
				return fail("请选择要签收的菜品");
			}
			for (JSONObject item : items) {
				Orders.setState(item, Orders.SIGNED_BY_DELIVERER);
			}
			return ok(items.size());
		}));
		// a marked item is closed without the customer's signature
		b.route("/CateringApi/Delive/Order/ForceSignMarkOrderItem", deliverer((r, d) -> {
			JSONObject item = mine(r, d, r.param("orderItemId"));
			if (item == null || state(item) != Orders.SENT) {
				return fail("订单不存在或已签收");
			}
			if ("0".equals(item.optString("Mark", "0"))) {
				return fail("只有标记过的菜品才能强制签收");
			}
			Orders.setState(item, Orders.CLOSED);
			return ok(item.getString("ID"));
		}));
		// mark an item "0" normal, "1" 拒, "2" 沙, "3" 乌
		b.route("/CateringApi/Delive/Order/MarkOrderItem", deliverer((r, d) -> {
			JSONObject item = mine(r, d, r.param("orderItemId"));
			String mark = r.param("mark", "");
			if (item == null || state(item) != Orders.SENT) {
				return fail("订单不存在或已签收");
			}
			if (!mark.matches("[0-3]")) {
				return fail("标记无效");
			}
			item.put("Mark", mark);
			return ok(mark);
		}));
		// open platform tasks, newest first (none for a store's own deliverer)
		b.route("/CateringApi/Delive/CommonDeliver/GetDeliveTaskPage", deliverer((r, d) -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (d.optBoolean("IsCommon")) {
				for (JSONObject task : Orders.newestFirst(r.db.where("deliveTasks", "DeliverId", ""))) {
					rows.add(Orders.taskRow(r.db, task));
				}
			}
			int page = r.intParam("pageIndex", 0);
			return raw(paged(rows, page, r.intParam("pageSize", 10)).put("PageIndex", page));
		}));
		// take a task; answers the other platform deliverers' socket addresses (they are told it is gone)
		b.route("/CateringApi/Delive/CommonDeliver/TryAcceptTask", deliverer((r, d) -> {
			JSONObject task = r.db.find("deliveTasks", "ID", r.param("deliveTaskId", ""));
			if (!d.optBoolean("IsCommon")) {
				return fail("您不是平台送餐员");
			}
			if (task == null) {
				return fail("任务不存在");
			}
			if (!task.optString("DeliverId").isEmpty()) {
				return fail("手慢了，任务已被其他送餐员抢走");
			}
			task.put("DeliverId", d.getString("ID"));
			JSONArray ids = task.getJSONArray("OrderItemIds");
			for (int i = 0; i < ids.length(); i++) {
				Orders.handOut(r.db.find("orderItems", "ID", ids.getString(i)), d.getString("ID"), "1");
			}
			JSONArray others = new JSONArray();
			for (JSONObject other : r.db.where("deliverers", "IsCommon", true)) {
				if (!other.getString("ID").equals(d.getString("ID"))) {
					others.put(other.getString("UserId"));
				}
			}
			return ok(others);
		}));
		// the stores a platform deliverer has deliveries out from, with the number of orders (none for a store's own)
		b.route("/CateringApi/Delive/CommonDeliver/GetStoresTaskCount", deliverer((r, d) -> {
			Map<String, Set<String>> orders = new LinkedHashMap<String, Set<String>>();
			for (JSONObject item : r.db.where("orderItems", "DeliverID", d.getString("ID"))) {
				if (d.optBoolean("IsCommon") && state(item) == Orders.SENT) {
					if (!orders.containsKey(item.getString("StoreId"))) {
						orders.put(item.getString("StoreId"), new LinkedHashSet<String>());
					}
					orders.get(item.getString("StoreId")).add(item.getString("OrderId"));
				}
			}
			JSONArray stores = new JSONArray();
			for (Map.Entry<String, Set<String>> e : orders.entrySet()) {
				JSONObject store = r.db.find("stores", "ID", e.getKey());
				stores.put(obj("StoreId", store.getString("ID"), "Name", store.getString("Name"), "Logo", store.optString("Logo"),
						"TelPhone", store.optString("TelPhone"), "Address", store.optString("Address"),
						"TaskCount", e.getValue().size()));
			}
			return raw(stores);
		}));
		// the store whose deliveries /CateringApi/Delive/Order/GetUnDeliveOrders, /CateringApi/Delive/Order/GetDelivedOrders and /CateringApi/Delive/Order/GetOrderReport show
		b.route("/CateringApi/Delive/CommonDeliver/SwitchStore", deliverer((r, d) -> {
			JSONObject store = r.db.find("stores", "ID", r.param("storeId", ""));
			if (store == null) {
				return fail("店铺不存在");
			}
			r.session().put(Session.DELIVER_STORE, store.getString("ID"));
			return ok(true);
		}));
		// the shops inviting this user to deliver for them
		b.route("/CateringApi/Deliver/GetDeliverInvites", loggedIn(r -> {
			JSONArray invites = new JSONArray();
			for (JSONObject invite : pending(r)) {
				invites.put(obj("StoreId", invite.getString("StoreId"),
						"StoreName", r.db.find("stores", "ID", invite.getString("StoreId")).getString("Name")));
			}
			return raw(invites);
		}));
		// agree (the user becomes the store's deliverer) or refuse
		b.route("/CateringApi/Deliver/ReplyInvite", loggedIn(r -> {
			JSONObject invite = null;
			for (JSONObject pending : pending(r)) {
				if (pending.getString("StoreId").equalsIgnoreCase(r.param("storeId", ""))) {
					invite = pending;
				}
			}
			if (invite == null) {
				return fail("邀请不存在或已回复");
			}
			boolean agree = Boolean.parseBoolean(r.param("agree"));
			invite.put("State", agree ? "1" : "2").put("ReplyTime", Db.now());
			if (agree) {
				JSONObject deliverer = r.db.find("deliverers", "UserId", r.user().getString("ID"));
				if (deliverer == null) {
					deliverer = r.db.insert("deliverers", obj("UserId", r.user().getString("ID"), "IsCommon", false));
				}
				deliverer.put("StoreId", invite.getString("StoreId"));
			}
			return ok(agree);
		}));
	}

	/** Not logged in: status -1; not a deliverer: a refusal; otherwise h with the user's deliverers row. */
	static Backend.Handler deliverer(final DelivererHandler h) {
		return loggedIn(r -> {
			JSONObject d = r.db.find("deliverers", "UserId", r.user().getString("ID"));
			return d == null ? fail("您还不是送餐员") : h.handle(r, d);
		});
	}

	/** The deliverer's items in the given states (of one store unless store is null). */
	private static List<JSONObject> items(String store, Request r, JSONObject d, int... states) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : r.db.where("orderItems", "DeliverID", d.getString("ID"))) {
			for (int s : states) {
				if (state(item) == s && (store == null || store.equalsIgnoreCase(item.getString("StoreId")))) {
					found.add(item);
				}
			}
		}
		return found;
	}

	private static JSONObject mine(Request r, JSONObject d, String itemId) {
		JSONObject item = itemId == null ? null : r.db.find("orderItems", "ID", itemId);
		return item != null && item.optString("DeliverID").equalsIgnoreCase(d.optString("ID")) ? item : null;
	}

	private static List<JSONObject> newestDelivered(List<JSONObject> items) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(items);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("DeliveTime").compareTo(a.optString("DeliveTime"));
			}
		});
		return sorted;
	}

	private static List<JSONObject> pending(Request r) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject invite : r.db.where("deliverInvites", "UserId", r.user().getString("ID"))) {
			if ("0".equals(invite.optString("State"))) {
				found.add(invite);
			}
		}
		return found;
	}

	private static int state(JSONObject item) {
		return Integer.parseInt(item.optString("State", "0"));
	}
}
