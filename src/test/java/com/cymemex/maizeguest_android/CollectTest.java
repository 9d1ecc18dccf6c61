/*
 * Tests favourites against backend.db's collects table: a long press on a store of the home list
 * or on a dish of a store's menu asks to collect it, guests are sent to log in, and the favourites
 * screen lists, opens and deletes them. title, question and confirm read and answer the dialog
 * each long press raises.
 */
package com.cymemex.maizeguest_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Favourites: collect a store or a dish, see, open and remove them. The customer's default
 * address is nearest to 川味小厨, which they have collected already.
 */
public class CollectTest extends CustomerTestBase {

	@Test
	public void aLongPressOnAStoreCollectsItOnce() throws Exception {
		HomeActivity home = loggedInHome();
		ListView stores = (ListView) home.findViewById(R.id.home_listview);
		// Row 1 is 老北京炸酱面馆; row 0 is 川味小厨, the nearest store and already collected.
		pressRow(stores, 1);
		assertEquals("老北京炸酱面馆", title());
		assertEquals("您是否要收藏？", question());
		confirm();
		waitFor("收藏成功", () -> "收藏成功".equals(toast()));
		JSONObject collect = backend.db.find("collects", "GoalId", STORE1);
		assertEquals(USER, collect.getString("UserId"));
		// Type 1 marks a store favourite; the dish test below checks 2 for a dish.
		assertEquals("1", collect.getString("Type"));

		pressRow(stores, 0);
		assertEquals("川味小厨", title());
		confirm();
		waitFor("the refusal", () -> "您已收藏过该店铺".equals(toast()));
		// The duplicate is refused by the backend, so STORE2 keeps exactly one collects row.
		assertEquals(1, backend.db.where("collects", "GoalId", STORE2).size());
	}

	@Test
	public void aLongPressOnADishOfAMenuCollectsIt() throws Exception {
		// Store row 1 opens 老北京炸酱面馆's menu, and dish row 0 is its first dish.
		tapRow((ListView) loggedInHome().findViewById(R.id.home_listview), 1);
		HotleMenuActivity menu = shown(HotleMenuActivity.class).get();
		ListView dishes = (ListView) menu.findViewById(R.id.classify_detail_listview);
		waitFor("the dishes", () -> !menu.data2.isEmpty());
		pressRow(dishes, 0);
		assertEquals("老北京炸酱面", title());
		confirm();
		waitFor("收藏成功", () -> "收藏成功".equals(toast()));
		JSONObject collect = backend.db.find("collects", "GoalId", "7A3F5C82-9D1E-4E6B-B4C7-0F2A8D6E1C01");
		assertEquals(USER, collect.getString("UserId"));
		assertEquals("2", collect.getString("Type"));
	}

	@Test
	public void guestsAreAskedToLogInFirst() throws Exception {
		HomeActivity home = start().get();
		pressRow((ListView) home.findViewById(R.id.home_listview), 0);
		assertEquals("您还未登录，请登录后操作", question());
		confirm();
		// Confirming the prompt starts the login screen.
		assertEquals(LoginActivity.class.getName(), startedIntent().getComponent().getClassName());
	}

	@Test
	public void favouritesListNewestFirstOpenTheMenuAndGoOnALongPress() throws Exception {
		HomeActivity home = loggedInHome();
		click(home, R.id.myCollects);
		MyCollectsActivity mine = shown(MyCollectsActivity.class).get();
		waitFor("both pages", () -> screenTexts(mine).contains("麻婆豆腐"));
		String shown = screenTexts(mine);
		// Newest first: 川味小厨 comes before 粤式茶餐厅.
		assertTrue(shown, shown.indexOf("川味小厨") < shown.indexOf("粤式茶餐厅"));

		ListView stores = ((PullToRefreshListView) mine.findViewById(R.id.product_lv1)).getRefreshableView();
		// Position 1 is the first data row after the pull list's header, here 川味小厨, that is
		// STORE2.
		pressRow(stores, 1);
		assertEquals("删除该收藏?", question());
		confirm();
		waitFor("删除成功", () -> "删除成功".equals(toast()));
		assertNull(backend.db.find("collects", "GoalId", STORE2));
		// The adapter is wrapped for the header, so the count comes from the wrapped adapter: one
		// store left.
		assertEquals(1, ((HeaderViewListAdapter) stores.getAdapter()).getWrappedAdapter().getCount());

		// Dish row 1 opens STORE2's menu focused on that dish.
		tapRow(((PullToRefreshListView) mine.findViewById(R.id.product_lv2)).getRefreshableView(), 1);
		Intent menu = startedIntent();
		assertEquals(HotleMenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(STORE2, menu.getStringExtra("storeId"));
		assertEquals("7A3F5C82-9D1E-4E6B-B4C7-0F2A8D6E1C05", menu.getStringExtra("dishId"));
	}
}
