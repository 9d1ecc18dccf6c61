/*
 * Exercises the DishOrderClient calls on a client handle against a DishServer on the loopback
 * address, plus the bar-code and printer-raster computations, which need no server. Each test gets
 * a new server and client from startServer and gives both up in stopServer. Commands the client
 * sends are checked in the server's record of them through command, and packets the server pushes
 * are pulled through nextPackets, which polls DOGetRequestPacket.
 */
package orderdishclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.entity.Packet;
import com.elnovio.orderdish_shopkeeper.network.CusSignedDishesNotifyPacket;

import backend.DishServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** libOrderDishClient's stand-in: the dish-server client through the JNI shim, and the two printing computations. */
@RunWith(RobolectricTestRunner.class)
public class DishOrderClientTest {

	private DishServer server;
	private long client;

	@Before
	public void startServer() {
		// Port 0 lets the system pick a free port, which DOConnect is then given through
		// server.port().
		server = new DishServer("127.0.0.1", 0);
		server.start();
		client = DishOrderClient.DOCreateClient();
	}

	@After
	public void stopServer() {
		DishOrderClient.DODestroyDishClient(client);
		server.stop();
	}

	@Test
	public void clientLogsInSendsCommandsAndReceivesPackets() throws Exception {
		// With no connection this call gives 0, and once logged in the same call gives nonzero.
		assertEquals(0, DishOrderClient.DOCancelDishByCus(client, "shop9", "order7", "item3"));
		assertTrue(DishOrderClient.DOConnect(client, "127.0.0.1", server.port()));
		// An empty user name gives 0, while cus1 gives nonzero and is the user the server files
		// the later cancel under.
		assertEquals(0, DishOrderClient.DOLogin(client, "", "reserved", 4, "reg"));
		assertNotEquals(0, DishOrderClient.DOLogin(client, "cus1", "reserved", 4, "reg"));
		assertNotEquals(0, DishOrderClient.DOCancelDishByCus(client, "shop9", "order7", "item3"));

		// send is false for a user with no session and true for the logged-in cus1, whose 3109
		// push arrives as a single CusSignedDishesNotifyPacket.
		assertFalse(server.send("nobody", 3109, new JSONObject()));
		assertTrue(server.send("cus1", 3109, new JSONObject().put("CusID", "cus1").put("SubOrderList", new JSONArray().put("s1").put("s2"))));
		Packet[] packets = nextPackets();
		assertEquals(1, packets.length);
		CusSignedDishesNotifyPacket signed = (CusSignedDishesNotifyPacket) packets[0];
		assertEquals(3109, signed.getPacketType());
		assertEquals("cus1", signed.getCusID());
		assertEquals(Arrays.asList("s1", "s2"), signed.getSubOrderList());

		JSONObject cancel = command("DOCancelDishByCus");
		assertEquals("cus1", cancel.getString("user"));
		assertEquals("[\"shop9\",\"order7\",\"item3\"]", cancel.getJSONArray("args").toString());

		// Stopping the server under the connected client leaves a packet of type 1200 for it to
		// read.
		server.stop();
		assertEquals(1200, nextPackets()[0].getPacketType());
	}

	@Test
	public void barcodeIsTheCode128ModuleWidths() {
		// start C 211232, "12" = value 12 112232, check (105 + 12) % 103 = 14 122231, stop 2331112
		assertEquals("2112321122321222312331112", DishOrderClient.DOGenerateBarCodeData("12", DishOrderClient.Code128C));
		// GS1-128: start C, FNC1 411131, "01" = value 1 222122, check (105 + 102 + 2 * 1) % 103 = 3 121223, stop
		assertEquals("2112324111312221221212232331112", DishOrderClient.DOGenerateBarCodeData("01", DishOrderClient.EAN128Auto));
	}

	@Test
	public void rasterIsEscPosGsV0WithOneBitRows() {
		int b = 0xFF000000, w = 0xFFFFFFFF;
		int[] pixels = {
				b, w, b, 0x00000000, w, w, w, w, b, w,
				w, w, w, w, w, w, w, w, 0xFF808080, 0xFF404040 };
		byte[] raster = DishOrderClient.DOProcessBitmapForPrinter(pixels, 10, 2, 10, 2);
		// GS v 0, 2 bytes a row, 2 rows; row 0 dots 0, 2, 8 (a transparent dot is white): A0 80;
		// row 1 only dot 9 (dark grey; mid grey stays white): 00 40
		assertArrayEquals(new byte[] { 0x1d, 0x76, 0x30, 0, 2, 0, 2, 0, (byte) 0xA0, (byte) 0x80, 0, 0x40 }, raster);
	}

	/**
	 * Polls the server's record up to 100 times, 20 ms apart (about 2 seconds), and returns the
	 * first command with that name; if none comes, the test fails.
	 */
	private JSONObject command(String cmd) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (JSONObject command : server.commands()) {
				if (command.getString("cmd").equals(cmd)) {
					return command;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError(cmd + " not received");
	}

	/**
	 * Up to 20 tries with no pause between them; an empty result makes the caller's length check
	 * or index fail.
	 */
	private Packet[] nextPackets() {
		for (int i = 0; i < 20; i++) {
			Packet[] packets = DishOrderClient.DOGetRequestPacket(client, 0);
			if (packets.length > 0) {
				return packets;
			}
		}
		return new Packet[0];
	}
}
