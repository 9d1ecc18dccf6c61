package com.cymemex.maizeguest_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.http.client.protocol.ClientContext;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.cymemex.maizeguest_android.common.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;

import backend.Backend;

/**
 * Runs the app under Robolectric against the backend replacement (stubs/server) on this machine
 * (the system property maizeguest.server, set by the pom).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static Backend backend;

	/**
	 * Each test begins with the data files' data, and the app's static HTTP client with this test's
	 * cookie store and the catering API.
	 */
	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(System.getProperty("maizeguest.server"));
		// Undoes rows that the previous test inserted or changed.
		backend.db.reload();
		// The client is static and outlives a test, so it is pointed at the app's cookie store
		// again.
		HttpUtil.getClient().setCookieStore(MyApplication.myCookieStore);
		// Tests start on the catering API; switching to retail changes this path.
		MyApplication.ItemSystemUrl = "/CateringApi/";
		// The field is private, so it is reached by reflection.
		Field context = AsyncHttpClient.class.getDeclaredField("httpContext");
		context.setAccessible(true);
		// Wrapped only once. The client is static, so without this check a later test would wrap
		// the wrapper.
		if (!(context.get(HttpUtil.getClient()) instanceof OwnContexts)) {
			context.set(HttpUtil.getClient(), new OwnContexts((HttpContext) context.get(HttpUtil.getClient())));
		}
	}

	/**
	 * android-async-http 1.4.8 runs every request with the client's one HttpContext, where httpclient
	 * 4.5 keeps the request's connection: parallel requests then read each other's connection and one
	 * fails ("Connection has been shut down"). Each request thread gets a context of its own over the
	 * shared one, which keeps the cookie store.
	 */
	static final class OwnContexts implements HttpContext {
		final HttpContext shared;
		final ThreadLocal<HttpContext> own;

		OwnContexts(final HttpContext shared) {
			this.shared = shared;
			// Each thread's context falls back to the shared one for attributes it lacks, such as
			// the cookie store.
			own = ThreadLocal.withInitial(() -> new BasicHttpContext(shared));
		}

		public Object getAttribute(String id) {
			return own.get().getAttribute(id);
		}

		/**
		 * Only the cookie store is written to the shared context, so every thread sees the login's
		 * cookies. The connection and everything else stay per thread.
		 */
		public void setAttribute(String id, Object value) {
			(ClientContext.COOKIE_STORE.equals(id) ? shared : own.get()).setAttribute(id, value);
		}

		public Object removeAttribute(String id) {
			// Removal touches only this thread's context; a shared attribute stays.
			return own.get().removeAttribute(id);
		}
	}

	/**
	 * Runs the main looper (HTTP answers are posted to it) and its clock until the condition holds;
	 * fails after 10 s.
	 */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// A wall-clock deadline, while pass moves the looper's own clock 100 ms each round.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper runs first so the condition sees what has been posted. The 20 ms sleep
			// gives the HTTP threads real time to answer.
			pass(100);
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** The last start of the service that the app asked for. */
	protected static Intent startedService(Class<?> service) {
		Intent found = null;
		// Drains every queued start; the last match wins, and the starts of other services are
		// dropped too.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			found = i.getComponent().getClassName().equals(service.getName()) ? i : found;
		}
		assertNotNull(service.getSimpleName() + " was not started", found);
		return found;
	}

	/** Lets the app's timers (splash, animations) run for the given time. */
	protected static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Opens the next screen that the app starts (waiting up to 10 s for it), checking that it is of the given class. */
	protected static <T extends Activity> T opened(Class<T> screen) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor("a screen to be started",
				() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		Intent intent = started[0];
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Whether the app has started another screen (not taking it). */
	protected static boolean started() {
		// Peeks, so opened or openedScreen can still take the intent.
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	/** The screen the app started last, with its controller. */
	protected static <T extends Activity> ActivityController<T> openedScreen(Class<T> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	protected static String sp(String key) {
		return SharedPreferencesUtil.gainData(RuntimeEnvironment.getApplication(), key);
	}

	protected static void sp(String key, String value) {
		SharedPreferencesUtil.leaveData(RuntimeEnvironment.getApplication(), key, value);
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static boolean toasted(String text) {
		return ShadowToast.showedToast(text);
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.findViewById(id));
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** A text of the last of the app's message dialogs (dialog_home_setaddress_layout), "" if there is none. */
	protected static String dialogText(int id) {
		// Newest dialog first; dialogs without this id are skipped.
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			TextView text = (TextView) ShadowDialog.getShownDialogs().get(i).findViewById(id);
			if (text != null) {
				return text.getText().toString();
			}
		}
		return "";
	}

	/** Drags a pull-to-refresh view by dy pixels (down: refresh, up at the end: more) and lets go. */
	protected static void pull(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves of dy/10 each, 10 ms apart; for example, dy 400 moves 40 px per step.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		// Lets go 20 ms after the last move, at the full distance dy.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	protected static String screenTexts(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	/** The texts of every shown TextView under view, one per line. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Hidden views and everything under them are left out; empty TextViews add no line.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
