/*
 * Drives the delivery-address screens under Robolectric against the backend's addresses table.
 * Helpers seed rows directly in the backend, open the address list through the home side menu, tap
 * a row to make it the default, and run the map step. The tests then check the backend rows' IsUse
 * flags, the values saved in SharedPreferences, the toasts, and the cart held in MyApplication.
 * Each test starts from the data reloaded before it, in which the logged-in customer already has
 * one address, HOME, which is why the list is first expected to hold one row.
 */
package com.cymemex.maizeguest_android;

import static com.cymemex.maizeguest_android.CustomerTestBase.loggedInHome;
import static com.cymemex.maizeguest_android.OrderingTest.alertDialog;
import static com.cymemex.maizeguest_android.OrderingTest.customer;
import static com.cymemex.maizeguest_android.OrderingTest.menu;
import static com.cymemex.maizeguest_android.OrderingTest.next;
import static com.cymemex.maizeguest_android.OrderingTest.nextScreen;
import static com.cymemex.maizeguest_android.OrderingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.mapapi.map.MarkerOptions;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.AddressEntity;
import com.cymemex.maizeguest_android.entity.SendAddressList;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Delivery addresses: the list, adding one on the map, the default (checked against the cart), deleting. */
public class AddressTest extends AppTestBase {

	/**
	 * The address the reloaded data already holds for the customer: the earlier default in the
	 * first test and the duplicate in the refusal test.
	 */
	static final String HOME = "北京市东城区王府井大街88号";

	static JSONObject address(String address) {
		// Finds the backend row whose Address equals the text; the deletion test expects null once
		// the row is removed.
		return backend.db.find("addresses", "Address", address);
	}

	static JSONObject addAddress(String address, String lat, String lng) throws Exception {
		// Inserts straight into the backend, bypassing the app, with IsUse false so the row starts
		// as non-default; Lat and Lng are stored as strings.
		return backend.db.insert("addresses", new JSONObject().put("UserId", customer().getString("ID")).put("Address", address)
				.put("Lat", lat).put("Lng", lng).put("IsUse", false));
	}

	/** The side menu's address row, then the address list. */
	static AddressListActivity addresses(HomeActivity home, int count) throws Exception {
		click(home, R.id.home_button_topleft);
		click(home, R.id.address_set);
		AddressListActivity list = opened(AddressListActivity.class);
		// count is the number of rows to wait for, so each addAddress made before opening raises
		// it: two added rows plus HOME give 3.
		waitFor("the addresses", () -> list.data.size() == count);
		return list;
	}

	static ListView rows(AddressListActivity list) {
		return (ListView) list.findViewById(R.id.address_listview);
	}

	/** Taps the row of the address: it becomes the default. */
	static void choose(AddressListActivity list, String address) {
		// Relies on ListView child i showing data entry i, so all rows must be laid out on screen;
		// every row with a matching address is clicked.
		for (int i = 0; i < list.data.size(); i++) {
			if (list.data.get(i).getAddress().equals(address)) {
				rows(list).performItemClick(rows(list).getChildAt(i), i, i);
			}
		}
	}

	/** Step two: the device's position on the map (maizeguest.location), then 提交. */
	static void pickOnTheMap() throws Exception {
		AddNewAddressTwoStepActivity two = opened(AddNewAddressTwoStepActivity.class);
		// Waits until the screen has a position before tapping submit.
		waitFor("the position", () -> two.latlng != null);
		click(two, R.id.submmit_btn);
	}

	@Test
	public void addAnAddressAndMakeItTheDefault() throws Exception {
		AddressListActivity list = addresses(loggedInHome(), 1);
		click(list, R.id.add_address);
		AddNewAddressOneStepActivity one = opened(AddNewAddressOneStepActivity.class);
		type(one, R.id.address_detail, "北京市东城区东长安街1号");
		click(one, R.id.next_btn);
		pickOnTheMap();
		AddressListActivity back = opened(AddressListActivity.class);
		waitFor("the new address", () -> texts(rows(back)).contains("北京市东城区东长安街1号"));
		JSONObject added = address("北京市东城区东长安街1号");
		// The coordinates come from the position picked in step two, not from the typed text, and
		// the row stays non-default until it is chosen.
		assertEquals("39.9042", added.getString("Lat"));
		assertEquals("116.4074", added.getString("Lng"));
		assertFalse(added.getBoolean("IsUse"));
		choose(back, "北京市东城区东长安街1号");
		waitFor("home", () -> next() != null);
		nextScreen(HomeActivity.class);
		// Checked on the object fetched before the tap, without fetching it again.
		assertTrue(added.getBoolean("IsUse"));
		assertFalse(address(HOME).getBoolean("IsUse"));
		assertEquals(added.getString("ID"), SharedPreferencesUtil.gainData(back, "addressId"));
		assertEquals("39.9042", SharedPreferencesUtil.gainData(back, "Latitude"));
	}

	@Test
	public void theFirstAddressBecomesTheDefault() throws Exception {
		// With no addresses, the side menu's address row leads straight to step one instead of the
		// list, and submitting returns to home with the new address as the default.
		backend.db.table("addresses").clear();
		HomeActivity home = loggedInHome();
		click(home, R.id.home_button_topleft);
		click(home, R.id.address_set);
		AddNewAddressOneStepActivity one = opened(AddNewAddressOneStepActivity.class);
		type(one, R.id.address_detail, "北京市东城区东长安街1号");
		click(one, R.id.next_btn);
		pickOnTheMap();
		waitFor("home", () -> next() != null);
		nextScreen(HomeActivity.class);
		assertTrue(address("北京市东城区东长安街1号").getBoolean("IsUse"));
		assertEquals("北京市东城区东长安街1号", SharedPreferencesUtil.gainData(one, "sendAddress"));
		// hasDefaultAddress is compared as the string "1".
		assertEquals("1", MyApplication.hasDefaultAddress);
	}

	@Test
	public void stepOneRefusesEmptyDuplicateAndLongAddresses() throws Exception {
		// Builds step one directly with an addressList extra instead of navigating there, so the
		// duplicate check compares only against the entries in known.
		List<AddressEntity> known = new ArrayList<AddressEntity>();
		SendAddressList list = new SendAddressList();
		list.setData(known);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNewAddressOneStepActivity.class).putExtra("addressList", list);
		AddNewAddressOneStepActivity one = Robolectric.buildActivity(AddNewAddressOneStepActivity.class, intent).setup().get();
		click(one, R.id.next_btn);
		assertEquals("请输入您的详细地址", toast());
		// An empty field is refused first; this over-long text must then give the 50-character
		// limit message.
		type(one, R.id.address_detail, "北京市东城区东长安街一号院二号楼三单元四层五零一室旁边的小巷子里面往前走再左转右手边第三家门口有一棵大槐树的那户");
		click(one, R.id.next_btn);
		assertEquals("配送地址不能超过50个字", toast());
		AddressEntity home = new AddressEntity();
		home.setAddress(HOME);
		known.add(home);
		// Rebuilt with known now holding HOME, so typing the same text is refused as already
		// present.
		one = Robolectric.buildActivity(AddNewAddressOneStepActivity.class, intent.putExtra("addressList", list)).setup().get();
		type(one, R.id.address_detail, HOME);
		click(one, R.id.next_btn);
		assertEquals("该配送地址已经存在", toast());
		// None of the refusals starts another screen.
		assertNull(next());
	}

	@Test
	public void aNewDefaultKeepsTheStoresThatStillDeliver() throws Exception {
		// Two extra addresses whose outcomes differ below: choosing the first keeps the cart,
		// choosing the second triggers the order-loss warning.
		addAddress("北京市东城区安定门内大街9号", "39.9500", "116.4000");
		addAddress("北京市朝阳区北苑路100号", "39.9900", "116.4000");
		HomeActivity home = loggedInHome();
		HotleMenuActivity menu = menu(home, "老北京炸酱面馆");
		tap(menu, "拍黄瓜");
		click(menu, R.id.top_return);
		choose(addresses(home, 3), "北京市东城区安定门内大街9号");
		waitFor("home", () -> next() != null);
		nextScreen(HomeActivity.class);
		// The cart's store entry, with its Send_free value unchanged, is still in MyApplication
		// after switching to the first address.
		assertEquals("6", MyApplication.getInstance().data.get(OrderingTest.STORE).getSend_free());
		assertTrue(address("北京市东城区安定门内大街9号").getBoolean("IsUse"));
		AddressListActivity list = addresses(home, 3);
		choose(list, "北京市朝阳区北苑路100号");
		// Choosing the second address shows the warning that the order will be lost; confirming it
		// empties the cart.
		waitFor("the warning", () -> alertDialog() != null && text(alertDialog().findViewById(R.id.content_str)).equals("更换地址将会导致餐单丢失"));
		alertDialog().findViewById(R.id.queding_btn).performClick();
		waitFor("home", () -> next() != null);
		nextScreen(HomeActivity.class);
		assertTrue(MyApplication.getInstance().data.isEmpty());
		assertTrue(address("北京市朝阳区北苑路100号").getBoolean("IsUse"));
	}

	@Test
	public void seeAnAddressOnTheMapAndDeleteIt() throws Exception {
		addAddress("北京市东城区安定门内大街9号", "39.9500", "116.4000");
		AddressListActivity list = addresses(loggedInHome(), 2);
		// Child 1 is the added address, listed after HOME.
		rows(list).getChildAt(1).findViewById(R.id.map_btn).performClick();
		StoreMapActivity map = opened(StoreMapActivity.class);
		MarkerOptions marker = (MarkerOptions) map.mBaiduMap.getOverlays().get(0);
		// The marker holds the coordinates stored as strings, compared as doubles within 1e-9.
		assertEquals(39.95, marker.getPosition().latitude, 1e-9);
		assertEquals(116.4, marker.getPosition().longitude, 1e-9);
		rows(list).getChildAt(1).findViewById(R.id.cancle_xx).performClick();
		assertEquals("确定要删除地址吗？", text(alertDialog().findViewById(R.id.content_str)));
		alertDialog().findViewById(R.id.queding_btn).performClick();
		waitFor("the answer", () -> "地址删除成功".equals(toast()));
		assertNull(address("北京市东城区安定门内大街9号"));
		// The list drops the row without being reopened.
		assertEquals(1, list.data.size());
	}
}
