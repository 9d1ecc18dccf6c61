/*
 * Robolectric tests drive the start screen, the push receiver, the update download and the app's
 * move between front and background against a backend whose tables (backend.db) each test seeds or
 * edits. Static state in the app outlives a test in the same JVM, so the @Before step resets it
 * and some tests clear other statics themselves. Work the app starts runs on its own schedule, so
 * tests poll with waitFor instead of asserting at once. Screens the app starts are only recorded
 * by Robolectric; a test builds the next activity itself from the recorded intent, and runs
 * started services itself in the same way.
 */
package com.cymemex.maizeguest_android.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymemex.maizeguest_android.AppTestBase;
import com.cymemex.maizeguest_android.HomeActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.http.IService;
import com.cymemex.maizeguest_android.jpush.NotificationReceiver;
import com.cymemex.maizeguest_android.jpush.NotifyService;
import com.cymemex.maizeguest_android.shopkeeper.OrderManagerActivity;
import com.cymemex.maizeguest_android.utils.UpdateService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import cn.jpush.android.api.JPushInterface;


/** Background jobs around the start: start-page ads, version update, pushes, foreground and background. */
public class BackgroundTest extends AppTestBase {

	/**
	 * SHOP is a row of the stores table and the shopID expected on the orders screen; USER is the
	 * id the live connection is probed with and the UserId expected on the bound device; AD is a
	 * startAds row whose id also names the saved image file.
	 */
	static final String SHOP = "8E4A1D60-3B2C-4F7E-A5D9-6C1B0E2F4A01";
	static final String USER = "5B0C7E2A-1F3D-4C8A-9E61-2D4F8A3B7C01";
	static final String AD = "6D2E8F10-4A3B-4C5D-8E7F-1A2B3C4D5E01";

	/**
	 * The order clients and the pushed notification type are static, so without this a connection
	 * or type left by one test would leak into the next.
	 */
	@Before
	public void newRun() {
		DishOrderClient.deleteCusDishClient1();
		DishOrderClient.deleteDeliverDishClient1();
		MyApplication.notificationType = 0;
	}

	/** The app as left logged in with a role (clientId) and account, as WelcomeActivity reads it. */
	static void loggedIn(String role, String phone) {
		sp("clientId", role);
		sp("isLogin", "1");
		sp("userName", phone);
		sp("passWord", "123456");
	}

	/** A JPush custom message, as the JPush stand-in hands pushes to the app's receiver. */
	static void push(String message, JSONObject extras) {
		Context app = RuntimeEnvironment.getApplication();
		// Category and package are both the app's own package so that only the app's receiver gets
		// the broadcast; the extras travel as JSON text.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, message)
				.putExtra(JPushInterface.EXTRA_EXTRA, extras.toString()));
		// Callers read notifications or stored values right after this, so the receiver's work has
		// to come before them.
		pass(100);
	}

	static List<Notification> notifications() {
		// The list holds every notification posted so far in the test, so a count of 2 includes
		// earlier pushes in that test.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	static void newVersion() throws Exception {
		// The tests expect 1.1 to be newer than the installed app so the dialog is offered;
		// ForceUpdate false makes it optional, and declinedVersions later sets it to true.
		backend.db.table("appVersions").add(new JSONObject().put("Version", "1.1").put("PubTime", "2015-07-01 10:00:00")
				.put("NewAttribute", "修复已知问题").put("ForceUpdate", false));
	}

	/** README's start up to the home screen, once its stores are listed. */
	static ActivityController<HomeActivity> home() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// getNextStartedActivity takes the start off the recorded list, unlike
		// peekNextStartedActivity, so later checks see only newer starts.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
		waitFor("the stores", () -> !MyApplication.refreshHomePage);
		return home;
	}

	static String text(int id) {
		// Throws NullPointerException when no dialog is showing or it lacks the view, so callers
		// wait for the dialog first.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** The width of a saved image, 0 while it cannot be read. */
	static int width(File image) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Only the size is decoded; no pixels are allocated.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(image.getPath(), bounds);
		// outWidth is -1 when the file is missing or cannot be decoded yet, so a half-written
		// image reads as 0 and waitFor keeps polling.
		return Math.max(0, bounds.outWidth);
	}

	/**
	 * After the first location fix the ads of the place are checked and the new images (today's, the default)
	 * saved; the next start shows today's.
	 */
	@Test
	public void todaysAdIsDownloadedAndShownOnTheNextStart() throws Exception {
		// Day gets today in the yyyy/MM/dd form, which makes the seeded ad the one for today.
		backend.db.find("startAds", "ID", AD).put("Day", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		pass(100);
		Intent check = startedService(NotifyService.class);
		// The app asks for the ad check with state 2; the test then runs the service itself, as
		// Robolectric only records the start.
		assertEquals(2, check.getIntExtra("state", 0));
		Robolectric.buildService(NotifyService.class, check).create().startCommand(0, 1);
		final File image = new File(Environment.getExternalStorageDirectory(), "dowad/" + AD + ".jpg");
		final File standard = new File(Environment.getExternalStorageDirectory(), "dowad/00000000-0000-0000-0000-000000000000.jpg");
		// Both files must decode at 160 pixels wide, the width the test expects of the served
		// images, before the next start is checked.
		waitFor("the ad images", () -> sp("adData").contains(AD) && width(image) == 160 && width(standard) == 160);
		assertEquals("3", sp("rule"));

		WelcomeActivity next = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ImageView shown = (ImageView) next.findViewById(R.id.welcome_back);
		// The width of 160 ties what is shown to the downloaded image.
		assertEquals(160, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		opened(HomeActivity.class);
	}

	/**
	 * New-order pushes while the app is in the background are posted, one per shop (titled by its name, or
	 * a plain title when the push names none); the tap opens the pushed shop's orders.
	 */
	@Test
	public void newOrderPushOpensTheShopsOrders() throws Exception {
		loggedIn("2", "13800000002");
		// Process "0" is the value the app stores when it goes to the background (see
		// backgroundDisconnectsAndReturnReconnects), so the receiver treats these pushes as
		// arriving in the background.
		sp("Process", "0");
		push("您有新的订单", new JSONObject().put("NotificationType", 1).put("ShopID", "8E4A1D60-3B2C-4F7E-A5D9-6C1B0E2F4A02"));
		push("您有新的订单，请及时处理", new JSONObject().put("NotificationType", 1).put("ShopID", SHOP).put("ShopName", "老北京炸酱面馆"));
		assertEquals(2, notifications().size());
		Notification posted = null;
		for (Notification n : notifications()) {
			// Keeps the notice titled with the shop's name; the other, whose push named no shop,
			// must carry the plain title.
			posted = "老北京炸酱面馆".equals(n.extras.getString(Notification.EXTRA_TITLE)) ? n : posted;
			assertTrue(n.extras.getString(Notification.EXTRA_TITLE).matches("老北京炸酱面馆|新订单提示"));
		}
		assertEquals("您有新的订单，请及时处理", posted.extras.getString(Notification.EXTRA_TEXT));

		// The tap is replayed by starting WelcomeActivity with the intent the notification holds.
		Robolectric.buildActivity(WelcomeActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup();
		waitFor("the orders", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// peek leaves the start recorded for opened to check below.
		Intent orders = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(SHOP, orders.getStringExtra("shopID"));
		// IsOpen must be passed through from the shop's row, whichever value it holds.
		assertEquals(backend.db.find("stores", "ID", SHOP).getBoolean("IsOpen"), orders.getBooleanExtra("IsOpen", false));
		opened(OrderManagerActivity.class);
	}

	/**
	 * A new-order push without a shop name is titled with the name from the shop list fetched at the start; after
	 * the process restarts, another shop's push gets a notification of its own.
	 */
	@Test
	public void newOrderNoticesNameTheShopAndKeepOnePerShop() throws Exception {
		loggedIn("2", "13800000002");
		// The shop list is static; clearing it means the name in the title can come only from this
		// start's fetch.
		ShopKeeperServiceConfig.myShopListInfo.clear();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor("the shops", () -> ShopKeeperServiceConfig.myShopListInfo.containsKey(SHOP));
		pass(100);
		sp("Process", "0");
		Field counter = NotificationReceiver.class.getDeclaredField("notificationIDCounter");
		counter.setAccessible(true);
		// notificationIDCounter is a static of NotificationReceiver; setting it to 100 gives a
		// known starting value.
		counter.setInt(null, 100);
		push("您有新的订单", new JSONObject().put("NotificationType", 1).put("ShopID", SHOP));
		assertEquals("老北京炸酱面馆", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		// Setting it back to 100 repeats the counter as a fresh process would, yet the assertion
		// below still expects two notices, so the second shop's push must not replace the first.
		counter.setInt(null, 100); // a new process, started by the next push
		push("您有新的订单", new JSONObject().put("NotificationType", 1).put("ShopID", "8E4A1D60-3B2C-4F7E-A5D9-6C1B0E2F4A02"));
		assertEquals(2, notifications().size());
	}

	/** A newer version is offered at the start; accepting it downloads the package the server offers, and home opens. */
	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		newVersion();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals("更新版本：1.1", text(R.id.title_str));
		assertEquals("修复已知问题", text(R.id.content_str));
		ShadowDialog.getLatestDialog().findViewById(R.id.queding_btn).performClick();

		Intent download = startedService(UpdateService.class);
		// The package is fetched from the server's base URL plus /download/android.
		assertEquals(IService.baseUrl + "/download/android", download.getStringExtra("Key_Down_Url"));
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		final File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update.apk");
		// Read relative to the working directory, so the test must run from the project root.
		final byte[] offered = Files.readAllBytes(new File("stubs/server/files/download/android").toPath());
		waitFor("the package", () -> apk.isFile() && Arrays.equals(offered, Files.readAllBytes(apk.toPath())));
		waitFor("the notice", () -> "下载完成，点击安装".equals(notifications().get(0).extras.getString(Notification.EXTRA_TEXT)));
		Intent install = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		// A content URI with read permission is what lets the installer open the file; a file URI
		// handed to another app throws FileUriExposedException from Android 7.0 on.
		assertEquals("content", install.getData().getScheme());
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The long wait comes before the home screen is expected, so it must outlast the welcome
		// screen's wait before moving on.
		pass(5000);
		opened(HomeActivity.class);
	}

	/** A declined optional version is not offered again; a forced one declined closes the app. */
	@Test
	public void declinedVersions() throws Exception {
		newVersion();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancle_btn).performClick();
		// The declined version is stored in now_version; the next start compares against it and
		// shows no dialog.
		assertEquals("1.1", sp("now_version"));
		pass(5000);
		opened(HomeActivity.class);
		// Clears the previous dialog so the null check below proves no new one was shown.
		ShadowDialog.reset();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(null, ShadowDialog.getLatestDialog());
		opened(HomeActivity.class);

		// now_version still holds "1.1" here, so a forced version is offered even after it was
		// declined.
		backend.db.find("appVersions", "Version", "1.1").put("ForceUpdate", true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancle_btn).performClick();
		// Declining a forced update finishes the welcome screen, and even after the wait no next
		// screen is started.
		assertTrue(welcome.isFinishing());
		pass(5000);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** A promotion pushed while the app is in front shows its text bar on the current screen, with no notification. */
	@Test
	public void promotionInFrontShowsItsBar() throws Exception {
		HomeActivity home = home().get();
		// Type 4 is the promotion; while HomeActivity is in front its text must appear in the
		// screen's own views.
		push("新店开业，全场八折", new JSONObject().put("NotificationType", 4).put("ImageUrl", "/Upload/Ad/1.png"));
		assertTrue(texts(home.getWindow().getDecorView()).contains("新店开业，全场八折"));
		assertEquals("/Upload/Ad/1.png", sp("pushAdImageUrl"));
		assertTrue(notifications().isEmpty());
	}

	/**
	 * Pushes that reach the app while it is not running (no screen) are posted (one replacing the other); the next home screen
	 * replays the promotion's text and the warning of the login elsewhere, which logged the app out.
	 */
	@Test
	public void pushesWhileNotRunningAreReplayedOnTheNextHome() throws Exception {
		loggedIn("1", "13800000001");
		sp("Process", "0");
		// With no client screen set the receiver sees the app as not running, so both pushes are
		// posted and stored for later.
		MyApplication.clientActivity = null;
		push("新店开业，全场八折", new JSONObject().put("NotificationType", 4).put("ImageUrl", ""));
		push("您的账号在其他设备登录", new JSONObject().put("NotificationType", 5).put("NewLoginDeviceName", "小米手机"));
		// Only one notice is read, and it is the login warning, the later push.
		assertEquals("您的账号在其他设备登录", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		// A type 5 push (login on another device) logs the app out on arrival.
		assertEquals("0", sp("isLogin"));

		HomeActivity home = home().get();
		waitFor("the replay", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals("异常登录提醒", text(R.id.title_str));
		assertTrue(text(R.id.content_str).contains("登录设备是\"小米手机\""));
		assertTrue(texts(home.getWindow().getDecorView()).contains("新店开业，全场八折"));
		// The three values are joined, so the sum is "" only when every one is empty: the replay
		// clears what it showed.
		assertEquals("", sp("pushAdMessage") + sp("NewLoginDeviceName") + sp("pushNotificationType"));
	}

	/** Going to the background disconnects the live connection; coming back binds the device and reconnects. */
	@Test
	public void backgroundDisconnectsAndReturnReconnects() throws Exception {
		loggedIn("1", "13800000001");
		ActivityController<HomeActivity> home = home();
		// send returns true only while USER has a live connection, which is how connection and
		// disconnection are detected.
		waitFor("the live connection", () -> backend.dish.send(USER, 3001, null));
		ShadowActivityManager processes = shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE));
		RunningAppProcessInfo app = new RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), 0, null);
		app.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		// The app's process is reported as in the background, so the stop below is seen as leaving
		// the app, not just the screen.
		processes.setProcesses(Collections.singletonList(app));
		home.pause().stop();
		assertEquals("0", sp("Process"));
		waitFor("the disconnection", () -> !backend.dish.send(USER, 3001, null));

		// Clearing devices makes the assertion below prove the return binds the device again.
		backend.db.table("devices").clear();
		app.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		home.restart().resume();
		assertEquals("1", sp("Process"));
		waitFor("the reconnection", () -> backend.dish.send(USER, 3001, null));
		// The device is found by the JPush token the app stored and must belong to USER.
		assertEquals(USER, backend.db.find("devices", "Token", sp("jpushDeviceToken")).getString("UserId"));
	}
}
