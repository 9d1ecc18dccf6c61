/*
 * Holds the static settings shared by the delivery client: the server address and port, relative
 * API paths, a URL builder, a connection flag, command codes, and the current deliverer and shop
 * fields. The observer list is created up front and handed out as the live object;
 * DeliveryClientApplication's handler walks it to deliver each notification. An observer is called
 * for a notification only if it is in the list when the handler processes that message.
 */
package com.cymemex.maizeguest_android.common;

import com.elnovio.orderdish_shopkeeper.network.CusSignedDishesNotifyPacket;
import com.cymemex.maizeguest_android.entity.CancelDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.YMKDeliveTaskContent;

import java.util.LinkedList;
import java.util.List;

public final class DeliveryServiceConfig {

	/**
	 * Read once at class initialization from the same system property as
	 * AndroidClientServiceConfig, with the same fallback.
	 */
	public final static String DishServerAddr = System.getProperty("maizeguest.server", "203.0.113.10");
	                                             
	public final static int DishServerPort = 12544;	
	
	/**
	 * Relative paths that getURLWithRequestType joins to the server address; they are public and
	 * not final, so any class can reassign them.
	 */
	public static String RTLoginRequest = "PhoneApi/system/Login";
	public static String RTChangePassword = "PhoneApi/system/ChangePassword";
	public static String RTLoginShop = "CateringApi/Delive/System/Index";
	public static String RTGetUnDeliveOrders = "CateringApi/Delive/Order/getundeliveorders";
	public static String RTGetDelivedOrders = "CateringApi/Delive/Order/getdelivedorders";
	public static String RTGetLabels = "CateringApi/Delive/Order/getlabels";
	public static String RTGetOrderReport = "CateringApi/Delive/Order/GetOrderReport";
	public static String RTVerifySignPassword = "CateringApi/Delive/Order/VerifySignPassword";
	public static String RTSignReceivedsByDelivery = "CateringApi/Delive/Order/SignOrderItem";
	public static String RTReplyInvite = "CateringApi/deliver/ReplyInvite";	
	public static String RTGetDeliverInvites = "CateringApi/deliver/GetDeliverInvites";	
	public static String RTForceSignMarkOrderItem = "CateringApi/Delive/Order/ForceSignMarkOrderItem";
	public static String RTMarkOrderItem = "CateringApi/Delive/Order/MarkOrderItem";
	public static String RTGetDeliveTaskPage = "CateringApi/Delive/CommonDeliver/GetDeliveTaskPage";
	public static String RTTryAcceptTask = "CateringApi/Delive/CommonDeliver/TryAcceptTask";
	public static String RTGetStoresTaskCount = "CateringApi/Delive/CommonDeliver/GetStoresTaskCount";
	public static String RTSwitchStore = "CateringApi/Delive/CommonDeliver/SwitchStore";


	
	
	

	public static String getURLWithRequestType(String reqeust){
		
		return "http://"+DishServerAddr + "/"+ reqeust;

	}
	
	public  interface DishServerNotifyInterface {
		void onCusSigned(CusSignedDishesNotifyPacket packet);
		void onNewTaskDeliveToMe();
		void onCusSignedOrders(CusSignedDishesNotifyPacket packet );
		void onAccountLogonOnOtherDevice(); // 账户在别的设备上登录了
		void onCancelOrderOnOtherEndPoint( CancelDishByShopNotifyContent packet);
		void onNewYMKDeliveTaskComming( YMKDeliveTaskContent packet);
		void onYMKDeliveTaskDidProcessed( YMKDeliveTaskContent packet);

	}
	
	/**
	 * Created eagerly, so the getter never returns null; LinkedList keeps insertion order, which
	 * sets the order in which observers are notified, and it allows duplicates.
	 */
	private static LinkedList<DishServerNotifyInterface> dishServerObservers = new LinkedList<DishServerNotifyInterface>(); 
	
	
	/**
	 * Starts false and changes only through setConnectedOnDishServer.
	 */
	private static boolean _isConnectedOnDishServer = false;
	
	public static boolean isConnectedOnDishServer(){
		return _isConnectedOnDishServer;
	}
	
	public static void setConnectedOnDishServer(boolean value){
		_isConnectedOnDishServer  = value;
	}
	
	/**
	 * Uses the same bases as AndroidClientServiceConfig, so CmdAccountLoginOnOtherEndPoint is 1005
	 * and CmdDisconnectedWithServer is 1200.
	 */
	private final static int SysCmdBase = 1000;
	
	public final static int CmdAccountLoginOnOtherEndPoint = SysCmdBase+5;
	public final static int CmdDisconnectedWithServer = SysCmdBase + 200;
	
	private static final int DishCmdBase = 3000;
	 
	public final static int CmdNewDeliveOrdersByShopNotify = DishCmdBase+202;//Deliver获取订单
	public final static int CmdCancelDishByShopNotify = DishCmdBase+8;
	public final static int CmdDishesReceivedByCusNotifyForDeliver = DishCmdBase+204;
	
	public final static int CmdReceivedDishesFromCusNotify = DishCmdBase+109;//表示顾客点击已取餐后,发送到送菜员
	
	
	/**
	 * Evaluates to 3205, and the next code to 3206; DeliveryClientApplication uses both values
	 * directly as Message codes.
	 */
	public final static int CmdNewTaskCommingByShopNotify = DishCmdBase+205;
	
	public final static int CmdTaskDidProcessedByDelivery = DishCmdBase+206;
	
	
	
	
	public static void addDishServerObserver(DishServerNotifyInterface object) {
		dishServerObservers.add(object);
	}

	/**
	 * Removes only the first matching entry; removing an observer that is not in the list does
	 * nothing.
	 */
	public static void removeDishServerObserver(DishServerNotifyInterface object) {
		dishServerObservers.remove(object); 
	}
	
	/**
	 * Returns the list itself, not a copy, so callers see and make live changes.
	 */
	public static List<DishServerNotifyInterface> getDishServerObservers() { 
		return dishServerObservers;
	}
	
	
	public final static int EndPointTypeAndroidDelivery = 5;
	
	
	
	/**
	 * Public and mutable, shared by the whole process.
	 */
	public static String deliverID ="";

	
	public static String shopName = "";//当前接的单的门店名字
	public static String shopIcon = "";//当前接的单的门店logo
	
	
	
}
