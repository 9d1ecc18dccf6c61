/*
 * Checks that packets the test dish server pushes reach the logged-in app over its live connection
 * and change the screens that observe them. newRun drops both held clients, empties both observer
 * lists and resets MyApplication.notificationType, so each test starts with no connection. start
 * seeds the login preferences for a role, launches WelcomeActivity and takes the role's home
 * screen. It then waits until backend.dish.send to the role's id succeeds, which marks the
 * connection as live. Each test then sends a packet type and waits for its effect on screen, in
 * preferences or on the connection.
 */
package com.cymemex.maizeguest_android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cymemex.maizeguest_android.AppTestBase;
import com.cymemex.maizeguest_android.ChangeDishActivity;
import com.cymemex.maizeguest_android.ExchangeGiftsActivity;
import com.cymemex.maizeguest_android.HomeActivity;
import com.cymemex.maizeguest_android.MyOrderActivity;
import com.cymemex.maizeguest_android.OrderDetailActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.deliver.CommonDliverTaskOrderActivity;
import com.cymemex.maizeguest_android.deliver.DeliverCenterActivity;
import com.cymemex.maizeguest_android.deliver.WaitingDeliveryActivity;
import com.cymemex.maizeguest_android.shopkeeper.KeeperCenterActivity;
import com.cymemex.maizeguest_android.shopkeeper.OrderManagerActivity;
import com.cymemex.maizeguest_android.shopkeeper.RoomAccountActivity;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.welcome.WelcomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Packets the dish server sends reach the logged-in app through its live connection (made at the
 * start's login as the app makes it) and are dispatched to the screens observing them.
 */
public class LivePacketTest extends AppTestBase {

	/**
	 * Connection ids that the dish server addresses packets to, one per role; SHOP is the shop key
	 * the shop centre loads.
	 */
	static final String CUSTOMER = "5B0C7E2A-1F3D-4C8A-9E61-2D4F8A3B7C01";
	static final String BOSS = "5B0C7E2A-1F3D-4C8A-9E61-2D4F8A3B7C02";
	static final String DELIVERER = "5B0C7E2A-1F3D-4C8A-9E61-2D4F8A3B7C03";
	static final String SHOP = "8E4A1D60-3B2C-4F7E-A5D9-6C1B0E2F4A01";

	/** A new app run: no connection, no observing screen. */
	@Before
	public void newRun() {
		DishOrderClient.deleteCusDishClient1();
		DishOrderClient.deleteDeliverDishClient1();
		AndroidClientServiceConfig.getDishServerObservers().clear();
		DeliveryServiceConfig.getDishServerObservers().clear();
		MyApplication.notificationType = 0;
	}

	/** The app started logged in with a role (clientId) and account; the role's home screen once the dish server knows it. */
	static <T extends Activity> T start(String role, String phone, Class<T> home, final String live) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Role 1 opens HomeActivity, 2 opens KeeperCenterActivity and 3 opens
		// DeliverCenterActivity in the tests below.
		SharedPreferencesUtil.leaveData(app, "clientId", role);
		SharedPreferencesUtil.leaveData(app, "isLogin", "1");
		SharedPreferencesUtil.leaveData(app, "userName", phone);
		SharedPreferencesUtil.leaveData(app, "passWord", "123456");
		// The welcome screen logs in from these preferences and starts the next screen, so the
		// wait below must see a started activity before opened can take it.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		T screen = opened(home);
		// Packet 3001 is the probe: send returns true once the server holds a connection for the
		// id, and false after that connection closes.
		waitFor("the live connection", () -> backend.dish.send(live, 3001, null));
		return screen;
	}

	/** A shop's acceptance pops up on the customer's screen with a vibration; a login elsewhere logs the app out. */
	@Test
	public void customerPackets() throws Exception {
		start("1", "13800000001", HomeActivity.class, CUSTOMER);
		backend.dish.send(CUSTOMER, 3014, new JSONObject().put("ShopName", "老北京炸酱面馆").put("DishName", "炸酱面"));
		// 3014 is the shop's acceptance; its dialog title is the shop name and its text names the
		// dish.
		waitFor("the acceptance", () -> !dialogText(R.id.title_str).isEmpty());
		assertEquals("老北京炸酱面馆", dialogText(R.id.title_str));
		assertEquals("您点的炸酱面已被接单，请耐心等待!", dialogText(R.id.content_str));
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// The acceptance also vibrates for 500 ms.
		assertEquals(500, shadowOf(vibrator).getMilliseconds());

		// 1005 reports a login from another device.
		backend.dish.send(CUSTOMER, 1005, new JSONObject().put("DeviceName", "小米手机").put("Timestamp", "2015-06-01 12:00:00"));
		waitFor("the warning", () -> "异常登录提醒".equals(dialogText(R.id.title_str)));
		assertTrue(dialogText(R.id.content_str).contains("于2015年06月01日 12:00在其他地方登录。登录设备是\"小米手机\""));
		// The app marks itself logged out and its connection closes, which the failing probe
		// shows.
		assertEquals("0", SharedPreferencesUtil.gainData(RuntimeEnvironment.getApplication(), "isLogin"));
		waitFor("the disconnection", () -> !backend.dish.send(CUSTOMER, 3001, null));
	}

	/** A lost connection offers the reconnect bar; a tap connects again without holding up the screen, then the bar goes. */
	@Test
	public void reconnectFromTheBar() throws Exception {
		final HomeActivity home = start("1", "13800000001", HomeActivity.class, CUSTOMER);
		// Stopping the server drops the connection and brings up the bar.
		backend.dish.stop();
		waitFor("the reconnect bar", () -> screenTexts(home).contains("与服务器的连接已断开，点击重新连接"));
		backend.dish.start();
		click(home, R.id.huangtiao_ll);
		// Checked straight after the click with no wait: the reconnect runs on a pool thread, so
		// the UI thread already shows the progress text.
		assertTrue(screenTexts(home).contains("正在重新连接..."));
		// The bar's strip leaves the view tree once the reconnect succeeds, and the probe then
		// confirms the new connection.
		waitFor("the bar gone", () -> home.findViewById(R.id.huangtiao_ll) == null);
		assertTrue(backend.dish.send(CUSTOMER, 3001, null));
	}

	/** The shop centre is told its shop changed; a quick settling made elsewhere refreshes the open account list. */
	@Test
	public void shopPackets() throws Exception {
		KeeperCenterActivity centre = start("2", "13800000002", KeeperCenterActivity.class, BOSS);
		// Waits until the shop list holds SHOP and a current shop is chosen before sending.
		waitFor("the shop", () -> KeeperCenterActivity.infos.containsKey(SHOP) && KeeperCenterActivity.nowShopInfo != null);
		// 3114 tells the shop centre that its shop changed.
		backend.dish.send(BOSS, 3114, new JSONObject().put("ChangedDetail", "{}"));
		waitFor("the notice", () -> "您店铺的状态发生了改变，请重新进入店铺".equals(dialogText(R.id.content_str)));

		click(centre, R.id.account_count);
		RoomAccountActivity accounts = opened(RoomAccountActivity.class);
		final ListView list = ((PullToRefreshListView) accounts.findViewById(R.id.product_lv1)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter under a header, so the rows are read from the
		// wrapped adapter.
		final ListAdapter checks = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor("the checks", () -> checks.getCount() == 2);
		// The open check is settled directly in the backend data, as if from elsewhere; 3116 then
		// asks the app to refresh.
		JSONObject open = backend.db.find("deliveChecks", "State", "0");
		open.put("State", "1").put("ActualAmount", "35");
		backend.dish.send(BOSS, 3116, new JSONObject());
		waitFor("the refreshed list", () -> checks.getCount() > 0
				&& checks.getView(0, null, list).findViewById(R.id.receivables_btn).getVisibility() == View.GONE);
		assertTrue(texts(checks.getView(0, null, list)).contains("35元"));
		// Sleeping and then pass(100) give any late reload time to land; the list must still hold
		// 2 rows and not a duplicated set.
		Thread.sleep(500);
		pass(100);
		assertEquals(2, checks.getCount());
	}

	/** Each screen that observes the live packets stops observing them once it is closed. */
	@Test
	public void closedScreensStopObserving() throws Exception {
		// The extras give the screens the ids they read at start; blank values are enough here.
		Intent extras = new Intent().putExtra("orderId", "").putExtra("storeId", "").putExtra("shopID", SHOP).putExtra("bossID", BOSS)
				.putExtra("AppVersion", "");
		for (Class<? extends Activity> screen : Arrays.asList(MyOrderActivity.class, OrderDetailActivity.class, ChangeDishActivity.class,
				ExchangeGiftsActivity.class, OrderManagerActivity.class, RoomAccountActivity.class)) {
			// Each screen is built, set up and destroyed, and then must be absent from the
			// customer observer list.
			Activity closed = Robolectric.buildActivity(screen, extras).setup().destroy().get();
			assertFalse(screen.getName(), AndroidClientServiceConfig.getDishServerObservers().contains(closed));
		}
		// The deliverer's screens are checked against the delivery observer list instead.
		for (Class<? extends Activity> screen : Arrays.asList(DeliverCenterActivity.class, WaitingDeliveryActivity.class, CommonDliverTaskOrderActivity.class)) {
			Activity closed = Robolectric.buildActivity(screen, extras).setup().destroy().get();
			assertFalse(screen.getName(), DeliveryServiceConfig.getDishServerObservers().contains(closed));
		}
	}

	/** A new platform task sent to the deliverer marks the deliverer's centre. */
	@Test
	public void delivererPackets() throws Exception {
		final DeliverCenterActivity centre = start("3", "13800000003", DeliverCenterActivity.class, DELIVERER);
		// 3205 is a new platform task, and it makes the mark on the centre visible.
		backend.dish.send(DELIVERER, 3205, new JSONObject().put("TaskDetail", "{}"));
		waitFor("the task mark", () -> centre.findViewById(R.id.has_order_tag).getVisibility() == View.VISIBLE);
	}
}
