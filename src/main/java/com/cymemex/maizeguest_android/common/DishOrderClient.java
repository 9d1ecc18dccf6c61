/*
 * Wraps a native order client library for two independent sessions, a customer one and a deliverer
 * one. Each session is kept as an opaque long handle in a static field, where 0 means no client
 * exists. The get methods create a handle on first use, and the recreate methods tear down any
 * existing handle before making a new one. The delete methods release the handle and reset the
 * field to 0, so the next get builds a fresh client. Each session call is a static native method
 * that takes one of these handles as its first argument.
 */
package com.cymemex.maizeguest_android.common;

import com.cymemex.maizeguest_android.entity.OrderDetail;
import com.cymemex.maizeguest_android.entity.OrderInfo;
import com.cymemex.maizeguest_android.entity.Packet;

public class DishOrderClient {
	
	/**
	 * Both customer delete methods reset this to false; nothing in this class sets it to true, so
	 * it only becomes true through setCusConnected.
	 */
	private static boolean isCusConnected = false;
	
	private static boolean isDeliverConnected = false;
	/**
	 * Native handle of the customer session. Every method here tests it against 0 before acting,
	 * where 0 means none has been created or the last one was destroyed.
	 */
	private static long _sharedCusDishClient = 0L;
	
	private static long _sharedDeliverDishClient = 0L;
	public static int Code128A  = 1;
    public static int Code128B  = 2;
    public static int Code128C  = 3;
    public static int EAN128  = 4;
    public static int EAN128Auto  = 5;
	
	/**
	 * Creates the customer client lazily. The first call, or the first call after a delete, stores
	 * a new handle; later calls return that same handle without calling the native side.
	 */
	public static long getSharedCusDishClient(){
		if(_sharedCusDishClient == 0L ){
			
			_sharedCusDishClient = DOCreateClient();
		}
		
		return _sharedCusDishClient;
	}
	
	/**
	 * Always ends with a new handle. Any existing one is first logged out, disconnected and
	 * destroyed, so the old handle must not be used after this returns.
	 */
	public static long recreateCusDishClient(){
		if(_sharedCusDishClient != 0L){
			deleteCusDishClient();
		}

		_sharedCusDishClient = DOCreateClient();
		
		return 	_sharedCusDishClient;
	}
	
	/**
	 * Tears down in the order logout, disconnect, destroy, so the logout request goes out while
	 * the connection is still open. It then clears the flag and zeroes the handle, so a repeat
	 * call does nothing.
	 */
	public static void deleteCusDishClient(){
		if(_sharedCusDishClient != 0L){
			DOLogout(_sharedCusDishClient);
			
			DODisconnect(_sharedCusDishClient);
			DODestroyDishClient(_sharedCusDishClient);
			setCusConnected(false);
			_sharedCusDishClient = 0L;
		}
	}
	
	/**
	 * Same teardown without the logout request; the handle is still disconnected, destroyed and
	 * zeroed.
	 */
	public static void deleteCusDishClient1(){
		if(_sharedCusDishClient != 0L){
			DODisconnect(_sharedCusDishClient);
			DODestroyDishClient(_sharedCusDishClient);
			setCusConnected(false);
			_sharedCusDishClient = 0L;
		}
	}
	
	
	/**
	 * Deliverer counterpart of getSharedCusDishClient with its own handle, so the two sessions
	 * never share a native client.
	 */
	public static long getSharedDeliverDishClient(){
		if(_sharedDeliverDishClient == 0L ){
			
			_sharedDeliverDishClient = DOCreateClient();
		}
		
		return _sharedDeliverDishClient;
	}
	
	public static long recreateDeliverDishClient(){
		if(_sharedDeliverDishClient != 0L){
			deleteDeliverDishClient();
		}

		_sharedDeliverDishClient = DOCreateClient();
		
		return 	_sharedDeliverDishClient;
	}
	
	/**
	 * Same logout, disconnect, destroy order as the customer teardown, but it resets the deliverer
	 * flag and handle.
	 */
	public static void deleteDeliverDishClient(){
		if(_sharedDeliverDishClient != 0L){
			DOLogout(_sharedDeliverDishClient);
			
			DODisconnect(_sharedDeliverDishClient);
			DODestroyDishClient(_sharedDeliverDishClient);
			setDeliverConnected(false);
			_sharedDeliverDishClient = 0L;
		}
	}
	
	public static void deleteDeliverDishClient1(){
		if(_sharedDeliverDishClient != 0L){
			DODisconnect(_sharedDeliverDishClient);
			DODestroyDishClient(_sharedDeliverDishClient);
			setDeliverConnected(false);
			_sharedDeliverDishClient = 0L;
		}
	}
	
	
	
	
	static {
		// Runs when the class is first initialized, so the library is loaded before any native
		// method below can be called. If the library cannot be found, initialization fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("OrderDishClient");
	}
	
	public static native boolean DOStartup();
	
	public static native boolean DOCleanup();
	
	
	/**
	 * The returned value is what the static handle fields store; the code here treats 0 as meaning
	 * no client.
	 */
	public static native long DOCreateClient();
	
	public static native long DODestroyDishClient(long client);
	
	
	public static native boolean DOConnect(long client, String shopAddr,
			int shopPort);
	
	public static native void DODisconnect(long client);
	
	public static native Packet [] DOGetRequestPacket(long client, int maxCount);

		
	public static native boolean DOWaitResponse(long client, long requestId, int timeout);	
	
	
	public static native long DOLogin(long client, String loginID, String passwd, int deviceType, String adminName);
	
	public static native long DOSendHeartbeat(long client);
	
	
	public static native long DOLogout(long client);

	public static native long DOUpdateDeviceToken(long client,
			String loginIDOrSN, String deviceToken, int deviceType);
	
	
	public static native String DOSendShopsInfo(long client,java.util.HashMap<String, String>  shopInfo);
	
	public static native long   DOGoInToTheShop(long client, String ShopID);
	
	public static native long DOResponseDeliverOffer(long client,String orderSerialNumber,String userID, String cusID,int offerID);
	
	public static native long DOPrintOrder(long client,String orderID,String cusID,String userID,float orderSerialNumber);
	

	public static native long DOAcceptOrder(long client, String orderID, String cusID);
	
	public static native long DOAcceptDeliveTask(long client,java.util.List<String> oderIDs, String cusID);
	
	public static native long DOAcceptOrderV2(long client,String orderID,String userID, String cusID,String comment);
	
	public static native long DOAcceptMasterOrderByShop(long client,String orderID,String userID, String cusID,java.util.List<String> comment,boolean ispart);
	
	public static native long DOCancelOrderByShop(long client, String orderID,String userID,String cusID,String companetID,String reson,String comment);
	
	public static native long DOCancelMasterOrderByShop(long client, String orderIDs,String cusID,java.util.List<String> listCompanetID,String userID,String reson,String comment);
	
	public static native long DOCancelOrderByShopWithDeliverID(long client, String orderID,String userID,String cusID,String companetID,String reson,String comment,String deliverID);
	
	
	public static native long DOExchangeOrderByShop(long client, String orderID,String userID,String cusID,String oldCompanetID,
			String newCompanetID,String reson,int orderSerialNumber);
	
	public static native long DOExchangeDishByCus(long client, String orderID,String cusID,String companetID);
			
	public static native long DOCancelDishByCus(long client, String orderID,String cusID,String companetID);
	
	public static native long DOReplayExchangeSubOrderForShop(long client,String orderID,String userID, String cusID,boolean isCancel);
	
	public static native long DOSignMoneyDidGot(long client, String orderID, String cusID);
		
	public static native long DOQuickSignMoneyDidGot(long client, String orderID, String cusID);
	
	public static native long DOReceivedDishesByCus(long client,String userID, String orderID,java.util.List<String> subOrderID,java.util.List<String> dishesIDofCtm);
	
	public static native long DONotifyShopVersionDidChanged(long client,String shopID, String userID, String amount);
	
	public static native long DONotifyShopSettingChanged(long client,String shopID,String packet);
	
	public static native long DONotifyPushSettingChanged(long client,String userID, int deviceType, int msgType);
	
	public static native long DODishesArrivedNotify(long client,String cusID, String orderID,java.util.List<OrderDetail> subOrderID);
	
	public static native long DOMakeOrderNotify(long client,java.util.List<OrderInfo> orderInfo);
	
	public static native long DOMakeYMKDeliveTask(long client,java.util.List<String> orderIDs, String cusID);
	
	public static native long DOBindUserWithShopList(long client, String userID, java.util.List<String> shopIDs,int region);
	
	/**
	 * Static helper that takes no client handle, so it works without any session.
	 */
	public static native String DOGenerateBarCodeData(String packet,int CodeType);

	
	public static native byte[] DOProcessBitmapForPrinter(int [] bitmap_data,int width,int height,int mode_height,int nless);

	
    public static native long DODeliveDishes(long client,String userID,int type,java.util.List<String> orderID);
	
    public static native long DOReceivedDishesByDeliver(long client,String deliverID, String orderID,java.util.List<String> dishesIDofCTM);
    
   
	
	
	/**
	 * Plain holder pairing a customer id with an order id. The fields are public, so the getters
	 * and setters are just another way to reach the same values, and the empty constructor leaves
	 * both null.
	 */
	public static class AcceptOrderItem
	{
		public String cusID;
		public String orderID;
		public String getCusID() {
			return cusID;
		}

		public void setCusID(String cusID) {
			this.cusID = cusID;
		}

		public AcceptOrderItem() {
			
		}
		
		
		
		public String getOrderID() {
			return orderID;
		}

		public void setOrderID(String orderID) {
			this.orderID = orderID;
		}

		
		
		
		
	}

	/**
	 * Reports only what the setter last stored; the native connection is not queried.
	 */
	public static boolean isCusConnected() {
		return isCusConnected;
	}

	public static void setCusConnected(boolean isCusConnected) {
		DishOrderClient.isCusConnected = isCusConnected;
	}

	public static boolean isDeliverConnected() {
		return isDeliverConnected;
	}

	public static void setDeliverConnected(boolean isDeliverConnected) {
		DishOrderClient.isDeliverConnected = isDeliverConnected;
	}

	

}
