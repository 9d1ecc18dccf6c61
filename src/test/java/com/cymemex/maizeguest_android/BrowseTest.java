/*
 * Checks the home screen a customer sees: the nearby store list with its banners and paging, a
 * pushed promotion shown again from the side menu, and the app grid that switches the home screen
 * to other apps. Each test starts HomeActivity through CustomerTestBase and edits backend.db rows
 * first when it needs other data. picture and banner search the view tree for views the tests
 * cannot reach by ID alone.
 */
package com.cymemex.maizeguest_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.deliver.DeliverCenterActivity;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.view.HomeBannerFragment;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

/** The home screen: stores nearby with banners, the last promotion again, switching apps. */
public class BrowseTest extends CustomerTestBase {

	@Test
	public void homeListsNearbyStoresWithBannersAndRefreshes() throws Exception {
		HomeActivity home = start().get();
		String shown = screenTexts(home);
		// The first store must appear and come before the second; the >= 0 check keeps a missing
		// first name from passing, since -1 is less than any index.
		assertTrue(shown, shown.indexOf("老北京炸酱面馆") >= 0 && shown.indexOf("老北京炸酱面馆") < shown.indexOf("川味小厨"));
		assertTrue(shown, shown.contains("送餐费: 3.00元    打包费: 1.00元"));
		// The catering home leaves out the retail store the backend also holds.
		assertFalse("a retail store", shown.contains("便民便利店"));
		ViewPager banners = (ViewPager) home.findViewById(R.id.pager);
		waitFor("the banners", () -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);

		// Parsing the row's text makes an independent copy, so setting a new ID and Name leaves
		// STORE2 as it was.
		JSONObject store = new JSONObject(backend.db.find("stores", "ID", STORE2).toString());
		backend.db.insert("stores", store.put("ID", "8E4A1D60-3B2C-4F7E-A5D9-6C1B0E2F4A99").put("Name", "新开的面馆"));
		// The new store gets its own delivery range; noStoreDeliversHere shows that without ranges
		// no store is listed.
		backend.db.insert("deliverRanges", new JSONObject().put("StoreId", store.get("ID")).put("DeliverPrice", 1).put("Radius", 3));
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) home.findViewById(R.id.myScrollView);
		// Pulling down refreshes the list; after scrolling to the bottom, pulling up asks for the
		// next page, which here is empty.
		pull(scroll, 400);
		waitFor("the new store", () -> screenTexts(home).contains("新开的面馆"));
		scroll.getRefreshableView().scrollTo(0, 10000);
		pull(scroll, -400);
		waitFor("the end of the list", () -> "没有更多店铺信息！".equals(toast()));
	}

	@Test
	public void aBannerTapOpensItsStoreAtTheDishOrSaysWhyNot() throws Exception {
		HomeActivity home = start().get();
		waitFor("the banners", () -> banner(home) != null);
		banner(home).performClick();
		Intent menu = shown(HotleMenuActivity.class).getIntent();
		assertEquals(STORE1, menu.getStringExtra("storeId"));
		assertEquals("7A3F5C82-9D1E-4E6B-B4C7-0F2A8D6E1C01", menu.getStringExtra("dishId"));

		// Disabling every range of STORE1 leaves its banner on screen but makes the next tap
		// refused.
		for (JSONObject range : backend.db.where("deliverRanges", "StoreId", STORE1)) {
			range.put("Disabled", true);
		}
		banner(home).performClick();
		waitFor("the refusal", () -> "该店铺不在您的送餐范围内".equals(toast()));
	}

	@Test
	public void noStoreDeliversHere() throws Exception {
		// With no delivery range at all, the home screen shows an empty-list message and a link to
		// set the address.
		backend.db.table("deliverRanges").clear();
		HomeActivity home = start().get();
		assertEquals("当前地址没有店铺信息！", toast());
		assertTrue(screenTexts(home).contains("设置地址"));
	}

	@Test
	public void theLastPushedPromotionShowsAgainFromTheSideMenu() throws Exception {
		ActivityController<HomeActivity> c = start();
		HomeActivity home = c.get();
		click(home, R.id.home_button_topleft);
		// The side menu's replay image stays hidden until a promotion has been pushed.
		assertEquals(View.GONE, home.findViewById(R.id.reback_ad_image).getVisibility());
		// Sent as JPush delivers a custom message: its action, the package as both category and
		// target, the message text and a JSON extra carrying an image path.
		home.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(home.getPackageName())
				.setPackage(home.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, "新店开业，全场八折")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"NotificationType\":4,\"ImageUrl\":\"/Upload/Ad/2.png\"}"));
		waitFor("the promotion", () -> screenTexts(home).contains("新店开业，全场八折"));

		// The replay image is used only after a pause and resume of the home screen.
		c.pause().resume();
		click(home, R.id.home_button_topleft);
		click(home, R.id.reback_ad_image);
		// The picture counts as loaded once the ad panel's image holds a BitmapDrawable.
		waitFor("the promotion's picture", () -> picture(home.getWindow().getDecorView()) instanceof BitmapDrawable);
	}

	@Test
	public void appsAddedToTheSideMenuSwitchTheHomeScreen() throws Exception {
		ActivityController<HomeActivity> c = start();
		HomeActivity home = c.get();
		click(home, R.id.home_button_topleft);
		GridView apps = (GridView) home.findViewById(R.id.myGridView);
		// Two entries before any app is added; entry 1 opens AddMoreApplicationActivity.
		assertEquals(2, apps.getCount());
		tapRow(apps, 1);
		AddMoreApplicationActivity more = shown(AddMoreApplicationActivity.class).get();
		click(more, R.id.client_2);
		click(more, R.id.app3_ll);
		ApplicationIntroduceActivity about = shown(ApplicationIntroduceActivity.class).get();
		assertTrue(screenTexts(about).contains("商家中心"));
		click(about, R.id.add_btn);
		pass(700);
		assertEquals("添加应用成功", toast());

		c.pause().resume();
		// After the resume the grid holds the added apps, four entries in all.
		assertEquals(4, apps.getCount());
		tapRow(apps, 2);
		// As a guest, entry 2 leads to the login screen.
		assertEquals(LoginActivity.class.getName(), startedIntent().getComponent().getClassName());
		tapRow(apps, 1);
		HomeActivity retail = shown(HomeActivity.class).get();
		// ItemSystemUrl is static, so the retail path outlives this activity until something
		// resets it, as AccountTest.cookies does.
		assertEquals("/RetailApi/", MyApplication.ItemSystemUrl);
		String shown = screenTexts(retail);
		assertTrue(shown, shown.contains("便利店") && shown.contains("便民便利店") && !shown.contains("老北京炸酱面馆"));
	}

	@Test
	public void aLoggedInUserSwitchesToTheDelivererAppForGood() throws Exception {
		ActivityController<HomeActivity> c = logIn(start().get());
		HomeActivity home = c.get();
		click(home, R.id.home_button_topleft);
		GridView apps = (GridView) home.findViewById(R.id.myGridView);
		tapRow(apps, 1);
		click(shown(AddMoreApplicationActivity.class).get(), R.id.client_4);
		c.pause().resume();
		tapRow(apps, 1);
		assertEquals(DeliverCenterActivity.class.getName(), startedIntent().getComponent().getClassName());
		// Choosing client_4 stores clientId 3, and once logged in, tapping the entry opens the
		// deliverer centre.
		assertEquals("3", SharedPreferencesUtil.gainData(home, "clientId"));
	}

	/** The picture of the image_ad_show_view panel (its ad_image_close is a RelativeLayout); a bitmap once loaded. */
	private static Object picture(View view) {
		// Matching the RelativeLayout as well as the ID singles out the ad panel; its ad_image is
		// reached through the parent.
		if (view.getId() == R.id.ad_image_close && view instanceof RelativeLayout) {
			return ((ImageView) ((View) view.getParent()).findViewById(R.id.ad_image)).getDrawable();
		}
		// Depth first over the children; a view that is not a ViewGroup fails the loop test at
		// once, which ends the recursion at leaves. A panel whose image has no drawable yet yields
		// null and the search goes on.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Object found = picture(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Gives null until a HomeBannerFragment has a view, which the callers' waits rely on;
	 * otherwise it follows first children down to the first ImageView.
	 */
	private static View banner(HomeActivity home) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomeBannerFragment && f.getView() != null) {
				View v = f.getView();
				while (!(v instanceof ImageView)) {
					v = ((ViewGroup) v).getChildAt(0);
				}
				return v;
			}
		}
		return null;
	}
}
