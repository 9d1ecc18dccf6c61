/*
 * Covers the deliverer's side in three set-ups: a shop deliverer, a platform deliverer and an
 * invited user with no shop. center() seeds the login, runs the welcome screen under role "3" and
 * returns the centre's controller once its content view is filled. Tests then open the centre's
 * screens, edit backend rows, and push dish server packets or read the commands the app sent. They
 * check the shown text, the backend's item states and marks, and those commands. newRun() resets
 * static clients, observers and flags, and some tests call it again to start a second app run
 * inside one test. Helpers for signing draw a lock pattern with touch events on the signing
 * screen's pattern view.
 */
package com.cymemex.maizeguest_android.deliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cymemex.maizeguest_android.AppTestBase;
import com.cymemex.maizeguest_android.HomeActivity;
import com.cymemex.maizeguest_android.LoginActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.DeliveryServiceConfig;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.locus.OrderSignActivity;
import com.cymemex.maizeguest_android.welcome.WelcomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The deliverer's jobs: the centre (own shop, platform deliverer, none), invitations, grabbing platform
 * tasks, delivering (marks, the arriving notice, live packets), the customer's pattern signature,
 * delivered orders, the month's report and scanning a code.
 */
public class DeliverTest extends AppTestBase {

	/**
	 * Phone numbers of the seeded accounts: a deliverer bound to a shop, a platform deliverer and
	 * a user with a pending invitation.
	 */
	static final String SHOP_DELIVERER = "13800000003";
	static final String PLATFORM_DELIVERER = "13800000004";
	static final String INVITED = "13800000005";
	/**
	 * Order item ids the shop deliverer has out, whose states and marks the tests read back.
	 */
	static final String NOODLES = "F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E03";
	static final String MUSTARD = "F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E04";
	/**
	 * The seeded open platform task.
	 */
	static final String TASK = "D6A8C0E2-7F9B-4D1C-8E3A-5B7D9F1A3C01";

	/** A new app run: its own dish clients, no screens listening from an earlier run. */
	@Before
	public void newRun() {
		// Static dish clients and observers outlive an activity, so they are cleared here and
		// again wherever a test begins a second run.
		DishOrderClient.deleteDeliverDishClient();
		DishOrderClient.deleteCusDishClient();
		DeliveryServiceConfig.getDishServerObservers().clear();
		// The task flag is static as well, and it is checked after task packets.
		DeliverCenterActivity.hasCommoOrder = false;
		MyApplication.isDeliverClientFresh = false;
	}

	static JSONObject row(String table, String key, String value) {
		// Returns the first matching backend row, or null when none matches, as the refused
		// invitation test relies on.
		return backend.db.find(table, key, value);
	}

	static String userId(String phone) throws Exception {
		return row("users", "TelPhone", phone).getString("ID");
	}

	/** The last command the dish server got under that name, or null. */
	static JSONObject sent(String cmd) throws Exception {
		JSONObject last = null;
		// Keeps scanning after a match, so the latest of several commands with the same name wins.
		for (JSONObject c : backend.dish.commands()) {
			if (c.getString("cmd").equals(cmd)) {
				last = c;
			}
		}
		return last;
	}

	/** Whether the user's deliverer dish client (device type 5) has logged in to the dish server. */
	static boolean deliverClient(String userId) throws Exception {
		for (JSONObject c : backend.dish.commands()) {
			// A DOLogin command counts only if it is for this user and comes from device type 5;
			// the app's other dish client does not satisfy it.
			if (c.getString("cmd").equals("DOLogin") && userId.equals(c.optString("user")) && c.getInt("deviceType") == 5) {
				return true;
			}
		}
		return false;
	}

	/** README's start as a deliverer who logged in before: the splash, then the centre once it shows who he is. */
	static ActivityController<DeliverCenterActivity> center(String phone) throws Exception {
		sp("isLogin", "1");
		sp("userName", phone);
		sp("passWord", "123456");
		return center();
	}

	/** README's start in the deliverer's role (the side menu's 送餐员端 keeps role "3"). */
	static ActivityController<DeliverCenterActivity> center() throws Exception {
		sp("clientId", "3");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The start is done once a clientID preference (capital ID, a different key from clientId
		// above) is stored and a next activity was started.
		waitFor("the login on start", () -> !sp("clientID").isEmpty() && started());
		ActivityController<DeliverCenterActivity> c = openedScreen(DeliverCenterActivity.class);
		ViewGroup content = (ViewGroup) c.get().findViewById(R.id.content_fl);
		// The centre fills content_fl with the view for the deliverer's kind, so an empty
		// container means his data has not arrived yet.
		waitFor("the deliverer's view", () -> content.getChildCount() > 0);
		pass(500);
		return c;
	}

	/** The centre's 待送, then the list of what he has out. */
	static WaitingDeliveryActivity waiting(DeliverCenterActivity center) throws Exception {
		click(center, R.id.daisong_btn);
		WaitingDeliveryActivity w = openedScreen(WaitingDeliveryActivity.class).get();
		// Either orders were loaded or the empty-list hint is shown; both mean the request has
		// finished.
		waitFor("the orders to deliver", () -> !w.data.isEmpty() || screenTexts(w).contains("暂时没有可派送的订单"));
		pass(200);
		return w;
	}

	/** The customer draws the pattern through the points (0-8, left to right, top to bottom). */
	static void draw(Activity sign, int... points) {
		View v = sign.findViewById(R.id.mLocusPassWordView);
		// The pattern grid is taken as the largest centred square split into 3×3 cells.
		float side = Math.min(v.getWidth(), v.getHeight()), cell = side / 3;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			// Each point aims at the centre of its cell: in a 300×400 view, side is 300, cell is
			// 100 and the vertical offset is 50, so point 5 (column 2, row 1) lands at x 250, y
			// 200.
			float x = (v.getWidth() - side) / 2 + cell * (points[i] % 3) + cell / 2;
			float y = (v.getHeight() - side) / 2 + cell * (points[i] / 3) + cell / 2;
			// The first point presses and the rest move; all events share one timestamp, and an
			// empty array dispatches nothing.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			// The lift is sent at the last point, so a single point gives a press followed
			// straight away by a lift.
			if (i == points.length - 1) {
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		pass(100);
	}

	static String state(String itemId) throws Exception {
		return row("orderItems", "ID", itemId).getString("State");
	}

	/** Taps a row of a list inside the screen (the id of the list, the row's place in it). */
	static void tapRow(Activity screen, int list, int row) {
		ListView l = (ListView) screen.findViewById(list);
		// getChildAt counts only visible children, so row is both the child index and the position
		// only while the list is scrolled to the top.
		l.performItemClick(l.getChildAt(row), row, row);
		pass(200);
	}

	@Test
	public void shopDelivererLogsInAndOpensHisCentre() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user_name, SHOP_DELIVERER);
		type(login, R.id.pass_word, "123456");
		click(login, R.id.login_btn);
		// Logging in from the login screen starts HomeActivity, not the centre; the centre is then
		// opened by its own start without seeding, since the login is already stored.
		waitFor("home", DeliverTest::started);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		DeliverCenterActivity center = center().get();
		// Screen texts join with newlines, so this checks the shop name directly followed by the
		// three centre buttons.
		assertTrue(screenTexts(center), screenTexts(center).contains("老北京炸酱面馆\n待送\n已送\n统计"));
		// The task area stays hidden for a shop deliverer; the platform test below shows it.
		assertEquals(View.GONE, center.findViewById(R.id.renwu_rl).getVisibility());
		String id = userId(SHOP_DELIVERER);
		assertEquals(id, DeliveryServiceConfig.deliverID);
		waitFor("the deliverer's dish client", () -> deliverClient(id));
		// The top-left button opens the side view with the deliverer's nickname.
		click(center, R.id.top_return);
		assertEquals("李师傅", text(center, R.id.nick_name));
	}

	@Test
	public void shopDelivererComesBackFromHisOrdersOut() throws Exception {
		ActivityController<DeliverCenterActivity> c = center(SHOP_DELIVERER);
		WaitingDeliveryActivity waiting = waiting(c.get());
		assertFalse(waiting.data.isEmpty());
		click(waiting, R.id.top_return);
		// Pausing and resuming the centre reloads its stores behind a spinner dialog; the text is
		// checked once that spinner is gone.
		c.pause().resume();
		Dialog spinner = ShadowDialog.getLatestDialog();
		waitFor("the stores reloaded", () -> !spinner.isShowing());
		assertTrue(screenTexts(c.get()).contains("老北京炸酱面馆\n待送"));
	}

	@Test
	public void platformDelivererAndUserWithoutShop() throws Exception {
		DeliverCenterActivity platform = center(PLATFORM_DELIVERER).get();
		assertTrue(screenTexts(platform).contains("暂无送餐任务"));
		assertEquals(View.VISIBLE, platform.findViewById(R.id.renwu_rl).getVisibility());
		// A platform deliverer sees the task area and its mark while a task is open.
		assertEquals(View.VISIBLE, platform.findViewById(R.id.has_order_tag).getVisibility());
		assertEquals(userId(PLATFORM_DELIVERER), DeliveryServiceConfig.deliverID);
		// The second half is a fresh app run for another account in the same test.
		newRun();
		// Setting the invitation to State "2" in advance means this user is offered nothing and
		// has no shop.
		row("deliverInvites", "UserId", userId(INVITED)).put("State", "2");
		DeliverCenterActivity none = center(INVITED).get();
		assertTrue(screenTexts(none).contains("您还没有绑定店铺，暂时不能送餐"));
		click(none, R.id.daisong_btn);
		// Without a shop, 待送 opens no screen and no dialog.
		assertFalse(started());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void invitedUserAgreesAndDeliversForTheShop() throws Exception {
		DeliverCenterActivity center = center(INVITED).get();
		waitFor("the invitation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Dialog invite = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(texts(invite.getWindow().getDecorView()).contains("川味小厨对您发起了送餐员任职邀请，同意后您将成为对方的送餐员!"));
		invite.findViewById(R.id.queding_btn).performClick();
		waitFor("the answer", () -> "您已成为川味小厨的送餐员".equals(toast()));
		waitFor("the shop's view", () -> screenTexts(center).contains("川味小厨\n待送"));
		JSONObject deliverer = row("deliverers", "UserId", userId(INVITED));
		// Agreeing binds the user as a deliverer of the inviting shop, marks the invitation "1"
		// and tells the shop through the dish server.
		assertEquals("8E4A1D60-3B2C-4F7E-A5D9-6C1B0E2F4A02", deliverer.getString("StoreId"));
		assertEquals("1", row("deliverInvites", "UserId", userId(INVITED)).getString("State"));
		waitFor("the shop told", () -> sent("DOResponseDeliverOffer") != null);
	}

	@Test
	public void refusedInvitationIsNotOfferedAgain() throws Exception {
		center(INVITED);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancle_btn).performClick();
		// Refusing stores State "2" and creates no deliverer row.
		waitFor("the answer", () -> "2".equals(row("deliverInvites", "UserId", userId(INVITED)).getString("State")));
		assertNull(row("deliverers", "UserId", userId(INVITED)));
		// The alert dialog record is reset so the check after the second run sees only dialogs
		// shown there.
		ShadowAlertDialog.reset();
		newRun();
		DeliverCenterActivity again = center(INVITED).get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(screenTexts(again).contains("您还没有绑定店铺"));
	}

	@Test
	public void platformDelivererGrabsATask() throws Exception {
		ActivityController<DeliverCenterActivity> c = center(PLATFORM_DELIVERER);
		DeliverCenterActivity center = c.get();
		click(center, R.id.task_btn);
		CommonDliverTaskOrderActivity tasks = openedScreen(CommonDliverTaskOrderActivity.class).get();
		waitFor("the open tasks", () -> screenTexts(tasks).contains("川味小厨"));
		// Task total: 18.00 + 2.00 packing for the dish, 2.00 for rice and 2.00 delivery make
		// 24.00.
		assertTrue(screenTexts(tasks), screenTexts(tasks).contains("北京市东城区东单三条6号\n麻婆豆腐\n￥18.00+2.00\n米饭\n￥2.00\n配送费\n￥2.00\n合计:\n￥24.00"));
		click(tasks, R.id.qiangdan_btn);
		waitFor("the task taken", () -> "抢单成功".equals(toast()));
		String me = row("deliverers", "UserId", userId(PLATFORM_DELIVERER)).getString("ID");
		// Grabbing writes the deliverer's id both on the task and on its order items.
		assertEquals(me, row("deliveTasks", "ID", TASK).getString("DeliverId"));
		assertEquals(me, row("orderItems", "DeliveTaskId", TASK).getString("DeliverID"));
		waitFor("the empty list", () -> screenTexts(tasks).contains("暂无") || !screenTexts(tasks).contains("川味小厨"));
		assertNotNull(sent("DOAcceptDeliveTask"));
		// Resuming the centre reloads it, so the taken task now shows its shop and one order and
		// drops the open-task mark.
		c.pause().resume();
		waitFor("the shop he delivers for", () -> text(center, R.id.store_name).equals("川味小厨"));
		assertEquals("1", text(center, R.id.order_number));
		assertEquals(View.GONE, center.findViewById(R.id.has_order_tag).getVisibility());
		click(center, R.id.switcher);
		WaitingDeliveryActivity waiting = openedScreen(WaitingDeliveryActivity.class).get();
		waitFor("his order", () -> screenTexts(waiting).contains("北京市东城区东单三条6号(小孙)"));
	}

	@Test
	public void tasksTakenByOthers() throws Exception {
		click(center(PLATFORM_DELIVERER).get(), R.id.task_btn);
		CommonDliverTaskOrderActivity tasks = openedScreen(CommonDliverTaskOrderActivity.class).get();
		waitFor("the open tasks", () -> screenTexts(tasks).contains("川味小厨"));
		// Another deliverer's id on the task just before the grab means the server refuses it.
		row("deliveTasks", "ID", TASK).put("DeliverId", "B2D4F6A8-3C5E-4A7B-9D1F-6E8A0C2E4B99");
		click(tasks, R.id.qiangdan_btn);
		waitFor("the refusal", () -> "手慢了，任务已被其他送餐员抢走".equals(toast()));
		// After the refusal the order items keep an empty deliverer.
		assertEquals("", row("orderItems", "DeliveTaskId", TASK).getString("DeliverID"));
		// Packet 3206 with the task id removes that task from the open list and clears the static
		// task flag.
		backend.dish.send(userId(PLATFORM_DELIVERER), 3206, new JSONObject().put("TaskDetail", TASK));
		waitFor("the task gone", () -> !screenTexts(tasks).contains("川味小厨"));
		assertFalse(DeliverCenterActivity.hasCommoOrder);
		// A new one-item task is inserted, and packet 3205 carrying its JSON must add it to the
		// list and set the flag again.
		JSONObject task = backend.db.insert("deliveTasks", new JSONObject().put("StoreId", row("deliveTasks", "ID", TASK)
				.getString("StoreId")).put("OrderId", row("deliveTasks", "ID", TASK).getString("OrderId"))
				.put("OrderItemIds", new JSONArray().put("F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E07")).put("DeliverId", "")
				.put("CreateTime", "2015-06-01 12:50:00"));
		backend.dish.send(userId(PLATFORM_DELIVERER), 3205, new JSONObject().put("TaskDetail", task.toString()));
		waitFor("the new task", () -> screenTexts(tasks).contains("米饭"));
		assertTrue(DeliverCenterActivity.hasCommoOrder);
	}

	/** No open task left: a task taken by another deliverer keeps the empty task screen as it is. */
	@Test
	public void taskTakenElsewhereWhileNoTasksAreShown() throws Exception {
		// With the only task taken in advance, the task screen opens already empty.
		row("deliveTasks", "ID", TASK).put("DeliverId", "B2D4F6A8-3C5E-4A7B-9D1F-6E8A0C2E4B99");
		click(center(PLATFORM_DELIVERER).get(), R.id.task_btn);
		CommonDliverTaskOrderActivity tasks = openedScreen(CommonDliverTaskOrderActivity.class).get();
		waitFor("the empty list", () -> screenTexts(tasks).contains("暂无数据"));
		ViewGroup content = (ViewGroup) tasks.findViewById(R.id.content_hint);
		View empty = content.getChildAt(0);
		String me = userId(PLATFORM_DELIVERER);
		waitFor("the deliverer's dish client", () -> deliverClient(me));
		backend.dish.send(me, 3206, new JSONObject().put("TaskDetail", TASK));
		// The first child of the hint container is replaced once the packet is handled; comparing
		// identity shows the empty view was rebuilt, not left untouched.
		waitFor("the packet handled", () -> content.getChildAt(0) != empty);
		assertFalse(tasks.isFinishing());
		assertTrue(screenTexts(tasks), screenTexts(tasks).contains("暂无数据"));
	}

	@Test
	public void delivererMarksNotifiesAndClosesDishes() throws Exception {
		WaitingDeliveryActivity waiting = waiting(center(SHOP_DELIVERER).get());
		// Amount to collect: 20.00 + 1.00 and 10.00 + 1.00 for the two dishes plus 3.00 delivery
		// make 35.00.
		assertTrue(screenTexts(waiting), screenTexts(waiting).contains("3公里以内\n北京市东城区王府井大街88号(小明)\n打卤面\n￥20.00+1.00\n"
				+ "芥末墩(赠酸梅汤一杯)\n￥10.00+1.00\n送餐费:\n￥3.00\n应收\n￥35.00"));
		click(waiting, R.id.daoda_btn);
		assertEquals("到餐提醒已发送", toast());
		waitFor("the customer told", () -> sent("DODishesArrivedNotify") != null);
		assertEquals(userId("13800000001"), sent("DODishesArrivedNotify").getJSONArray("args").getString(0));
		// Tapping a dish row opens its extra buttons.
		tapRow(waiting, R.id.menu_order_item_listview, 0);
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.kuozhang_ll).getVisibility());
		click(waiting, R.id.button1);
		// The first mark option stores Mark "1" on the dish.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.change_be1).performClick();
		waitFor("the mark", () -> waiting.findViewById(R.id.mark_icon).getVisibility() == View.VISIBLE);
		assertEquals("1", row("orderItems", "ID", NOODLES).getString("Mark"));
		// Closing a marked dish sets its State to "9" and drops it from the list, while the
		// unmarked dish stays.
		click(waiting, R.id.button2);
		waitFor("the dish closed", () -> "9".equals(state(NOODLES)));
		waitFor("the list without it", () -> !screenTexts(waiting).contains("打卤面"));
		assertTrue(screenTexts(waiting).contains("芥末墩"));
	}

	@Test
	public void onlyMarkedDishesAreClosedAndAMarkCanBeCleared() throws Exception {
		WaitingDeliveryActivity waiting = waiting(center(SHOP_DELIVERER).get());
		// Without a mark, closing does nothing; after a second of waiting the dish is still in
		// State "3".
		click(waiting, R.id.button2);
		pass(1000);
		assertEquals("3", state(NOODLES));
		click(waiting, R.id.button1);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.change_be3).performClick();
		waitFor("the mark", () -> waiting.findViewById(R.id.mark_icon).getVisibility() == View.VISIBLE);
		assertEquals("3", row("orderItems", "ID", NOODLES).getString("Mark"));
		// 标记 on an already marked dish clears it to Mark "0" instead of asking again.
		click(waiting, R.id.button1);
		waitFor("the mark cleared", () -> waiting.findViewById(R.id.mark_icon).getVisibility() == View.GONE);
		assertEquals("0", row("orderItems", "ID", NOODLES).getString("Mark"));
	}

	/** 标记 on a marked dish clears it; tapping the next dish's 标记 before the answer does not keep the mark on the first. */
	@Test
	public void clearedMarkLeavesItsDishWhenAnotherDishIsTapped() throws Exception {
		row("orderItems", "ID", NOODLES).put("Mark", "1");
		WaitingDeliveryActivity waiting = waiting(center(SHOP_DELIVERER).get());
		ListView dishes = (ListView) waiting.findViewById(R.id.menu_order_item_listview);
		assertTrue(texts(dishes.getChildAt(0)).contains("打卤面"));
		assertEquals(View.VISIBLE, dishes.getChildAt(0).findViewById(R.id.mark_icon).getVisibility());
		// Both taps come before the first answer arrives; the clear must still apply to the first
		// dish.
		dishes.getChildAt(0).findViewById(R.id.button1).performClick();
		dishes.getChildAt(1).findViewById(R.id.button1).performClick();
		waitFor("the mark cleared", () -> dishes.getChildAt(0).findViewById(R.id.mark_icon).getVisibility() == View.GONE);
		assertEquals("0", row("orderItems", "ID", NOODLES).getString("Mark"));
	}

	@Test
	public void waitingListFollowsLivePackets() throws Exception {
		WaitingDeliveryActivity waiting = waiting(center(SHOP_DELIVERER).get());
		String me = userId(SHOP_DELIVERER);
		waitFor("the deliverer's dish client", () -> deliverClient(me));
		// An item put in State "3", DeliverType "0" and assigned to this deliverer is picked up by
		// packet 3202.
		row("orderItems", "ID", "F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E02").put("State", "3").put("DeliverType", "0")
				.put("DeliverID", row("deliverers", "UserId", me).getString("ID"));
		backend.dish.send(me, 3202, new JSONObject());
		waitFor("the new dish", () -> screenTexts(waiting).contains("拍黄瓜"));
		// State "7" followed by packet 3109 removes the dish from the waiting list.
		row("orderItems", "ID", NOODLES).put("State", "7");
		backend.dish.send(me, 3109, new JSONObject());
		waitFor("the signed dish gone", () -> !screenTexts(waiting).contains("打卤面"));
	}

	@Test
	public void anExpiredSessionEndsTheWaitingSpinner() throws Exception {
		DeliverCenterActivity center = center(SHOP_DELIVERER).get();
		// With the cookies cleared, the waiting list request fails its session, yet the spinner
		// must still close and the data stay empty.
		MyApplication.myCookieStore.clear();
		click(center, R.id.daisong_btn);
		WaitingDeliveryActivity waiting = openedScreen(WaitingDeliveryActivity.class).get();
		Dialog spinner = ShadowDialog.getLatestDialog();
		waitFor("the refusal", () -> !spinner.isShowing());
		assertTrue(waiting.data.isEmpty());
	}

	@Test
	public void customerSignsTheOrderWithHisPattern() throws Exception {
		// The pattern is stored as the digits of its points, so "01258" is the path 0, 1, 2, 5, 8
		// drawn below.
		row("users", "TelPhone", "13800000001").put("SignPassword", "01258");
		WaitingDeliveryActivity waiting = waiting(center(SHOP_DELIVERER).get());
		click(waiting, R.id.qianshou_btn);
		OrderSignActivity sign = openedScreen(OrderSignActivity.class).get();
		assertEquals("请顾客绘制签收图案", text(sign, R.id.hint_tv));
		draw(sign, 0, 1, 2, 5, 8);
		waitFor("the signature", () -> "签收成功！".equals(toast()));
		// Signing the whole order moves both of its dishes to State "8" and tells the dish server
		// about them.
		assertEquals("8", state(NOODLES));
		assertEquals("8", state(MUSTARD));
		assertTrue(sign.isFinishing());
		waitFor("the notice", () -> sent("DOReceivedDishesByDeliver") != null);
		assertTrue(sent("DOReceivedDishesByDeliver").getJSONArray("args").toString().contains(MUSTARD));
	}

	@Test
	public void signingOneDishAndRefusedPatterns() throws Exception {
		WaitingDeliveryActivity waiting = waiting(center(SHOP_DELIVERER).get());
		// button3 signs only the first dish, so its sibling stays in State "3" at the end.
		click(waiting, R.id.button3);
		OrderSignActivity sign = openedScreen(OrderSignActivity.class).get();
		TextView hint = (TextView) sign.findViewById(R.id.hint_tv);
		draw(sign, 0, 1, 2, 5, 8);
		// The user has no pattern yet, so even a correct looking one is refused.
		waitFor("the refusal: no pattern set", () -> "抱歉，请重试！".equals(hint.getText().toString()));
		row("users", "TelPhone", "13800000001").put("SignPassword", "01258");
		// The hint is cleared so the next refusal can be told apart from the last one.
		hint.setText("");
		draw(sign, 0, 3, 6, 7);
		waitFor("the refusal: another pattern", () -> "抱歉，请重试！".equals(hint.getText().toString()));
		hint.setText("");
		// Three points are too short to submit: no hint appears and nothing changes.
		draw(sign, 0, 1, 2);
		pass(1000);
		assertEquals("too short to send", "", hint.getText().toString());
		assertEquals("3", state(NOODLES));
		draw(sign, 0, 1, 2, 5, 8);
		waitFor("the signature", () -> "签收成功！".equals(toast()));
		assertEquals("8", state(NOODLES));
		assertEquals("3", state(MUSTARD));
	}

	@Test
	public void delivererReviewsDeliveredOrders() throws Exception {
		click(center(SHOP_DELIVERER).get(), R.id.yisong_btn);
		DelivedOrderActivity delivered = openedScreen(DelivedOrderActivity.class).get();
		waitFor("the delivered orders", () -> screenTexts(delivered).contains("老北京炸酱面"));
		// Delivered total: 22.00 + 1.00 + 3.00 delivery make 26.00.
		assertTrue(screenTexts(delivered), screenTexts(delivered).contains("3公里以内\n2015-05-20 18:30:00\n北京市东城区王府井大街88号(小明)\n"
				+ "老北京炸酱面\n￥22.00+1.00\n送餐费:\n￥3.00\n配送总额\n￥26.00"));
	}

	@Test
	public void noDeliveredOrdersThenOneWithoutPackingFee() throws Exception {
		DeliverCenterActivity center = center(PLATFORM_DELIVERER).get();
		click(center, R.id.yisong_btn);
		DelivedOrderActivity none = openedScreen(DelivedOrderActivity.class).get();
		waitFor("the empty list", () -> screenTexts(none).contains("还没有任何已送的订单"));
		String me = row("deliverers", "UserId", userId(PLATFORM_DELIVERER)).getString("ID");
		// The platform task's items are assigned to him and signed so the screen opened next lists
		// them.
		for (JSONObject item : backend.db.where("orderItems", "DeliveTaskId", TASK)) {
			item.put("DeliverID", me).put("State", "8");
		}
		click(center, R.id.yisong_btn);
		DelivedOrderActivity delivered = openedScreen(DelivedOrderActivity.class).get();
		waitFor("the delivered order", () -> screenTexts(delivered).contains("米饭"));
		// Rice has no packing fee, so only its price is shown; 18.00 + 2.00 + 2.00 + 2.00 delivery
		// make 24.00.
		assertTrue(screenTexts(delivered), screenTexts(delivered).contains("北京市东城区东单三条6号(小孙)\n麻婆豆腐\n￥18.00+2.00\n米饭\n￥2.00\n"
				+ "送餐费:\n￥2.00\n配送总额\n￥24.00"));
	}

	@Test
	public void monthlyReportAndItsDetail() throws Exception {
		// handed out by the shop today and signed at the door
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (String item : new String[] { NOODLES, MUSTARD }) {
			// Both items are signed at the current time so they count in this month's report.
			row("orderItems", "ID", item).put("DeliveTime", now).put("State", "8").put("SignedTime", now);
		}
		click(center(SHOP_DELIVERER).get(), R.id.tongji_btn);
		DeliveReportDataActivity report = openedScreen(DeliveReportDataActivity.class).get();
		waitFor("the report", () -> text(report, R.id.month_total).equals("￥35.00"));
		Calendar today = Calendar.getInstance();
		// Calendar months count from zero, hence the added one.
		assertEquals((today.get(Calendar.MONTH) + 1) + "月送餐总额", text(report, R.id.month_total_tv));
		// DAY_OF_WEEK runs from 1 for Sunday, so subtracting one indexes the week names.
		String week = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" }[today.get(Calendar.DAY_OF_WEEK) - 1];
		assertTrue(screenTexts(report), screenTexts(report).contains(today.get(Calendar.DAY_OF_MONTH) + "日\n" + week + "\n3公里以内\n￥35.00"));
		tapRow(report, R.id.myListView, 0);
		DelivedOrderDetailActivity detail = openedScreen(DelivedOrderDetailActivity.class).get();
		assertEquals("3公里以内", text(detail, R.id.title_name));
		assertTrue(screenTexts(detail), screenTexts(detail).contains("北京市东城区王府井大街88号(小明)\n打卤面\n￥20.00+1.00\n"
				+ "芥末墩(赠酸梅汤一杯)\n￥10.00+1.00\n送餐费:\n￥3.00\n配送总额\n￥35.00"));
	}

	@Test
	public void reportOfAMonthWithoutDeliveries() throws Exception {
		click(center(SHOP_DELIVERER).get(), R.id.tongji_btn);
		DeliveReportDataActivity report = openedScreen(DeliveReportDataActivity.class).get();
		waitFor("the report", () -> screenTexts(report).contains("暂无统计数据"));
		// A month without deliveries shows the empty hint and a total of ￥0.00.
		assertEquals("￥0.00", text(report, R.id.month_total));
	}
}
