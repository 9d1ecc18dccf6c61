/*
 * Opens a store's detail screen from a home list row through that store's menu header and checks
 * what it shows. details() chains the row tap, the menu screen and the header click, and both
 * tests use it. A logged-in customer sees the store's texts, their points, the points rule and its
 * gift list, a call intent and a walking route drawn on the map. A guest viewing a store whose
 * phone was emptied sees a login prompt instead of points, "无" as the rule, a toast instead of a
 * call and a login question for suggestions.
 */
package com.cymemex.maizeguest_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.cymemex.maizeguest_android.dialog.DuiHuanRulesActivity;

import org.junit.Test;

/** A store's details from its menu: the store, my points, its rule and gifts, a call, the walking route. */
public class StoreTest extends CustomerTestBase {

	/** The home screen's store row, its menu, then the menu's store header. */
	static StoreDetailActivity details(HomeActivity home, int row) throws Exception {
		// The row index chooses the store; rows 1 and 2 open the two stores used in these tests.
		tapRow((ListView) home.findViewById(R.id.home_listview), row);
		click(shown(HotleMenuActivity.class).get(), R.id.hotle_detai);
		return shown(StoreDetailActivity.class).get();
	}

	@Test
	public void detailsShowTheStoreWithMyPointsAndLeadToACallAndTheRoute() throws Exception {
		StoreDetailActivity detail = details(loggedInHome(), 1);
		// The points rule is the last part to load, so the screen text is read only after it
		// appears.
		waitFor("the points rule", () -> screenTexts(detail).contains("消费10元积1分"));
		String shown = screenTexts(detail);
		for (String s : new String[] { "老北京炸酱面馆", "店铺地址: 北京市东城区前门大街12号", "送餐时段: 10:00-21:00", "起送价: ￥15",
				"打包费: ￥1.00    送餐费:￥3.00", "120分", "传统老北京炸酱面，手擀面现做现卖。" }) {
			assertTrue(s + " in\n" + shown, shown.contains(s));
		}

		click(detail, R.id.look_duihuan_rules);
		DuiHuanRulesActivity gifts = shown(DuiHuanRulesActivity.class).get();
		waitFor("the gifts for points", () -> screenTexts(gifts).contains("酸梅汤一杯\n50积分"));

		click(detail, R.id.tel_ll);
		Intent call = startedIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65120001", call.getDataString());

		click(detail, R.id.map_ll);
		StoreMapActivity map = shown(StoreMapActivity.class).get();
		// The MapView is added to the container at runtime, so it is taken as the container's
		// first child.
		MapView view = (MapView) ((ViewGroup) map.findViewById(R.id.bd_mapView_container)).getChildAt(0);
		waitFor("the walking route", () -> !view.getMap().getOverlays().isEmpty());
		// The first overlay is taken as the route polyline; its first two points are the start and
		// end compared below within 1e-9.
		OverlayOptions route = view.getMap().getOverlays().get(0);
		LatLng from = ((PolylineOptions) route).getPoints().get(0), to = ((PolylineOptions) route).getPoints().get(1);
		assertEquals(39.9042, from.latitude, 1e-9);
		assertEquals(116.4074, from.longitude, 1e-9);
		assertEquals(39.9087, to.latitude, 1e-9);
		assertEquals(116.3975, to.longitude, 1e-9);
	}

	@Test
	public void guestsSeeNoPointsAndAStoreMayHaveNoRuleNorPhone() throws Exception {
		// An empty phone makes the call row show a toast instead of starting a call.
		backend.db.find("stores", "ID", STORE2).put("TelPhone", "");
		StoreDetailActivity detail = details(start().get(), 2);
		waitFor("the details", () -> screenTexts(detail).contains("川味小厨"));
		String shown = screenTexts(detail);
		assertTrue(shown, shown.contains("请登录后查看") && shown.contains("打包费: ￥2    送餐费:￥2"));
		assertEquals("无", ((TextView) detail.findViewById(R.id.integral_rule)).getText().toString());
		click(detail, R.id.tel_ll);
		assertEquals("暂无电话号码", toast());
		click(detail, R.id.suggest_ll);
		// Suggestions need a login, so a guest gets a question dialog instead of the write screen.
		assertEquals("您还未登录，请登录后操作", question());
	}
}
