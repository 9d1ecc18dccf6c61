/*
 * Drives the customer app's order-wait polling up to the point where a shop has left an order
 * unaccepted, and checks how the app reacts. Each test logs in through MyOrderTest, starts
 * NotifyService in state 1 and moves its counter close to the next check. It then waits either for
 * the reminder dialog in the foreground or, with the app marked as in the background, for a system
 * notification. The service is kept in a field so that the teardown can stop its polling loop
 * after every test.
 */
package com.cymemex.maizeguest_android.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cymemex.maizeguest_android.AppTestBase;
import com.cymemex.maizeguest_android.HomeActivity;
import com.cymemex.maizeguest_android.MyOrderTest;
import com.cymemex.maizeguest_android.OrderDetailActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** An order the shop leaves unaccepted for 5 minutes brings the "shop is busy" reminder. */
public class BusyReminderTest extends AppTestBase {

	/**
	 * The running service from polling(); it stays null when a test fails before polling starts,
	 * which is why the teardown checks for null.
	 */
	private NotifyService service;

	@Before
	public void newRun() {
		MyOrderTest.run();
	}

	@After
	public void stopPolling() {
		if (service != null) {
			// The polling loop keeps going while flag is true; the second test waits on the same
			// flag going false. Clearing it stops this test's service from polling on into the
			// next test.
			service.flag = false;
		}
	}

	/** The polling that the order's submission starts (NotifyService state 1), brought to its next 5-minute check. */
	private void polling(HomeActivity home) {
		// create() followed by startCommand(0, 1) runs onCreate and then onStartCommand with flags
		// 0 and start id 1; the "state" extra of 1 selects the polling mode.
		service = Robolectric.buildService(NotifyService.class, new Intent(home, NotifyService.class).putExtra("state", 1))
				.create().startCommand(0, 1).get();
		// Setting the counter near the check spares the test the real wait. The second test later
		// sets it to 598, 300 past this value, to reach the check after that.
		service.num = 298;
	}

	@Test
	public void theReminderOffersToGoCancelTheOrder() throws Exception {
		polling(MyOrderTest.logIn());
		waitFor("the reminder", () -> "商家订单繁忙，是否继续等待？".equals(dialogText(R.id.content_str)));
		assertEquals("老北京炸酱面馆", dialogText(R.id.title_str));
		assertEquals("去撤单", dialogText(R.id.queding_btn));
		// Tapping the confirm button must start the order's detail screen with the unaccepted
		// order's id and the "nogetorder" type.
		ShadowDialog.getLatestDialog().findViewById(R.id.queding_btn).performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("E3B5D7F9-4A6C-4E8A-B0D2-7C9E1A3B5D01", detail.getStringExtra("orderId"));
		assertEquals("nogetorder", detail.getStringExtra("ordertype"));
	}

	@Test
	public void inTheBackgroundItIsANotificationAndPollingEndsOnceAllIsAccepted() throws Exception {
		HomeActivity home = MyOrderTest.logIn();
		// Storing "0" under "Process" before polling starts marks the app as not in the
		// foreground, so the reminder comes as a notification rather than a dialog.
		SharedPreferencesUtil.leaveData(home, "Process", "0");
		polling(home);
		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", () -> shadowOf(notifications).size() == 1);
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("商家订单繁忙，是否继续点餐？", shadowOf(n).getContentText().toString());

		// Marks the order's other item as accepted (State "2") on the server, so the next check
		// finds nothing left waiting.
		backend.db.find("orderItems", "ID", "F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E01").put("State", "2");
		service.num = 598;
		waitFor("the end of polling", () -> !service.flag);
		// Still one notification: the check that ends polling posts no second reminder.
		assertTrue(shadowOf(notifications).size() == 1);
	}
}
