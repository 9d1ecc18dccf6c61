package com.cymemex.maizeguest_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.welcome.WelcomeActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The customer's way in, as the user goes (README's start, the side menu's login), for the browsing
 * tests; and the steps on lists and dialogs they share.
 */
public abstract class CustomerTestBase extends AppTestBase {

	static final String USER = "5B0C7E2A-1F3D-4C8A-9E61-2D4F8A3B7C01";
	static final String STORE1 = "8E4A1D60-3B2C-4F7E-A5D9-6C1B0E2F4A01";
	static final String STORE2 = "8E4A1D60-3B2C-4F7E-A5D9-6C1B0E2F4A02";

	/** Back to the catering app, as a new run starts (the side menu may have switched it). */
	@After
	public void cateringApp() {
		// The app id is static and would carry the side menu's switch into the next test.
		MyApplication.nowAppId = "1";
	}

	/** README's start: the splash, then the home screen once its stores are shown. */
	static ActivityController<HomeActivity> start() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Lets the splash timer run out so it starts home.
		pass(5000);
		return shown(HomeActivity.class);
	}

	/** Logs in as the customer 13800000001 on the login screen the side menu opens. */
	static ActivityController<HomeActivity> logIn(HomeActivity home) throws Exception {
		click(home, R.id.home_button_topleft);
		click(home, R.id.nick_name);
		LoginActivity login = opened(LoginActivity.class);
		type(login, R.id.user_name, "13800000001");
		type(login, R.id.pass_word, "123456");
		click(login, R.id.login_btn);
		return shown(HomeActivity.class);
	}

	static HomeActivity loggedInHome() throws Exception {
		return logIn(start().get()).get();
	}

	/** Waits for the next screen the app starts and builds it, with its controller (home: once it lists stores). */
	static <T extends Activity> ActivityController<T> shown(Class<T> screen) throws Exception {
		// Peeks, so startedIntent can take the intent afterwards.
		waitFor(screen.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = startedIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		if (screen == HomeActivity.class) {
			// refreshHomePage turns false once home has shown its stores.
			waitFor("the stores", () -> !MyApplication.refreshHomePage);
		}
		return c;
	}

	/** The intent of the screen the app started last, without building it. */
	static Intent startedIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps a list's row as the user does (position counts a pull-to-refresh header). */
	static void tapRow(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** Long-presses a list's row. */
	static void pressRow(AdapterView<?> list, int position) {
		// Calls the listener directly instead of a touch, so a list without a long-click listener
		// throws.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** The title of the last dialog (the app's dialog_home_setaddress_layout). */
	static String title() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_str)).getText().toString();
	}

	/** The text of the question the last dialog asks. */
	static String question() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_str)).getText().toString();
	}

	/** Answers the last dialog with its right-hand button (确定, 登录, ...). */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.queding_btn).performClick();
	}

	private static View row(AdapterView<?> list, int position) {
		// getChildAt counts only laid-out rows, so the position is shifted by the first visible
		// one; a row off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
