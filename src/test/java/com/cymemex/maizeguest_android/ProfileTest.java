/*
 * Drives the user centre's profile screens under Robolectric against the test backend. Each change
 * is checked in three places: the text on screen, the account record the backend keeps (read with
 * user(phone)) and the app's shared preferences (read with sp). Screens are reached through
 * opened, and a result that a finished screen sets reaches its caller only when handBack replays
 * it. pickFromAlbum answers the album chooser, draw feeds touch events to the nine-point pattern
 * view, and served fetches an uploaded file back from the backend.
 */
package com.cymemex.maizeguest_android;

import static com.cymemex.maizeguest_android.AccountTest.NEW_PHONE;
import static com.cymemex.maizeguest_android.AccountTest.PHONE;
import static com.cymemex.maizeguest_android.AccountTest.center;
import static com.cymemex.maizeguest_android.AccountTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.locus.LocusPassWordView;
import com.cymemex.maizeguest_android.locus.SetPasswordActivity;
import com.cymemex.maizeguest_android.locus.SignPatternActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import backend.Sms;

/** The user centre's jobs: avatar, nickname and gender, sign pattern, real-name verification, phone and password. */
public class ProfileTest extends AppTestBase {

	@Before
	public void freshCookies() {
		// Runs before every test. The refusal test below clears MyApplication.myCookieStore, so
		// without this step the tests after it would reach the backend with no session.
		AccountTest.cookies();
	}

	/** Hands the result a finished screen set back to the screen that started it. */
	static void handBack(Activity from, Activity to) {
		// Robolectric does not pass a finished screen's result to its caller on its own. This
		// sends the result code and intent that from set, with the intent that started from, to
		// the onActivityResult of to.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Taps "从相册选择" in the action sheet and answers the album's pick with data. */
	static void pickFromAlbum(Activity screen, Intent data) {
		// Uses the most recent dialog, so the caller's last click must have opened the action
		// sheet.
		ShadowDialog.getLatestDialog().findViewById(R.id.sheet_album).performClick();
		// getNextStartedActivity also takes the intent off the queue, so a later lookup does not
		// see this pick again.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick is answered with RESULT_OK and the given data, as a gallery would return it.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, data);
	}

	static byte[] served(String path) throws Exception {
		// A non-empty body is how the tests show that an upload was stored and is served;
		// readAllBytes needs Java 9 or later.
		try (InputStream in = new URL("http://" + backend.host + path).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Draws a pattern through the points (0-8, left to right, top to bottom) of the nine-point view. */
	static void draw(LocusPassWordView view, int... points) {
		// The grid is the centred square whose side is the shorter dimension, split into 3 cells.
		// For a 300×450 view, side is 300 and cell is 100. Point 5 (row 1, column 2) lands at x =
		// 0 + 200 + 50 = 250 and y = 75 + 100 + 50 = 225, the centre of its cell.
		float side = Math.min(view.getWidth(), view.getHeight()), cell = side / 3;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			float x = (view.getWidth() - side) / 2 + cell * (points[i] % 3) + cell / 2;
			float y = (view.getHeight() - side) / 2 + cell * (points[i] / 3) + cell / 2;
			// The first point presses down and each later point moves there. With no points the
			// loop sends nothing, which is how the tests leave the pattern empty.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == points.length - 1) {
				// Closes the gesture on the final point.
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	@Test
	public void editNicknameGenderAndAvatar() throws Exception {
		UserCenterActivity center = center();
		click(center, R.id.set_nickname);
		SetNickNameActivity nick = opened(SetNickNameActivity.class);
		type(nick, R.id.nick_name, "明明");
		click(nick, R.id.submmit_btn);
		// The result is replayed only after the screen has finished. Then the centre's label and
		// the backend record must both show the new name.
		waitFor("the nickname saved", nick::isFinishing);
		handBack(nick, center);
		assertEquals("明明", text(center, R.id.nick_name));
		assertEquals("明明", user(PHONE).getString("NickName"));

		click(center, R.id.set_sex);
		// The gender is checked only on the backend, where the tap must leave it at 0.
		waitFor("the gender saved", () -> user(PHONE).getInt("Gender") == 0);

		click(center, R.id.set_icon);
		// This album answer carries a 300×300 bitmap in the data extra rather than a URI.
		pickFromAlbum(center, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		waitFor("the avatar uploaded", () -> toasted("头像修改成功"));
		String path = user(PHONE).getString("HeadImg");
		assertTrue(path.startsWith("/Upload/Head/"));
		// The path the backend stored is also the one the app keeps in its preferences, and served
		// then proves that the file exists.
		assertEquals(path, sp("HeadImg"));
		assertTrue(served(path).length > 0);
	}

	/** 我的二维码: the user centre's QR code holds the user's id. */
	@Test
	public void myQrCode() throws Exception {
		click(center(), R.id.set_encode);
		SetEnCodeActivity code = opened(SetEnCodeActivity.class);
		// Reads the bitmap back from the image view, which must hold a BitmapDrawable for the cast
		// to succeed.
		Bitmap picture = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.encode_image)).getDrawable()).getBitmap();
		int[] pixels = new int[picture.getWidth() * picture.getHeight()];
		// getPixels fills one ARGB int per pixel, row by row, which is the layout
		// RGBLuminanceSource takes.
		picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)));
		// ZXing's QRCodeReader decodes the picture, and its text must equal the account's ID.
		assertEquals(user(PHONE).getString("ID"), new QRCodeReader().decode(image).getText());
	}

	@Test
	public void nicknameRules() throws Exception {
		// Built on its own, outside the user centre, because only the local checks are exercised.
		SetNickNameActivity nick = Robolectric.buildActivity(SetNickNameActivity.class).setup().get();
		// An empty nickname is refused first.
		click(nick, R.id.submmit_btn);
		assertEquals("昵称不能为空", toast());
		// Eleven characters, one over the 10-character limit that the toast states.
		type(nick, R.id.nick_name, "一二三四五六七八九十一");
		click(nick, R.id.submmit_btn);
		assertEquals("昵称的长度不能超过10个字符", toast());
	}

	@Test
	public void setAndChangeTheSignPattern() throws Exception {
		UserCenterActivity center = center();
		click(center, R.id.set_sign_image_ll);
		SetPasswordActivity set = opened(SetPasswordActivity.class);
		LocusPassWordView view = (LocusPassWordView) set.findViewById(R.id.mLocusPassWordView);
		// Saving with nothing drawn and saving with three points both give the same toast; five
		// points pass.
		click(set, R.id.tvSave);
		assertEquals("签收密码长度不够", toast());
		draw(view, 0, 1, 2);
		click(set, R.id.tvSave);
		assertEquals("签收密码长度不够", toast());
		draw(view, 0, 1, 2, 5, 8);
		click(set, R.id.tvSave);
		waitFor("the pattern saved", set::isFinishing);
		assertTrue(toasted("签收图案设置成功"));
		// The pattern is stored as its point digits in drawing order, so 0,1,2,5,8 becomes 01258
		// on the backend and in preferences.
		assertEquals("01258", user(PHONE).getString("SignPassword"));
		assertEquals("01258", sp("SignPassword"));

		click(center, R.id.set_sign_image_ll);
		// Once a pattern is set, the same menu entry opens the pattern view instead of the setter.
		SignPatternActivity shown = opened(SignPatternActivity.class);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.mLocusPassWordView).getVisibility());
		click(shown, R.id.set_password);
		SetPasswordActivity change = opened(SetPasswordActivity.class);
		// A four-point pattern saves, so the length rule accepts four points and refuses three.
		draw((LocusPassWordView) change.findViewById(R.id.mLocusPassWordView), 6, 4, 2, 5);
		click(change, R.id.tvSave);
		// The change is confirmed on the backend only; the screen is not checked.
		waitFor("the pattern changed", () -> "6425".equals(user(PHONE).optString("SignPassword")));
	}

	@Test
	public void aSignPatternTheServerRefusesIsNeitherShownAsSetNorKept() throws Exception {
		UserCenterActivity center = center();
		// Preferences are read before the attempt, so the refusal can be shown to leave them
		// unchanged.
		String before = sp("SignPassword");
		click(center, R.id.set_sign_image_ll);
		SetPasswordActivity set = opened(SetPasswordActivity.class);
		// Dropping the cookies after the screen opens makes the save request reach the backend
		// with no login.
		MyApplication.myCookieStore.clear();
		draw((LocusPassWordView) set.findViewById(R.id.mLocusPassWordView), 0, 1, 2, 5, 8);
		click(set, R.id.tvSave);
		waitFor("the refusal", () -> toasted("您还没有登录或登录已超时"));
		assertFalse(toasted("签收图案设置成功"));
		// When the backend refuses, the screen stays open and no success toast appears.
		assertFalse(set.isFinishing());
		assertEquals(before, sp("SignPassword"));
	}

	@Test
	public void applyForRealNameVerification() throws Exception {
		UserCenterActivity center = center();
		// A new account starts unverified.
		assertEquals("未认证", text(center, R.id.real_name));
		click(center, R.id.set_shenfengrenzheng);
		SetDegreeToAuditActivity apply = opened(SetDegreeToAuditActivity.class);
		type(apply, R.id.name, "张明");
		type(apply, R.id.code_str, "110101199001011234");
		click(apply, R.id.renzhen_btn);
		// Name and ID number pass, so the missing photo is the first thing refused.
		assertEquals("请上传你的证件照片", toast());
		click(apply, R.id.shangchuan_btn);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// The content resolver shadow serves a few bytes for the picked URI, so the screen has a
		// photo to read and upload.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
				new ByteArrayInputStream(new byte[] { (byte) 0x89, 'P', 'N', 'G' }));
		// Here the album answer carries a URI, unlike the bitmap used in the avatar test.
		pickFromAlbum(apply, new Intent().setData(photo));
		click(apply, R.id.renzhen_btn);
		pass(400);
		waitFor("the application sent", apply::isFinishing);
		assertTrue(toasted("身份审核信息提交成功"));
		handBack(apply, center);
		// After the replayed result, the centre shows the pending label, matching AuditState 1 on
		// the backend.
		assertEquals("审核中", text(center, R.id.real_name));
		assertEquals("1", user(PHONE).getString("AuditState"));
		assertEquals("110101199001011234", user(PHONE).getString("IdCardNo"));
		// The stored ID photo path must also be served.
		assertTrue(served(user(PHONE).getString("IdCardImg")).length > 0);
	}

	@Test
	public void verificationRulesAndTheVerifiedView() throws Exception {
		// Opened with an AuditState of 0 to reach the application form directly.
		SetDegreeToAuditActivity apply = Robolectric.buildActivity(SetDegreeToAuditActivity.class,
				new Intent().putExtra("AuditState", "0")).setup().get();
		click(apply, R.id.renzhen_btn);
		// The name is checked before the ID number.
		assertEquals("姓名不能为空", toast());
		type(apply, R.id.name, "张明");
		// Ten digits, which is neither of the two allowed lengths.
		type(apply, R.id.code_str, "1101011990");
		click(apply, R.id.renzhen_btn);
		assertEquals("身份证号码由15或18位组成", toast());

		// the platform's reviewers passed the application
		user(PHONE).put("AuditState", "3").put("IdCardNo", "110101199001011234").put("AuditTime", "2015/06/01 10:00:00");
		// The centre is built after the record edit, so it loads the approved state.
		UserCenterActivity center = center();
		assertEquals("张明", text(center, R.id.real_name));
		click(center, R.id.set_shenfengrenzheng);
		SetDegreeAuditedActivity audited = opened(SetDegreeAuditedActivity.class);
		assertEquals("姓        名: 张明", text(audited, R.id.degree_name));
		// The 18-digit number keeps only its first and last digit, with 16 asterisks between them.
		assertEquals("身份证号: 1****************4", text(audited, R.id.degree_code));
		// Only the date part of AuditTime is shown, with its slashes turned into dashes.
		assertEquals("认证时间: 2015-06-01", text(audited, R.id.degree_time));
	}

	@Test
	public void changeThePhone() throws Exception {
		UserCenterActivity center = center();
		click(center, R.id.set_phone);
		SetPhoneStepOneActivity one = opened(SetPhoneStepOneActivity.class);
		// Step one checks the current password before the new number is entered.
		type(one, R.id.password, "123456");
		click(one, R.id.next_btn);
		SetPhoneStepTwoActivity two = opened(SetPhoneStepTwoActivity.class);
		type(two, R.id.phone_number, NEW_PHONE);
		click(two, R.id.next_btn);
		// Step two moves on only after its request returns, so the test waits before looking for
		// step three.
		waitFor("step three", AccountTest::started);
		SetPhoneStepThreeActivity three = opened(SetPhoneStepThreeActivity.class);
		// Sms.code reads the code the backend sent to the new number.
		type(three, R.id.encode, Sms.code(NEW_PHONE));
		click(three, R.id.submmit_btn);
		pass(300);
		waitFor("step four", AccountTest::started);
		SetPhoneStepFourActivity four = opened(SetPhoneStepFourActivity.class);
		// The new number is shown masked, keeping its first three and last four digits.
		assertEquals("139****0009", text(four, R.id.new_phone));
		click(four, R.id.finish_btn);
		waitFor("the end", four::isFinishing);
		// The account moves to the new number: none remains under the old one, the nickname
		// travels with it, and the app's saved user name changes.
		assertNull(user(PHONE));
		assertEquals("小明", user(NEW_PHONE).getString("NickName"));
		assertEquals(NEW_PHONE, sp("userName"));
	}

	@Test
	public void phoneChangeRefusals() throws Exception {
		center();
		SetPhoneStepOneActivity one = Robolectric.buildActivity(SetPhoneStepOneActivity.class).setup().get();
		// A wrong password is refused with no backend round trip, because the toast is read
		// straight after the click.
		type(one, R.id.password, "654321");
		click(one, R.id.next_btn);
		assertEquals("密码不正确", toast());
		// Step two is built directly with the password that step one would pass on.
		SetPhoneStepTwoActivity two = Robolectric.buildActivity(SetPhoneStepTwoActivity.class,
				new Intent().putExtra("password", "123456")).setup().get();
		// A number that already belongs to an account is refused.
		type(two, R.id.phone_number, "13800000002");
		click(two, R.id.next_btn);
		waitFor("the refusal", () -> toasted("该手机号已被使用"));
		type(two, R.id.phone_number, NEW_PHONE);
		click(two, R.id.next_btn);
		waitFor("step three", AccountTest::started);
		SetPhoneStepThreeActivity three = opened(SetPhoneStepThreeActivity.class);
		// A wrong code fails, and no account appears under the new number.
		type(three, R.id.encode, "x");
		click(three, R.id.submmit_btn);
		pass(300);
		waitFor("the refusal", () -> toasted("验证码错误"));
		assertNull(user(NEW_PHONE));
	}

	@Test
	public void changeThePassword() throws Exception {
		UserCenterActivity center = center();
		click(center, R.id.set_password);
		SetPasswordStepOneActivity one = opened(SetPasswordStepOneActivity.class);
		// The new password mixes letters and digits, which the local rule requires.
		type(one, R.id.now_password, "123456");
		type(one, R.id.new_password, "abc123");
		click(one, R.id.next_btn);
		waitFor("step two", AccountTest::started);
		SetPasswordStepTwoActivity two = opened(SetPasswordStepTwoActivity.class);
		// Step two shows the account's phone masked, with its first three and last four digits
		// kept.
		assertEquals("138****0001", text(two, R.id.tel_phone_number));
		type(two, R.id.encode, Sms.code(PHONE));
		click(two, R.id.submmit_btn);
		pass(300);
		waitFor("the change", two::isFinishing);
		assertTrue(toasted("密码修改成功"));
		// The backend now holds the new password.
		assertEquals("abc123", user(PHONE).getString("Password"));
		// the phone change checks the password the app keeps
		click(center, R.id.set_phone);
		SetPhoneStepOneActivity phone = opened(SetPhoneStepOneActivity.class);
		type(phone, R.id.password, "abc123");
		click(phone, R.id.next_btn);
		// Reaching step two with the new password shows that the password the app keeps was
		// updated as well.
		opened(SetPhoneStepTwoActivity.class);
	}

	@Test
	public void passwordChangeRefusals() throws Exception {
		center();
		SetPasswordStepOneActivity one = Robolectric.buildActivity(SetPasswordStepOneActivity.class).setup().get();
		type(one, R.id.now_password, "123456");
		type(one, R.id.new_password, "abcdef");
		click(one, R.id.next_btn);
		// Letters only, so the mixed-character rule refuses it locally before anything is sent.
		assertEquals("密码由6-16位字符（字母、数字或符号），不能只使用一种字符，区分大小写。", toast());
		type(one, R.id.now_password, "654321");
		type(one, R.id.new_password, "abc123");
		click(one, R.id.next_btn);
		// A wrong old password is refused by the backend, so this toast needs a wait.
		waitFor("the refusal", () -> toasted("旧密码不正确"));
		// Only the old password is retyped; the new one from the previous try is still in its
		// field.
		type(one, R.id.now_password, "123456");
		click(one, R.id.next_btn);
		waitFor("step two", AccountTest::started);
		SetPasswordStepTwoActivity two = opened(SetPasswordStepTwoActivity.class);
		type(two, R.id.encode, "x");
		click(two, R.id.submmit_btn);
		pass(300);
		waitFor("the refusal", () -> toasted("验证码错误"));
		// After the bad code, the backend still holds the original password.
		assertEquals("123456", user(PHONE).getString("Password"));
	}
}
