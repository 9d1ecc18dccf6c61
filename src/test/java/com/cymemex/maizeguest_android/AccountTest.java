/*
 * Drives the customer account screens under Robolectric against the test backend, whose rows in
 * backend.db and codes from Sms.code the tests read to check what the app stored. The static
 * helpers build on one another: home launches the splash and waits for HomeActivity, menuName
 * opens the side menu's name row, center logs in on start from saved preferences and then reaches
 * the user centre, and logIn fills the login form. Every test first runs freshCookies, so each app
 * run uses MyApplication's cookie store and the catering API path.
 */
package com.cymemex.maizeguest_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.dialog.ToLoginActivity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.welcome.WelcomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Sms;

/** Customer account jobs: log in (by hand, on start, while ordering), register, recover the password, log out. */
public class AccountTest extends AppTestBase {

	/**
	 * PHONE belongs to a customer already in the users table with password 123456; NEW_PHONE has
	 * no account until a test registers it.
	 */
	static final String PHONE = "13800000001";
	static final String NEW_PHONE = "13900000009";

	/** A new app run: one cookie store (the HTTP client of an earlier test keeps its own otherwise), the catering app. */
	@Before
	public void freshCookies() {
		cookies();
	}

	/**
	 * Static so other test classes can reset the same way. MyOrderTest clears this same
	 * myCookieStore to end a session, and ItemSystemUrl is static, so a test that switched to
	 * another app would otherwise leave it changed.
	 */
	static void cookies() {
		HttpUtil.getClient().setCookieStore(MyApplication.myCookieStore);
		MyApplication.ItemSystemUrl = "/CateringApi/";
	}

	/**
	 * Looks the user up by TelPhone; the refusal tests rely on it giving null when no row matches.
	 */
	static JSONObject user(String phone) {
		return backend.db.find("users", "TelPhone", phone);
	}

	/** README's start: the splash, then the home screen; logged in on start when the preferences say so. */
	static HomeActivity home() throws Exception {
		// setup takes the splash through create, start and resume; the splash itself starts the
		// next screen that is waited for below.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor("the home screen", AccountTest::started);
		return opened(HomeActivity.class);
	}

	/** Opens the side menu and taps its name row ("登录" when logged out, else the nickname). */
	static void menuName(HomeActivity home) {
		click(home, R.id.home_button_topleft);
		click(home, R.id.nick_name);
	}

	/** The user centre of the customer 13800000001, logged in on start and reached from the side menu. */
	static UserCenterActivity center() throws Exception {
		// These three saved values make the app log in on start with the customer's phone and
		// password.
		sp("isLogin", "1");
		sp("userName", PHONE);
		sp("passWord", "123456");
		HomeActivity home = home();
		// Waiting for clientID to read non-empty makes sure the menu's name row is tapped only
		// after the login on start has answered.
		waitFor("the login on start", () -> !sp("clientID").isEmpty());
		menuName(home);
		UserCenterActivity center = opened(UserCenterActivity.class);
		// The masked phone appears once the profile has loaded, so callers get a centre with its
		// fields filled.
		waitFor("the profile", () -> text(center, R.id.phone_bound).contains("****"));
		return center;
	}

	/** The login screen: types the phone and password and taps 登录. */
	static void logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.user_name, phone);
		type(login, R.id.pass_word, password);
		click(login, R.id.login_btn);
		pass(600);
	}

	@Test
	public void logInFromTheSideMenu() throws Exception {
		HomeActivity home = home();
		menuName(home);
		// Logged out, the name row reads 登录 and leads to the login screen.
		assertEquals("登录", text(home, R.id.nick_name));
		logIn(opened(LoginActivity.class), PHONE, "123456");
		waitFor("home", AccountTest::started);
		HomeActivity back = opened(HomeActivity.class);
		assertTrue(toasted("登录成功!"));
		// The user's ID serves both as the device binding's UserId and as the clientID kept after
		// login.
		String id = user(PHONE).getString("ID");
		waitFor("the device bound to the user", () -> backend.db.find("devices", "UserId", id) != null);
		click(back, R.id.home_button_topleft);
		assertEquals("小明", text(back, R.id.nick_name));
		assertEquals(id, sp("clientID"));
	}

	@Test
	public void logInRefusals() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Empty fields are refused on the device: each toast is read at once, with no wait for a
		// reply.
		logIn(login, "", "123456");
		assertEquals("请输入您的账号", toast());
		logIn(login, PHONE, "");
		assertEquals("请输入您的密码", toast());
		// An unknown phone and a wrong password are refused by the backend, so these toasts are
		// waited for.
		logIn(login, "13800000099", "123456");
		waitFor("the refusal", () -> toasted("该手机号尚未注册"));
		logIn(login, PHONE, "654321");
		waitFor("the refusal", () -> toasted("密码错误"));
		// After a wrong password the password field is emptied, the app stays logged out and no
		// screen is started.
		assertEquals("", text(login, R.id.pass_word));
		assertEquals("0", sp("isLogin"));
		assertFalse(started());
	}

	/** The login screen pans for the keyboard, which stays hidden until a field is tapped. */
	@Test
	public void logInPansForTheKeyboard() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Both flags share one softInputMode value, so comparing the combined pair checks that no
		// other mode is set.
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN,
				login.getWindow().getAttributes().softInputMode);
	}

	@Test
	public void logInOnStartOpensTheUserCentre() throws Exception {
		// Beyond the name and the masked phone, logging in on start also binds this device to the
		// user in the backend.
		UserCenterActivity center = center();
		assertEquals("小明", text(center, R.id.nick_name));
		assertEquals("138****0001", text(center, R.id.phone_bound));
		assertEquals(user(PHONE).getString("ID"), sp("clientID"));
		waitFor("the device bound", () -> backend.db.find("devices", "UserId", user(PHONE).getString("ID")) != null);
	}

	@Test
	public void startWithAStalePasswordLeadsToLogIn() throws Exception {
		sp("isLogin", "1");
		sp("userName", PHONE);
		// A saved password the backend refuses: the login on start fails, so opening the user
		// centre ends on the login screen.
		sp("passWord", "000000");
		HomeActivity home = home();
		menuName(home);
		opened(UserCenterActivity.class);
		waitFor("the login screen", AccountTest::started);
		LoginActivity login = opened(LoginActivity.class);
		// The user centre finds no session and reports a timeout; isLogin ends at 0 and the phone
		// stays filled in for the next try.
		assertTrue(toasted("登录超时，请重新登录!"));
		assertEquals("0", sp("isLogin"));
		assertEquals(PHONE, text(login, R.id.user_name));
	}

	@Test
	public void registerWithAnSmsCode() throws Exception {
		HomeActivity home = home();
		// Registration is reached from the side menu's register link.
		click(home, R.id.home_button_topleft);
		click(home, R.id.register_tv);
		RegisterActivity register = opened(RegisterActivity.class);
		type(register, R.id.phone_num, NEW_PHONE);
		click(register, R.id.get_code);
		waitFor("the code", () -> toasted("验证码发送成功，请注意查收！"));
		// Sms.code gives the code the backend issued for this number, so the test types exactly
		// what the user would receive.
		type(register, R.id.code, Sms.code(NEW_PHONE));
		type(register, R.id.password_one, "abc123");
		type(register, R.id.password_two, "abc123");
		click(register, R.id.register_btn);
		pass(300);
		waitFor("the login screen", AccountTest::started);
		LoginActivity login = opened(LoginActivity.class);
		assertTrue(toasted("注册成功！"));
		assertEquals(NEW_PHONE, text(login, R.id.user_name));
		// The stored row holds the password as typed, which lets the account be checked directly.
		assertEquals("abc123", user(NEW_PHONE).getString("Password"));
		logIn(login, NEW_PHONE, "abc123");
		waitFor("home", AccountTest::started);
		// A new account without a nickname is shown by its masked phone.
		assertEquals("139****0009", sp("NickName"));
	}

	@Test
	public void registerRefusals() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.phone_num, PHONE);
		click(register, R.id.get_code);
		// A registered phone is refused when the code is asked for, with the hint beside the field
		// rather than a toast.
		waitFor("the hint", () -> text(register, R.id.telPhone_tishi).equals("该手机号已注册"));
		click(register, R.id.register_btn);
		// Registering with only the phone filled in is refused on the device.
		assertEquals("请将注册信息填写完整", toast());
		type(register, R.id.phone_num, NEW_PHONE);
		click(register, R.id.get_code);
		waitFor("the code", () -> Sms.code(NEW_PHONE) != null);
		// Prefixing x keeps the code wrong while the rest of the form is valid, so only the code
		// check can refuse it.
		type(register, R.id.code, "x" + Sms.code(NEW_PHONE));
		type(register, R.id.password_one, "abc123");
		type(register, R.id.password_two, "abc123");
		click(register, R.id.register_btn);
		pass(300);
		waitFor("the refusal", () -> toasted("验证码错误"));
		assertNull(user(NEW_PHONE));
	}

	/** A first password changed after both were typed alike no longer matches: the hint shows and no account is made. */
	@Test
	public void registerRefusesAChangedFirstPassword() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.phone_num, NEW_PHONE);
		click(register, R.id.get_code);
		waitFor("the code", () -> Sms.code(NEW_PHONE) != null);
		type(register, R.id.code, Sms.code(NEW_PHONE));
		type(register, R.id.password_one, "abc123");
		type(register, R.id.password_two, "abc123");
		// Retyping the first field after the second matched must be checked again; the second
		// field's hint becomes visible instead of an account being made.
		type(register, R.id.password_one, "xyz789");
		click(register, R.id.register_btn);
		pass(300);
		assertEquals(View.VISIBLE, register.findViewById(R.id.password_two_tishi).getVisibility());
		assertFalse(started());
		assertNull(user(NEW_PHONE));
	}

	@Test
	public void quickRegisterWhileOrdering() throws Exception {
		HomeActivity home = home();
		// Tapping store row 0 opens its menu, and tapping a dish there as a guest opens the
		// ToLoginActivity dialog.
		waitFor("the stores", () -> home.findViewById(R.id.home_listview) != null);
		((ListView) home.findViewById(R.id.home_listview)).performItemClick(null, 0, 0);
		HotleMenuActivity menu = opened(HotleMenuActivity.class);
		waitFor("the dishes", () -> menu.data2.size() > 0);
		menu.classify_detail_listview.performItemClick(null, 0, 0);
		ToLoginActivity dialog = opened(ToLoginActivity.class);
		type(dialog, R.id.phone_num, NEW_PHONE);
		click(dialog, R.id.get_code);
		waitFor("the code", () -> Sms.code(NEW_PHONE) != null);
		// A wrong code first shows the dialog stays open and accepts a retry.
		type(dialog, R.id.code, "x");
		click(dialog, R.id.submmit_btn);
		waitFor("the refusal", () -> toasted("验证码错误"));
		type(dialog, R.id.code, Sms.code(NEW_PHONE));
		click(dialog, R.id.submmit_btn);
		waitFor("the login", dialog::isFinishing);
		assertTrue(toasted("注册成功，登录密码将会发送至您的手机！"));
		assertEquals("1", sp("isLogin"));
		// Quick registration makes the SMS code the password, both in the saved login and in the
		// users row, and logs in at once.
		assertEquals(Sms.code(NEW_PHONE), sp("passWord"));
		assertEquals(Sms.code(NEW_PHONE), user(NEW_PHONE).getString("Password"));
		assertEquals(user(NEW_PHONE).getString("ID"), sp("clientID"));
	}

	@Test
	public void quickRegisterRefusalsAndGoToLogIn() throws Exception {
		ToLoginActivity dialog = Robolectric.buildActivity(ToLoginActivity.class).setup().get();
		// Seven digits fail the 11-digit check before any request is sent.
		type(dialog, R.id.phone_num, "1380000");
		click(dialog, R.id.get_code);
		assertEquals("请输入11位有效的手机号码", toast());
		type(dialog, R.id.phone_num, PHONE);
		click(dialog, R.id.get_code);
		waitFor("the refusal", () -> toasted("该手机号已注册"));
		// to_login_btn swaps the dialog for the full login screen and closes the dialog.
		click(dialog, R.id.to_login_btn);
		opened(LoginActivity.class);
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void recoverAForgottenPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.find_password);
		FindPasswordStepOneActivity one = opened(FindPasswordStepOneActivity.class);
		type(one, R.id.phone_number, PHONE);
		click(one, R.id.next_btn);
		waitFor("step two", AccountTest::started);
		FindPasswordStepTwoActivity two = opened(FindPasswordStepTwoActivity.class);
		// Step two shows the phone with only its first three and last four digits.
		assertEquals("138****0001", text(two, R.id.tel_phone_number));
		type(two, R.id.encode, Sms.code(PHONE));
		click(two, R.id.submmit_btn);
		pass(300);
		waitFor("step three", AccountTest::started);
		FindPasswordStepThreeActivity three = opened(FindPasswordStepThreeActivity.class);
		type(three, R.id.new_password, "new123");
		click(three, R.id.submmit_btn);
		pass(300);
		// Step three closes itself once the new password is saved.
		waitFor("the change", three::isFinishing);
		assertTrue(toasted("密码修改成功"));
		assertEquals("new123", user(PHONE).getString("Password"));
	}

	@Test
	public void forgottenPasswordRefusals() throws Exception {
		FindPasswordStepOneActivity one = Robolectric.buildActivity(FindPasswordStepOneActivity.class).setup().get();
		type(one, R.id.phone_number, "13800000099");
		click(one, R.id.next_btn);
		waitFor("the refusal", () -> toasted("该手机号尚未注册"));
		type(one, R.id.phone_number, PHONE);
		click(one, R.id.next_btn);
		waitFor("step two", AccountTest::started);
		FindPasswordStepTwoActivity two = opened(FindPasswordStepTwoActivity.class);
		type(two, R.id.encode, "x");
		click(two, R.id.submmit_btn);
		pass(300);
		waitFor("the refusal", () -> toasted("验证码错误"));
		type(two, R.id.encode, Sms.code(PHONE));
		click(two, R.id.submmit_btn);
		pass(300);
		waitFor("step three", AccountTest::started);
		FindPasswordStepThreeActivity three = opened(FindPasswordStepThreeActivity.class);
		// Nine characters are refused as a bad format on the device; nothing earlier changed the
		// password, so the row still holds 123456.
		type(three, R.id.new_password, "123456789");
		click(three, R.id.submmit_btn);
		assertEquals("密码格式不正确", toast());
		assertEquals("123456", user(PHONE).getString("Password"));
	}

	@Test
	public void logOut() throws Exception {
		UserCenterActivity center = center();
		String id = user(PHONE).getString("ID");
		click(center, R.id.out_login);
		LoginActivity login = opened(LoginActivity.class);
		assertTrue(center.isFinishing());
		assertEquals("0", sp("isLogin"));
		assertEquals(PHONE, text(login, R.id.user_name));
		// Logging out also unbinds the device from the user in the backend.
		waitFor("the device unbound", () -> backend.db.find("devices", "UserId", id) == null);
		// Calling the user centre's request after logging out checks that the server session ended
		// as well, not only the local isLogin flag.
		center.getAccountInfoUrl();
		waitFor("the session ended", () -> toasted("登录超时，请重新登录!"));
	}
}
