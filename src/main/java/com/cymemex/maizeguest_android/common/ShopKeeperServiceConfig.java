/*
 * Collects fixed settings for the shop app: service ids, the dish server address and port, order
 * page indexes, numeric command codes and HTTP route paths. getURLWithRequestType joins a route to
 * the server address to form a URL. It also holds static state that any part of the app can read
 * or change: the observers for dish server notifications, the cached shop list, per-shop JSON info
 * and the current shop id.
 */
package com.cymemex.maizeguest_android.common;

import com.cymemex.maizeguest_android.entity.ShopInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class ShopKeeperServiceConfig {
	public static final String LingshouServiceId = "4E7D4609-DDAC-4C9A-9651-09470D095095";
	public static final String WaiMaiServiceId = "A4DE5C16-0CB8-4AF5-9B8A-D99EE81E0DFE";
	
	/**
	 * Read once, when the class initializes, from the system property maizeguest.server, with a
	 * built-in default if the property is unset. Changing the property later does not change this
	 * final value.
	 */
	public static final String DishServerAddr = System.getProperty("maizeguest.server", "203.0.113.58");	
			
	public static final String BluetoothName = "Qsprinter";
	
	public static final int DishServerPort = 12544;
	/**
	 * Each page constant has a distinct value from 1 to 9; this one takes 9, after the all-orders
	 * page at 8.
	 */
	public static final int ACommonWaitingDelivePageIndex = 9;
	public static final int WaitingAcceptPageIndex = 1;
	public static final int WaitinPrintPageIndex = 2;
	public static final int WaitingDelivePageIndex = 3;
	public static final int SendedPageIndex = 4;
	public static final int SignedPageIndex = 5;
	public static final int CanceledPageIndex = 6;
	public static final int HasAcceptPageIndex = 7;
	public static final int AllOrderPageIndex = 8;
	
	/**
	 * System command codes are this base plus an offset. For example,
	 * CmdAccountLoginOnOtherEndPoint is 1000 + 5 = 1005 and CmdDisconnectedWithServer is 1000 +
	 * 200 = 1200.
	 */
	private static final int SysCmdBase = 1000;
	public static final int EndPointTypeAndroidShop = 2;
	
	public static final int CmdAccountLoginOnOtherEndPoint	= SysCmdBase + 5;
	
	public static final int CmdDisconnectedWithServer = SysCmdBase+ 200;
	
	
	/**
	 * Dish command codes start at this base; for example, CmdRecvOrderFromCus is 3000 + 104 =
	 * 3104. The offsets below are not in order but each one is unique, so check for clashes before
	 * adding a new code.
	 */
	private static final int DishCmdBase = 3000;
	public static final int CmdRecvOrderFromCus	= DishCmdBase + 104;
	
	
	public static final int CmdAcceptedDishByShop	= DishCmdBase + 5;
	
	public static final int CmdExchangeDishByShopNotify		= DishCmdBase + 6;
	
	public static final int CmdCancelDishByShopNotify	= DishCmdBase + 8;
	
	public static final int CmdExchangeDishFromCusNotify	= DishCmdBase + 107;
	
	public static final int CmdCancelDishFromCusNotify	= DishCmdBase + 108;
	
	
	public static final int CmdNewDeliveOrdersByShopNotify	= DishCmdBase + 202;
	
	public static final int CmdReceivedDishesFromCusNotify	= DishCmdBase + 109;
	
	public static final int CmdReceivedDishesFromDeliveryNotify	= DishCmdBase + 110;
	
	public static final int CmdAcceptDishesForMasterByShop	=  DishCmdBase+ 119;
	
	public static final int CmdCancelDishForMaster	=  DishCmdBase + 117;
	
	public static final int CmdMakeADelivery	=  DishCmdBase + 111;
	
	public static final int CmdMakeADeliveryResult	=  DishCmdBase + 112;
    
	public static final int CmdShopVersionChangedNotify	=  DishCmdBase + 113;
	
	public static final int CmdShopSettingChangedNotification =  DishCmdBase + 114;
	
	public static final int CmdSignMoneyDidGotNotify = DishCmdBase + 115;
	
	public static final int CmdQuickSignMoneyDidGotNotify = DishCmdBase + 116;
	
	public static final int CmdPrintBarcodeTask = DishCmdBase + 105;
	
	private static long _sharedDishClient = 0L;
	
	
    /**
     * Holds notification listeners in insertion order. add accepts the same observer twice, and
     * remove drops only its first occurrence.
     */
    private static LinkedList<DishServerNotifyInterface> dishServerObservers = new LinkedList<DishServerNotifyInterface>();
    
    
	/**
	 * Stays null until setShopInfoList is called, and the getter returns the stored list itself.
	 */
	private static ArrayList<ShopInfo> shopInfoList = null;
	public static HashMap<String,JSONObject> myShopListInfo = new HashMap<String,JSONObject>();
	/**
	 * Starts empty; no method in this class assigns it.
	 */
	public static String ShopID = "";
	
	public static String getURLWithRequestType(String reqeust){
	    	String base = "http://" + ShopKeeperServiceConfig.DishServerAddr +"/";
	    	String r = base+reqeust;
	    	 
	    	return r;
	    	
	}
	
	/**
	 * Route paths meant for getURLWithRequestType. They are public and not final, so any code can
	 * reassign them at run time.
	 */
	public static String RTGetShopList="PhoneApi/Phone/GetProductions";
	public static String RTChangePassword="PhoneApi/system/ChangePassword";
	public static String RTGetStoreInfoList="CateringApi/Store/GetStoreList";
	public static String RTChooseShop="CateringApi/Phone/system/Index";
	public static String RTGetWaitingAcceptOrders="cateringApi/phone/order/getacceptOrderPage";
	public static String RTGetWaitPrintPage="cateringApi/phone/order/GetWaitPrintPage";
	public static String RTGetWaitingDeliveOrders="cateringApi/phone/order/GetOrderWaitPage";
	public static String RTGetHasDelived="cateringApi/phone/order/GetHasDelivedPage";
	public static String RTGetSignedOrders="cateringApi/phone/order/GetOrderSignPage";
	public static String RTGetCanceledOrders="cateringApi/phone/order/GetOrderCancelPage";
	public static String RTGetAllOrders="cateringApi/phone/order/GetOrderPage";
	public static String RTAcceptOrder="CateringApi/phone/order/AcceptOrderById";
	public static String RTDeliveOrder="CateringApi/phone/order/Delive";
	public static String RTChangeOrder="CateringApi/phone/order/ChangeOrderById";
	public static String RTCancelOrder="CateringApi/phone/order/CancelOrderByIds";
	public static String RTGetOrderCount="CateringApi/phone/order/GetOrderCount";
	public static String RTVersionChange="CateringApi/phone/Store/ChangeAppVersion";
	public static String RTPrintOnOff="CateringApi/phone/Store/PrintOnOff";
	public static String RTIsOpen="CateringApi/Phone/Store/IsOpen";
	public static String RTSetPrintStatus="CateringApi/phone/order/SetPrintStatus";
	public static String RTGetLoginStore="CateringApi/phone/Store/GetLoginStore";
	public static String RTGetOrderByCondition="CateringApi/phone/Order/GetOrderByCondition";
	public static String RTGetDeliverList="/CateringApi/Phone/Order/GetDeliverList";
	public static String RTHTMLIndex="/CateringApi/Phone/PromotionStore/Index?key=";
	public static String RTGetDeliveChecks="/CateringApi/Phone/DeliveCheck/GetDeliveChecks";
	public static String RTGetDeliverCheckDetail="/CateringApi/Phone/DeliveCheck/GetDeliverCheckDetail";
	public static String RTSaveReceiveAccount="/CateringApi/Phone/DeliveCheck/SaveReceiveAccount";
	public static String RTReceiveAccountFast="/CateringApi/Phone/DeliveCheck/ReceiveAccountFast";
	public static String RTSaveReceiveAccountFast="/CateringApi/Phone/DeliveCheck/SaveReceiveAccountFast";
	public static String RTSendDeliveTask="/CateringApi/Phone/CommonDeliver/SendDeliveTask";
	public static String RTGetSupportGroups="/CateringApi/Phone/CommonDeliver/GetSupportGroups";
	public static String RTGetCommonOrderWaitPage="/CateringApi/Phone/Order/GetCommonOrderWaitPage";
	public static String RTGetCommonHasDelivedPage="/CateringApi/Phone/Order/GetCommonHasDelivedPage";
	public static String RTGetStoreDishs="/CateringApi/v3/phone/dish/GetStoreDishs";
	public static String RTChangeValid="/CateringApi/Phone/Dish/ChangeValid";
	public static String RTAddDishItem="/CateringApi/Phone/Dish/AddDishItem";
	public static String RTEditDishItem="/CateringApi/Phone/Dish/EditDishItem";
	public static String RTSaveDish="/CateringApi/Phone/Dish/SaveDish";
	public static String RTGetDishInfo="/CateringApi/Phone/Dish/GetDishInfo";
	public static String RTDishDel="/CateringApi/Phone/Dish/DishDel";
	public static String RTDeleteDishItem="/CateringApi/Phone/Dish/DeleteDishItem";
	public static String RTGetDeliverRangeList="/CateringApi/Phone/DeliverRange/GetDeliverRangeList";
	public static String RTSetDisabled="/CateringApi/Phone/DeliverRange/SetDisabled";
	
	public static void addDishServerObserver(DishServerNotifyInterface observer){
		dishServerObservers.add(observer);
	}
	
	public static void removeDishServerObserver(DishServerNotifyInterface observer){
		dishServerObservers.remove(observer);
	}
	
	/**
	 * Returns the live LinkedList, not a copy. If observers are added or removed while another
	 * caller iterates it, the iterator can throw ConcurrentModificationException.
	 */
	public static List<DishServerNotifyInterface> getDishServerObservers(){
		return dishServerObservers;
	}
	
	public static ArrayList<ShopInfo> getShopInfoList() {
		return shopInfoList;
	}

	public static void setShopInfoList(ArrayList<ShopInfo> shopInfo) {
		shopInfoList = shopInfo;
	}
		 
	  /**
	   * Declares no methods, so any class can implement it and be stored in the observer list.
	   */
	  public interface DishServerNotifyInterface
	    {
	    }
	  
	  
	  
}
