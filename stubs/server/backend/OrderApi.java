package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the platform's HTTP server: placing the cart
 * ({ISU}V2/Order/Create) and the customer's pending shop notices ({ISU}Order/GetUnProcessOrderItem), on the order model of {@link Orders}.
 */
class OrderApi extends Api {

	@Override
	void register(Backend b) {
		// one order per store of the cart, an item (state 1) per unit; gifts paid with the store's points
		b.route("{ISU}V2/Order/Create", loggedIn(r -> {
			JSONObject user = r.user();
			if (r.given("userId") && !r.param("userId").equalsIgnoreCase(user.getString("ID"))) {
				return fail("用户信息不符，请重新登录");
			}
			JSONObject address = AddressApi.own(r, r.param("addressId", ""));
			if (address == null) {
				return fail("请先设置默认送餐地址");
			}
			List<String> giftIds = r.params("donationIds");
			List<JSONObject> placed;
			Map<String, Double> points;
			try {
				points = GiftApi.cost(r.db, user.getString("ID"), giftIds);
				placed = Orders.create(r.db, user, address, r.params("dishIds"), r.params("remarks"), giftIds);
			} catch (IllegalArgumentException e) {
				return fail(e.getMessage());
			}
			GiftApi.spend(r.db, user.getString("ID"), points);
			JSONArray ids = new JSONArray();
			for (JSONObject order : placed) {
				ids.put(order.getString("ID"));
			}
			return ok(ids);
		}));
		// the user's items with a shop change request or cancellation to answer
		b.route("{ISU}Order/GetUnProcessOrderItem", loggedIn(r -> {
			JSONArray list = new JSONArray();
			for (JSONObject order : Orders.newestFirst(r.db.where("orders", "UserId", r.user().getString("ID")))) {
				for (JSONObject item : Orders.items(r.db, order)) {
					if (Orders.unprocessed(item)) {
						list.put(Orders.noticeRow(r.db, item));
					}
				}
			}
			return raw(list);
		}));
	}
}
