// Stands in for the work of the native library libOrderDishClient behind common/DishOrderClient:
// the client of the dish (socket) server and the two printing computations. The JNI shim
// stubs/native/OrderDishClient.c forwards each native method to the same-named method here.
package orderdishclient;

import com.google.zxing.EncodeHintType;
import com.google.zxing.oned.Code128Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Wire protocol, one JSON object per line (UTF-8) over TCP:
 *   client to server  {"cmd":"DOAcceptOrderV2","req":7,"args":[...]}  (args: the method's arguments after the client handle)
 *   server to client  {"req":7,"ok":true}                               (answer to DOLogin)
 *                     {"type":3014,"timestamp":"2024-08-15 12:00:00","fields":{"ShopName":"..."}}   (a packet)
 * A packet's fields are set through the setters of its class: key "ShopName" calls setShopName.
 */
public class OrderDishClientStandIn {

	private static final String PACKET = "com.cymemex.maizeguest_android.entity.Packet";
	private static final int DISCONNECTED_WITH_SERVER = 1200;
	private static final int POLL_MILLIS = 500;
	private static final int CONNECT_MILLIS = 5000;
	private static final int LOGIN_MILLIS = 5000;
	private static final char FNC1 = '\u00f1'; // Code128Writer's stand-in character for FNC1

	private static final Map<Integer, String> PACKET_CLASSES = new HashMap<Integer, String>();
	static {
		String entity = "com.cymemex.maizeguest_android.entity.";
		String network = "com.elnovio.orderdish_shopkeeper.network.";
		PACKET_CLASSES.put(1005, entity + "LogingOnOtherDeviceNotifyContent");
		PACKET_CLASSES.put(1009, network + "ShopsInfoRequestContent");
		PACKET_CLASSES.put(3005, entity + "AcceptedOrderFromShopContent");
		PACKET_CLASSES.put(3014, entity + "AcceptedOrderFromShopContent");
		PACKET_CLASSES.put(3006, entity + "ExchangeDishByShopNotifyContent");
		PACKET_CLASSES.put(3123, entity + "ExchangeDishByShopNotifyContent");
		PACKET_CLASSES.put(3008, entity + "CancelDishByShopNotifyContent");
		PACKET_CLASSES.put(3010, entity + "DishArrivedNotifyContent");
		PACKET_CLASSES.put(3011, entity + "BeADeliveryRequestContent");
		PACKET_CLASSES.put(3104, network + "NewOrderFromCusContent");
		PACKET_CLASSES.put(3105, network + "OrderDidPrintedNotifyPacket");
		PACKET_CLASSES.put(3107, network + "ReplayExchangeRequestContent");
		PACKET_CLASSES.put(3108, network + "CancelRequestByCusContent");
		PACKET_CLASSES.put(3109, network + "CusSignedDishesNotifyPacket");
		PACKET_CLASSES.put(3204, network + "CusSignedDishesNotifyPacket");
		PACKET_CLASSES.put(3114, network + "ShopSettingChangedContent");
		PACKET_CLASSES.put(3115, network + "SignMoneyDidGotOnOtherEndPoints");
		PACKET_CLASSES.put(3116, network + "QuickSignMoneyDidGotOnOtherEndPoints");
		PACKET_CLASSES.put(3118, network + "CancelMasterOrderByShopContent");
		PACKET_CLASSES.put(3122, network + "CancelMasterOrderByShopContent");
		PACKET_CLASSES.put(3119, network + "AcceptMasterDishesContent");
		PACKET_CLASSES.put(3120, network + "AcceptMasterDishesContent");
		PACKET_CLASSES.put(3205, entity + "YMKDeliveTaskContent");
		PACKET_CLASSES.put(3206, entity + "YMKDeliveTaskContent");
	}

	private static final AtomicLong handles = new AtomicLong();
	private static final AtomicLong requests = new AtomicLong();
	private static final Map<Long, Client> clients = new ConcurrentHashMap<Long, Client>();

	private static final class Client {
		final LinkedBlockingQueue<JSONObject> packets = new LinkedBlockingQueue<JSONObject>();
		volatile Connection connection;
	}

	private static final class Connection {
		final Socket socket;
		final Writer out;
		final Map<Long, Boolean> answers = new HashMap<Long, Boolean>();
		volatile boolean closing;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}
	}

	// ---- client handles and connection ----

	static long DOCreateClient() {
		long handle = handles.incrementAndGet();
		clients.put(handle, new Client());
		return handle;
	}

	static long DODestroyDishClient(long client) {
		DODisconnect(client);
		clients.remove(client);
		return 0;
	}

	static boolean DOConnect(long client, String host, int port) {
		final Client c = clients.get(client);
		if (c == null) {
			return false;
		}
		DODisconnect(client);
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_MILLIS);
			final Connection conn = new Connection(socket);
			c.connection = conn;
			Thread reader = new Thread(new Runnable() {
				public void run() {
					read(c, conn);
				}
			}, "dish-client-" + client);
			reader.setDaemon(true);
			reader.start();
			return true;
		} catch (IOException e) {
			close(socket);
			return false;
		}
	}

	static void DODisconnect(long client) {
		Client c = clients.get(client);
		Connection conn = c == null ? null : c.connection;
		if (conn != null) {
			c.connection = null;
			conn.closing = true;
			close(conn.socket);
		}
	}

	// Lines from the server: answers go to the waiting DOLogin, packets to the queue that
	// DOGetRequestPacket empties; a connection lost without DODisconnect becomes packet 1200.
	private static void read(Client c, Connection conn) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.socket.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				JSONObject message = new JSONObject(line);
				if (message.has("type")) {
					c.packets.add(message);
				} else {
					synchronized (conn.answers) {
						conn.answers.put(message.getLong("req"), message.optBoolean("ok"));
						conn.answers.notifyAll();
					}
				}
			}
		} catch (IOException e) {
		} catch (JSONException e) {
		}
		close(conn.socket);
		synchronized (conn.answers) {
			conn.answers.notifyAll();
		}
		if (!conn.closing) {
			if (c.connection == conn) {
				c.connection = null;
			}
			try {
				c.packets.add(new JSONObject().put("type", DISCONNECTED_WITH_SERVER));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	// Waits up to POLL_MILLIS for a first packet, then takes what has come (at most maxCount, 0 = all).
	static Object DOGetRequestPacket(long client, int maxCount) {
		Client c = clients.get(client);
		List<JSONObject> received = new ArrayList<JSONObject>();
		try {
			if (c == null) {
				Thread.sleep(POLL_MILLIS);
			} else {
				JSONObject first = c.packets.poll(POLL_MILLIS, TimeUnit.MILLISECONDS);
				if (first != null) {
					received.add(first);
					c.packets.drainTo(received, maxCount > 0 ? maxCount - 1 : Integer.MAX_VALUE);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		try {
			ClassLoader loader = OrderDishClientStandIn.class.getClassLoader();
			Class<?> base = Class.forName(PACKET, true, loader);
			Object packets = Array.newInstance(base, received.size());
			for (int i = 0; i < received.size(); i++) {
				Array.set(packets, i, toPacket(received.get(i), base, loader));
			}
			return packets;
		} catch (Exception e) {
			throw new IllegalStateException("dish packet", e);
		}
	}

	private static Object toPacket(JSONObject message, Class<?> base, ClassLoader loader) throws Exception {
		int type = message.getInt("type");
		String name = PACKET_CLASSES.get(type);
		Object packet = (name == null ? base : Class.forName(name, true, loader)).getConstructor().newInstance();
		set(packet, "PacketType", type);
		set(packet, "Timestamp", message.optString("timestamp", null));
		JSONObject fields = message.optJSONObject("fields");
		if (fields != null) {
			for (Iterator<String> keys = fields.keys(); keys.hasNext();) {
				String key = keys.next();
				set(packet, key, fields.get(key));
			}
		}
		return packet;
	}

	// Sets a property through its setter; a list without a setter is filled through its getter.
	// A key the class has no setter for is skipped.
	private static void set(Object target, String key, Object value) throws Exception {
		String property = Character.toUpperCase(key.charAt(0)) + key.substring(1);
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals("set" + property) && m.getParameterTypes().length == 1) {
				m.invoke(target, convert(value, m.getGenericParameterTypes()[0]));
				return;
			}
		}
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals("get" + property) && m.getParameterTypes().length == 0
					&& Collection.class.isAssignableFrom(m.getReturnType())) {
				@SuppressWarnings("unchecked")
				Collection<Object> list = (Collection<Object>) m.invoke(target);
				list.addAll((Collection<?>) convert(value, m.getGenericReturnType()));
				return;
			}
		}
	}

	private static Object convert(Object value, Type type) throws Exception {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
				: type instanceof Class ? (Class<?>) type : Object.class;
		if (raw == String.class) {
			return value.toString();
		}
		if (raw == int.class || raw == Integer.class) {
			return new BigDecimal(value.toString()).intValue();
		}
		if (raw == long.class || raw == Long.class) {
			return new BigDecimal(value.toString()).longValue();
		}
		if (raw == float.class || raw == Float.class) {
			return Float.valueOf(value.toString());
		}
		if (raw == double.class || raw == Double.class) {
			return Double.valueOf(value.toString());
		}
		if (raw == boolean.class || raw == Boolean.class) {
			return Boolean.valueOf(value.toString());
		}
		if (Collection.class.isAssignableFrom(raw) && value instanceof JSONArray) {
			Type element = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
			@SuppressWarnings("unchecked")
			Collection<Object> list = raw.isAssignableFrom(ArrayList.class) ? new ArrayList<Object>()
					: raw == Vector.class ? new Vector<Object>() : (Collection<Object>) raw.getConstructor().newInstance();
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i), element));
			}
			return list;
		}
		if (value instanceof JSONObject && raw != Object.class && !raw.isInstance(value)) {
			Object bean = raw.getConstructor().newInstance();
			JSONObject fields = (JSONObject) value;
			for (Iterator<String> keys = fields.keys(); keys.hasNext();) {
				String key = keys.next();
				set(bean, key, fields.get(key));
			}
			return bean;
		}
		return value;
	}

	// ---- commands ----

	private static Connection connection(long client) {
		Client c = clients.get(client);
		return c == null ? null : c.connection;
	}

	private static long send(long client, String cmd, Object... args) {
		return send(connection(client), cmd, args);
	}

	private static long send(Connection conn, String cmd, Object... args) {
		if (conn == null) {
			return 0;
		}
		long req = requests.incrementAndGet();
		try {
			JSONObject command = new JSONObject().put("cmd", cmd).put("req", req).put("args", toJson(args));
			synchronized (conn) {
				conn.out.write(command.toString());
				conn.out.write('\n');
				conn.out.flush();
			}
			return req;
		} catch (IOException e) {
			return 0;
		} catch (JSONException e) {
			throw new IllegalArgumentException(cmd, e);
		}
	}

	// Strings, numbers and booleans as they are; maps, lists and arrays as JSON; other objects
	// (OrderInfo, OrderDetail) as an object of their fields.
	private static Object toJson(Object value) throws JSONException {
		if (value == null) {
			return JSONObject.NULL;
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (value instanceof Map) {
			JSONObject object = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				object.put(String.valueOf(e.getKey()), toJson(e.getValue()));
			}
			return object;
		}
		if (value instanceof Collection || value instanceof Object[]) {
			JSONArray array = new JSONArray();
			for (Object item : value instanceof Collection ? (Collection<?>) value : java.util.Arrays.asList((Object[]) value)) {
				array.put(toJson(item));
			}
			return array;
		}
		JSONObject object = new JSONObject();
		for (Class<?> k = value.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && !object.has(f.getName())) {
					f.setAccessible(true);
					try {
						object.put(f.getName(), toJson(f.get(value)));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return object;
	}

	// Sends the login and waits for the server's answer: the request id, or 0 if refused or unanswered.
	static long DOLogin(long client, String loginID, String passwd, int deviceType, String adminName) {
		Connection conn = connection(client);
		long req = send(conn, "DOLogin", loginID, passwd, deviceType, adminName);
		if (req == 0) {
			return 0;
		}
		long deadline = System.currentTimeMillis() + LOGIN_MILLIS;
		synchronized (conn.answers) {
			while (!conn.answers.containsKey(req) && !conn.socket.isClosed()) {
				long left = deadline - System.currentTimeMillis();
				if (left <= 0) {
					break;
				}
				try {
					conn.answers.wait(left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
			return Boolean.TRUE.equals(conn.answers.remove(req)) ? req : 0;
		}
	}

	// HeartBeatManager keeps the returned value as the send time of an unanswered heartbeat.
	static long DOSendHeartbeat(long client) {
		long now = System.currentTimeMillis() / 1000;
		return send(client, "DOSendHeartbeat", now) == 0 ? 0 : now;
	}

	static long DOLogout(long client) {
		return send(client, "DOLogout");
	}

	static String DOSendShopsInfo(long client, HashMap<String, String> shopInfo) {
		return String.valueOf(send(client, "DOSendShopsInfo", shopInfo));
	}

	static long DOGoInToTheShop(long client, String shopID) {
		return send(client, "DOGoInToTheShop", shopID);
	}

	static long DOResponseDeliverOffer(long client, String orderSerialNumber, String userID, String cusID, int offerID) {
		return send(client, "DOResponseDeliverOffer", orderSerialNumber, userID, cusID, offerID);
	}

	static long DOPrintOrder(long client, String orderID, String cusID, String userID, float orderSerialNumber) {
		return send(client, "DOPrintOrder", orderID, cusID, userID, orderSerialNumber);
	}

	static long DOAcceptOrder(long client, String orderID, String cusID) {
		return send(client, "DOAcceptOrder", orderID, cusID);
	}

	static long DOAcceptDeliveTask(long client, List<String> orderIDs, String cusID) {
		return send(client, "DOAcceptDeliveTask", orderIDs, cusID);
	}

	static long DOAcceptOrderV2(long client, String orderID, String userID, String cusID, String comment) {
		return send(client, "DOAcceptOrderV2", orderID, userID, cusID, comment);
	}

	static long DOAcceptMasterOrderByShop(long client, String orderID, String userID, String cusID, List<String> comment, boolean isPart) {
		return send(client, "DOAcceptMasterOrderByShop", orderID, userID, cusID, comment, isPart);
	}

	static long DOCancelOrderByShop(long client, String orderID, String userID, String cusID, String companetID, String reason, String comment) {
		return send(client, "DOCancelOrderByShop", orderID, userID, cusID, companetID, reason, comment);
	}

	static long DOCancelMasterOrderByShop(long client, String orderIDs, String cusID, List<String> companetIDs, String userID, String reason, String comment) {
		return send(client, "DOCancelMasterOrderByShop", orderIDs, cusID, companetIDs, userID, reason, comment);
	}

	static long DOCancelOrderByShopWithDeliverID(long client, String orderID, String userID, String cusID, String companetID, String reason, String comment, String deliverID) {
		return send(client, "DOCancelOrderByShopWithDeliverID", orderID, userID, cusID, companetID, reason, comment, deliverID);
	}

	static long DOExchangeOrderByShop(long client, String orderID, String userID, String cusID, String oldCompanetID, String newCompanetID, String reason, int orderSerialNumber) {
		return send(client, "DOExchangeOrderByShop", orderID, userID, cusID, oldCompanetID, newCompanetID, reason, orderSerialNumber);
	}

	static long DOExchangeDishByCus(long client, String orderID, String cusID, String companetID) {
		return send(client, "DOExchangeDishByCus", orderID, cusID, companetID);
	}

	static long DOCancelDishByCus(long client, String orderID, String cusID, String companetID) {
		return send(client, "DOCancelDishByCus", orderID, cusID, companetID);
	}

	static long DOSignMoneyDidGot(long client, String orderID, String cusID) {
		return send(client, "DOSignMoneyDidGot", orderID, cusID);
	}

	static long DOQuickSignMoneyDidGot(long client, String orderID, String cusID) {
		return send(client, "DOQuickSignMoneyDidGot", orderID, cusID);
	}

	static long DOReceivedDishesByCus(long client, String userID, String orderID, List<String> subOrderIDs, List<String> dishesIDofCtm) {
		return send(client, "DOReceivedDishesByCus", userID, orderID, subOrderIDs, dishesIDofCtm);
	}

	static long DONotifyShopSettingChanged(long client, String shopID, String packet) {
		return send(client, "DONotifyShopSettingChanged", shopID, packet);
	}

	static long DONotifyPushSettingChanged(long client, String userID, int deviceType, int msgType) {
		return send(client, "DONotifyPushSettingChanged", userID, deviceType, msgType);
	}

	static long DODishesArrivedNotify(long client, String cusID, String orderID, List<?> subOrders) {
		return send(client, "DODishesArrivedNotify", cusID, orderID, subOrders);
	}

	static long DOMakeOrderNotify(long client, List<?> orderInfo) {
		return send(client, "DOMakeOrderNotify", orderInfo);
	}

	static long DOMakeYMKDeliveTask(long client, List<String> orderIDs, String cusID) {
		return send(client, "DOMakeYMKDeliveTask", orderIDs, cusID);
	}

	static long DOBindUserWithShopList(long client, String userID, List<String> shopIDs, int region) {
		return send(client, "DOBindUserWithShopList", userID, shopIDs, region);
	}

	static long DODeliveDishes(long client, String userID, int type, List<String> orderIDs) {
		return send(client, "DODeliveDishes", userID, type, orderIDs);
	}

	static long DOReceivedDishesByDeliver(long client, String deliverID, String orderID, List<String> dishesIDofCtm) {
		return send(client, "DOReceivedDishesByDeliver", deliverID, orderID, dishesIDofCtm);
	}

	// ---- printing ----

	/**
	 * The Code 128 symbol of the text as the widths, in modules, of its bars and spaces, one digit
	 * each, starting with a bar and without quiet zones (what view/MyView.encodeAsBitmap draws).
	 * Code types 1-3 keep to code set A, B or C; 4 (EAN128) and 5 (EAN128Auto) make a GS1-128
	 * symbol (FNC1 after the start character), choosing the code sets as the text needs.
	 */
	static String DOGenerateBarCodeData(String text, int codeType) {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		if (codeType >= 1 && codeType <= 3) {
			hints.put(EncodeHintType.FORCE_CODE_SET, "ABC".substring(codeType - 1, codeType));
		} else if (codeType >= 4) {
			text = FNC1 + text;
		}
		boolean[] modules = new Code128Writer().encode(text, hints);
		StringBuilder widths = new StringBuilder();
		int run = 1;
		for (int i = 1; i <= modules.length; i++) {
			if (i < modules.length && modules[i] == modules[i - 1]) {
				run++;
			} else {
				widths.append(run);
				run = 1;
			}
		}
		return widths.toString();
	}

	/**
	 * ARGB pixels (imageWidth per row) as the ESC/POS raster command GS v 0 (normal size) for a
	 * paperWidth x paperHeight dot area: 1D 76 30 00 xL xH yL yH, then paperHeight rows of
	 * ceil(paperWidth / 8) bytes, most significant bit leftmost, 1 = black dot. A pixel prints
	 * when it is mostly opaque and darker than mid grey; dots outside the image stay white.
	 */
	static byte[] DOProcessBitmapForPrinter(int[] pixels, int paperWidth, int paperHeight, int imageWidth, int imageHeight) {
		int rowBytes = (paperWidth + 7) / 8;
		byte[] out = new byte[8 + rowBytes * paperHeight];
		out[0] = 0x1d;
		out[1] = 0x76;
		out[2] = 0x30;
		out[3] = 0;
		out[4] = (byte) rowBytes;
		out[5] = (byte) (rowBytes >> 8);
		out[6] = (byte) paperHeight;
		out[7] = (byte) (paperHeight >> 8);
		for (int y = 0; y < paperHeight && y < imageHeight; y++) {
			for (int x = 0; x < paperWidth && x < imageWidth; x++) {
				int argb = pixels[y * imageWidth + x];
				int luminance = (((argb >> 16) & 0xff) * 299 + ((argb >> 8) & 0xff) * 587 + (argb & 0xff) * 114) / 1000;
				if ((argb >>> 24) >= 128 && luminance < 128) {
					out[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return out;
	}
}
