package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the platform's HTTP server: the customer's own orders:
 * the lists and detail, signing, cancelling, answering a shop's
 * change request or cancellation, and likes, on the order model of {@link Orders}.
 */
class MyOrderApi extends Api {

	@Override
	void register(Backend b) {
		// the user's open orders (an item waiting, accepted, sent or cancelled by the shop unanswered), newest first
		b.route("{ISU}Order/GetUnSignOrderPage", loggedIn(r -> {
			JSONArray list = new JSONArray();
			for (JSONObject order : orders(r, true)) {
				list.put(Orders.customerOrder(r.db, order));
			}
			return raw(list);
		}));
		// the user's other (finished) orders, newest first, one page
		b.route("{ISU}Order/GetOtherOrderPage", loggedIn(r -> {
			List<JSONObject> done = orders(r, false);
			int size = Math.max(1, r.intParam("PageSize", 10));
			JSONArray page = new JSONArray();
			for (int i = Math.max(0, r.intParam("PageIndex", 0)) * size; i < done.size() && page.length() < size; i++) {
				page.put(Orders.customerOrder(r.db, done.get(i)));
			}
			return raw(page);
		}));
		// the items of one of the user's orders, each with the order header
		b.route("{ISU}Order/GetOrderItems", loggedIn(r -> {
			JSONObject order = r.db.find("orders", "ID", r.param("orderId", ""));
			if (order == null || !order.getString("UserId").equalsIgnoreCase(r.user().getString("ID"))) {
				return fail("订单不存在");
			}
			JSONArray items = new JSONArray();
			for (JSONObject item : Orders.items(r.db, order)) {
				items.put(Orders.detailItem(r.db, item));
			}
			return raw(items);
		}));
		// the user signs for sent items (state 3 -> 7); answers the deliverers' user ids for the socket notice
		b.route("{ISU}Order/SignOrderItem", loggedIn(r -> {
			List<JSONObject> items = own(r, r.params("OrderItemId"));
			if (items == null) {
				return fail("订单不存在");
			}
			for (JSONObject item : items) {
				if (state(item) != Orders.SENT || lastHistory(item) == Orders.CHANGE_REQUESTED) {
					return fail(item.getString("DishName") + "还未送出，不能签收");
				}
			}
			JSONArray deliverers = new JSONArray();
			for (JSONObject item : items) {
				Orders.setState(item, Orders.SIGNED);
				JSONObject deliverer = r.db.find("deliverers", "ID", item.optString("DeliverID"));
				if (deliverer != null) {
					deliverers.put(obj("DeliverID", deliverer.getString("UserId")));
				}
			}
			return ok(deliverers);
		}));
		// isByCus=true, the user cancels an item not yet accepted, or declines a shop's change request (-> 6);
		// isByCus=false, the user acknowledges the shop's cancellation (4 -> 5)
		b.route("{ISU}Order/CancelDish", loggedIn(r -> {
			List<JSONObject> items = own(r, r.params("OrderItemId"));
			if (items == null || items.size() != 1) {
				return fail("订单不存在");
			}
			JSONObject item = items.get(0);
			if (!Boolean.parseBoolean(r.param("isByCus", "true"))) {
				if (state(item) != Orders.CANCELLED_BY_SHOP) {
					return fail("商家没有取消该菜品");
				}
				Orders.setState(item, Orders.CANCEL_ACKNOWLEDGED);
				return ok(item.getString("ID"));
			}
			if (state(item) != Orders.WAITING && !changeAsked(item)) {
				return fail("商家已接单，不能取消");
			}
			if ("1".equals(item.optString("OrderType"))) {
				givePoints(r, item, item.getDouble("Integral"));
			}
			Orders.setState(item, Orders.CANCELLED_BY_CUSTOMER);
			return ok(item.getString("ID"));
		}));
		// the user acknowledges the shop's cancellations (4 -> 5)
		b.route("{ISU}Order/AcceptCancel", loggedIn(r -> {
			List<JSONObject> items = own(r, r.params("orderItemIds"));
			if (items == null) {
				return fail("订单不存在");
			}
			int acknowledged = 0;
			for (JSONObject item : items) {
				if (state(item) == Orders.CANCELLED_BY_SHOP) {
					Orders.setState(item, Orders.CANCEL_ACKNOWLEDGED);
					acknowledged++;
				}
			}
			return acknowledged == 0 ? fail("没有需要确认的取消") : ok(acknowledged);
		}));
		// the user agrees to the shop's change request (ChangeDishState 1 -> 2); {ISU}v3/Order/ChangeDish follows
		b.route("{ISU}Order/AgreeChangeDish", loggedIn(r -> {
			List<JSONObject> items = own(r, r.params("OrderItemId"));
			if (items == null || items.size() != 1) {
				return fail("订单不存在");
			}
			JSONObject item = items.get(0);
			if (!changeAsked(item)) {
				return fail("商家没有请求更换该菜品");
			}
			item.put("ChangeDishState", "2");
			return ok(item.getString("ID"));
		}));
		// the replacement, a dish (or dish item) or a points gift of the same store; by the user before the
		// shop accepted (isByCus=true) or after agreeing to the shop's request (isByCus=false)
		b.route("{ISU}v3/Order/ChangeDish", loggedIn(r -> {
			List<JSONObject> items = own(r, r.params("orderItemId"));
			if (items == null || items.size() != 1) {
				return fail("订单不存在");
			}
			JSONObject item = items.get(0);
			boolean byCus = Boolean.parseBoolean(r.param("isByCus", "true"));
			if (byCus ? state(item) != Orders.WAITING || changeAsked(item)
					: !"2".equals(item.optString("ChangeDishState")) || !changeAsked(item)) {
				return fail(byCus ? "商家已接单，不能换菜" : "商家没有请求更换该菜品");
			}
			String id = r.param("newDishId", "");
			if ("1".equals(item.optString("OrderType"))) {
				JSONObject gift = r.db.find("gifts", "ID", id);
				if (gift == null || !gift.getString("StoreId").equalsIgnoreCase(item.getString("StoreId"))) {
					return fail("赠品不存在或已下架");
				}
				double old = item.getDouble("Integral"), cost = gift.getDouble("IntegralValue");
				if (IntegralApi.points(r.db, r.user().getString("ID"), item.getString("StoreId")) + old < cost) {
					return fail("积分不足以兑换该商品");
				}
				givePoints(r, item, old - cost);
				Orders.changeDish(r.db, item, gift.getString("ID"), gift.getString("Donation"), "0", r.param("remark", ""));
				item.put("Integral", String.format(Locale.ROOT, "%.2f", cost));
				return ok(item.getString("ID"));
			}
			JSONObject part = r.db.find("dishItems", "ID", id);
			JSONObject dish = r.db.find("dishes", "ID", part == null ? id : part.getString("DishId"));
			if (dish == null || !dish.getString("StoreId").equalsIgnoreCase(item.getString("StoreId"))) {
				return fail("菜品不存在或已删除");
			}
			if (!dish.optBoolean("IsValid", true)) {
				return fail(dish.getString("Name") + "已卖完");
			}
			Orders.changeDish(r.db, item, id, part == null ? dish.getString("Name") : dish.getString("Name") + "-"
					+ part.getString("Name"), (part == null ? dish : part).getString("Price"), r.param("remark", ""));
			return ok(item.getString("ID"));
		}));
		// the user likes one signed item
		b.route("{ISU}Order/SupportOrderItem", loggedIn(r -> {
			List<JSONObject> items = own(r, r.params("OrderItemId"));
			if (items == null || items.size() != 1) {
				return fail("订单不存在");
			}
			String refused = like(r, items.get(0));
			return refused == null ? ok("点赞成功") : fail(refused);
		}));
		// the user likes several items just signed
		b.route("{ISU}Order/SupportOrderItems", loggedIn(r -> {
			List<JSONObject> items = own(r, r.params("orderItemId"));
			if (items == null) {
				return fail("订单不存在");
			}
			String refused = null;
			int liked = 0;
			for (JSONObject item : items) {
				String why = like(r, item);
				if (why == null) {
					liked++;
				} else {
					refused = why;
				}
			}
			return liked == 0 ? fail(refused) : ok("点赞成功");
		}));
		// the user's points at a store (called only by the change-gift screen of a shop's change request)
		b.route("{ISU}Customer/GetStoreIntegral", loggedIn(r -> raw(obj("Integral",
				Orders.money(IntegralApi.points(r.db, r.user().getString("ID"), r.param("storeId", "")))))));
	}

	/** The user's orders of this item system (catering or retail), open ({ISU}Order/GetUnSignOrderPage) or not ({ISU}Order/GetOtherOrderPage), newest first. */
	private static List<JSONObject> orders(Request r, boolean open) throws JSONException {
		String service = StoreApi.serviceId(r);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject order : Orders.newestFirst(r.db.where("orders", "UserId", r.user().getString("ID")))) {
			JSONObject store = r.db.find("stores", "ID", order.getString("StoreId"));
			if (store != null && store.optString("ServiceId").equalsIgnoreCase(service) && Orders.open(r.db, order) == open) {
				found.add(order);
			}
		}
		return found;
	}

	/** The items with these ids, or null when one is unknown or not of the user's orders (or none is given). */
	private static List<JSONObject> own(Request r, List<String> ids) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (String id : ids) {
			JSONObject item = r.db.find("orderItems", "ID", id);
			JSONObject order = item == null ? null : Orders.order(r.db, item);
			if (order == null || !order.getString("UserId").equalsIgnoreCase(r.user().getString("ID"))) {
				return null;
			}
			if (!items.contains(item)) {
				items.add(item);
			}
		}
		return items.isEmpty() ? null : items;
	}

	private static int state(JSONObject item) throws JSONException {
		return item.getInt("State");
	}

	private static int lastHistory(JSONObject item) throws JSONException {
		JSONArray history = new JSONArray(String.valueOf(item.opt("HistoryState")));
		return history.length() == 0 ? 0 : history.getInt(history.length() - 1);
	}

	/** Whether the shop's change request (/CateringApi/Phone/Order/ChangeOrderById) waits for the user's answer: asked or agreed, still the newest step. */
	private static boolean changeAsked(JSONObject item) throws JSONException {
		String change = item.optString("ChangeDishState");
		return ("1".equals(change) || "2".equals(change)) && state(item) <= Orders.SENT
				&& lastHistory(item) == Orders.CHANGE_REQUESTED;
	}

	/** Gives the user points at the item's store (a negative amount takes them). */
	private static void givePoints(Request r, JSONObject item, double points) throws JSONException {
		GiftApi.spend(r.db, r.user().getString("ID"),
				Collections.singletonMap(item.getString("StoreId").toUpperCase(Locale.ROOT), -points));
	}

	/** Likes a signed item (the dish and the store count it); the reason it cannot, or null. */
	private static String like(Request r, JSONObject item) throws JSONException {
		if (state(item) != Orders.SIGNED && state(item) != Orders.SIGNED_BY_DELIVERER) {
			return "签收后才能点赞";
		}
		if (item.optBoolean("IsSupport")) {
			return "您已经赞过了";
		}
		item.put("IsSupport", true);
		JSONObject part = r.db.find("dishItems", "ID", item.getString("DishId"));
		JSONObject dish = r.db.find("dishes", "ID", part == null ? item.getString("DishId") : part.getString("DishId"));
		for (JSONObject liked : new JSONObject[] { dish, r.db.find("stores", "ID", item.getString("StoreId")) }) {
			if (liked != null) {
				liked.put("SupportCount", liked.optInt("SupportCount") + 1);
			}
		}
		return null;
	}
}
