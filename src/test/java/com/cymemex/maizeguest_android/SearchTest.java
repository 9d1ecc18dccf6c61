/*
 * Drives the customer's search screen from the home screen's top-right button: it sets the flavor,
 * taste and price filters through their picker screens, types a keyword and submits for dish or
 * store results. search() opens the screen, and choose() runs one picker and returns its result as
 * the reply to the search screen's activity-for-result request. dishes() submits and waits for the
 * result list. The tests check the filter button labels, which dishes and stores appear or do not,
 * the extras of the screen a result row opens, and the toasts for empty or fruitless searches. One
 * test edits the backend's dish data before it searches.
 */
package com.cymemex.maizeguest_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Searching dishes with the flavor, taste and price filters, or stores by name. */
public class SearchTest extends CustomerTestBase {

	/**
	 * A callback that acts on a picker screen once it is shown; it may throw, so lambdas can call
	 * the test helpers that throw.
	 */
	interface Pick<T> {
		void on(T picker) throws Exception;
	}

	/**
	 * The search screen is reached only through the start screen's top-right button, so each
	 * test's search begins at the home screen.
	 */
	static SearchActivity search() throws Exception {
		click(start().get(), R.id.home_button_topright2);
		return shown(SearchActivity.class).get();
	}

	/** Opens a filter's picker, picks on it and hands its answer back to the search screen. */
	static <T extends Activity> void choose(SearchActivity search, int filter, Class<T> picker, Pick<T> pick) throws Exception {
		click(search, filter);
		T screen = shown(picker).get();
		// The request must be taken before the pick finishes the picker, because receiveResult
		// below needs this intent to match the search screen's pending request.
		ShadowActivity.IntentForResult request = shadowOf(search).getNextStartedActivityForResult();
		pick.on(screen);
		// A pick that leaves the picker open fails here, before any result is handed back.
		assertTrue(screen.isFinishing());
		// Robolectric does not return results between activities on its own, so the picker's
		// result code and data are passed to the search screen's onActivityResult by hand.
		shadowOf(search).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * Reads a filter button's text, which is where the search screen shows what a picker chose.
	 */
	static String label(Activity screen, int id) {
		return ((Button) screen.findViewById(id)).getText().toString();
	}

	static SearchDishResultActivity dishes(SearchActivity search) throws Exception {
		click(search, R.id.submmit_btn);
		SearchDishResultActivity found = shown(SearchDishResultActivity.class).get();
		// Rows are counted on the ListView inside the pull-to-refresh wrapper; more than two rows,
		// or the result screen finishing, ends the wait, so a search that finds nothing does not
		// stall here.
		waitFor("the dishes", () -> ((PullToRefreshListView) found.findViewById(R.id.search_dish_listview)).getRefreshableView()
				.getAdapter().getCount() > 2 || found.isFinishing());
		return found;
	}

	@Test
	public void dishesOfAFlavorTasteAndPriceLeadToTheirStore() throws Exception {
		SearchActivity search = search();
		choose(search, R.id.search_caixi, FlavorExbandListActivity.class, flavors -> {
			ListView cuisines = (ListView) flavors.findViewById(R.id.list);
			waitFor("the cuisines", () -> cuisines.getChildCount() == 3);
			// The second cuisine row is expanded by its toggle, and the first item of its nested
			// list is the flavor picked; the label check below shows which one that is.
			View sichuan = cuisines.getChildAt(1);
			sichuan.findViewById(R.id.expandable_toggle_button).performClick();
			tapRow((ListView) sichuan.findViewById(R.id.classify_lv), 0);
		});
		// The picked value appears in parentheses after the filter's name, and the same pattern
		// holds for taste and price.
		assertEquals("筛选（麻辣）", label(search, R.id.search_caixi));
		choose(search, R.id.search_kouwei, SerchItemTasteActivity.class, tastes -> tapRow((ListView) tastes.findViewById(R.id.taste_list), 2));
		assertEquals("口味（辣）", label(search, R.id.search_kouwei));
		choose(search, R.id.search_price, SerchItemPriceActivity.class, prices -> tapRow((ListView) prices.findViewById(R.id.price_list), 1));
		assertEquals("价格（15-20元）", label(search, R.id.search_price));

		SearchDishResultActivity found = dishes(search);
		String shown = screenTexts(found);
		// The message of both assertions is the whole screen text, so a failure shows what was
		// actually listed.
		assertTrue(shown, shown.contains("麻婆豆腐") && shown.contains("川味小厨"));
		assertFalse(shown, shown.contains("米饭") || shown.contains("鱼香肉丝"));
		// The row tapped is index 1 of the inner ListView; the intent it starts must carry that
		// dish's store and dish ids.
		tapRow(((PullToRefreshListView) found.findViewById(R.id.search_dish_listview)).getRefreshableView(), 1);
		Intent menu = startedIntent();
		assertEquals(STORE2, menu.getStringExtra("storeId"));
		assertEquals("7A3F5C82-9D1E-4E6B-B4C7-0F2A8D6E1C05", menu.getStringExtra("dishId"));
	}

	@Test
	public void storesFoundByNameLeadToTheirMenu() throws Exception {
		SearchActivity search = search();
		// This toggle switches the search to stores, as the SearchStoreResultActivity shown after
		// submitting confirms.
		click(search, R.id.search_type);
		type(search, R.id.search_tiaojian, "川味");
		click(search, R.id.submmit_btn);
		SearchStoreResultActivity found = shown(SearchStoreResultActivity.class).get();
		waitFor("the store", () -> screenTexts(found).contains("川味小厨"));
		assertFalse(screenTexts(found).contains("老北京炸酱面馆"));
		tapRow(((PullToRefreshListView) found.findViewById(R.id.search_store_listview)).getRefreshableView(), 1);
		assertEquals(STORE2, startedIntent().getStringExtra("storeId"));

		// The same search screen is reused; a store keyword with no match finishes the result
		// screen and leaves a toast.
		type(search, R.id.search_tiaojian, "烤鸭");
		click(search, R.id.submmit_btn);
		SearchStoreResultActivity none = shown(SearchStoreResultActivity.class).get();
		waitFor("nothing found", () -> none.isFinishing());
		assertEquals("未找到结果", toast());
	}

	@Test
	public void aSearchNeedsAKeywordOrAFilter() throws Exception {
		SearchActivity search = search();
		// With neither a keyword nor a filter, submitting shows a toast and opens nothing.
		click(search, R.id.submmit_btn);
		assertEquals("请输入关键字或至少选择一个条件", toast());
		// After switching to stores, a keyword alone is required, so the message changes to asking
		// only for a keyword.
		click(search, R.id.search_type);
		click(search, R.id.submmit_btn);
		assertEquals("请输入关键字", toast());
	}

	@Test
	public void priceBandsMeetAndKeywordsAreMarkedWhereverTheyStand() throws Exception {
		// The dish is given a price just above 20 and a name where the keyword comes after other
		// characters; price row 2 with that keyword must still list it.
		backend.db.find("dishes", "ID", "7A3F5C82-9D1E-4E6B-B4C7-0F2A8D6E1C02").put("Price", 20.5).put("Name", "面条炒面");
		SearchActivity search = search();
		choose(search, R.id.search_price, SerchItemPriceActivity.class, prices -> tapRow((ListView) prices.findViewById(R.id.price_list), 2));
		type(search, R.id.search_tiaojian, "炒面");
		String shown = screenTexts(dishes(search));
		assertTrue(shown, shown.contains("面条炒面"));
	}

	/** The 15元以下 band leaves out dearer dishes. */
	@Test
	public void theCheapBandHasItsCeiling() throws Exception {
		SearchActivity search = search();
		choose(search, R.id.search_price, SerchItemPriceActivity.class, prices -> tapRow((ListView) prices.findViewById(R.id.price_list), 0));
		String shown = screenTexts(dishes(search));
		assertTrue(shown, shown.contains("拍黄瓜") && shown.contains("米饭"));
		assertFalse(shown, shown.contains("打卤面") || shown.contains("麻婆豆腐"));
	}

	/** A blank keyword finds every dish, each row with its name. */
	@Test
	public void aBlankKeywordListsDishesByName() throws Exception {
		SearchActivity search = search();
		// A keyword of a single space must not narrow the result, so dishes of different names
		// both appear.
		type(search, R.id.search_tiaojian, " ");
		String shown = screenTexts(dishes(search));
		assertTrue(shown, shown.contains("打卤面") && shown.contains("拍黄瓜"));
	}
}
