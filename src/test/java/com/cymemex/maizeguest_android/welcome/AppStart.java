package com.cymemex.maizeguest_android.welcome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cymemex.maizeguest_android.AppTestBase;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * README's start: the app from its launcher under Robolectric against the backend replacement on this
 * machine. -Dstart.role=shopkeeper|deliverer starts it logged in with that role (-Dstart.phone,
 * -Dstart.password), as WelcomeActivity reads it from the preferences. Prints the texts of the screen
 * it reaches and saves a picture of it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		// The default "customer" starts with nothing stored, as a new install would.
		String role = System.getProperty("start.role", "customer");
		if (!role.equals("customer")) {
			android.content.Context context = RuntimeEnvironment.getApplication();
			// "2" selects the shopkeeper role; any other role given gets "3", the deliverer.
			SharedPreferencesUtil.leaveData(context, "clientId", role.equals("shopkeeper") ? "2" : "3");
			SharedPreferencesUtil.leaveData(context, "isLogin", "1");
			SharedPreferencesUtil.leaveData(context, "userName",
					System.getProperty("start.phone", role.equals("shopkeeper") ? "13800000002" : "13800000003"));
			SharedPreferencesUtil.leaveData(context, "passWord", System.getProperty("start.password", "123456"));
		}
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Runs for the full 15 s and follows every started activity, so the screen reported is the
		// last one started in that time. Each turn runs the looper for 100 ms.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			pass(100);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				// The started intent is passed on so its extras reach the new activity.
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
			}
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + texts(root));
		// The decor view must be laid out by now: Bitmap.createBitmap throws on a width or height
		// of 0.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory, and target/ has to exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/start.png");
	}
}
