/*
 * Drives the customer app under Robolectric against a fake backend, from a store's menu through
 * the cart to a submitted order, and checks both the screens and the rows and commands the backend
 * ends up with. The helpers chain: menu opens a store from the home list and waits for its dishes,
 * tap and tapOption add items by finding names in the menu's data2, cart opens the cart screen,
 * and confirmOrder submits and waits for the server's toast. Tests set up state by writing to
 * backend.db rows before the app reads them, and several expect the cart in
 * MyApplication.getInstance().data to be empty after a flow.
 */
package com.cymemex.maizeguest_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.welcome.WelcomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Db;

/** Customer ordering: a store's menu and the cart, submitting the order, points for gifts, the cart across a restart. */
public class OrderingTest extends AppTestBase {

	/**
	 * Store id that the points records and the dish server's order notice carry for 老北京炸酱面馆, the
	 * store most tests order from.
	 */
	static final String STORE = "8E4A1D60-3B2C-4F7E-A5D9-6C1B0E2F4A01";

	/**
	 * The customer's users row, found by phone; tests put fields such as SignPassword on it to
	 * change what the backend hands the app.
	 */
	static JSONObject customer() {
		return backend.db.find("users", "TelPhone", "13800000001");
	}

	/** Takes the screen the app started last, checking its class. */
	static Intent nextScreen(Class<?> screen) {
		// Consumes the intent from Robolectric's queue of started activities, so a second call
		// sees the one after it; with nothing started, getComponent throws.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Peeks without consuming, so waitFor can poll it and nextScreen still gets the same intent
	 * afterwards.
	 */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Taps the home screen's row of the store. */
	static HotleMenuActivity menu(HomeActivity home, String store) throws Exception {
		ListView list = (ListView) home.findViewById(R.id.home_listview);
		// Every row is built and searched with no break, so a name found in two rows clicks both.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(store)) {
				list.performItemClick(null, i, i);
			}
		}
		HotleMenuActivity menu = opened(HotleMenuActivity.class);
		// The dishes arrive after the screen opens; dish, tap and tapOption read data2 and fail
		// with "no dish" if called before this wait.
		waitFor("the dishes", () -> menu.data2.size() > 0);
		return menu;
	}

	/**
	 * The data2 index is used directly as the list position, so this relies on the menu list
	 * showing dishes in data2's order from position 0.
	 */
	static int dish(HotleMenuActivity menu, String name) {
		for (int i = 0; i < menu.data2.size(); i++) {
			if (menu.data2.get(i).getName().equals(name)) {
				return i;
			}
		}
		throw new AssertionError("no dish " + name);
	}

	/** Taps a dish's row in the menu. */
	static void tap(HotleMenuActivity menu, String name) {
		ListView list = menu.classify_detail_listview;
		int i = dish(menu, name);
		// The click gets a freshly built row for the position, so it does not depend on the row
		// being on screen.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Taps a sub-option (by its place) under a dish's row. */
	static void tapOption(HotleMenuActivity menu, String name, int option) {
		ListView list = menu.classify_detail_listview;
		// The options sit in their own ListView inside the dish's row; option is a position in
		// that inner list, and option 1 of 老北京炸酱面 puts 老北京炸酱面-大碗 in the cart.
		ListView options = (ListView) list.getAdapter().getView(dish(menu, name), null, list).findViewById(R.id.classify_lv);
		options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
	}

	/** The menu's cart button, then the cart with its stores. */
	static ActivityController<MyMenuOrderActivity> cart(HotleMenuActivity menu) {
		click(menu, R.id.shopcar_ll);
		// Returns the controller rather than the activity, so tests can pause and resume the cart
		// to make it read its data again.
		return openedScreen(MyMenuOrderActivity.class);
	}

	/** Every view with the id under root, in order. */
	static List<View> all(View root, int id) {
		List<View> found = new ArrayList<View>();
		if (root.getId() == id) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}

	/** The cart's dish row that shows the name. */
	static View cartRow(Activity cart, String name) {
		for (View row : all(cart.getWindow().getDecorView(), R.id.dish_name)) {
			// startsWith lets a row show more than the name; a name that prefixes another, such as
			// 老北京炸酱面 and 老北京炸酱面-大碗, matches whichever row comes first.
			if (((TextView) row).getText().toString().startsWith(name)) {
				// The row is the name view's grandparent, so this breaks if the cart row's layout
				// changes its nesting.
				return (View) row.getParent().getParent();
			}
		}
		throw new AssertionError("no cart row " + name);
	}

	static void type(Dialog dialog, int id, String text) {
		((android.widget.EditText) dialog.findViewById(id)).setText(text);
	}

	static Dialog alertDialog() {
		// The most recent alert dialog, or null when none was shown; calling it again after a
		// click picks up a dialog that click opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The 确定 of the order dialog, then the answer of the server. */
	static void confirmOrder(MyMenuOrderActivity cart) throws Exception {
		// Counted before the click so the wait ends on the server's new toast, not one already
		// shown.
		int toasts = ShadowToast.shownToastCount();
		click(cart, R.id.diancan_btn_rl);
		alertDialog().findViewById(R.id.queding_diancan_btn).performClick();
		waitFor("the answer", () -> ShadowToast.shownToastCount() > toasts);
	}

	/** The order notice sent to the dish server after its first commands: {cmd, args:[[{shopID, masterOrderID}]], user}. */
	static JSONObject told(int from) {
		// Only commands from index from on are searched, so notices of earlier orders never match;
		// the empty JSONObject returned when none is found keeps a polling waitFor from throwing.
		List<JSONObject> commands = backend.dish.commands();
		for (JSONObject command : commands.subList(from, commands.size())) {
			if (command.optString("cmd").equals("DOMakeOrderNotify")) {
				return command;
			}
		}
		return new JSONObject();
	}

	/** The order items placed today. */
	static List<JSONObject> newItems() {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject item : backend.db.table("orderItems")) {
			// Compares the first ten characters of CreateTime with those of Db.now(); the fixture
			// items never match, as the tests expecting zero new items require.
			if (item.optString("CreateTime").startsWith(Db.now().substring(0, 10))) {
				items.add(item);
			}
		}
		return items;
	}

	@Test
	public void putDishesInTheCart() throws Exception {
		// With the original price below the price, the dish dialog hides the old price, as the
		// INVISIBLE check below shows.
		backend.db.find("dishes", "Name", "拍黄瓜").put("OriginalPrice", 6);
		HotleMenuActivity menu = menu(CustomerTestBase.loggedInHome(), "老北京炸酱面馆");
		ViewGroup pager = (ViewGroup) menu.findViewById(R.id.pager);
		waitFor("the banners", () -> pager.getChildCount() == 2);
		// Clicking the banner images marks 芥末墩 as checked, yet the totals below leave it out.
		for (View banner : all(pager, View.NO_ID)) {
			if (banner instanceof ImageView) {
				banner.performClick();
			}
		}
		assertEquals("1", menu.data2.get(dish(menu, "芥末墩")).getIsChecked());
		tap(menu, "拍黄瓜");
		ListView list = menu.classify_detail_listview;
		list.getAdapter().getView(dish(menu, "拍黄瓜"), null, list).findViewById(R.id.dish_icon).performClick();
		assertEquals("￥8.00", text(alertDialog().findViewById(R.id.dialog_dish_price)));
		assertEquals(View.INVISIBLE, alertDialog().findViewById(R.id.dialog_dish_oldprice).getVisibility());
		// The dialog's plus button raises 拍黄瓜 from 1, set by the tap above, to 2.
		alertDialog().findViewById(R.id.jia_btn).performClick();
		assertEquals("2", text(alertDialog().findViewById(R.id.dialog_dish_num)));
		tapOption(menu, "老北京炸酱面", 1);
		pass(1000);
		assertEquals("3", text(menu.findViewById(R.id.dish_totle_number)));
		// 2 x 8 for 拍黄瓜 plus 26 for the 大碗 is 42; with 3.00 packing, 1 per item for 3 items, and
		// 3.00 delivery that gives 48.00.
		assertEquals("￥48.00", text(menu.findViewById(R.id.dish_totle_money)));
		String cart = texts(cart(menu).get().getWindow().getDecorView());
		assertTrue(cart, cart.contains("老北京炸酱面-大碗\n￥26.00") && cart.contains("拍黄瓜\n￥8.00\n备注\n－\n2"));
		assertTrue(cart, cart.contains("总价+打包费+送餐费\n￥42.00+3.00+3.00") && cart.contains("合计:\n48.00"));
	}

	@Test
	public void submitTheOrder() throws Exception {
		// Without a sign password the order button leads to SetPasswordActivity instead.
		customer().put("SignPassword", "14789");
		// told skips the commands already sent, so only this order's notice is looked for.
		int commands = backend.dish.commands().size();
		HotleMenuActivity menu = menu(CustomerTestBase.loggedInHome(), "老北京炸酱面馆");
		tap(menu, "拍黄瓜");
		tapOption(menu, "老北京炸酱面", 1);
		// Two taps on the option give two 大碗, so with one 拍黄瓜 the order has three items.
		tapOption(menu, "老北京炸酱面", 1);
		MyMenuOrderActivity cart = cart(menu).get();
		cartRow(cart, "拍黄瓜").findViewById(R.id.beizhu_image).performClick();
		type(alertDialog(), R.id.beizhu_et, "多放热水");
		// The taste choice is saved with the remark and comes back as 微辣 after a comma, as the
		// Remark check below shows.
		alertDialog().findViewById(R.id.kouwei_tast2).performClick();
		alertDialog().findViewById(R.id.submmit_btn).performClick();
		cartRow(cart, "拍黄瓜").findViewById(R.id.beizhu_text).performClick();
		assertEquals("多放热水", text(alertDialog().findViewById(R.id.beizhu_et)));
		assertEquals(View.VISIBLE, alertDialog().findViewById(R.id.kouwei_icon2).getVisibility());
		assertEquals(View.GONE, alertDialog().findViewById(R.id.kouwei_icon6).getVisibility());
		alertDialog().findViewById(R.id.submmit_btn).performClick();
		click(cart, R.id.diancan_btn_rl);
		assertEquals("北京市东城区王府井大街88号", text(alertDialog().findViewById(R.id.diancan_address)));
		alertDialog().findViewById(R.id.queding_diancan_btn).performClick();
		// The order screen starts only after the server answers, so it is waited for before
		// nextScreen consumes it.
		waitFor("the order", () -> next() != null);
		nextScreen(MyOrderActivity.class);
		assertEquals("下单成功", toast());
		List<JSONObject> items = newItems();
		// One orderItems row per unit, so the two noodles make two rows.
		assertEquals(3, items.size());
		for (JSONObject item : items) {
			assertEquals("1", item.getString("State"));
			boolean cucumber = item.getString("DishName").equals("拍黄瓜");
			assertTrue(item.toString(), cucumber || item.getString("DishName").equals("老北京炸酱面-大碗"));
			assertEquals(cucumber ? "8" : "26", item.getString("Price"));
			assertEquals("1", item.getString("PackPrice"));
			assertEquals(cucumber ? "多放热水,微辣" : "", item.getString("Remark"));
		}
		JSONObject order = backend.db.find("orders", "ID", items.get(0).getString("OrderId"));
		assertEquals("北京市东城区王府井大街88号", order.getString("OrderAddress"));
		assertEquals("3", order.getString("DeliverPrice"));
		waitFor("the shop told", () -> told(commands).toString().contains(STORE));
		assertEquals(customer().getString("ID"), told(commands).getString("user"));
		// A successful order empties the in-memory cart.
		assertTrue(MyApplication.getInstance().data.isEmpty());
	}

	@Test
	public void theMenuAsksForALoginAndADefaultAddress() throws Exception {
		tap(menu(CustomerTestBase.start().get(), "老北京炸酱面馆"), "拍黄瓜");
		nextScreen(com.cymemex.maizeguest_android.dialog.ToLoginActivity.class);
		// With the customer's address no longer in use, the app asks for a default address instead
		// of adding the dish.
		backend.db.find("addresses", "UserId", customer().getString("ID")).put("IsUse", false);
		tap(menu(CustomerTestBase.loggedInHome(), "老北京炸酱面馆"), "拍黄瓜");
		assertEquals("您尚未设置默认送餐地址，是否现在进行设置?", text(alertDialog().findViewById(R.id.content_str)));
		alertDialog().findViewById(R.id.queding_btn).performClick();
		nextScreen(AddressListActivity.class);
		assertTrue(MyApplication.getInstance().data.isEmpty());
	}

	/** The blank row under the last dish is no dish: a tap or a long press on it leaves the cart as it was. */
	@Test
	public void theBlankRowUnderTheDishesAddsNothing() throws Exception {
		HotleMenuActivity menu = menu(CustomerTestBase.loggedInHome(), "老北京炸酱面馆");
		String total = text(menu, R.id.dish_totle_number);
		ListView list = menu.classify_detail_listview;
		// The list has one row more than data2, and this index is that extra row.
		int blank = menu.data2.size();
		View row = list.getAdapter().getView(blank, null, list);
		list.performItemClick(row, blank, blank);
		// The long-click listener is called directly with the blank row.
		list.getOnItemLongClickListener().onItemLongClick(list, row, blank, blank);
		assertEquals(total, text(menu, R.id.dish_totle_number));
		assertTrue(MyApplication.getInstance().data.isEmpty());
	}

	@Test
	public void soldOutDishesAndClosedStoresAreRefused() throws Exception {
		backend.db.find("dishes", "Name", "打卤面").put("IsValid", false);
		HomeActivity home = CustomerTestBase.loggedInHome();
		tap(menu(home, "老北京炸酱面馆"), "打卤面");
		assertEquals("该菜已卖完", toast());
		// Only the fixture data makes 粤式茶餐厅 resting, so its dishes are refused.
		tap(menu(home, "粤式茶餐厅"), "虾饺");
		assertEquals("店铺正在休息中", toast());
		assertTrue(MyApplication.getInstance().data.isEmpty());
	}

	@Test
	public void anOrderNeedsTheMinimumAndASignPassword() throws Exception {
		HotleMenuActivity menu = menu(CustomerTestBase.loggedInHome(), "老北京炸酱面馆");
		tap(menu, "拍黄瓜");
		MyMenuOrderActivity cart = cart(menu).get();
		// One 拍黄瓜 leaves the order 3.00 short of the store's minimum; a second one clears it and
		// hides the hint.
		assertEquals("(还差3.00元)", text(cart.findViewById(R.id.qisong_hint_tv)));
		cartRow(cart, "拍黄瓜").findViewById(R.id.productdetail_addbtn).performClick();
		assertEquals(View.GONE, cart.findViewById(R.id.qisong_hint_tv).getVisibility());
		// 2 x 8 plus 2.00 packing and 3.00 delivery gives 21.00.
		assertEquals("21.00", text(cart.findViewById(R.id.totle_money)));
		click(cart, R.id.diancan_btn_rl);
		nextScreen(com.cymemex.maizeguest_android.locus.SetPasswordActivity.class);
		assertEquals("下单之前请先设置您的签收密码!", toast());
	}

	@Test
	public void theServerRefusesADishNoLongerSold() throws Exception {
		customer().put("SignPassword", "14789");
		HotleMenuActivity menu = menu(CustomerTestBase.loggedInHome(), "老北京炸酱面馆");
		tap(menu, "拍黄瓜");
		tap(menu, "拍黄瓜");
		MyMenuOrderActivity cart = cart(menu).get();
		// The first click unchecks everything, so the submit is refused in the app; the second
		// checks it all again.
		click(cart, R.id.all_check);
		click(cart, R.id.diancan_btn_rl);
		assertEquals("至少勾选一个订单提交！", toast());
		click(cart, R.id.all_check);
		// The dish is withdrawn only after it is in the cart, so the refusal must come from the
		// server.
		backend.db.find("dishes", "Name", "拍黄瓜").put("IsValid", false);
		confirmOrder(cart);
		assertEquals("拍黄瓜已下架", toast());
		assertEquals(0, newItems().size());
		// A refused order keeps the cart.
		assertEquals(1, MyApplication.getInstance().data.size());
	}

	/** Logged in with a sign password, a 老北京炸酱面-大碗 in the cart, the cart. */
	static ActivityController<MyMenuOrderActivity> cartWithNoodles() throws Exception {
		customer().put("SignPassword", "14789");
		HotleMenuActivity menu = menu(CustomerTestBase.loggedInHome(), "老北京炸酱面馆");
		tapOption(menu, "老北京炸酱面", 1);
		return cart(menu);
	}

	@Test
	public void spendPointsOnGifts() throws Exception {
		ActivityController<MyMenuOrderActivity> cart = cartWithNoodles();
		click(cart.get(), R.id.use_point_btn);
		IntegralExpendsActivity gifts = opened(IntegralExpendsActivity.class);
		ListView list = (ListView) gifts.findViewById(R.id.jifen_pro_listview);
		waitFor("the gifts", () -> list.getChildCount() == 2);
		// 120 points at this store; two 酸梅汤 at 50 use 100 and leave 20.
		assertEquals("120", text(gifts.findViewById(R.id.remain_points)));
		assertTrue(texts(list).contains("酸梅汤一杯\n50分") && texts(list).contains("豆汁一碗\n30分"));
		list.getChildAt(0).findViewById(R.id.add_btn).performClick();
		list.getChildAt(0).findViewById(R.id.add_btn).performClick();
		pass(100);
		assertEquals("20", text(gifts.findViewById(R.id.remain_points)));
		assertEquals("100", text(gifts.findViewById(R.id.used_points)));
		// The 20 left are under 豆汁's 30, so its add button is hidden.
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.add_btn).getVisibility());
		click(gifts, R.id.submmit_btn);
		// Pausing and resuming makes the cart read back the chosen gifts.
		cart.pause().resume();
		pass(100);
		assertEquals("酸梅汤一杯x2", text(cart.get().findViewById(R.id.duihuan_result)));
		assertEquals("20", text(cart.get().findViewById(R.id.canuse_points)));
		confirmOrder(cart.get());
		assertEquals("下单成功", toast());
		int gifted = 0;
		for (JSONObject item : newItems()) {
			if (item.getString("OrderType").equals("1")) {
				gifted++;
				assertEquals("酸梅汤一杯", item.getString("DishName"));
				assertEquals("50.00", item.getString("Integral"));
			}
		}
		// Each gift is its own orderItems row with OrderType "1" and its points in Integral.
		assertEquals(2, gifted);
		// 120 less 100 leaves 20; the extra 0.5 is what this order adds.
		assertEquals(20.5, backend.db.find("integrals", "StoreId", STORE).getDouble("Integral"), 0.001);
	}

	@Test
	public void giftsNeedThePointsOnTheServer() throws Exception {
		ActivityController<MyMenuOrderActivity> cart = cartWithNoodles();
		click(cart.get(), R.id.use_point_btn);
		IntegralExpendsActivity gifts = opened(IntegralExpendsActivity.class);
		ListView list = (ListView) gifts.findViewById(R.id.jifen_pro_listview);
		waitFor("the gifts", () -> list.getChildCount() == 2);
		list.getChildAt(1).findViewById(R.id.add_btn).performClick();
		click(gifts, R.id.submmit_btn);
		cart.pause().resume();
		// The server's balance drops to 10 after the 30-point gift was chosen, so only the server
		// can refuse it.
		backend.db.find("integrals", "StoreId", STORE).put("Integral", 10);
		confirmOrder(cart.get());
		assertEquals("老北京炸酱面馆的积分不足", toast());
		assertEquals(0, newItems().size());
		// The refused order takes no points.
		assertEquals(10, backend.db.find("integrals", "StoreId", STORE).getDouble("Integral"), 0.001);
	}

	@Test
	public void theCartSurvivesARestart() throws Exception {
		HotleMenuActivity menu = menu(CustomerTestBase.loggedInHome(), "老北京炸酱面馆");
		tap(menu, "拍黄瓜");
		tapOption(menu, "老北京炸酱面", 1);
		click(menu, R.id.top_return);
		// Clearing the in-memory cart and running onCreate again imitates a restart, so the cart
		// can only come back from what the app saved.
		MyApplication.getInstance().data.clear();
		MyApplication.getInstance().onCreate();
		// Points HttpUtil's client at the cookie store MyApplication holds after onCreate, so the
		// login carries over.
		HttpUtil.getClient().setCookieStore(MyApplication.myCookieStore);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		opened(HomeActivity.class);
		assertEquals("您上一次的餐单中还有未下单的数据，是否继续上一次点餐", text(alertDialog().findViewById(R.id.content_str)));
		alertDialog().findViewById(R.id.queding_btn).performClick();
		String cart = texts(opened(MyMenuOrderActivity.class).getWindow().getDecorView());
		assertTrue(cart, cart.contains("老北京炸酱面-大碗") && cart.contains("拍黄瓜"));
		// 8 + 26 is 34; with 2.00 packing for two items and 3.00 delivery, 39.00.
		assertTrue(cart, cart.contains("￥34.00+2.00+3.00") && cart.contains("合计:\n39.00"));
	}

	@Test
	public void aShopsChangeRequestPopsUp() throws Exception {
		JSONObject item = backend.db.find("orderItems", "DishName", "老北京炸酱面");
		// The dialog shows only the reason's text after the full-width colon, behind the store's
		// name; a new HistoryState entry goes with the change request.
		item.put("ChangeDishState", "1").put("Reason", "老北京炸酱面已售完：请换一道菜").getJSONArray("HistoryState").put(99);
		CustomerTestBase.loggedInHome();
		waitFor("the notice", () -> alertDialog() != null && text(alertDialog().findViewById(R.id.title_str)).startsWith("换菜通知"));
		assertEquals("换菜通知---老北京炸酱面", text(alertDialog().findViewById(R.id.title_str)));
		assertEquals("老北京炸酱面馆: 请换一道菜", text(alertDialog().findViewById(R.id.content_str)));
		alertDialog().findViewById(R.id.queding_btn).performClick();
		// 确定 opens ChangeDishActivity for that order item.
		assertEquals(item.getString("ID"), nextScreen(ChangeDishActivity.class).getStringExtra("orderItemId"));
	}

	@Test
	public void aShopsCancellationPopsUp() throws Exception {
		JSONObject item = backend.db.find("orderItems", "DishName", "拍黄瓜");
		// Cancelled with State "4"; again only the reason after the colon is shown.
		item.put("State", "4").put("Reason", "拍黄瓜：黄瓜卖完了").getJSONArray("HistoryState").put(4);
		CustomerTestBase.loggedInHome();
		waitFor("the notice", () -> alertDialog() != null && text(alertDialog().findViewById(R.id.title_str)).startsWith("取消通知"));
		assertEquals("取消通知---拍黄瓜", text(alertDialog().findViewById(R.id.title_str)));
		assertEquals("老北京炸酱面馆: 黄瓜卖完了", text(alertDialog().findViewById(R.id.content_str)));
		assertEquals("我知道了", text(alertDialog().findViewById(R.id.queding_btn)));
		alertDialog().findViewById(R.id.queding_btn).performClick();
		// Acknowledging sets the item's State to "5" on the server.
		waitFor("the acknowledgement", () -> item.getString("State").equals("5"));
	}
}
