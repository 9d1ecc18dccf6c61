package backend;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Part of the stand-in for the platform's HTTP server: accounts
 * (table users: ID, TelPhone, Password, NickName, HeadImg, SignPassword, Gender, Name, IdCardNo,
 * IdCardImg, AuditState, AuditTime, CreateTime, InvitationCode). SMS codes are made by {@link Sms};
 * the forgot-password phone and the pending phone and password changes are kept in the session.
 */
class AccountApi extends Api {

	@Override
	void register(Backend b) {
		// log in by phone and password; the session cookie is set here
		b.route("/PhoneApi/System/Login", r -> {
			String phone = r.param("telphone", "").trim();
			if (phone.isEmpty()) {
				return fail("请输入手机号码");
			}
			JSONObject user = r.db.find("users", "TelPhone", phone);
			if (user == null) {
				return fail("该手机号尚未注册");
			}
			if (!user.getString("Password").equals(r.param("password", ""))) {
				return fail("密码错误");
			}
			r.login(user.getString("ID"));
			return ok(pick(user, "ID", "NickName", "HeadImg", "SignPassword"));
		});
		// log out: the session forgets its user
		b.route("/PhoneApi/System/Logout", loggedIn(r -> {
			r.session().put(Session.USER, null);
			return ok("退出成功");
		}));
		// is the phone free to register
		b.route("/PhoneApi/System/CheckTelPhone", r -> {
			String phone = r.param("telPhone", "").trim();
			if (!phone.matches("1\\d{10}")) {
				return fail("请输入11位有效手机号");
			}
			return r.db.find("users", "TelPhone", phone) != null ? fail("该手机号已注册") : ok("该手机号可以注册");
		});
		// text a registration code to a free phone
		b.route("/PhoneApi/System/SendValidCode", r -> {
			String phone = r.param("telPhone", "").trim();
			if (!phone.matches("1\\d{10}")) {
				return fail("请输入11位有效手机号");
			}
			if (r.db.find("users", "TelPhone", phone) != null) {
				return fail("该手机号已注册");
			}
			Sms.send(phone);
			return ok("验证码已发送");
		});
		// register with the code texted to the phone; without a password one is made, texted and answered
		b.route("/PhoneApi/System/Registy", r -> {
			String phone = r.param("telPhone", "").trim();
			String password = r.param("password", "");
			String invitation = r.param("invitationCode", "").trim();
			if (!phone.matches("1\\d{10}")) {
				return fail("请输入11位有效手机号");
			}
			if (r.db.find("users", "TelPhone", phone) != null) {
				return fail("该手机号已注册");
			}
			if (!Sms.check(phone, r.param("validCode", "").trim())) {
				return fail("验证码错误");
			}
			if (!invitation.isEmpty() && invitation.length() != 5) {
				return fail("邀请码为5位字符组成");
			}
			boolean made = password.isEmpty();
			if (made) {
				password = Sms.send(phone); // the password is texted to the phone
			}
			r.db.insert("users", obj("TelPhone", phone, "Password", password, "NickName", masked(phone), "HeadImg", "",
					"SignPassword", "", "Gender", 1, "Name", "", "IdCardNo", "", "IdCardImg", "", "AuditState", "0",
					"AuditTime", "", "CreateTime", Db.now(), "InvitationCode", invitation));
			return ok(made ? password : "注册成功");
		});
		// text a forgot-password code to a registered phone; the session remembers the phone
		b.route("/PhoneApi/System/SendForgetPasswordValid", r -> {
			String phone = r.param("telPhone", "").trim();
			if (r.db.find("users", "TelPhone", phone) == null) {
				return fail("该手机号尚未注册");
			}
			Sms.send(phone);
			r.openSession().put(Session.FORGET_PHONE, phone);
			return ok("验证码已发送");
		});
		// check the forgot-password code
		b.route("/PhoneApi/System/CheckForgetPasswordValid", r -> {
			String phone = r.session() == null ? null : r.session().get(Session.FORGET_PHONE);
			if (phone == null) {
				return fail("请先获取验证码");
			}
			return Sms.check(phone, r.param("validCode", "").trim()) ? ok("验证成功") : fail("验证码错误");
		});
		// set a new password with the checked forgot-password code
		b.route("/PhoneApi/System/ResetPassword", r -> {
			String phone = r.session() == null ? null : r.session().get(Session.FORGET_PHONE);
			if (phone == null) {
				return fail("请先获取验证码");
			}
			if (!Sms.check(phone, r.param("validCode", "").trim())) {
				return fail("验证码错误");
			}
			String password = r.param("newPassword", "");
			if (password.length() < 6 || password.length() > 16) {
				return fail("密码由6-16位字符组成");
			}
			JSONObject user = r.db.find("users", "TelPhone", phone);
			if (user == null) {
				return fail("该手机号尚未注册");
			}
			user.put("Password", password);
			r.session().put(Session.FORGET_PHONE, null);
			return ok("密码修改成功");
		});
		// check the old password and text a code to the user's phone
		b.route("/PhoneApi/User/SendUpdatePasswordValidCode", loggedIn(r -> {
			JSONObject user = r.user();
			if (!user.getString("Password").equals(r.param("oldPassword", ""))) {
				return fail("旧密码不正确");
			}
			Sms.send(user.getString("TelPhone"));
			r.session().put(Session.PASSWORD_CHANGE, user.getString("TelPhone"));
			return ok("验证码已发送");
		}));
		// change the password with the code texted by /PhoneApi/User/SendUpdatePasswordValidCode
		b.route("/PhoneApi/User/UpdatePassword", loggedIn(r -> {
			JSONObject user = r.user();
			String phone = r.session().get(Session.PASSWORD_CHANGE);
			if (phone == null || !phone.equals(user.getString("TelPhone"))) {
				return fail("请先验证旧密码");
			}
			if (!Sms.check(phone, r.param("validcode", "").trim())) {
				return fail("验证码错误");
			}
			String password = r.param("newPassword", "");
			if (password.length() < 6 || password.length() > 16) {
				return fail("密码由6-16位字符组成");
			}
			user.put("Password", password);
			r.session().put(Session.PASSWORD_CHANGE, null);
			return ok("密码修改成功");
		}));
		// check the password and that the new phone is free, then text a code to it
		b.route("/PhoneApi/User/CheckNewPhone", loggedIn(r -> {
			JSONObject user = r.user();
			String phone = r.param("newPhone", "").trim();
			if (!user.getString("Password").equals(r.param("password", ""))) {
				return fail("密码不正确");
			}
			if (!phone.matches("1\\d{10}")) {
				return fail("请输入11位有效手机号");
			}
			if (r.db.find("users", "TelPhone", phone) != null) {
				return fail("该手机号已被使用");
			}
			Sms.send(phone);
			r.session().put(Session.NEW_PHONE, phone);
			return ok("验证码已发送");
		}));
		// bind the new phone with the code texted to it by /PhoneApi/User/CheckNewPhone
		b.route("/PhoneApi/User/ChangePhone", loggedIn(r -> {
			String phone = r.param("newPhone", "").trim();
			if (!phone.equals(r.session().get(Session.NEW_PHONE))) {
				return fail("请先获取验证码");
			}
			if (!Sms.check(phone, r.param("validCode", "").trim())) {
				return fail("验证码错误");
			}
			if (r.db.find("users", "TelPhone", phone) != null) {
				return fail("该手机号已被使用");
			}
			r.user().put("TelPhone", phone);
			r.session().put(Session.NEW_PHONE, null);
			return ok("手机号修改成功");
		}));
		// the profile
		b.route("/PhoneApi/User/GetAccountInfo", loggedIn(r -> ok(pick(r.user(), "IdCardNo", "Name", "IdCardImg", "AuditTime",
				"NickName", "Gender", "HeadImg", "AuditState", "TelPhone"))));
		// set the nickname, the gender or (a multipart image) the avatar, whose new path is answered
		b.route("/PhoneApi/User/SetAccountInfo", loggedIn(r -> {
			JSONObject user = r.user();
			if (!r.files().isEmpty()) {
				Request.Part image = r.files().get(0);
				String path = r.backend.upload("Head", image.fileName, image.bytes);
				user.put("HeadImg", path);
				return ok(path);
			}
			if (r.param("nickName") != null) {
				String name = r.param("nickName").trim();
				if (name.isEmpty() || name.length() > 10) {
					return fail("昵称为1-10个字符");
				}
				user.put("NickName", name);
			}
			if (r.param("Gender") != null) {
				if (!r.param("Gender").matches("[01]")) {
					return fail("性别不正确");
				}
				user.put("Gender", Integer.parseInt(r.param("Gender")));
			}
			return ok("修改成功");
		}));
		// apply for real-name verification with an ID photo (multipart): the state becomes 1 (审核中)
		b.route("/PhoneApi/User/ApplyAduit", loggedIn(r -> {
			JSONObject user = r.user();
			String name = r.param("name", "").trim();
			String idCardNo = r.param("idCardNo", "").trim();
			if (user.optString("AuditState").equals("1") || user.optString("AuditState").equals("3")) {
				return fail(user.optString("AuditState").equals("1") ? "身份信息正在审核中" : "身份已通过认证");
			}
			if (name.isEmpty() || name.length() > 10) {
				return fail("姓名为1-10个字符");
			}
			if (idCardNo.length() != 15 && idCardNo.length() != 18) {
				return fail("身份证号码由15或18位组成");
			}
			if (r.files().isEmpty()) {
				return fail("请上传你的证件照片");
			}
			Request.Part image = r.files().get(0);
			user.put("Name", name);
			user.put("IdCardNo", idCardNo);
			user.put("IdCardImg", r.backend.upload("IdCard", image.fileName, image.bytes));
			user.put("AuditState", "1");
			user.put("AuditTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT).format(new Date()));
			return ok("提交成功");
		}));
		// set the sign pattern (the digits 0-8 of its points, at least 4, each once)
		b.route("/PhoneApi/User/SetSignPassword", loggedIn(r -> {
			String pattern = r.param("newPassword", "").trim();
			if (!pattern.matches("[0-8]{4,9}") || pattern.chars().distinct().count() != pattern.length()) {
				return fail("签收密码不正确");
			}
			r.user().put("SignPassword", pattern);
			return ok("设置成功");
		}));
		// enter the item system (catering or retail) with the logged-in account
		b.route("{ISU}System/Index", loggedIn(r -> ok(r.user().getString("ID"))));
	}

	/** A phone as the app shows it: 138****0001. */
	private static String masked(String phone) {
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}
}
