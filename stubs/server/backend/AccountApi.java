package backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the platform's HTTP server: area A of catalog/api.md, accounts
 * (table users: ID, TelPhone, Password, NickName, HeadImg, SignPassword, Gender, Name, IdCardNo,
 * IdCardImg, AuditState, AuditTime).
 */
class AccountApi extends Api {

	@Override
	void register(Backend b) {
		// A1: log in by phone and password; the session cookie is set here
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
		// A17: enter the item system (catering or retail) with the logged-in account
		b.route("{ISU}System/Index", loggedIn(r -> ok(r.user().getString("ID"))));
	}
}
