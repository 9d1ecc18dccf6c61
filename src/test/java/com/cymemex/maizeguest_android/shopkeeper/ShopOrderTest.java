/*
 * Drives the shopkeeper's screens end to end under Robolectric against the in-process backend from
 * AppTestBase, whose backend.db tables hold the rows the app reads and whose backend.dish keeps a
 * log of every dish-server command the app sends. Each test starts from fresh(), reaches a screen
 * through the chained helpers manager() → centre() → start(), acts through views found by id or
 * visible text, and then checks both the screen and the stored rows. To check commands, a test
 * takes a mark (the log size) before acting and later filters only the newer entries with sent().
 * Static fields in MyApplication, KeeperCenterActivity and OrderManagerActivity outlive an
 * activity, which is why every run resets them first.
 */
package com.cymemex.maizeguest_android.shopkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cymemex.maizeguest_android.AppTestBase;
import com.cymemex.maizeguest_android.LoginActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.AndroidClientServiceConfig;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.welcome.WelcomeActivity;
import com.mivevio.helper.printer.BluetoothPrinter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The shopkeeper's order jobs, from the owner's login through the shop centre and the order
 * manager: accept, cancel, change requests, hand-out, search, calls and live events (printing: ReceiptPrintTest).
 */
public class ShopOrderTest extends AppTestBase {

	/**
	 * The owner's store row ID: KeeperCenterActivity.infos must contain it, and the order manager
	 * must report it as its shopID.
	 */
	static final String SHOP = "8E4A1D60-3B2C-4F7E-A5D9-6C1B0E2F4A01";
	/**
	 * The account that live dish-server events are addressed to in reactsToLiveShopEvents.
	 */
	static final String OWNER = "5B0C7E2A-1F3D-4C8A-9E61-2D4F8A3B7C02";
	/** 老北京炸酱面 (state 1), 拍黄瓜 (state 2, printed), 打卤面 and 芥末墩 (state 3) */
	static final String NEW = "F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E01", WAITING = "F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E02",
			SENT = "F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E03", SENT_GIFT = "F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E04";

	/** A new app run: no live connection or observing screen, no printer found yet, the order manager starting on 待接收. */
	@Before
	public void newRun() {
		// Static state left by the previous test would otherwise leak into this one, because
		// Robolectric keeps the same classes loaded.
		fresh();
	}

	/**
	 * Resets only static fields; the backend rows themselves come from AppTestBase.
	 */
	static void fresh() {
		DishOrderClient.deleteCusDishClient1();
		// Observers registered by activities from earlier tests would otherwise still receive
		// dish-server events.
		AndroidClientServiceConfig.getDishServerObservers().clear();
		// Together with nowpage "1", this makes the manager open on 待接收, which the tests relying
		// on the pending list expect.
		MyApplication.newOrderState = 1;
		MyApplication.nowpage = "1";
		// Cleared so that prints recorded by an earlier test do not count in this one.
		BluetoothPrinter.printed.clear();
		// With no devices and no scanning dialog, the centre behaves as if no printer has been
		// found yet.
		KeeperCenterActivity.blueBoothDevices.clear();
		KeeperCenterActivity.scanningDeviceDialog = null;
	}

	/** The owner 13800000002 logs in, and the app, started again, opens the shop centre. */
	static KeeperCenterActivity start() throws Exception {
		// Set before LoginActivity is built, so the preference is already in place when the login
		// runs.
		SharedPreferencesUtil.leaveData(RuntimeEnvironment.getApplication(), "clientId", "2");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user_name, "13800000002");
		type(login, R.id.pass_word, "123456");
		click(login, R.id.login_btn);
		// The login screen finishes itself only after a successful login, which happens
		// asynchronously.
		waitFor("the login", () -> login.isFinishing());
		// Drains the intents queued so far, so that later getNextStartedActivity checks see only
		// what the test's own steps start; the empty body is deliberate.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// Instead of following the login's intents, a new WelcomeActivity is built, as on a new
		// app start, and opened() then picks up the centre it launches.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		return opened(KeeperCenterActivity.class);
	}

	/** The shop centre once it shows the owner's shop and the server has it as the current shop. */
	static KeeperCenterActivity centre() throws Exception {
		KeeperCenterActivity centre = start();
		// isChooseShop is private, so it is read by reflection on each poll.
		Field chosen = KeeperCenterActivity.class.getDeclaredField("isChooseShop");
		chosen.setAccessible(true);
		// Both conditions are needed: the shop can be in the static infos map before the server
		// has set it as the current shop.
		waitFor("the shop", () -> KeeperCenterActivity.infos.containsKey(SHOP) && chosen.getBoolean(centre));
		return centre;
	}

	/** The centre's 订单管理: the order manager once its first list has come. */
	static OrderManagerActivity manager() throws Exception {
		click(centre(), R.id.order_manager);
		OrderManagerActivity manager = opened(OrderManagerActivity.class);
		// Without this wait, order() and dish() would scan a list that has not been filled yet.
		loaded(manager);
		return manager;
	}

	/** Waits until the screen's list holds orders, or its place shows that there are none. */
	static void loaded(Activity screen) throws Exception {
		waitFor("the list", () -> {
			// findViewById also returns views that are invisible, so a missing list is the only
			// sign of an empty state that counts here.
			ListView list = (ListView) screen.findViewById(android.R.id.list);
			// The ListView wraps its adapter in a HeaderViewListAdapter; the wrapped adapter's
			// count leaves out header and footer rows.
			return list == null || ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0;
		});
		// Gives the rows time to be laid out, since order() reads only children that are actually
		// attached.
		pass(300);
	}

	/** The manager's search, opened from its current tab and run for the text, with its results loaded. */
	static SearchOrderActivity searched(OrderManagerActivity manager, String text) throws Exception {
		click(manager, R.id.search_ll);
		SearchOrderActivity search = opened(SearchOrderActivity.class);
		type(search, R.id.search_content, text);
		click(search, R.id.search_btn);
		loaded(search);
		return search;
	}

	/** The order row of the screen's list that shows the text. */
	static View order(Activity screen, String text) {
		// Only laid-out children are scanned, so an order scrolled out of view is not found.
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Header and footer rows have no listview_item, which is how they are skipped.
			if (list.getChildAt(i).findViewById(R.id.listview_item) != null && texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// The failure message lists every text in the list, to show what was on screen instead.
		throw new AssertionError("no order with " + text + " in\n" + texts(list));
	}

	/** A dish of an order row, tapped open when its buttons are hidden. */
	static View dish(Activity screen, String dishName) {
		// Each order row holds a nested ListView with one child per dish.
		ListView dishes = (ListView) order(screen, dishName).findViewById(R.id.listview_item);
		for (int i = 0; i < dishes.getChildCount(); i++) {
			if (texts(dishes.getChildAt(i)).contains(dishName)) {
				View buttons = dishes.getChildAt(i).findViewById(R.id.kuozhang_ll);
				// The kuozhang_ll buttons of a dish stay hidden until the dish is clicked; a dish
				// without that layout is returned as it is.
				if (buttons != null && buttons.getVisibility() != View.VISIBLE) {
					dishes.performItemClick(dishes.getChildAt(i), i, i);
					pass(100);
				}
				// The click can rebuild the rows, so the list is looked up again and the same
				// index i is read from the fresh views.
				dishes = (ListView) order(screen, dishName).findViewById(R.id.listview_item);
				return dishes.getChildAt(i);
			}
		}
		throw new AssertionError("no dish " + dishName);
	}

	/** Clicks the shown view under view that reads text. */
	static void tap(View view, String text) {
		View found = find(view, text);
		// On failure the message shows all texts under the view.
		assertNotNull("no " + text + " in\n" + texts(view), found);
		found.performClick();
	}

	private static View find(View view, String text) {
		// Hidden subtrees are skipped, so a hidden button with the same label is never clicked.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Text must match exactly, so "接  单" (the order button) and "接单" (the dish button) are
		// different targets.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		// Depth-first in child order: the first visible match wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Answers the last dialog with its 确定 button. */
	static void confirm() {
		// Uses the most recent dialog; the test must have opened it with its last action.
		ShadowDialog.getLatestDialog().findViewById(R.id.queding_btn).performClick();
	}

	static void waitForToast(String text) throws Exception {
		waitFor(text, () -> ShadowToast.showedToast(text));
	}

	static JSONObject item(String id) {
		// Returns the live backend row, so a put() on it changes what the backend serves to the
		// app from then on; tests use this to change an order behind the app's back.
		return backend.db.find("orderItems", "ID", id);
	}

	/** Another unit of an order, in the given state. */
	static JSONObject addItem(String like, String id, String dishName, String state) throws Exception {
		// The JSON round trip makes a separate copy, so the template row is left unchanged. ItemNo
		// takes the last 8 characters of the 36-character ID: "…8D0F2B4C6E91" gives "2B4C6E91".
		// HistoryState starts as a one-entry array, for example [1] for state "1".
		JSONObject item = new JSONObject(item(like).toString()).put("ID", id).put("ItemNo", id.substring(28))
				.put("DishName", dishName).put("State", state).put("HistoryState", new JSONArray("[" + state + "]"));
		// Callers may add more fields to the returned row, such as OrderType or OrderId.
		return backend.db.insert("orderItems", item);
	}

	/** The dish-server commands named cmd that the app sent since the mark. */
	static List<JSONObject> sent(int mark, String cmd) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		List<JSONObject> commands = backend.dish.commands();
		// Commands before the mark belong to earlier steps and are ignored; a mark larger than the
		// log size makes subList throw.
		for (JSONObject c : commands.subList(mark, commands.size())) {
			if (c.optString("cmd").equals(cmd)) {
				found.add(c);
			}
		}
		return found;
	}

	static void waitSent(int mark, String cmd) throws Exception {
		// Commands reach the backend asynchronously, so this polls until at least one matching
		// command has been logged after the mark.
		waitFor(cmd, () -> !sent(mark, cmd).isEmpty());
	}

	@Test
	public void theCentreShowsTheOwnersShopAndOpensItsOrders() throws Exception {
		KeeperCenterActivity centre = centre();
		// screenTexts joins the texts with newlines, so the header reads as shop name, owner and
		// open state on consecutive lines.
		assertTrue(screenTexts(centre), screenTexts(centre).contains("老北京炸酱面馆\n所有者: 王建国\n营业中"));
		click(centre, R.id.top_return);
		assertTrue(screenTexts(centre).contains("王老板"));
		AdapterView<?> gallery = (AdapterView<?>) centre.findViewById(R.id.gallery);
		// The first gallery item is the owner's only shop, and it opens the order manager for
		// SHOP.
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		OrderManagerActivity manager = opened(OrderManagerActivity.class);
		loaded(manager);
		assertEquals(SHOP, manager.shopID);
		assertTrue(screenTexts(manager), screenTexts(manager).contains("老北京炸酱面\n备注:\n少放酱\n订单编号: 201506011130000001"));
	}

	/** An owner without shops gets the "open a shop" page. */
	@Test
	public void anOwnerWithoutShops() throws Exception {
		// Blanking BossId before the login detaches the shop from the owner.
		backend.db.find("stores", "ID", SHOP).put("BossId", "");
		KeeperCenterActivity centre = start();
		waitFor("the shop list", () -> screenTexts(centre).contains("您还没有店铺"));
		// The more button is hidden while the owner has no shop.
		assertEquals(View.GONE, centre.findViewById(R.id.more_btn).getVisibility());
	}

	@Test
	public void anExpiredLoginGoesBackToTheLoginScreen() throws Exception {
		// Only the isLogin preference is set, with no login made in this run; the centre must then
		// report the expired login, close, and start LoginActivity.
		SharedPreferencesUtil.leaveData(RuntimeEnvironment.getApplication(), "isLogin", "1");
		KeeperCenterActivity centre = Robolectric.buildActivity(KeeperCenterActivity.class).setup().get();
		waitForToast("登录超时，请重新登录!");
		assertTrue(centre.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closesAndOpensTheShop() throws Exception {
		KeeperCenterActivity centre = centre();
		// Mark taken before closing, so only the commands from this toggle are checked.
		int mark = backend.dish.commands().size();
		click(centre, R.id.set_yingye_btn);
		waitForToast("关闭营业状态");
		assertFalse(backend.db.find("stores", "ID", SHOP).getBoolean("IsOpen"));
		assertEquals("休息中", ((TextView) centre.findViewById(R.id.set_yingye_btn)).getText().toString());
		waitSent(mark, "DONotifyShopSettingChanged");
		// The notification's arguments are the shop ID and a JSON settings string; after closing,
		// CurrentBusinesStates is 0.
		JSONArray args = sent(mark, "DONotifyShopSettingChanged").get(0).getJSONArray("args");
		assertEquals(SHOP, args.getString(0));
		assertEquals(0, new JSONObject(args.getString(1)).getInt("CurrentBusinesStates"));
		click(centre, R.id.set_yingye_btn);
		waitForToast("开启营业状态");
		assertTrue(backend.db.find("stores", "ID", SHOP).getBoolean("IsOpen"));
	}

	@Test
	public void theTabsListEachStateWithCounts() throws Exception {
		OrderManagerActivity manager = manager();
		// The counts arrive after the list has loaded, and the count views are static fields of
		// OrderManagerActivity.
		waitFor("the counts", () -> "1".equals(OrderManagerActivity.number_tv3.getText().toString()));
		assertEquals("1", OrderManagerActivity.number_tv1.getText().toString());
		assertEquals(View.INVISIBLE, OrderManagerActivity.number_tv2.getVisibility());
		click(manager, R.id.order_type_rl2);
		// With printing turned off, this tab only shows a toast and the list is not reloaded.
		assertEquals("打印功能已关闭", ShadowToast.getTextOfLatestToast());
		click(manager, R.id.order_type_rl3);
		loaded(manager);
		assertTrue(texts(order(manager, "拍黄瓜")).contains("13800000001"));
		click(manager, R.id.order_type_qita);
		// order_type_qita opens a menu of further tabs, and the pause lets it appear before one is
		// chosen.
		pass(600);
		click(manager, R.id.yisongcan_ll);
		loaded(manager);
		assertTrue(screenTexts(manager), texts(order(manager, "打卤面")).contains("芥末墩\n赠: 酸梅汤一杯"));
		assertTrue(texts(order(manager, "打卤面")).contains("送餐员: 李师傅"));
		click(manager, R.id.order_type_qita);
		pass(600);
		click(manager, R.id.yiquxiao_ll);
		loaded(manager);
		assertTrue(screenTexts(manager).contains("您还没有已取消订单的数据"));
		click(manager, R.id.order_type_qita);
		pass(600);
		click(manager, R.id.quanbu_ll);
		loaded(manager);
		// 全部 lists orders by descending order number.
		assertEquals("201506011200000002", manager.data.get(0).getOrderNo());
		assertEquals("201506011130000001", manager.data.get(1).getOrderNo());
		assertEquals("201505201830000003", manager.data.get(2).getOrderNo());
	}

	/** 已处理 of a 迷你版 shop: a starred order stays starred after a pull up past the last page. */
	@Test
	public void aStarOutlastsTheEndOfTheProcessedList() throws Exception {
		// AppVersion "2" makes this the 迷你版 shop described above.
		backend.db.find("stores", "ID", SHOP).put("AppVersion", "2");
		OrderManagerActivity manager = manager();
		click(manager, R.id.order_type_rl3);
		loaded(manager);
		order(manager, "打卤面").findViewById(R.id.tag_icon).performClick();
		View list = manager.findViewById(R.id.listview);
		// Each pass is one synthetic upward drag from the middle of the list: 10 moves of 40 px,
		// 10 ms apart, ending 400 px up. The first drag reaches the end, and the second asks for a
		// page that does not exist.
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
		for (int pulls = 0; pulls < 2; pulls++) { // to the end of the list, then past it
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 10; i++) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
			pass(500);
		}
		waitForToast("没有更多订单");
		// The single stored tag shows that the star survived the failed load.
		assertEquals(1, manager.tagDao.count());
	}

	@Test
	public void acceptsAnOrder() throws Exception {
		OrderManagerActivity manager = manager();
		int mark = backend.dish.commands().size();
		// "接  单" with two spaces is the whole-order button; per-dish buttons read "接单".
		tap(order(manager, "老北京炸酱面"), "接  单");
		waitForToast("接单成功");
		assertEquals("2", item(NEW).getString("State"));
		// Accepting also sets PrintStatus to "2" on the stored item.
		assertEquals("2", item(NEW).getString("PrintStatus"));
		waitFor("the empty list", () -> screenTexts(manager).contains("您还没有待接收订单的数据"));
		waitSent(mark, "DOAcceptMasterOrderByShop");
		assertEquals("5B0C7E2A-1F3D-4C8A-9E61-2D4F8A3B7C01",
				sent(mark, "DOAcceptMasterOrderByShop").get(0).getJSONArray("args").getString(0));
	}

	@Test
	public void acceptsOneDishOfAnOrder() throws Exception {
		// A second unit in state 1 on NEW's order, so that one dish can be accepted alone.
		addItem(NEW, "F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E91", "芥末墩", "1");
		OrderManagerActivity manager = manager();
		tap(dish(manager, "芥末墩"), "接单");
		waitForToast("接单成功");
		assertEquals("2", item("F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E91").getString("State"));
		// Only the tapped dish changes state; the other dish of the same order stays pending.
		assertEquals("1", item(NEW).getString("State"));
		assertFalse(texts(order(manager, "老北京炸酱面")).contains("芥末墩"));
	}

	/** A 精简版 shop: an accepted order is done at once and listed under 已处理. */
	@Test
	public void aSimpleEditionShopsAcceptedOrdersAreProcessed() throws Exception {
		backend.db.find("stores", "ID", SHOP).put("AppVersion", "1");
		OrderManagerActivity manager = manager();
		assertTrue(screenTexts(manager).contains("已处理"));
		tap(order(manager, "老北京炸酱面"), "接  单");
		waitFor("the empty list", () -> screenTexts(manager).contains("您还没有待接收订单的数据"));
		// In this edition an accept moves the item straight to state 3 instead of 2.
		assertEquals("3", item(NEW).getString("State"));
		click(manager, R.id.order_type_rl3);
		loaded(manager);
		// Index 1 because 已处理 is ordered by descending order number and an order with a higher
		// number is listed first.
		assertEquals("201506011130000001", manager.data.get(1).getOrderNo());
		assertEquals("老北京炸酱面", manager.data.get(1).getDishDatas().get(0).getDishName());
	}

	/** Accepted on another device meanwhile: refused, nothing changes. */
	@Test
	public void anOrderTakenElsewhereIsRefused() throws Exception {
		OrderManagerActivity manager = manager();
		// The state is changed after the list has loaded, so the app still shows the order as
		// pending when the button is tapped.
		item(NEW).put("State", "6");
		tap(order(manager, "老北京炸酱面"), "接  单");
		waitForToast("订单状态已改变，请刷新");
		assertEquals("6", item(NEW).getString("State"));
	}

	@Test
	public void cancelsAnOrder() throws Exception {
		OrderManagerActivity manager = manager();
		// The dialog opens on its first reason, which becomes the stored Reason text.
		tap(order(manager, "老北京炸酱面"), "取 消");
		confirm();
		waitFor("the cancel", () -> "4".equals(item(NEW).getString("State")));
		assertEquals("【取消通知】老北京炸酱面馆：不好意思，堂食繁忙，欢迎下次订餐", item(NEW).getString("Reason"));
		waitFor("the empty list", () -> screenTexts(manager).contains("您还没有待接收订单的数据"));
	}

	/** A dish cancelled for the second reason; the next dialog starts on the first reason again. */
	@Test
	public void cancelsDishesWithTheChosenReason() throws Exception {
		addItem(NEW, "F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E93", "芥末墩", "1");
		OrderManagerActivity manager = manager();
		tap(dish(manager, "芥末墩"), "取消");
		// change_be2 picks the second reason before confirming.
		ShadowDialog.getLatestDialog().findViewById(R.id.change_be2).performClick();
		confirm();
		waitForToast("取消菜式请求已发送");
		assertEquals("【取消通知】老北京炸酱面馆：不好意思，由于供货原因，您点的芥末墩今天暂时不供应",
				item("F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E93").getString("Reason"));
		// The next dialog is confirmed without choosing, so it must be back on the first reason;
		// its wording differs from the one above.
		tap(dish(manager, "老北京炸酱面"), "取消");
		confirm();
		waitFor("the empty list", () -> screenTexts(manager).contains("您还没有待接收订单的数据"));
		assertEquals("【取消通知】老北京炸酱面馆：不好意思，您点的老北京炸酱面暂时没有了，欢迎下次订餐", item(NEW).getString("Reason"));
	}

	/** 已送餐: 退餐 of delivered dishes, each dialog starting on its first reason. */
	@Test
	public void takesBackDeliveredDishes() throws Exception {
		OrderManagerActivity manager = manager();
		click(manager, R.id.order_type_qita);
		pass(600);
		click(manager, R.id.yisongcan_ll);
		loaded(manager);
		tap(dish(manager, "芥末墩"), "退餐");
		ShadowDialog.getLatestDialog().findViewById(R.id.change_be2).performClick();
		confirm();
		waitFor("the first", () -> !texts(order(manager, "打卤面")).contains("芥末墩"));
		// The gift note is part of the stored reason for a dish that comes with a gift.
		assertEquals("【取消通知】老北京炸酱面馆：由于菜式或送餐问题，您点的芥末墩(赠:酸梅汤一杯)已取消", item(SENT_GIFT).getString("Reason"));
		tap(dish(manager, "打卤面"), "退餐");
		confirm();
		waitFor("the empty list", () -> screenTexts(manager).contains("您还没有已送餐订单的数据"));
		assertEquals("【取消通知】老北京炸酱面馆：由于签收出现问题，您点的打卤面已取消", item(SENT).getString("Reason"));
	}

	@Test
	public void asksTheCustomerToChangeADish() throws Exception {
		OrderManagerActivity manager = manager();
		int mark = backend.dish.commands().size();
		tap(dish(manager, "老北京炸酱面"), "换菜");
		confirm();
		waitForToast("换菜请求已发送");
		assertEquals("1", item(NEW).getString("ChangeDishState"));
		// The change request appends 99 to the item's HistoryState, after its original state 1.
		assertEquals("[1,99]", item(NEW).getJSONArray("HistoryState").toString());
		assertEquals("【换菜通知】老北京炸酱面馆：不好意思，您点的老北京炸酱面暂时没有了，是否考虑换其他菜", item(NEW).getString("Reason"));
		assertTrue(texts(order(manager, "老北京炸酱面")).contains("换菜中"));
		waitSent(mark, "DOExchangeOrderByShop");
		// While a change is pending, accepting that dish is refused with a toast.
		tap(dish(manager, "老北京炸酱面"), "接单");
		assertEquals("等待换菜结果", ShadowToast.getTextOfLatestToast());
	}

	/** A points gift gets the gift wording; a second request for the same dish is refused. */
	@Test
	public void giftsAndRepeatedChangeRequests() throws Exception {
		// OrderType "1" marks this unit as the points gift, which gets its own dialog title and
		// wording.
		addItem(NEW, "F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E94", "酸梅汤一杯", "1").put("OrderType", "1");
		OrderManagerActivity manager = manager();
		tap(dish(manager, "酸梅汤一杯"), "换菜");
		assertEquals("更换兑换品", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_str)).getText().toString());
		confirm();
		waitForToast("换菜请求已发送");
		assertEquals("【更换通知】老北京炸酱面馆：不好意思，您兑换的酸梅汤一杯暂时没有了，是否考虑更换其他的兑换品",
				item("F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E94").getString("Reason"));
		// Marks a change as already pending without going through the dialog, so the second
		// request must be refused.
		item(NEW).put("ChangeDishState", "1");
		tap(dish(manager, "老北京炸酱面"), "换菜");
		confirm();
		waitForToast("已发送过换菜请求，请等待顾客处理");
	}

	@Test
	public void handsOrdersToTheShopsDeliverer() throws Exception {
		OrderManagerActivity manager = manager();
		click(manager, R.id.order_type_rl3);
		loaded(manager);
		click(manager, R.id.tvTag1);
		loaded(manager);
		// check_parent selects the whole order for delivery.
		order(manager, "拍黄瓜").findViewById(R.id.check_parent).performClick();
		int mark = backend.dish.commands().size();
		click(manager, R.id.choice_deliver_btn);
		// The list of deliverers fills in asynchronously inside the dialog.
		waitFor("the deliverers", () -> ShadowDialog.getLatestDialog().findViewById(R.id.deliver_list_view) != null);
		ListView deliverers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.deliver_list_view);
		pass(100);
		assertTrue(texts(deliverers).contains("李师傅"));
		// Choosing the first deliverer sends at once; the item records that deliverer's ID and
		// moves to state 3.
		deliverers.performItemClick(deliverers.getChildAt(0), 0, 0);
		waitForToast("送餐成功");
		assertEquals("3", item(WAITING).getString("State"));
		assertEquals("B2D4F6A8-3C5E-4A7B-9D1F-6E8A0C2E4B01", item(WAITING).getString("DeliverID"));
		waitSent(mark, "DODeliveDishes");
		assertEquals("5B0C7E2A-1F3D-4C8A-9E61-2D4F8A3B7C03", sent(mark, "DODeliveDishes").get(0).getJSONArray("args").getString(0));
	}

	/** Refused while the platform has no common deliverer, then a delivery task for them. */
	@Test
	public void sendsOrdersToTheCommonDeliverers() throws Exception {
		JSONObject common = backend.db.find("deliverers", "IsCommon", true);
		// The same object is added back later, so the second half of the test sees the original
		// deliverer row again.
		backend.db.table("deliverers").remove(common);
		OrderManagerActivity manager = manager();
		click(manager, R.id.order_type_rl3);
		loaded(manager);
		order(manager, "拍黄瓜").findViewById(R.id.check_parent).performClick();
		click(manager, R.id.choice_deliver_btn);
		waitForToast("暂无可用的外送餐送餐员");
		// dialog() is the progress dialog; a refusal must also close it.
		assertFalse("the progress dialog still shows", dialog().isShowing());
		assertEquals("2", item(WAITING).getString("State"));

		backend.db.table("deliverers").add(common);
		int mark = backend.dish.commands().size();
		click(manager, R.id.choice_deliver_btn);
		waitForToast("送餐成功");
		// DeliverType "1" marks the common-deliverer path, which also creates a deliveTasks row
		// that the item points to.
		assertEquals("1", item(WAITING).getString("DeliverType"));
		JSONObject task = backend.db.find("deliveTasks", "ID", item(WAITING).getString("DeliveTaskId"));
		// The task lists only the selected item.
		assertEquals("[\"" + WAITING + "\"]", task.getJSONArray("OrderItemIds").toString());
		waitSent(mark, "DOMakeYMKDeliveTask");
		assertEquals("[\"5B0C7E2A-1F3D-4C8A-9E61-2D4F8A3B7C04\"]",
				sent(mark, "DOMakeYMKDeliveTask").get(0).getJSONArray("args").getJSONArray(0).toString());
	}

	@Test
	public void searchesAndAcceptsFromTheResults() throws Exception {
		OrderManagerActivity manager = manager();
		click(manager, R.id.search_ll);
		SearchOrderActivity search = opened(SearchOrderActivity.class);
		// The hint names the tab that the search was opened from.
		assertEquals("搜索待接收的订单", ((TextView) search.findViewById(R.id.search_content)).getHint().toString());
		click(search, R.id.search_btn);
		// An empty search is refused before any request is made.
		assertEquals("请输入搜索条件", ShadowToast.getTextOfLatestToast());
		type(search, R.id.search_content, "拍黄瓜");
		click(search, R.id.search_btn);
		loaded(search);
		// 拍黄瓜 is in state 2, so a 待接收 search does not find it.
		assertTrue(screenTexts(search).contains("未搜索到待接收的订单数据"));
		// This term matches NEW's order by something other than a dish name.
		type(search, R.id.search_content, "王府井");
		click(search, R.id.search_btn);
		loaded(search);
		int mark = backend.dish.commands().size();
		tap(dish(search, "老北京炸酱面"), "接单");
		waitForToast("接单成功");
		assertEquals("2", item(NEW).getString("State"));
		// Accepting a dish from the search results sends DOAcceptOrderV2, not the order-level
		// DOAcceptMasterOrderByShop.
		waitSent(mark, "DOAcceptOrderV2");
	}

	/** 待送餐 searched for 拍黄瓜: once it is delivered nothing is selected any more. */
	@Test
	public void aDeliveryFromTheSearchClearsTheSelection() throws Exception {
		OrderManagerActivity manager = manager();
		click(manager, R.id.order_type_rl3);
		loaded(manager);
		SearchOrderActivity search = searched(manager, "拍黄瓜");
		order(search, "拍黄瓜").findViewById(R.id.check_parent).performClick();
		assertEquals("已选:  1份", text(search, R.id.total_selected_number));
		click(search, R.id.choice_deliver_btn);
		waitForToast("送餐成功");
		assertEquals("1", item(WAITING).getString("DeliverType"));
		// After the delivery the selection counter goes back to zero.
		assertEquals("已选:  0份", text(search, R.id.total_selected_number));
	}

	/** 全部: the search shows each order with its state. */
	@Test
	public void searchesAllOrders() throws Exception {
		OrderManagerActivity manager = manager();
		click(manager, R.id.order_type_qita);
		pass(600);
		click(manager, R.id.quanbu_ll);
		loaded(manager);
		// An order-number prefix finds only the one matching order, which shows its own dishes and
		// the gift note.
		SearchOrderActivity search = searched(manager, "201506011200");
		String found = screenTexts(search);
		assertTrue(found, found.contains("打卤面") && found.contains("芥末墩\n赠: 酸梅汤一杯"));
		assertFalse(found.contains("老北京炸酱面"));
	}

	@Test
	public void callsTheCustomer() throws Exception {
		OrderManagerActivity manager = manager();
		order(manager, "老北京炸酱面").findViewById(R.id.tel_btn).performClick();
		// The call is made through an ACTION_CALL intent with a tel: URI holding the customer's
		// number.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
	}

	@Test
	public void reactsToLiveShopEvents() throws Exception {
		OrderManagerActivity manager = manager();
		// send keeps returning false until the app's live connection exists, so it is retried
		// until it goes through.
		waitFor("the live connection", () -> backend.dish.send(OWNER, 3001, null));
		// A copy of NEW's order with a new ID and order number, so that a second pending order
		// appears.
		JSONObject order = backend.db.insert("orders", new JSONObject(backend.db.find("orders", "ID",
				item(NEW).getString("OrderId")).toString()).put("ID", "NEW-ORDER").put("OrderNo", "201506011300000009"));
		// The new unit is attached to the copied order through OrderId.
		addItem(NEW, "F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E95", "打卤面", "1").put("OrderId", order.getString("ID"));
		// The event makes the app reload the pending list, which raises the 待接收 count to 2.
		backend.dish.send(OWNER, 3104, new JSONObject());
		waitFor("the new order", () -> screenTexts(manager).contains("201506011300000009"));
		waitFor("its count", () -> "2".equals(OrderManagerActivity.number_tv1.getText().toString()));

		// The order is cancelled in the backend first; the event then makes the app drop it from
		// the list.
		item(NEW).put("State", "6");
		backend.dish.send(OWNER, 3108, new JSONObject());
		waitFor("the customer's cancel", () -> !screenTexts(manager).contains("201506011130000001"));

		// An event naming this shop makes the manager prompt the owner, and confirming returns to
		// the centre and closes the manager.
		backend.dish.send(OWNER, 3114, new JSONObject().put("ShopID", SHOP));
		waitFor("the prompt", () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow()
				.getDecorView()).contains("您店铺的状态发生了改变，请重新进入店铺"));
		confirm();
		assertEquals(KeeperCenterActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(manager.isFinishing());
	}
}
