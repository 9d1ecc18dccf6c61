/*
 * Holds static settings and shared state for the customer-side client: the server address and
 * port, a callback interface for server notifications, a process-wide observer list, integer
 * command codes and a URL builder. Observers are added and removed through the static methods and
 * fetched as one shared Vector, which the getter creates empty when it is null, so the getter
 * never returns null. Each command code is a base plus a fixed offset: 1000 for system commands
 * and 3000 for dish commands. The class extends Application, but every member is static.
 */
package com.cymemex.maizeguest_android.common;

import android.app.Application;

import com.elnovio.orderdish_shopkeeper.network.AcceptMasterDishesContent;
import com.elnovio.orderdish_shopkeeper.network.CancelMasterOrderByShopContent;
import com.elnovio.orderdish_shopkeeper.network.CancelRequestByCusContent;
import com.elnovio.orderdish_shopkeeper.network.CusSignedDishesNotifyPacket;
import com.elnovio.orderdish_shopkeeper.network.NewOrderFromCusContent;
import com.elnovio.orderdish_shopkeeper.network.OrderDidPrintedNotifyPacket;
import com.elnovio.orderdish_shopkeeper.network.QuickSignMoneyDidGotOnOtherEndPoints;
import com.elnovio.orderdish_shopkeeper.network.ReplayExchangeRequestContent;
import com.elnovio.orderdish_shopkeeper.network.SignMoneyDidGotOnOtherEndPoints;
import com.cymemex.maizeguest_android.entity.AcceptedOrderFromShopContent;
import com.cymemex.maizeguest_android.entity.BeADeliveryRequestContent;
import com.cymemex.maizeguest_android.entity.CancelDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.DishArrivedNotifyContent;
import com.cymemex.maizeguest_android.entity.ExchangeDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.LogingOnOtherDeviceNotifyContent;

import java.util.Vector;

public class AndroidClientServiceConfig extends Application {
	
	
//	异地登陆
	public static String serviceLoginState="0";
	
	
	/**
	 * Read once from the system property maizeguest.server when the class is initialized, with a
	 * fixed fallback; setting the property after that has no effect because the field is final.
	 */
	public final static String DishServerAddr = System.getProperty("maizeguest.server", "203.0.113.10");
	
	public final static int DishServerPort = 12544;	
	
	/**
	 * An implementer must supply every method, including both overloads of
	 * onAccountLogonOnOtherDevice, one with the notification packet and one without.
	 */
	public  interface DishServerNotifyInterface {
		void onDisconnectedWithServer(); // 失去服务器连接
		void onRecvExchangeRequestByCus(ReplayExchangeRequestContent packet);
		void onRecvCancelRequestByCus(CancelRequestByCusContent packet);
		void onNewOrderFromCus(NewOrderFromCusContent packet); // 获取顾客新订单
		void onRecvDeliverOffer(BeADeliveryRequestContent packet); // 商家收到送菜员的应答外卖邀请 
		void onDishDidAcceptedByShop(AcceptedOrderFromShopContent packet); // 店家已接受外卖邀请
		void onDishShopCancleDish(CancelDishByShopNotifyContent packet);
		void onDishShopSendExchangeDish(ExchangeDishByShopNotifyContent packet);
		void onDishShopWillArrived(DishArrivedNotifyContent packet); //菜品将要上楼
		void onOrderDidBySended(); // 订单已经送出了
		void onOrderDidBySendedForOtherStore(); // 订单已经送出了
		void onOrderDidSignedByDelivery(); // 订单菜品送达
		void onCusSigned(CusSignedDishesNotifyPacket packet);
		void onAccountLogonOnOtherDevice(); // 账户在别的设备上登录了	
		void onAccountLogonOnOtherDevice(LogingOnOtherDeviceNotifyContent packet); // 账户在别的设备上登录了
		void onAcceptOrderOnOtherEndPoint(AcceptedOrderFromShopContent packet); // 顾客端同时接受到的招呼结果通知
		void onCancelOrderOnOtherEndPoint(CancelDishByShopNotifyContent packet); // 顾客端同时接受到的取消招呼通知
		void onExchangeOrderOnOtherEndPoint(ExchangeDishByShopNotifyContent packet); // 顾客端同时接受到退菜招呼通知
		void onSignMoneyDidGotOnOtherEndPointNotify(SignMoneyDidGotOnOtherEndPoints packet); // 顾客端同时接受到收银确认通知
		void onQuickSignMoneyDidGotOnOtherEndPointNotify(QuickSignMoneyDidGotOnOtherEndPoints packet); // 顾客端同时接受到收银确认通知	
		void onCancelMasterOrderToShopByShopNotify(CancelMasterOrderByShopContent packet); // 送菜员同步消息
		void onCancelMasterOrderToCusByShopNotify(CancelMasterOrderByShopContent packet);
		void onAcceptMasterDishsPointNotifyCus(AcceptMasterDishesContent packet); // 顾客端同时接受成功通知
		void onAcceptMasterDishsPointNotifyShop(AcceptMasterDishesContent packet);
		void onNewDeliveOrdersByShopNotify(); // 获取店铺订单
		void onLoginSuccess(); //登陆成功通知接受
		void onOrderDidPrintedByOrtherEndPointNotify(OrderDidPrintedNotifyPacket packet);//订单打印
	}
	
	/**
	 * Created lazily by addDishServerObserver or getDishServerObservers; because it is public, any
	 * class can set it back to null, and the next add or get then starts a new, empty list.
	 */
	public static Vector<DishServerNotifyInterface> dishServerObservers = null; 
	
	
	/**
	 * Vector allows duplicates, so adding the same observer twice registers it twice.
	 */
	public static void addDishServerObserver(DishServerNotifyInterface object) {
		if (dishServerObservers == null)
			dishServerObservers = new Vector<DishServerNotifyInterface>();
		dishServerObservers.add(object);
	}

	/**
	 * Does nothing before the list exists; otherwise removes only the first matching entry, so an
	 * observer added twice stays registered once.
	 */
	public static void removeDishServerObserver(DishServerNotifyInterface object) {
		if (dishServerObservers != null)
			dishServerObservers.remove(object); 
	}
	
	/**
	 * Returns the shared list itself, not a copy, so a change made through it is seen by every
	 * caller.
	 */
	public static Vector<DishServerNotifyInterface> getDishServerObservers() { 
		if (dishServerObservers == null)
			dishServerObservers = new Vector<DishServerNotifyInterface>();
		return dishServerObservers;
	}
	
	
	/**
	 * System codes are offsets from 1000, so CmdLogout is 1002, CmdLoginV2 is 1012 and
	 * CmdDisconnectedWithServer is 1200.
	 */
	private static final int SysCmdBase = 1000;

	public final static int CmdLogout = SysCmdBase+2;
	public final static int CmdOtherClientLogin = SysCmdBase+3;
	public final static int CmdOtherClientLogout = SysCmdBase+4;
	/**
	 * Evaluates to 1005, the same value as CmdAccountLoginOnOtherEndPoint in
	 * DeliveryServiceConfig; CmdDisconnectedWithServer (1200) also matches its namesake there.
	 */
	public final static int CmdAccountLoginOnOtherEndPoint = SysCmdBase+5;
	public final static int CmdRequestShopsInfo = SysCmdBase+9; 
	public final static int CmdDisconnectedWithServer = SysCmdBase+200;
	public final static int CmdLoginV2 = SysCmdBase + 12;
	
	/**
	 * Dish codes are offsets from 3000, for example CmdNewDishOrder is 3001 and
	 * CmdRecvOrderFromCus is 3104; the offsets do not follow declaration order, so
	 * CmdExchangeDishByShopNotify (3006) is lower than CmdCancelDishByShopNotify (3008).
	 */
	private static final int DishCmdBase = 3000;
	public final static int CmdNewDishOrder = DishCmdBase+1;
	public final static int CmdDishesReceivedByCus = DishCmdBase+2;
	public final static int CmdExchangeDishByCus = DishCmdBase+3; 
	public final static int CmdCancelDishByCus = DishCmdBase+4; 
	public final static int CmdAcceptedDishByShop = DishCmdBase+5;
	public final static int CmdAcceptedDishByShopV2 = DishCmdBase+14;
	public final static int CmdCancelDishByShopNotify = DishCmdBase+8;
	public final static int CmdExchangeDishByShopNotify = DishCmdBase+6;
	public final static int CmdDishesWillArrived = DishCmdBase+10;
	public final static int CmdReplayDeliverRequest = DishCmdBase+12;
	public final static int CmdToBeADeliverNotify = DishCmdBase+11;
	public final static int CmdHasNewOrderInDelivingStatus = DishCmdBase+9;
	public final static int CmdHasNewOrderInDelivingStatusToShop = DishCmdBase+25;
	public final static int CmdRecvOrderFromCus = DishCmdBase+104;
	public final static int CmdMakeADelivery = DishCmdBase+111; 
	public final static int CmdMakeADeliveryResult = DishCmdBase+112;
	public final static int CmdPrintBarcodeTask = DishCmdBase+105;//此为打印标签接口
	public final static int CmdReceivedDishesFromDeliveryNotify = DishCmdBase+110;
	public final static int CmdReceivedDishesFromCusNotify = DishCmdBase+109;//表示顾客点击已取餐后,发送到送菜员
	public final static int CmdCancelDishFromCusNotify = DishCmdBase+108; // 顾客点击取消配送后,发送给送菜员
	public final static int CmdExchangeDishFromCusNotify = DishCmdBase+107; // 顾客点击退菜配送后,发送给送菜员
	
	//顾客点击商家订单后  直接派给一个送餐员   顾客取餐然后取消或者退菜
	public final static int CmdCancelDishForMasterToCus = DishCmdBase+118; // 外卖端取消订单，为顾客->商家->外卖员
	public final static int CmdAcceptDishByShopToCus = DishCmdBase+120; // 外卖端接受订单，为顾客->商家->外卖员
	public final static int CmdCancelMasterOrderToShop = DishCmdBase+122; // 外卖端取消订单，为顾客->商家：商家->外卖员
	public final static int CmdExchangeOrderNotifyToOtherEndPoint = DishCmdBase+123; // 商家端 同步退菜成功通知
	
	/**
	 * Evaluates to 3202, the same value as CmdNewDeliveOrdersByShopNotify in
	 * DeliveryServiceConfig.
	 */
	public final static int CmdNewDeliveOrdersByShopNotify = DishCmdBase+202;//Shop获取订单

    /**
     * DeliveryServiceConfig uses 5 for its delivery endpoint type.
     */
    public final static int EndPointTypeAndroidclient = 4;
    
    private static long _sharedDishClient = 0;
    

 
    public static String getURLWithRequestType(String reqeust){
		
		return "http://"+AndroidClientServiceConfig.DishServerAddr + "/"+ reqeust;

	}
    

	
	
}
