/*
 * Tests the customer's order screens against backend.db's orders, orderItems and related tables,
 * and against backend.dish, which records each command the app's dish client sends and can push
 * numbered packets to a user. run resets the dish client and its observers and remembers how many
 * commands already existed, so sent sees only this test's commands. The helpers navigate
 * (myOrders, detail, pick), find views (rows, dishes, button) and prepare data: item fetches an
 * order item, copy clones a row for a new insert, and changeAsked marks an item as the shop asking
 * to change it before sendChangeRequest pushes the matching packet. Tests then check both the
 * screens and the stored rows.
 */
package com.cymemex.maizeguest_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymemex.maizeguest_android.common.AndroidClientServiceConfig;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The customer's orders after submitting: the lists, one order's detail, signing and likes, cancelling, shop changes. */
public class MyOrderTest extends AppTestBase {

	/**
	 * The logged-in customer; sent counts only commands whose user is this ID.
	 */
	public static final String USER = "5B0C7E2A-1F3D-4C8A-9E61-2D4F8A3B7C01";
	static final String STORE = "8E4A1D60-3B2C-4F7E-A5D9-6C1B0E2F4A01";
	/**
	 * The deliverer user ID expected in the notice sent after signing.
	 */
	static final String DELIVERER_USER = "5B0C7E2A-1F3D-4C8A-9E61-2D4F8A3B7C03";

	/** The dish server's commands from before this test */
	static int commandsBefore;

	/** A new app run: its own dish client, no screens of earlier runs listening for packets. */
	@Before
	public void newRun() {
		run();
	}

	/**
	 * Static so other test classes can reset the same way. The snapshot has to come before the new
	 * run, because its login adds commands.
	 */
	public static void run() {
		commandsBefore = backend.dish.commands().size();
		// Dropping the old client and observers keeps screens of an earlier test from handling
		// this test's packets.
		DishOrderClient.deleteCusDishClient1();
		AndroidClientServiceConfig.getDishServerObservers().clear();
	}

	/** From the start: the side menu's login with the customer's phone and password; home again, the dish client logged in. */
	public static HomeActivity logIn() throws Exception {
		HomeActivity in = CustomerTestBase.loggedInHome();
		// DOLogin among this test's commands shows the dish client has logged in.
		waitFor("the dish client's login", () -> sent("DOLogin") != null);
		return in;
	}

	/** The last command of that name the customer's dish client sent in this test, or null. */
	static JSONObject sent(String cmd) {
		JSONObject last = null;
		List<JSONObject> commands = backend.dish.commands();
		// Only commands after the snapshot are scanned and the last match wins, so a repeated
		// command replaces an earlier one; callers compare the returned object to wait for a newer
		// one.
		for (JSONObject c : commands.subList(commandsBefore, commands.size())) {
			if (c.optString("cmd").equals(cmd) && USER.equals(c.opt("user"))) {
				last = c;
			}
		}
		return last;
	}

	/** Home's 我的订单, once the open orders are listed. */
	static MyOrderActivity myOrders() throws Exception {
		click(logIn(), R.id.myOrder);
		MyOrderActivity orders = opened(MyOrderActivity.class);
		// datas1 holds the open orders shown in product_lv1.
		waitFor("the open orders", () -> !orders.datas1.isEmpty());
		return orders;
	}

	/** An order's detail from its row's 查看详情 in my orders (row 0 = order 2, row 1 = order 1), once loaded. */
	static OrderDetailActivity detail(MyOrderActivity orders, int row) throws Exception {
		ListView list = rows(orders.findViewById(R.id.product_lv1));
		// Position 0 is the pull list's header, so row r sits at r + 1; row 1, for example, is
		// position 2. Once selected it is the first child, which getChildAt(0) then reads.
		list.setSelection(row + 1);
		waitFor("the row", () -> list.getFirstVisiblePosition() == row + 1 && list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.order_detail_ll).performClick();
		OrderDetailActivity detail = opened(OrderDetailActivity.class);
		waitFor("the dishes", () -> dishes(detail).getChildCount() > 0);
		return detail;
	}

	static ListView rows(View pullList) {
		return (ListView) pullList.findViewById(android.R.id.list);
	}

	static ListView dishes(OrderDetailActivity detail) {
		return (ListView) detail.findViewById(R.id.order_item_listview);
	}

	static TextView button(OrderDetailActivity detail, int dish, int id) {
		return (TextView) dishes(detail).getChildAt(dish).findViewById(id);
	}

	/** Order items 1-5 of the data files. */
	static JSONObject item(int no) {
		// The number is appended as a single digit to a fixed prefix, so only items 1 to 9 can be
		// named.
		return backend.db.find("orderItems", "ID", "F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E0" + no);
	}

	/** A copy of a row, to be stored under a new ID. */
	static JSONObject copy(JSONObject row) throws Exception {
		// A text round trip makes a deep copy, so nested arrays such as HistoryState are not
		// shared with the original.
		JSONObject copy = new JSONObject(row.toString());
		copy.remove("ID");
		return copy;
	}

	/** The shop asks to change an item (what /CateringApi/Phone/Order/ChangeOrderById stores). */
	static JSONObject changeAsked(JSONObject item, String reason) throws Exception {
		// Edits the stored item in place and returns it, so the result can go straight to
		// sendChangeRequest.
		item.getJSONArray("HistoryState").put(99);
		return item.put("ChangeDishState", "1").put("Reason", reason);
	}

	/** Scrolls a pull-to-refresh list to its end as the user does. */
	static void toTheEnd(View pullList) {
		ListView list = rows(pullList);
		// Stops at the adapter's last position or after 40 pulls, so a list that never reaches its
		// end cannot loop forever; pass(100) follows each pull.
		for (int i = 0; i < 40 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			pull(pullList, -300);
			pass(100);
		}
	}

	static void tap(AdapterView<?> list, int position) {
		// The child index is the position less the first visible one: first visible 3 and position
		// 5 give child 2. The position also serves as the item ID.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	@Test
	public void myOrdersTrackEachDishAndListTheFinishedApart() throws Exception {
		MyOrderActivity orders = myOrders();
		// Two open orders; the finished one appears only on the second tab.
		assertEquals(2, orders.datas1.size());
		String open = texts(orders.findViewById(R.id.product_lv1));
		assertTrue(open, open.startsWith("老北京炸酱面馆\n查看详情\n2015-06-01 12:00:00\n打卤面\n￥20.00"));
		// A list row shows its dishes, a gift in brackets and the sum as dishes+delivery+packing,
		// here 30.00+3.00+2.00.
		assertTrue(open, open.contains("芥末墩(赠:酸梅汤一杯)\n￥10.00") && open.contains("￥30.00+3.00+2.00\n签收"));

		click(orders, R.id.llTag2);
		// The finished tab loads when first selected, so the wait is for its order's time to show.
		waitFor("the finished orders", () -> texts(orders.findViewById(R.id.product_lv2)).contains("2015-05-20 18:30:00"));
		String done = texts(orders.findViewById(R.id.product_lv2));
		assertTrue(done, done.contains("老北京炸酱面\n￥22.00") && done.contains("￥22.00+3.00+1.00") && !done.contains("打卤面"));
	}

	@Test
	public void anExpiredLoginLeadsBackToTheLoginScreen() throws Exception {
		HomeActivity home = logIn();
		// Clearing the shared cookie store ends the session without the app knowing, so its next
		// request meets a timeout.
		MyApplication.myCookieStore.clear();
		click(home, R.id.myOrder);
		opened(MyOrderActivity.class);
		LoginActivity login = opened(LoginActivity.class);
		// The login screen is started with an isFinish extra whose value is the same word.
		assertEquals("isFinish", login.getIntent().getStringExtra("isFinish"));
		assertTrue(toasted("登录超时，请重新登录!"));
	}

	@Test
	public void finishedOrdersComePageByPage() throws Exception {
		JSONObject done = backend.db.find("orders", "OrderNo", "201505201830000003");
		// Ten copies of the finished order, each with a copy of item 5 and a day of its own, make
		// eleven finished orders.
		for (int i = 10; i < 20; i++) {
			JSONObject order = backend.db.insert("orders", copy(done).put("CreateTime", "2015-05-" + (i + 1) + " 12:00:00"));
			backend.db.insert("orderItems", copy(item(5)).put("OrderId", order.get("ID")));
		}
		MyOrderActivity orders = myOrders();
		click(orders, R.id.llTag2);
		ListView list = rows(orders.findViewById(R.id.product_lv2));
		// The adapter counts include the pull list's extra rows; the second page adds one entry,
		// taking 12 to 13.
		waitFor("the first page", () -> list.getAdapter().getCount() == 12);
		View pages = orders.findViewById(R.id.product_lv2);
		toTheEnd(pages);
		pull(pages, -400);
		waitFor("the second page", () -> list.getAdapter().getCount() == 13);
		toTheEnd(pages);
		// The oldest copy is listed only once the second page has loaded.
		assertTrue(texts(list).contains("2015-05-11 12:00:00"));
		pull(pages, -400);
		// A third pull finds nothing more.
		waitFor("the end", () -> toasted("没有更多订单"));
	}

	@Test
	public void anOrdersDetailShowsItsDishesStoreAndTotals() throws Exception {
		OrderDetailActivity detail = detail(myOrders(), 1);
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("201506011130000001") && shown.contains("北京市东城区王府井大街88号"));
		assertTrue(shown, shown.contains("老北京炸酱面\n") && shown.contains("少放酱") && shown.contains("拍黄瓜"));
		// The detail orders the sum as dishes+packing+delivery, 30.00+2.00+3.00, unlike the list.
		assertTrue(shown, shown.contains("￥ 30.00+2.00+3.00"));
		click(detail, R.id.to_tel);
		// The call and map buttons are checked through the next activity the application started.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		click(detail, R.id.to_map);
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(backend.db.find("stores", "ID", STORE).getString("Lat"), map.getStringExtra("lat"));
	}

	@Test
	public void signingForAnOrderThenLikingItsDishes() throws Exception {
		MyOrderActivity orders = myOrders();
		// findViewById returns the first sign button, which belongs to order 2, the first open
		// row.
		orders.findViewById(R.id.sign_btn).performClick();
		waitFor("the signing", () -> toasted("订单签收成功"));
		// Signing an order sets each of its items, 3 and 4, to State 7.
		assertEquals("7", item(3).getString("State"));
		assertEquals("7", item(4).getString("State"));
		waitFor("the notice to the deliverer", () -> sent("DOReceivedDishesByCus") != null);
		// Argument 3 of the notice is the JSON array of deliverer user IDs.
		assertEquals(new JSONArray().put(DELIVERER_USER).toString(), sent("DOReceivedDishesByCus").getJSONArray("args").get(3).toString());

		SupportDishActivity like = opened(SupportDishActivity.class);
		assertTrue(texts(like.getWindow().getDecorView()).contains("芥末墩"));
		ListView dishes = (ListView) like.findViewById(R.id.dish_listview);
		waitFor("the dishes", () -> dishes.getChildCount() == 2);
		// Tapping row 1 selects item 4's dish, so item 3 stays unliked.
		dishes.getChildAt(1).findViewById(R.id.item_ll).performClick();
		click(like, R.id.submmit_btn);
		waitFor("the like", () -> item(4).getBoolean("IsSupport"));
		assertFalse(item(3).getBoolean("IsSupport"));
		assertEquals(6, backend.db.find("dishes", "ID", item(4).getString("DishId")).getInt("SupportCount"));
	}

	@Test
	public void aDishIsSignedAndLikedInTheDetailButNotWhileTheShopAsksForAChange() throws Exception {
		MyOrderActivity orders = myOrders();
		// A change request pending on item 4 makes the whole order's signing fail, so item 3 stays
		// at State 3.
		changeAsked(item(4), "原因：芥末没了");
		orders.findViewById(R.id.sign_btn).performClick();
		waitFor("the refusal", () -> toasted("订单签收失败"));
		assertEquals("3", item(3).getString("State"));

		OrderDetailActivity detail = detail(orders, 0);
		// In the detail each dish signs on its own, so the request on item 4 does not block item
		// 3.
		TextView sign = button(detail, 0, R.id.buttom_state1);
		assertEquals("签收", sign.getText().toString());
		sign.performClick();
		waitFor("the signing", () -> toasted("订单签收成功"));
		assertEquals("7", item(3).getString("State"));
		// A fresh OrderDetailActivity is fetched after the signing, and its rows are awaited
		// before its like button is read.
		detail = opened(OrderDetailActivity.class);
		OrderDetailActivity again = detail;
		waitFor("the dishes", () -> dishes(again).getChildCount() == 2);
		TextView like = button(detail, 0, R.id.buttom_state2);
		assertEquals("点赞", like.getText().toString());
		like.performClick();
		waitFor("the like", () -> toasted("点赞成功"));
		assertTrue(item(3).getBoolean("IsSupport"));
	}

	@Test
	public void aDishNotYetAcceptedIsCancelled() throws Exception {
		OrderDetailActivity detail = detail(myOrders(), 1);
		TextView cancel = button(detail, 0, R.id.buttom_state1);
		assertEquals("取消", cancel.getText().toString());
		cancel.performClick();
		waitFor("the cancel", () -> toasted("取消成功"));
		assertEquals("6", item(1).getString("State"));
		// Cancelling item 1, the 22.00 dish: dishes 30 - 22 = 8, packing 2 down to 1, delivery
		// 3.00 unchanged.
		waitFor("the new total", () -> texts(detail.getWindow().getDecorView()).contains("￥ 8.00+1.00+3.00"));
	}

	@Test
	public void aDishTheShopAcceptedMeanwhileIsNotCancelled() throws Exception {
		OrderDetailActivity detail = detail(myOrders(), 1);
		// The shop's acceptance is written into the backend after the detail loaded, so the screen
		// still offers 取消 and the backend refuses it.
		item(1).put("State", "2").getJSONArray("HistoryState").put(2);
		button(detail, 0, R.id.buttom_state1).performClick();
		waitFor("the refusal", () -> toasted("取消失败"));
		assertEquals("2", item(1).getString("State"));
	}

	/** What the shop's change request sends the customer (packet 3006). */
	static void sendChangeRequest(JSONObject item) throws Exception {
		// Asserts that backend.dish.send returned true for packet 3006 to the customer; the fields
		// are read from the item, so changeAsked must run first for Reason to be set.
		assertTrue(backend.dish.send(USER, 3006, new JSONObject().put("BossID", STORE).put("DishID", item.get("DishId"))
				.put("SubOrderID", item.get("ID")).put("StoreName", "老北京炸酱面馆").put("DishName", item.get("DishName"))
				.put("Reason", item.get("Reason")).put("OrderType", item.getInt("OrderType"))));
	}

	/** Picks a dish of the change screen's menu by name. */
	static void pick(ChangeDishActivity change, String name) throws Exception {
		waitFor("the menu", () -> !change.data2.isEmpty());
		int at = 0;
		// Searches data2 by name; the index found is used both as the data index and as the list
		// position.
		while (!change.data2.get(at).getName().equals(name)) {
			at++;
		}
		ListView menu = (ListView) change.findViewById(R.id.classify_detail_listview);
		int row = at;
		// Scrolls until the row is visible, because tap needs its child view.
		menu.setSelection(row);
		waitFor("the dish's row", () -> menu.getFirstVisiblePosition() <= row && row <= menu.getLastVisiblePosition());
		tap(menu, row);
	}

	@Test
	public void theShopsRequestToChangeADishIsAnsweredWithAnotherDish() throws Exception {
		MyOrderActivity orders = myOrders();
		sendChangeRequest(changeAsked(item(1), "原因：面卖完了"));
		waitFor("the request", () -> "换菜通知---老北京炸酱面".equals(dialogText(R.id.title_str)));
		// The content joins the store name and the reason with its 原因： prefix dropped.
		assertEquals("老北京炸酱面馆: 面卖完了", dialogText(R.id.content_str));
		// The open list reloads on the packet, and order 1's first dish now carries
		// ChangeDishState 1.
		waitFor("the list again", () -> orders.datas1.get(1).getDishs().get(0).getChangeDishState().equals("1"));
		// Position 2 is order 1's row, scrolled into view so its text is rendered.
		rows(orders.findViewById(R.id.product_lv1)).setSelection(2);
		waitFor("the request on the list", () -> texts(orders.findViewById(R.id.product_lv1)).contains("(商家请求换菜)"));

		dialog().findViewById(R.id.queding_btn).performClick();
		ChangeDishActivity change = opened(ChangeDishActivity.class);
		pick(change, "打卤面");
		click(change, R.id.submmit_btn);
		waitFor("the change", () -> toasted("换菜成功"));
		assertEquals("打卤面", item(1).getString("DishName"));
		assertEquals("20", item(1).getString("Price"));
		// After the swap the item holds the new dish's name and price, and ChangeDishState 3.
		assertEquals("3", item(1).getString("ChangeDishState"));
		waitFor("the notice to the shop", () -> sent("DOExchangeDishByCus") != null);
		// Argument 2 of DOExchangeDishByCus is the changed item's ID.
		assertEquals(item(1).getString("ID"), sent("DOExchangeDishByCus").getJSONArray("args").getString(2));
	}

	/** Two requests of the shop answered in turn on one change screen: the shop hears of each dish changed. */
	@Test
	public void theShopsTwoRequestsAreAnsweredInTurnAndTheShopToldOfEachDish() throws Exception {
		MyOrderActivity orders = myOrders();
		sendChangeRequest(changeAsked(item(2), "原因：黄瓜没了"));
		waitFor("the request", () -> orders.datas1.get(1).getDishs().get(1).getChangeDishState().equals("1"));
		sendChangeRequest(changeAsked(item(1), "原因：面卖完了"));
		waitFor("the second request", () -> orders.datas1.get(1).getDishs().get(0).getChangeDishState().equals("1"));
		// The first request's dialog stays up after the second arrives.
		assertEquals("换菜通知---拍黄瓜", dialogText(R.id.title_str));

		dialog().findViewById(R.id.queding_btn).performClick();
		ChangeDishActivity change = opened(ChangeDishActivity.class);
		pick(change, "芥末墩");
		click(change, R.id.submmit_btn);
		waitFor("the notice of the first change", () -> sent("DOExchangeDishByCus") != null);
		JSONObject first = sent("DOExchangeDishByCus");
		assertEquals("芥末墩", item(2).getString("DishName"));
		pick(change, "打卤面");
		click(change, R.id.submmit_btn);
		// sent returns the last matching command, so a different object means a second notice went
		// out.
		waitFor("the notice of the second change", () -> sent("DOExchangeDishByCus") != first);
		assertEquals("打卤面", item(1).getString("DishName"));
		assertEquals(item(1).getString("ID"), sent("DOExchangeDishByCus").getJSONArray("args").getString(2));
	}

	@Test
	public void aChangeNeedsADishAndTheShopsRequestStillOpen() throws Exception {
		changeAsked(item(1), "原因：面卖完了");
		MyOrderActivity orders = myOrders();
		rows(orders.findViewById(R.id.product_lv1)).setSelection(2);
		waitFor("order 1", () -> rows(orders.findViewById(R.id.product_lv1)).getFirstVisiblePosition() == 2);
		// Tapping a dish that has a pending request in order 1's row opens the change screen
		// directly.
		ListView dishes = (ListView) rows(orders.findViewById(R.id.product_lv1)).getChildAt(0).findViewById(R.id.my_order_item_listview);
		tap(dishes, 0);
		ChangeDishActivity change = opened(ChangeDishActivity.class);
		click(change, R.id.submmit_btn);
		assertTrue(toasted("请选择您要换的菜式"));

		pick(change, "打卤面");
		// Withdrawing the request in the backend after the pick makes the backend refuse the swap.
		item(1).put("ChangeDishState", "0");
		click(change, R.id.submmit_btn);
		waitFor("the refusal", () -> toasted("商家没有请求更换该菜品"));
		assertEquals("老北京炸酱面", item(1).getString("DishName"));
	}

	/** A dish the shop asked to change is changed from the order list while another shop's request waits. */
	@Test
	public void aDishIsChangedFromTheListWhileAnotherShopsRequestWaits() throws Exception {
		// An order of the other shop, copied for this customer with an earlier time so that datas1
		// still lists order 2, then order 1, first.
		JSONObject order = backend.db.insert("orders", copy(backend.db.find("orders", "OrderNo", "201506011230000004"))
				.put("UserId", USER).put("CreateTime", "2015-06-01 11:00:00"));
		JSONObject tofu = backend.db.insert("orderItems", copy(item(6)).put("OrderId", order.get("ID")));
		MyOrderActivity orders = myOrders();
		changeAsked(item(1), "原因：面卖完了");
		changeAsked(tofu, "原因：豆腐没了");
		// Built by hand because the store and names differ from the ones sendChangeRequest always
		// sends.
		assertTrue(backend.dish.send(USER, 3006, new JSONObject().put("BossID", CustomerTestBase.STORE2).put("DishID", tofu.get("DishId"))
				.put("SubOrderID", tofu.get("ID")).put("StoreName", "川味小厨").put("DishName", "麻婆豆腐")
				.put("Reason", tofu.get("Reason")).put("OrderType", 0)));
		waitFor("the other shop's request", () -> "换菜通知---麻婆豆腐".equals(dialogText(R.id.title_str)));
		waitFor("the list again", () -> orders.datas1.get(1).getDishs().get(0).getChangeDishState().equals("1"));
		ListView list = rows(orders.findViewById(R.id.product_lv1));
		list.setSelection(2);
		waitFor("order 1", () -> list.getFirstVisiblePosition() == 2);
		// While the other shop's dialog is still open, order 1's dish is changed from the list.
		tap((ListView) list.getChildAt(0).findViewById(R.id.my_order_item_listview), 0);
		ChangeDishActivity change = opened(ChangeDishActivity.class);
		pick(change, "打卤面");
		click(change, R.id.submmit_btn);
		waitFor("the change", () -> toasted("换菜成功"));
		assertEquals("打卤面", item(1).getString("DishName"));
	}

	@Test
	public void declaringTheShopsRequestCancelsTheDish() throws Exception {
		myOrders();
		sendChangeRequest(changeAsked(item(2), "原因：黄瓜没了"));
		waitFor("the request", () -> "换菜通知---拍黄瓜".equals(dialogText(R.id.title_str)));
		// cancle_btn declines the request, and the dish is cancelled with State 6.
		dialog().findViewById(R.id.cancle_btn).performClick();
		waitFor("the cancel", () -> toasted("退订成功"));
		assertEquals("6", item(2).getString("State"));
	}

	@Test
	public void theShopsRequestToChangeAGiftIsAnsweredWithAnotherGiftForPoints() throws Exception {
		// A gift line: OrderType 1, no price or packing fee, 50.00 points.
		JSONObject gift = backend.db.insert("orderItems", copy(item(1)).put("OrderType", "1").put("DishId", "C1E3A5B7-2D4F-4A6C-8E0B-5D7F9A1C3E01").put("DishName", "酸梅汤一杯")
				.put("Price", "0").put("PackPrice", "0").put("Integral", "50.00").put("Remark", ""));
		myOrders();
		sendChangeRequest(changeAsked(gift, "原因：酸梅汤没了"));
		// A gift gets a 更换通知 title instead of 换菜通知 and opens ExchangeGiftsActivity.
		waitFor("the request", () -> "更换通知---酸梅汤一杯".equals(dialogText(R.id.title_str)));
		dialog().findViewById(R.id.queding_btn).performClick();
		ExchangeGiftsActivity exchange = opened(ExchangeGiftsActivity.class);
		waitFor("the gifts", () -> exchange.data.size() == 1);
		ListView gifts = (ListView) exchange.findViewById(R.id.jifen_pro_listview);
		waitFor("the gift's row", () -> gifts.getChildCount() == 1);
		tap(gifts, 0);
		// After a gift is chosen, the screen shows the points the customer has left.
		assertEquals("140", ((TextView) exchange.findViewById(R.id.remain_points)).getText().toString());
		click(exchange, R.id.submmit_btn);
		waitFor("the change", () -> toasted("兑换品更换成功"));
		assertEquals("豆汁一碗", gift.getString("DishName"));
		assertEquals("30.00", gift.getString("Integral"));
		// The swap is stored on the customer's integrals row as well as on the item.
		assertEquals(140.5, backend.db.find("integrals", "ID", "F6D8B0C2-5A7C-4D9F-B1E3-4A6C8E0F2B01").getDouble("Integral"), 0);
	}

	@Test
	public void aDishNotYetAcceptedIsChangedFromTheDetailUntilTheShopAccepts() throws Exception {
		OrderDetailActivity detail = detail(myOrders(), 1);
		TextView change = button(detail, 0, R.id.buttom_state2);
		assertEquals("换菜", change.getText().toString());
		change.performClick();
		ChangeDishActivity screen = opened(ChangeDishActivity.class);
		pick(screen, "打卤面");
		// Accepted between the pick and the submit, so the backend refuses the change.
		item(1).put("State", "2").getJSONArray("HistoryState").put(2);
		click(screen, R.id.submmit_btn);
		waitFor("the refusal", () -> toasted("商家已接单，不能换菜"));

		// Undoing both edits, State back to 1 and the history entry at index 1 removed, lets the
		// same screen submit again.
		item(1).put("State", "1").getJSONArray("HistoryState").remove(1);
		click(screen, R.id.submmit_btn);
		waitFor("the change", () -> toasted("换菜成功"));
		assertEquals("打卤面", item(1).getString("DishName"));
	}

	@Test
	public void theShopsCancellationsAreAcknowledged() throws Exception {
		myOrders();
		// The shop cancels item 2 in the backend first, then pushes packet 3008 for it.
		item(2).put("State", "4").put("Reason", "原因：黄瓜没了").getJSONArray("HistoryState").put(4);
		assertTrue(backend.dish.send(USER, 3008, new JSONObject().put("SubOrderID", item(2).get("ID")).put("DishName", "拍黄瓜")
				.put("StoreName", "老北京炸酱面馆").put("Reason", "原因：黄瓜没了")));
		waitFor("the notice", () -> "取消通知---拍黄瓜".equals(dialogText(R.id.title_str)));
		assertEquals("老北京炸酱面馆: 黄瓜没了", dialogText(R.id.content_str));
		dialog().findViewById(R.id.queding_btn).performClick();
		// Confirming the notice moves the item from State 4 to 5.
		waitFor("the acknowledgement", () -> "5".equals(item(2).getString("State")));

		for (int no = 3; no <= 4; no++) {
			item(no).put("State", "4").getJSONArray("HistoryState").put(4);
		}
		// Packet 3118 names an order and a list of its items; both items are set to State 4 in the
		// backend beforehand.
		assertTrue(backend.dish.send(USER, 3118, new JSONObject().put("BossID", STORE).put("StoreName", "老北京炸酱面馆")
				.put("MasterID", item(3).get("OrderId")).put("Reason", "【取消通知】本店今日打烊")
				.put("SuberID", new JSONArray().put(item(3).get("ID")).put(item(4).get("ID")))));
		// The 【取消通知】 prefix is dropped from the content.
		waitFor("the notice", () -> "本店今日打烊".equals(dialogText(R.id.content_str)));
		dialog().findViewById(R.id.queding_btn).performClick();
		waitFor("the acknowledgement", () -> "5".equals(item(3).getString("State")) && "5".equals(item(4).getString("State")));
	}
}
