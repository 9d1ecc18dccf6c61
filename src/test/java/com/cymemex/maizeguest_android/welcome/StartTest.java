package com.cymemex.maizeguest_android.welcome;

import com.cymemex.maizeguest_android.AppTestBase;
import com.cymemex.maizeguest_android.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: the launcher's splash, then the customer's home screen with the stores the server holds. */
public class StartTest extends AppTestBase {

	@Test
	public void splashLeadsToHomeWithTheServersStores() throws Exception {
		// setup() drives the splash through create, start and resume, so the home screen must be
		// started from the splash rather than opened directly.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		final HomeActivity home = opened(HomeActivity.class);
		// The stores reach the screen asynchronously from the server, so this polls for a known
		// store name instead of asserting at once.
		waitFor("the stores", () -> texts(home.getWindow().getDecorView()).contains("老北京炸酱面馆"));
		System.out.println(texts(home.getWindow().getDecorView()));
	}
}
