/*
 * Checks the shopkeeper's receipt printing over Bluetooth, comparing the byte arrays recorded in
 * BluetoothPrinter.printed with receipts built independently from the server's data. printer()
 * sets up the shop record and the Bluetooth adapter, and receipt() renders the expected bytes the
 * same way the printer gets them. The tests accept or print orders through the order manager and
 * the search screen, count the copies sent, check the server's PrintStatus and State fields, and
 * cover the no-printer path, whose dialog turns printing off on the server.
 */
package com.cymemex.maizeguest_android.shopkeeper;

import static com.cymemex.maizeguest_android.shopkeeper.ShopOrderTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.cymemex.maizeguest_android.AppTestBase;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.utils.ReceiptData;
import com.cymemex.maizeguest_android.utils.ReceiptPainter;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.mivevio.helper.printer.BluetoothPrinter;
import com.mivevio.helper.printer.PrintService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * Receipts printed on the shop's Bluetooth printer (a bonded "Qsprinter"), read back from the
 * printer stand-in. Receipts are drawn for real only in the native graphics mode, a sandbox of its
 * own, hence a class of its own.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiptPrintTest extends AppTestBase {

	@Before
	public void newRun() {
		// Shared reset from ShopOrderTest, run so every test starts from the same server data and
		// app state.
		fresh();
	}

	/** A bonded, switched-on Bluetooth printer named Qsprinter; the shop prints. */
	static void printer() throws Exception {
		// The server's IsUsePrinter flag enables printing for the shop; without it no print is
		// attempted.
		backend.db.find("stores", "ID", SHOP).put("IsUsePrinter", true);
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bt).setEnabled(true);
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(printer).setName("Qsprinter");
		// The bonded set holds only this device, so the printer search can pick out only this one;
		// the no-printer test replaces the set instead.
		shadowOf(bt).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singletonList(printer)));
	}

	/** The receipt of an item as the printer gets it, drawn from what the server holds. */
	static byte[] receipt(String itemId) throws Exception {
		// Reads the item and its order from the server's live records, so the expected receipt
		// reflects any changes a test made before calling this.
		JSONObject item = item(itemId);
		JSONObject order = backend.db.find("orders", "ID", item.getString("OrderId"));
		ReceiptData data = new ReceiptData();
		data.setShopName(backend.db.find("stores", "ID", SHOP).getString("Name"));
		data.setDishName(item.getString("DishName"));
		data.setDishPrice(item.getString("Price"));
		data.setPackPrice(item.getString("PackPrice"));
		data.setOrderNO(item.getString("ItemNo"));
		data.setAddr(order.getString("OrderAddress"));
		data.setTelphone(order.getString("CusTelPhone"));
		data.setReMarkStr(item.getString("Remark"));
		data.setItemCount("1");
		// The serial is the last six characters of the order number; a 14-character OrderNo yields
		// substring(8), its characters 8 to 13. An OrderNo shorter than six characters would throw
		// here.
		data.setSerialNO(order.getString("OrderNo").substring(order.getString("OrderNo").length() - 6));
		// Draws one ReceiptData into a bitmap; PrintService.getImage then turns it into the bytes
		// sent to the printer, so equal arrays mean an identical receipt down to the pixel.
		Bitmap receipt = ReceiptPainter.sharedReceiptPainter().generateReceiptBitmap(RuntimeEnvironment.getApplication(), 2,
				true, new ArrayList<ReceiptData>(Collections.singletonList(data))).getReceiptBitmap();
		return new PrintService().getImage(receipt);
	}

	/** Two copies set; accepting with the printer on: the printer is found and connected, the order accepted, its receipt printed twice. */
	@Test
	public void printsTheAcceptedOrder() throws Exception {
		printer();
		KeeperCenterActivity centre = centre();
		click(centre, R.id.more_btn);
		// Lets time pass after opening the more panel and before its entry is tapped, as
		// ShopManageTest.more() also does.
		pass(500);
		click(centre, R.id.println_set_ll);
		// Choosing two copies here is why exactly two prints are expected below.
		click(opened(PrintlnSetActivity.class), R.id.check_two_btn);
		click(centre, R.id.order_manager);
		OrderManagerActivity manager = opened(OrderManagerActivity.class);
		loaded(manager);
		tap(order(manager, "老北京炸酱面"), "接  单");
		// Waits for both the server's PrintStatus "2" and the emptied pending list, so the
		// assertions run only after the whole accept-and-print sequence has finished.
		waitFor("the print", () -> "2".equals(item(NEW).getString("PrintStatus")) && screenTexts(manager).contains("您还没有待接收订单的数据"));
		assertEquals("2", item(NEW).getString("State"));
		assertEquals(2, BluetoothPrinter.printed.size());
		byte[] expected = receipt(NEW);
		assertTrue(Arrays.equals(expected, BluetoothPrinter.printed.get(0)));
		assertTrue(Arrays.equals(expected, BluetoothPrinter.printed.get(1)));
		// Guards the comparison: a different item yields different bytes, so the equality above
		// really depends on the accepted item.
		assertFalse(Arrays.equals(receipt(WAITING), BluetoothPrinter.printed.get(0)));
	}

	/** An order of 25 different dishes, paged in by scrolling down: accepting it prints its whole receipt, taller than 1700 px. */
	@Test
	public void printsTheReceiptOfAnOrderOfManyDishes() throws Exception {
		printer();
		// i runs from 10 to 33, adding 24 dishes to the one already ordered for 25 in all; each i
		// completes the 36-character item id with two digits.
		for (int i = 10; i < 34; i++) {
			addItem(NEW, "F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E" + i, "小菜" + i, "1");
		}
		OrderManagerActivity manager = manager();
		View pages = manager.findViewById(R.id.listview);
		ListView orders = (ListView) pages.findViewById(android.R.id.list);
		// The first pass scrolls until 20 dishes are shown and the second until 25, since the
		// order's dishes are paged in as the list is pulled.
		for (int shown : new int[] { 20, 25 }) {
			// Pulls at most 20 times, stopping early once the last row is visible; the further
			// pull of -400 then asks for the next page.
			for (int i = 0; i < 20 && orders.getLastVisiblePosition() < orders.getCount() - 1; i++) {
				pull(pages, -300);
				pass(100);
			}
			pull(pages, -400);
			waitFor(shown + " dishes", () -> ((ListView) order(manager, "老北京炸酱面").findViewById(R.id.listview_item)).getCount() >= shown);
		}
		tap(order(manager, "老北京炸酱面"), "接  单");
		waitFor("the print", () -> "2".equals(item(NEW).getString("PrintStatus")));
		// No copy count is set in this test, and one print is expected.
		assertEquals(1, BluetoothPrinter.printed.size());
		byte[] raster = BluetoothPrinter.printed.get(0);
		// Reads two little-endian 16-bit values from bytes 4–5 (bytes per row) and 6–7 (rows); for
		// example, bytes 6 and 7 of 0xB4 and 0x06 give 180 + 6 × 256 = 1716 rows. The pixel data
		// starts at byte 8.
		int rowBytes = (raster[4] & 0xFF) | (raster[5] & 0xFF) << 8, rows = (raster[6] & 0xFF) | (raster[7] & 0xFF) << 8;
		assertTrue("rows: " + rows, rows > 1700);
		boolean drawnBelow = false;
		// Starts at the first byte of the row after the first 1700 (8 + 1700 × rowBytes) and looks
		// for any set bit, proving the receipt's lower part was drawn and not left blank.
		for (int i = 8 + 1700 * rowBytes; i < raster.length; i++) {
			drawnBelow |= raster[i] != 0;
		}
		assertTrue("nothing drawn below row 1700", drawnBelow);
	}

	/** 待打印: a dish printed from the list leaves it; the search screen prints the shop's copies too. */
	@Test
	public void printsWaitingOrdersFromTheListAndTheSearch() throws Exception {
		printer();
		// The copy count is kept under the shop's id as the key, so every print in this test comes
		// out three times.
		SharedPreferencesUtil.leaveData(RuntimeEnvironment.getApplication(), SHOP, "3");
		// A second dish in the waiting order, also unprinted (PrintStatus "0"), keeps the order on
		// the list after its first dish is printed and gives the search something to print.
		addItem(WAITING, "F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E92", "芥末墩", "2").put("PrintStatus", "0");
		item(WAITING).put("PrintStatus", "0");
		OrderManagerActivity manager = manager();
		click(manager, R.id.order_type_rl2);
		loaded(manager);
		tap(dish(manager, "拍黄瓜"), "打印");
		waitFor("the print", () -> !texts(order(manager, "芥末墩")).contains("拍黄瓜"));
		assertEquals("2", item(WAITING).getString("PrintStatus"));
		// One dish printed in three copies gives 3 prints; the search print adds three more for 6.
		assertEquals(3, BluetoothPrinter.printed.size());

		SearchOrderActivity search = searched(manager, "芥末");
		tap(dish(search, "芥末墩"), "打印");
		waitFor("the search print", () -> !screenTexts(search).contains("芥末墩"));
		assertEquals("2", item("F4C6E8A0-5B7D-4F9B-A1C3-8D0F2B4C6E92").getString("PrintStatus"));
		assertEquals(6, BluetoothPrinter.printed.size());
	}

	/** No Qsprinter nearby: the failure is reported, and printing can be switched off from the dialog. */
	@Test
	public void withoutAPrinterTheFailureIsStoredAndPrintingCanBeTurnedOff() throws Exception {
		printer();
		BluetoothDevice headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
		shadowOf(headset).setName("Headset");
		// Only a headset is bonded now, so the printer search finds no printer by the expected
		// name.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singletonList(headset)));
		item(WAITING).put("PrintStatus", "0");
		OrderManagerActivity manager = manager();
		click(manager, R.id.order_type_rl2);
		loaded(manager);
		tap(order(manager, "拍黄瓜"), "打  印");
		// Ends the Bluetooth discovery, which drives the app to give up the search and report the
		// failure.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// PrintStatus "1" on the server records the failed print.
		waitFor("the failure", () -> "1".equals(item(WAITING).getString("PrintStatus")));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("蓝牙打印设备未连接"));
		// The dialog's button switches printing off; the server's IsUsePrinter must become false,
		// and nothing is printed.
		dialog.findViewById(R.id.qiehuan_address_btn).performClick();
		waitForToast("打印功能已关闭");
		assertFalse(backend.db.find("stores", "ID", SHOP).getBoolean("IsUsePrinter"));
		assertTrue(BluetoothPrinter.printed.isEmpty());
	}
}
