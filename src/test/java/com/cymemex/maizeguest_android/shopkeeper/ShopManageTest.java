/*
 * Checks the shopkeeper's management screens reached from the shop centre, each against the test
 * server's records in backend.db. Most tests log in through centre(), open a screen from the
 * "more" panel or a centre button, act on it, then wait for a toast and read the changed server
 * record. Several tests change a record directly on the server while a screen is open, so the
 * app's request meets stale data and must be refused. The static helpers fetch(), row() and
 * dishes() are shared: fetch() asks the server directly over HTTP, row() builds list rows from
 * their adapters, and dishes() waits for the menu to load.
 */
package com.cymemex.maizeguest_android.shopkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cymemex.maizeguest_android.AppTestBase;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.VertionUpdateActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.RangerEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The shopkeeper's management jobs from the shop centre: edition, printer, promotions page, delivery
 * ranges, the menu, money from the deliverers.
 */
public class ShopManageTest extends AppTestBase {

	/**
	 * The shop's id, used to find its record in backend.db and as the preference key holding the
	 * print copy count.
	 */
	static final String SHOP = "8E4A1D60-3B2C-4F7E-A5D9-6C1B0E2F4A01";

	/** One app run, one cookie store; no progress dialog left from an earlier test's app. */
	@Before
	public void freshApp() throws Exception {
		// Points the HTTP client back at the application's cookie store, so the login cookie of
		// this run is the one sent.
		HttpUtil.getClient().setCookieStore(MyApplication.myCookieStore);
		// progressDialog is a static field in DialogTools and outlives the activities of an
		// earlier test; resetting it to null through reflection (null target for a static field)
		// keeps a dialog bound to a dead window from being reused.
		Field progress = DialogTools.class.getDeclaredField("progressDialog");
		progress.setAccessible(true);
		progress.set(null, null);
	}

	static JSONObject shop() {
		return backend.db.find("stores", "ID", SHOP);
	}

	/** The owner 13800000002 logs in, and the app, started again as the shop centre, shows the shop. */
	static KeeperCenterActivity centre() throws Exception {
		return ShopOrderTest.centre();
	}

	/** Opens the centre's "more" panel and taps one of its entries. */
	static void more(KeeperCenterActivity centre, int entry) {
		click(centre, R.id.more_btn);
		pass(500);
		click(centre, entry);
	}

	@Test
	public void switchesTheEdition() throws Exception {
		KeeperCenterActivity centre = centre();
		more(centre, R.id.vertion_set_ll);
		// Peeked rather than taken, so opened() still finds the started screen; the request is
		// needed later to return the screen's result to the centre.
		Intent request = shadowOf(centre).peekNextStartedActivityForResult().intent;
		final VertionUpdateActivity screen = opened(VertionUpdateActivity.class);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.vertion_btn1).getVisibility());
		// vertion_btn3 switches to the mini edition; the server then stores AppVersion "2".
		click(screen, R.id.vertion_btn3);
		waitFor("the switch", () -> toasted("已成功切换至迷你版"));
		assertEquals("2", shop().getString("AppVersion"));
		assertTrue(screen.isFinishing());
		// Hands the finished screen's result code and intent back to the centre as the system
		// would, so the centre knows the new edition and refuses printing and money collection.
		shadowOf(centre).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		more(centre, R.id.println_set_ll);
		assertEquals("迷你版不支持打印功能", toast());
		click(centre, R.id.account_count);
		assertEquals("不支持收账功能", toast());
	}

	/** The edition was switched elsewhere meanwhile: the server refuses, the screen stays. */
	@Test
	public void anEditionTheShopHasIsRefused() throws Exception {
		KeeperCenterActivity centre = centre();
		more(centre, R.id.vertion_set_ll);
		final VertionUpdateActivity screen = opened(VertionUpdateActivity.class);
		// Changed on the server after the screen has loaded, so the screen asks for the edition
		// the shop already has.
		shop().put("AppVersion", "1");
		click(screen, R.id.vertion_btn2);
		waitFor("the refusal", () -> toasted("店铺已是该版本"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void switchesPrintingAndCopies() throws Exception {
		KeeperCenterActivity centre = centre();
		more(centre, R.id.println_set_ll);
		final PrintlnSetActivity screen = opened(PrintlnSetActivity.class);
		// The copies section stays hidden while printing is off and appears once it is switched
		// on.
		assertEquals(View.GONE, screen.findViewById(R.id.print_ll).getVisibility());
		click(screen, R.id.print_set_ll);
		waitFor("printing on", () -> toasted("打印功能开启"));
		assertTrue(shop().getBoolean("IsUsePrinter"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.print_ll).getVisibility());
		click(screen, R.id.check_three_btn);
		// The chosen copy count is kept locally under the shop id, not sent to the server.
		assertEquals("3", SharedPreferencesUtil.gainData(screen, SHOP));
		click(screen, R.id.print_set_ll);
		waitFor("printing off", () -> toasted("打印功能关闭"));
		assertFalse(shop().getBoolean("IsUsePrinter"));
		// Switching off also updates the shop entry cached in KeeperCenterActivity.infos, not only
		// the server record.
		assertFalse(KeeperCenterActivity.infos.get(SHOP).isUsePrinter());
	}

	/** The shop became a mini edition elsewhere: it has no printing, the switch stays off. */
	@Test
	public void aMiniShopCannotPrint() throws Exception {
		KeeperCenterActivity centre = centre();
		more(centre, R.id.println_set_ll);
		final PrintlnSetActivity screen = opened(PrintlnSetActivity.class);
		// The server now says mini edition while the screen still shows the earlier state, so the
		// switch request must be refused.
		shop().put("AppVersion", "2");
		click(screen, R.id.print_set_ll);
		waitFor("the refusal", () -> toasted("迷你版不支持打印功能"));
		assertFalse(shop().getBoolean("IsUsePrinter"));
		assertEquals(View.GONE, screen.findViewById(R.id.print_ll).getVisibility());
	}

	@Test
	public void showsThePromotionsPageWithTheLogin() throws Exception {
		KeeperCenterActivity centre = centre();
		more(centre, R.id.promotion_activities_ll);
		PromotionActivitiesActivity screen = opened(PromotionActivitiesActivity.class);
		WebView web = (WebView) screen.findViewById(R.id.mWebView);
		String url = shadowOf(web).getLastLoadedUrl();
		Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
		assertTrue(url, url.contains("/CateringApi/Phone/PromotionStore/Index?key="));
		// Fetches the loaded page with the WebView's own Cookie header to check the server renders
		// the logged-in shop's promotions, ranges and phone link.
		String html = fetch(new URL(url).getFile(), headers.get("Cookie"));
		assertTrue(html, html.contains("老北京炸酱面 特价22元") && html.contains("芥末墩 赠酸梅汤一杯")
				&& html.contains("3公里以内 送餐费3元") && html.contains("href=\"tel:010-65120001\""));
		// A tel: link must be handed off as a dial intent instead of loading in the WebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:010-65120001");
		assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		// A full back key press, down then up, must finish the screen.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void switchesADeliveryRangeOff() throws Exception {
		KeeperCenterActivity centre = centre();
		more(centre, R.id.songcan_fanwei_ll);
		ServiceRangeSetActivity screen = opened(ServiceRangeSetActivity.class);
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		// Waits until both of the shop's delivery ranges are listed.
		waitFor("the ranges", () -> list.getAdapter().getCount() == 2);
		View row = row(list, 1);
		assertTrue(texts(row).contains("6公里以内"));
		String fiveKmAway = "/CateringApi/V3/Store/GetStorePage?lat=39.9537&lng=116.3975&PageIndex=0&PageSize=20";
		// The shop shows up in the store search for this location before the change and not after,
		// so only the 6 km range covers it.
		assertTrue(fetch(fiveKmAway, null).contains(SHOP));
		row.findViewById(R.id.on_off_ll).performClick();
		// Waits on the adapter's RangerEntity, which the screen updates once the server accepts.
		waitFor("the range off", () -> ((RangerEntity) list.getAdapter().getItem(1)).getDisabled());
		assertTrue(backend.db.find("deliverRanges", "Name", "6公里以内").getBoolean("Disabled"));
		assertFalse(fetch(fiveKmAway, null).contains(SHOP));
	}

	/** A range removed elsewhere meanwhile: the server refuses, the row keeps its state. */
	@Test
	public void aRangeGoneIsRefused() throws Exception {
		KeeperCenterActivity centre = centre();
		more(centre, R.id.songcan_fanwei_ll);
		ServiceRangeSetActivity screen = opened(ServiceRangeSetActivity.class);
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor("the ranges", () -> list.getAdapter().getCount() == 2);
		// Deletes the range on the server while the screen still lists it, so the toggle request
		// targets a missing record.
		backend.db.table("deliverRanges").remove(backend.db.find("deliverRanges", "Name", "6公里以内"));
		row(list, 1).findViewById(R.id.on_off_ll).performClick();
		waitFor("the refusal", () -> toasted("送餐范围不存在"));
		// The refused toggle must leave the row's entity enabled.
		assertFalse(((RangerEntity) list.getAdapter().getItem(1)).getDisabled());
	}

	/** A new dish with a photo from the album: stored with its uploaded photo, listed when the menu comes back. */
	@Test
	public void addsADishWithItsPhoto() throws Exception {
		click(centre(), R.id.menu_manager);
		// The controller is kept so that pausing and resuming the menu later triggers its reload.
		ActivityController<MenuManagerActivity> menu = openedScreen(MenuManagerActivity.class);
		final ListView list = dishes(menu.get());
		click(menu.get(), R.id.add_dish_btn);
		final EditDishesActivity edit = opened(EditDishesActivity.class);
		// The first dish type is filled in once the types arrive, and the new dish is saved with
		// its id.
		waitFor("the dish types", () -> "面食".equals(text(edit, R.id.dish_class)));
		type(edit, R.id.dish_name, "炸酱拌面");
		type(edit, R.id.dish_price, "18.5");
		type(edit, R.id.dish_orig_price, "20");
		click(edit, R.id.dish_icon);
		dialog().findViewById(R.id.sheet_album).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns a 30×21 bitmap in the "data" extra as the album pick result, which the editor
		// uploads with the dish.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 21, Bitmap.Config.ARGB_8888)));
		click(edit, R.id.save_btn);
		waitFor("the save", () -> toasted("菜式保存成功"));
		JSONObject dish = backend.db.find("dishes", "Name", "炸酱拌面");
		assertEquals(18.5, dish.getDouble("Price"), 0);
		assertEquals("2C7D9B14-6A3E-4B5F-8D20-1E9C3F7A5B01", dish.getString("DishTypeId"));
		assertTrue(dish.getBoolean("IsDiscount") && dish.getBoolean("IsValid"));
		// The stored Image path must serve a non-empty file from the server, proving the upload
		// happened.
		assertTrue(fetch(dish.getString("Image"), null).length() > 0);
		assertTrue(fetch("/CateringApi/V3/Dish/GetStoreDishes?storeId=" + SHOP, null).contains("炸酱拌面"));
		assertTrue(edit.isFinishing());
		menu.pause().resume();
		// Four dishes before, five after; the new dish is third in the list.
		waitFor("the new dish", () -> list.getAdapter().getCount() == 5);
		assertTrue(texts(row(list, 2)).contains("炸酱拌面"));
	}

	/** Scrolling the dishes to a category's first dish marks that category's title. */
	@Test
	public void theTitleFollowsTheDishes() throws Exception {
		click(centre(), R.id.menu_manager);
		final MenuManagerActivity menu = opened(MenuManagerActivity.class);
		ListView list = dishes(menu);
		int first = 0;
		// Walks data2 until the first dish whose type differs from the first dish's, i.e. the
		// first dish of the second category. This needs at least two categories, or the index runs
		// past the list's end.
		while (menu.data2.get(first).getDishTypeId().equals(menu.data2.get(0).getDishTypeId())) {
			first++;
		}
		// Scrolling that dish to the top must move the checked mark from the first category title
		// to the second.
		list.setSelection(first);
		pass(100);
		assertEquals("0", menu.data1.get(0).getChecked());
		assertEquals("1", menu.data1.get(1).getChecked());
	}

	/** The editor of the menu's first dish, opened from its row in the menu manager. */
	static EditDishesActivity firstDishEdited() throws Exception {
		click(centre(), R.id.menu_manager);
		ListView list = dishes(opened(MenuManagerActivity.class));
		// performItemClick on the first row opens the editor for that dish.
		list.performItemClick(row(list, 0), 0, 0);
		return opened(EditDishesActivity.class);
	}

	/** A listed dish edited without a new photo keeps its photo. */
	@Test
	public void editsADishKeepingItsPhoto() throws Exception {
		final EditDishesActivity edit = firstDishEdited();
		// Waiting for the shown price ensures the dish has loaded before its fields are changed.
		waitFor("the dish", () -> "22.00".equals(text(edit, R.id.dish_price)));
		assertEquals("老北京炸酱面", text(edit, R.id.dish_name));
		type(edit, R.id.dish_price, "21");
		click(edit, R.id.save_btn);
		waitFor("the save", () -> toasted("菜式保存成功"));
		JSONObject dish = backend.db.find("dishes", "Name", "老北京炸酱面");
		assertEquals(21, dish.getDouble("Price"), 0);
		// Saving without choosing a photo keeps the stored image path.
		assertEquals("/Upload/Dish/1.png", dish.getString("Image"));
	}

	/** A listed 京菜 dish switched to 川菜 and back to 京菜 gets 京菜's first flavour again, shown and stored. */
	@Test
	public void aCuisinePickedAgainOffersItsFlavours() throws Exception {
		final EditDishesActivity edit = firstDishEdited();
		waitFor("the dish", () -> "京菜".equals(text(edit, R.id.dish_caixi)));
		click(edit, R.id.dish_caixi_ll);
		ListView cuisines = (ListView) dialog().findViewById(R.id.dialog_list);
		// Row 1 of the cuisine dialog sets the flavour to that cuisine's first flavour; picking
		// row 0 again must bring back the first cuisine's first flavour, not leave the other
		// cuisine's.
		cuisines.performItemClick(row(cuisines, 1), 1, 1);
		assertEquals("麻辣", text(edit, R.id.dish_fengwei));
		click(edit, R.id.dish_caixi_ll);
		cuisines = (ListView) dialog().findViewById(R.id.dialog_list);
		cuisines.performItemClick(row(cuisines, 0), 0, 0);
		assertEquals("酱香", text(edit, R.id.dish_fengwei));
		click(edit, R.id.save_btn);
		waitFor("the save", () -> toasted("菜式保存成功"));
		assertEquals("1B5D7F9A-2C4E-4D6F-8A1C-3E5A7C9E1F01", backend.db.find("dishes", "Name", "老北京炸酱面").getString("FlavorId"));
	}

	/** What the editor checks before sending: a name, a price, prices below 32767. */
	@Test
	public void theDishEditorChecksItsFields() throws Exception {
		click(centre(), R.id.menu_manager);
		final MenuManagerActivity menu = opened(MenuManagerActivity.class);
		dishes(menu);
		click(menu, R.id.add_dish_btn);
		final EditDishesActivity edit = opened(EditDishesActivity.class);
		waitFor("the dish types", () -> "面食".equals(text(edit, R.id.dish_class)));
		click(edit, R.id.save_btn);
		assertEquals("菜式名字不能为空", toast());
		type(edit, R.id.dish_name, "炸酱拌面");
		click(edit, R.id.save_btn);
		assertEquals("请设置菜式的价格", toast());
		type(edit, R.id.dish_price, "40000");
		click(edit, R.id.save_btn);
		// 40000 exceeds the 32767 limit named above and is refused before any request is sent.
		assertEquals("现价输入无效", toast());
		// Leaves time for any request that might still go out, so the null check below means
		// nothing was stored.
		pass(1000);
		assertEquals(null, backend.db.find("dishes", "Name", "炸酱拌面"));
	}

	/** Row actions: sold out, a new sub-option, deleting a dish. */
	@Test
	public void soldOutSubOptionAndDelete() throws Exception {
		click(centre(), R.id.menu_manager);
		final MenuManagerActivity menu = opened(MenuManagerActivity.class);
		final ListView list = dishes(menu);
		// Marking the second dish sold out sets IsValid false on the server, relabels its button
		// and shows the row's tag.
		row(list, 1).findViewById(R.id.qiyong_btn).performClick();
		waitFor("sold out", () -> "启用".equals(((TextView) row(list, 1).findViewById(R.id.qiyong_btn)).getText().toString()));
		assertFalse(backend.db.find("dishes", "Name", "打卤面").getBoolean("IsValid"));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.no_tag).getVisibility());
		row(list, 1).findViewById(R.id.xifen_btn).performClick();
		DisheXiFenActivity option = opened(DisheXiFenActivity.class);
		assertEquals("打卤面", text(option, R.id.title_name));
		// An empty sub-option form is refused on the device with a toast.
		click(option, R.id.submmit_btn);
		assertEquals("请将信息填写完整", toast());
		type(option, R.id.xifenxiang_et, "加蛋");
		type(option, R.id.now_price, "23");
		click(option, R.id.submmit_btn);
		waitFor("the sub-option", () -> toasted("成功为打卤面添加一细分项加蛋"));
		assertEquals(23, backend.db.find("dishItems", "Name", "加蛋").getDouble("Price"), 0);
		// Enters delete mode, which brings up each row's delete button.
		click(menu, R.id.delete_menu_order);
		row(list, 2).findViewById(R.id.delete_btn_ll).performClick();
		waitFor("the delete", () -> toasted("成功删除菜式"));
		assertEquals(null, backend.db.find("dishes", "Name", "拍黄瓜"));
		// Four dishes minus the deleted one leaves three.
		assertEquals(3, list.getAdapter().getCount());
	}

	/** 菜单管理 tapped while the shop centre is still loading its shop opens nothing; once the shop is in, the menu. */
	@Test
	public void theMenuWaitsForTheShop() throws Exception {
		centre();
		pass(1000); // the first centre's last answers
		// A second centre created from scratch; while KeeperCenterActivity.infos does not yet hold
		// the shop, the menu button must start nothing.
		KeeperCenterActivity again = Robolectric.buildActivity(KeeperCenterActivity.class).setup().get();
		click(again, R.id.menu_manager);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		waitFor("the shop", () -> KeeperCenterActivity.infos.containsKey(SHOP));
		click(again, R.id.menu_manager);
		// Once the shop is loaded, the menu opens with the shop's id in its "storeId" extra.
		assertEquals(SHOP, opened(MenuManagerActivity.class).getIntent().getStringExtra("storeId"));
	}

	/** A dish's sub-options from its row: edit one, delete one. */
	@Test
	public void editsAndDeletesSubOptions() throws Exception {
		click(centre(), R.id.menu_manager);
		final MenuManagerActivity menu = opened(MenuManagerActivity.class);
		final ListView list = dishes(menu);
		// Each dish row holds its own list of sub-options; row 0's first option is the one edited
		// below.
		ListView options = (ListView) row(list, 0).findViewById(R.id.classify_lv);
		assertTrue(texts(row(options, 0)).contains("小碗"));
		options.performItemClick(row(options, 0), 0, 0);
		DisheXiFenActivity option = opened(DisheXiFenActivity.class);
		type(option, R.id.now_price, "17");
		click(option, R.id.submmit_btn);
		waitFor("the edit", () -> toasted("保存成功"));
		assertEquals(17, backend.db.find("dishItems", "Name", "小碗").getDouble("Price"), 0);
		click(menu, R.id.delete_menu_order);
		// Looked up again after entering delete mode, since row() builds a fresh view that shows
		// the delete buttons.
		options = (ListView) row(list, 0).findViewById(R.id.classify_lv);
		row(options, 1).findViewById(R.id.delete_btn_ll).performClick();
		waitFor("the delete", () -> toasted("成功删除细分项"));
		assertEquals(null, backend.db.find("dishItems", "Name", "大碗"));
	}

	/**
	 * The delivery time of the open check; tests find that check's server record by it.
	 */
	static final String CHECK_TIME = "2015-06-01 12:15:00";

	/** The open check of the deliverer 李师傅 (打卤面, 芥末墩 of one order): collected from the list, then its detail. */
	@Test
	public void collectsMoneyFromADeliverer() throws Exception {
		click(centre(), R.id.account_count);
		RoomAccountActivity accounts = opened(RoomAccountActivity.class);
		ListView list = ((PullToRefreshListView) accounts.findViewById(R.id.product_lv1)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter with header views, so the checks are read
		// from the wrapped adapter.
		final ListAdapter checks = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor("the checks", () -> checks.getCount() == 2);
		View row = checks.getView(0, null, list);
		// The first check row must show the deliverer, time and the 35 owed; the second check owes
		// 26.
		assertTrue(texts(row), texts(row).contains("李师傅\n" + CHECK_TIME + "\n应收:\n35元"));
		assertTrue(texts(checks.getView(1, null, list)).contains("26元"));
		row.findViewById(R.id.receivables_btn).performClick();
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("应收账款: 35元"));
		((EditText) dialog().findViewById(R.id.shishou_money_et)).setText("30");
		dialog().findViewById(R.id.submmit_btn).performClick();
		waitFor("the collection", () -> toasted("收账成功"));
		JSONObject check = backend.db.find("deliveChecks", "DeliveTime", CHECK_TIME);
		assertEquals("1", check.getString("State"));
		assertEquals("30", check.getString("ActualAmount"));
		// Position 1 in the list is check 0 of the wrapped adapter, because the list's header
		// takes position 0.
		list.performItemClick(checks.getView(0, null, list), 1, 0);
		final RoomAccountDetailActivity detail = opened(RoomAccountDetailActivity.class);
		final ListView orders = (ListView) detail.findViewById(R.id.list_view);
		waitFor("the dishes", () -> orders.getAdapter().getCount() == 1);
		String shown = texts(detail.getWindow().getDecorView()) + texts(row(orders, 0));
		// The detail must show the amount collected, the two portions of the order, both dishes
		// and the order total.
		assertTrue(shown, shown.contains("30元") && shown.contains("送餐份数: 2份") && shown.contains("打卤面")
				&& shown.contains("芥末墩(赠酸梅汤一杯)") && shown.contains("￥35.0"));
	}

	/** Collecting in the detail: an amount is needed; a check collected elsewhere meanwhile is refused. */
	@Test
	public void theDetailCollectsOnce() throws Exception {
		click(centre(), R.id.account_count);
		RoomAccountActivity accounts = opened(RoomAccountActivity.class);
		ListView list = ((PullToRefreshListView) accounts.findViewById(R.id.product_lv1)).getRefreshableView();
		final ListAdapter checks = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor("the checks", () -> checks.getCount() == 2);
		list.performItemClick(checks.getView(0, null, list), 1, 0);
		RoomAccountDetailActivity detail = opened(RoomAccountDetailActivity.class);
		click(detail, R.id.receivables_btn);
		dialog().findViewById(R.id.submmit_btn).performClick();
		// An empty amount is refused on the device before any request.
		assertEquals("请填写实际所收的款项", toast());
		click(detail, R.id.receivables_btn);
		((EditText) dialog().findViewById(R.id.shishou_money_et)).setText("35");
		dialog().findViewById(R.id.submmit_btn).performClick();
		waitFor("the collection", () -> toasted("收账成功"));
		assertEquals(View.GONE, detail.findViewById(R.id.receivables_btn).getVisibility());
		// The detail sets this static flag so the list knows to reload.
		assertTrue(RoomAccountActivity.hasRefreshRoomAccountPage);
		// This row comes from the list's adapter, which has not reloaded and still shows the check
		// as open; collecting again must be refused and leave the amount at 35.
		checks.getView(0, null, list).findViewById(R.id.receivables_btn).performClick();
		((EditText) dialog().findViewById(R.id.shishou_money_et)).setText("20");
		dialog().findViewById(R.id.submmit_btn).performClick();
		waitFor("the refusal", () -> toasted("收账失败"));
		assertEquals("35", backend.db.find("deliveChecks", "DeliveTime", CHECK_TIME).getString("ActualAmount"));
	}

	/** 退餐 in a check's detail, each dialog starting on its first reason. */
	@Test
	public void theDetailTakesBackDishes() throws Exception {
		click(centre(), R.id.account_count);
		RoomAccountActivity accounts = opened(RoomAccountActivity.class);
		ListView list = ((PullToRefreshListView) accounts.findViewById(R.id.product_lv1)).getRefreshableView();
		final ListAdapter checks = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor("the checks", () -> checks.getCount() == 2);
		list.performItemClick(checks.getView(0, null, list), 1, 0);
		final ListView orders = (ListView) opened(RoomAccountDetailActivity.class).findViewById(R.id.list_view);
		waitFor("the dishes", () -> orders.getAdapter().getCount() == 1);
		ListView dishes = (ListView) row(orders, 0).findViewById(R.id.menu_order_item_listview);
		// The second dish gets the second reason, chosen in the dialog; the first dish's dialog is
		// confirmed without choosing, so it must start on the first reason again.
		row(dishes, 1).findViewById(R.id.dish_status).performClick();
		dialog().findViewById(R.id.change_be2).performClick();
		dialog().findViewById(R.id.queding_btn).performClick();
		waitFor("the first", () -> toasted("退餐成功"));
		row(dishes, 0).findViewById(R.id.dish_status).performClick();
		dialog().findViewById(R.id.queding_btn).performClick();
		// The record is looked up before the request; the server updates that same object, so the
		// wait sees the new Reason.
		JSONObject second = backend.db.find("orderItems", "DishName", "打卤面");
		waitFor("the second", () -> second.optString("Reason").endsWith("已取消"));
		assertEquals("【取消通知】老北京炸酱面馆：由于签收出现问题，您点的打卤面已取消", second.getString("Reason"));
		assertTrue(backend.db.find("orderItems", "DishName", "芥末墩").getString("Reason").contains("由于菜式或送餐问题"));
	}

	/** Quick settling: the wheel shows 全部 and each deliverer owing; settling 李师傅 collects all he owes. */
	@Test
	public void settlesADelivererAtOnce() throws Exception {
		click(centre(), R.id.account_count);
		RoomAccountActivity accounts = opened(RoomAccountActivity.class);
		click(accounts, R.id.fast_account_btn);
		final RapidAccountsActivity rapid = opened(RapidAccountsActivity.class);
		// The wheel starts on the entry for all deliverers, whose total is the one open check's
		// 35.
		waitFor("what is owed", () -> "35.00".equals(text(rapid, R.id.yingshou_money)));
		WheelView wheel = (WheelView) rapid.findViewById(R.id.wheel_view);
		// Item 1 is the single deliverer owing; settling him collects the full 35 and closes the
		// screen.
		wheel.setCurrentItem(1);
		assertEquals("35.00", text(rapid, R.id.yingshou_money));
		click(rapid, R.id.submmit_btn);
		waitFor("the settling", () -> toasted("收账成功"));
		JSONObject check = backend.db.find("deliveChecks", "DeliveTime", CHECK_TIME);
		assertEquals("1", check.getString("State"));
		assertEquals("35", check.getString("ActualAmount"));
		assertTrue(rapid.isFinishing());
	}

	/** Quick settling 赵师傅 (拍黄瓜 taken out), then the wheel's next deliverer 李师傅: both collected. */
	@Test
	public void settlesTheNextDelivererAfterwards() throws Exception {
		// Records the third dish as delivered by a second deliverer, giving him 12 to pay on top
		// of the first check's 35: 47 in all.
		backend.db.find("orderItems", "DishName", "拍黄瓜").put("State", "3").put("DeliverType", "1")
				.put("DeliverID", "B2D4F6A8-3C5E-4A7B-9D1F-6E8A0C2E4B02").put("DeliveTime", "2015-06-01 12:20:00");
		click(centre(), R.id.account_count);
		RoomAccountActivity accounts = opened(RoomAccountActivity.class);
		click(accounts, R.id.fast_account_btn);
		final RapidAccountsActivity rapid = opened(RapidAccountsActivity.class);
		waitFor("what is owed", () -> "47.00".equals(text(rapid, R.id.yingshou_money)));
		((WheelView) rapid.findViewById(R.id.wheel_view)).setCurrentItem(1);
		// Wheel item 1 is now the second deliverer with his 12.
		assertEquals("12.00", text(rapid, R.id.yingshou_money));
		click(rapid, R.id.submmit_btn);
		waitFor("the first settling", () -> toasted("收账成功"));
		// The next toast has the same text as the one before, so the test waits for the toast
		// count to grow instead of matching text.
		int toasts = ShadowToast.shownToastCount();
		// The screen stays open after the first settling and its wheel moves to the next
		// deliverer, so a second submit collects the first check.
		click(rapid, R.id.submmit_btn);
		waitFor("the answer", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("收账成功", toast());
		assertEquals("1", backend.db.find("deliveChecks", "DeliveTime", CHECK_TIME).getString("State"));
	}

	/** Nothing to collect: no platform checks; with every check collected the wheel is empty. */
	@Test
	public void nothingToCollect() throws Exception {
		// A copy made through toString() is a separate object, so changing its ID and time leaves
		// the collected check it was copied from untouched.
		backend.db.insert("deliveChecks", new JSONObject(backend.db.find("deliveChecks", "State", "1").toString())
				.put("ID", "A7C9E1B3-6D8F-4A0C-B2E4-9F1A3C5E7D02").put("DeliveTime", CHECK_TIME));
		click(centre(), R.id.account_count);
		final RoomAccountActivity accounts = opened(RoomAccountActivity.class);
		click(accounts, R.id.tvTag2);
		// The platform tab lists no checks and shows its empty message.
		waitFor("the platform tab", () -> texts(accounts.findViewById(R.id.content_fl2)).contains("暂时没有玉米送餐的账单"));
		click(accounts, R.id.fast_account_btn);
		RapidAccountsActivity rapid = opened(RapidAccountsActivity.class);
		// Leaves time for the owed deliverers to load, so an empty wheel is the result and not a
		// load still in progress.
		pass(1000);
		click(rapid, R.id.submmit_btn);
		assertEquals("请选择快速结账对象", toast());
	}

	/** What the server answers at a path (as a WebView or another app would ask it), with a cookie header or none. */
	static String fetch(String path, String cookie) throws Exception {
		// The host comes from the maizeguest.server system property; only the path is passed in.
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("maizeguest.server") + path)
				.openConnection();
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		// getInputStream throws for an error status, so a refused request fails the test instead
		// of returning text. The body is read whole and decoded as UTF-8.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The list's row at a position, as the list shows it. */
	static View row(ListView list, int position) {
		// Makes the list lay out its rows first; the row returned is then built anew by the
		// adapter, so it shows the data as of this call.
		shadowOf(list).populateItems();
		return list.getAdapter().getView(position, null, list);
	}

	/** The menu screen's dish list once the shop's dishes are in it. */
	static ListView dishes(final MenuManagerActivity menu) throws Exception {
		// The list view may not exist yet, so it is checked for null before its adapter is read.
		waitFor("the dishes", () -> menu.findViewById(R.id.classify_detail_listview) != null
				&& ((ListView) menu.findViewById(R.id.classify_detail_listview)).getAdapter().getCount() > 0);
		return (ListView) menu.findViewById(R.id.classify_detail_listview);
	}
}
