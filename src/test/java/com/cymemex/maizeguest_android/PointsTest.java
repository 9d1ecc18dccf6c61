/*
 * Opens the customer's points per store from the home screen, checks which stores and balances are
 * listed, and that a row leads to the store's gifts or its menu. It also checks that a lost login
 * sends the customer back to the login screen.
 */
package com.cymemex.maizeguest_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.dialog.DuiHuanRulesActivity;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;

import org.junit.Test;

/** My points at each store, and what they buy there. */
public class PointsTest extends CustomerTestBase {

	@Test
	public void myPointsPerStoreLeadToTheStore() throws Exception {
		click(loggedInHome(), R.id.myPoints);
		MemberProfileActivity points = shown(MemberProfileActivity.class).get();
		waitFor("the points", () -> screenTexts(points).contains("老北京炸酱面馆"));
		String shown = screenTexts(points);
		assertTrue(shown, shown.contains("120") && shown.contains("粤式茶餐厅") && shown.contains("35"));
		// The list leaves out 便民便利店, which the assertion's message calls a retail store.
		assertFalse("a retail store's points", shown.contains("便民便利店"));
		ListView stores = (ListView) points.findViewById(R.id.menber_profile_listview);
		// The second row's rule button opens that store's gifts.
		stores.getChildAt(1).findViewById(R.id.profile_rule).performClick();
		DuiHuanRulesActivity gifts = shown(DuiHuanRulesActivity.class).get();
		waitFor("the store's gifts", () -> screenTexts(gifts).contains("港式奶茶一杯\n20积分"));
		tapRow(stores, 0);
		Intent menu = startedIntent();
		assertEquals(HotleMenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(STORE1, menu.getStringExtra("storeId"));
	}

	@Test
	public void anExpiredLoginLeadsBackToTheLoginScreen() throws Exception {
		HomeActivity home = loggedInHome();
		// With the cookies cleared the next request runs as logged out; the app then opens
		// LoginActivity, shows the timeout toast and stores isLogin as "0".
		MyApplication.myCookieStore.clear();
		click(home, R.id.myPoints);
		shown(MemberProfileActivity.class);
		Intent login = shown(LoginActivity.class).getIntent();
		assertEquals("isFinish", login.getStringExtra("isFinish"));
		assertEquals("登录超时，请重新登录!", toast());
		assertEquals("0", SharedPreferencesUtil.gainData(home, "isLogin"));
	}
}
