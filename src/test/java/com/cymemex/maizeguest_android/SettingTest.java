/*
 * Checks the settings screen reached from the home screen's side menu. settings() seeds the login
 * preferences if asked and starts at WelcomeActivity. For a logged-in run it also waits for the
 * backend's device row before it opens settings. Turning push and sound off is checked against the
 * stored preferences, the backend device row, the command sent to the dish server and the absence
 * of any posted notification. A device the server does not know changes nothing. The update check
 * is walked through no newer version, an optional update and a forced one. Static state in
 * DishOrderClient and MyApplication outlives an activity, so it is reset before each test.
 */
package com.cymemex.maizeguest_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.http.IService;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.utils.UpdateService;
import com.cymemex.maizeguest_android.welcome.WelcomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

/** The app settings of the side menu: push, sound and vibration of this device, and the update check. */
public class SettingTest extends AppTestBase {

	/**
	 * Backend id of the customer whose phone number settings(true) logs in with; its device row is
	 * the sign that the login reached the server.
	 */
	static final String USER = "5B0C7E2A-1F3D-4C8A-9E61-2D4F8A3B7C01";

	@Before
	public void newRun() {
		// Clears the customer dish client and the notification type kept statically, so no
		// connection or pending notification kind carries over from an earlier test.
		DishOrderClient.deleteCusDishClient1();
		MyApplication.notificationType = 0;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The home screen of README's start, logged in as the customer if asked; then its side menu's settings. */
	static SettingActivity settings(boolean loggedIn) throws Exception {
		if (loggedIn) {
			SharedPreferencesUtil.leaveData(app(), "isLogin", "1");
			SharedPreferencesUtil.leaveData(app(), "userName", "13800000001");
			SharedPreferencesUtil.leaveData(app(), "passWord", "123456");
		}
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The welcome screen starts the next activity later, so the wait lasts until Robolectric
		// records a started activity.
		waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		HomeActivity home = opened(HomeActivity.class);
		if (loggedIn) {
			// Without this wait, settings could load before the server links this device to the
			// user and would find no settings.
			waitFor("the device", () -> backend.db.find("devices", "UserId", USER) != null);
		}
		click(home, R.id.home_button_topleft);
		click(home, R.id.setting_btn);
		final SettingActivity settings = opened(SettingActivity.class);
		if (loggedIn) {
			// The push row gets its click listener only once the device's settings have loaded. A
			// logged-out run has nothing to wait for, so it sleeps briefly and then passes time.
			waitFor("the device's settings", () -> settings.findViewById(R.id.open_push_ll).hasOnClickListeners());
		} else {
			Thread.sleep(500);
			pass(100);
		}
		return settings;
	}

	static JSONObject device() {
		// Looks up the backend device row by this device's JPush registration id; it is null when
		// the server has no row for it.
		return backend.db.find("devices", "Token", JPushInterface.getRegistrationID(app()));
	}

	/** Push off: the server keeps it for the device, the dish server is told, and a push in the background is not posted. */
	@Test
	public void pushAndSoundTurnedOff() throws Exception {
		SettingActivity settings = settings(true);
		click(settings, R.id.open_push_ll);
		waitFor("push off", () -> "0".equals(SharedPreferencesUtil.gainData(app(), "push")));
		assertFalse(device().getBoolean("TokenPush"));
		click(settings, R.id.open_voice_ll);
		waitFor("sound off", () -> "0".equals(SharedPreferencesUtil.gainData(app(), "sound")));
		assertFalse(device().getBoolean("TokenPushSound"));
		// Only push and sound were turned off, so vibration stays on.
		assertTrue(device().getBoolean("TokenPushVibrate"));
		// Expected arguments are the registration id, then 0 for push and 0 for sound, since both
		// are off by now.
		String both = new JSONArray().put(JPushInterface.getRegistrationID(app())).put(0).put(0).toString();
		waitFor("the dish server told", () -> backend.dish.commands().stream().anyMatch(
				command -> command.optString("cmd").equals("DONotifyPushSettingChanged")
						&& command.optJSONArray("args").toString().equals(both)));

		// With Process stored as "0", a message broadcast of NotificationType 3 addressed to the
		// app's package must leave the notification manager empty while push is off.
		SharedPreferencesUtil.leaveData(app(), "Process", "0");
		app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app().getPackageName())
				.setPackage(app().getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, "有新的配送单")
				.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("NotificationType", 3).put("ShopID", "").toString()));
		pass(100);
		assertTrue(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	/** A device the server does not know (nobody logged in on it) gets no settings and cannot change them. */
	@Test
	public void unknownDeviceChangesNothing() throws Exception {
		SettingActivity settings = settings(false);
		click(settings, R.id.open_push_ll);
		pass(500);
		// Push was never stored, which gainData reports as an empty string, and no device row was
		// created.
		assertEquals("", SharedPreferencesUtil.gainData(app(), "push"));
		assertEquals(null, device());
	}

	/** The update check: none newer, then a newer optional version (declined, then downloaded), then a forced one (the download starts). */
	@Test
	public void checksForUpdates() throws Exception {
		SettingActivity settings = settings(false);
		click(settings, R.id.update_version_ll);
		// The wait ends once the latest dialog has its content view, whichever answer it shows.
		waitFor("the answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.content_str) != null);
		assertEquals("当前已是最新版本", text(R.id.content_str));

		// A newer row with ForceUpdate false makes the next check offer an update that can be
		// declined.
		backend.db.table("appVersions").add(new JSONObject().put("Version", "1.1").put("PubTime", "2015-07-01 10:00:00")
				.put("NewAttribute", "修复已知问题").put("ForceUpdate", false));
		click(settings, R.id.update_version_ll);
		waitFor("the offer", () -> text(R.id.title_str).equals("更新版本：1.1"));
		assertEquals("修复已知问题", text(R.id.content_str));
		ShadowDialog.getLatestDialog().findViewById(R.id.cancle_btn).performClick();
		// Declining records the offered version, yet the next check below still offers it again.
		assertEquals("1.1", SharedPreferencesUtil.gainData(app(), "now_version"));
		click(settings, R.id.update_version_ll);
		waitFor("the offer again", () -> text(R.id.title_str).equals("更新版本：1.1"));
		ShadowDialog.getLatestDialog().findViewById(R.id.queding_btn).performClick();
		// The download URL travels as an extra of the started UpdateService intent.
		Intent optional = startedService(UpdateService.class);
		assertEquals(IService.baseUrl + "/download/android", optional.getStringExtra("Key_Down_Url"));
		// Robolectric records started services without running them, so the service is built and
		// started here with that intent.
		Robolectric.buildService(UpdateService.class, optional).create().startCommand(0, 1);
		File apk = new File(app().getFilesDir(), "update.apk");
		// The downloaded package must equal the stub server's file byte for byte.
		byte[] offered = Files.readAllBytes(new File("stubs/server/files/download/android").toPath());
		waitFor("the package", () -> apk.isFile() && Arrays.equals(offered, Files.readAllBytes(apk.toPath())));

		// Marking the same version forced skips the offer dialog; the download starts at once with
		// a toast.
		backend.db.find("appVersions", "Version", "1.1").put("ForceUpdate", true);
		click(settings, R.id.update_version_ll);
		waitFor("the download", () -> "正在进行版本更新...".equals(ShadowToast.getTextOfLatestToast()));
		// The forced path builds its URL from baseUrl1, while the optional path above uses
		// baseUrl.
		assertEquals(IService.baseUrl1 + "/download/android", startedService(UpdateService.class).getStringExtra("Key_Down_Url"));
	}

	static String text(int id) {
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
		// Returns an empty string when the latest dialog lacks the view, so wait conditions can
		// compare with equals without a null check.
		return text == null ? "" : text.getText().toString();
	}
}
