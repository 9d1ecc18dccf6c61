/*
 * Pulls packets from the dish-order server on a background thread and hands each one to the thread
 * that owns the handler, which plays sounds, shows dialogs, updates stored login data and notifies
 * every registered observer. MyThread polls DishOrderClient.DOGetRequestPacket for the shared
 * customer client and wraps each non-null packet in a Message. The Message's what is the packet
 * type, and its Bundle holds the packet under a key chosen per type. dishSereverNotifyHandler
 * switches on the same what, reads the packet back under the same key and loops over
 * AndroidClientServiceConfig.getDishServerObservers(). getInstance must run before
 * recreateMsgThread, because the constructor builds the handler that the thread posts to.
 */
package com.cymemex.maizeguest_android.common;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovio.orderdish_shopkeeper.network.AcceptMasterDishesContent;
import com.elnovio.orderdish_shopkeeper.network.CancelMasterOrderByShopContent;
import com.elnovio.orderdish_shopkeeper.network.CancelRequestByCusContent;
import com.elnovio.orderdish_shopkeeper.network.CusSignedDishesNotifyPacket;
import com.elnovio.orderdish_shopkeeper.network.NewOrderFromCusContent;
import com.elnovio.orderdish_shopkeeper.network.OrderDidPrintedNotifyPacket;
import com.elnovio.orderdish_shopkeeper.network.QuickSignMoneyDidGotOnOtherEndPoints;
import com.elnovio.orderdish_shopkeeper.network.ReplayExchangeRequestContent;
import com.elnovio.orderdish_shopkeeper.network.ShopSettingChangedContent;
import com.elnovio.orderdish_shopkeeper.network.ShopsInfoRequestContent;
import com.elnovio.orderdish_shopkeeper.network.SignMoneyDidGotOnOtherEndPoints;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.AndroidClientServiceConfig.DishServerNotifyInterface;
import com.cymemex.maizeguest_android.entity.AcceptedOrderFromShopContent;
import com.cymemex.maizeguest_android.entity.BeADeliveryRequestContent;
import com.cymemex.maizeguest_android.entity.CancelDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.DishArrivedNotifyContent;
import com.cymemex.maizeguest_android.entity.ExchangeDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.LogingOnOtherDeviceNotifyContent;
import com.cymemex.maizeguest_android.entity.Packet;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.shopkeeper.KeeperCenterActivity;
import com.cymemex.maizeguest_android.shopkeeper.OrderManagerActivity;
import com.cymemex.maizeguest_android.shopkeeper.SearchOrderActivity;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.PushSoundUtil;
import com.cymemex.maizeguest_android.utils.ReconnectServerHelper;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;

public class AndroidClientApplication extends Application{
	 /**
	  * Lazily created by getInstance; it holds the handler that every receiving thread posts to.
	  */
	 private static AndroidClientApplication instance;  
	boolean flag = false;  
	
	/**
	 * Static, so only one receiver thread is referenced at a time; recreateMsgThread overwrites it
	 * and cancelMsgThread interrupts whatever it points to.
	 */
	private static MyThread dishServerMsgThread = null;
	
	//收到饭店服务器消息后，NATIVE主线程通过DishSereverNotifyHandler通知所有监听者
	private Handler dishSereverNotifyHandler = null; 
	
	//将构造函数设为私有 
	private AndroidClientApplication() 
	{
		// A Handler built with no Looper argument binds to the Looper of the constructing thread.
		// That is whichever thread first calls getInstance, and handleMessage runs there for every
		// packet MyThread posts.
		dishSereverNotifyHandler = new Handler()
		{
			// msg.what is the packet type set by MyThread. Each case reads the packet with the
			// same Bundle key MyThread used for that type; with a different key getParcelable
			// returns null.
			public void handleMessage(Message msg)
			{
				//通知监听者
				Vector<DishServerNotifyInterface> dishServerObservers = AndroidClientServiceConfig.getDishServerObservers();
				// The count is taken once, before the switch, and every observer loop below walks
				// indexes 0 to observerCount-1 of this Vector.
				int observerCount = dishServerObservers.size();
				
				//通知监听者，根据包类型
				switch(msg.what) 
				{
					//账号在其他设备登录
					case AndroidClientServiceConfig.CmdAccountLoginOnOtherEndPoint:
						// The second argument is 0 for notices aimed at this user and 1 only for
						// the two requests that come from customers (new order and exchange
						// request).
						PushSoundUtil.pushSound(MyApplication.clientActivity,0);
						LogingOnOtherDeviceNotifyContent logingContent = msg.getData().getParcelable("LogingOnOtherDeviceNotifyContent");
						// Setting isLogin to "0" also keeps the disconnect case from offering a
						// reconnect, since that case only acts when isLogin is "1".
						SharedPreferencesUtil.leaveData(MyApplication.clientActivity, "isLogin", "0");
						SharedPreferencesUtil.leaveData(MyApplication.clientActivity, "HeadImg", "");
						// Both the customer client and the delivery client are dropped, so no
						// further traffic goes out under the displaced login.
						DishOrderClient.deleteCusDishClient1();
						DishOrderClient.deleteDeliverDishClient1();
						MyApplication.refreshHomePage = true;
						// The timestamp is joined with "" to make it a String before
						// DateUtils.strToStr formats it for the message.
						String notifyStr = "您的玉米客户账号已于"+DateUtils.strToStr(logingContent.getTimestamp()+"")+"在其他地方登录。"
								+"登录设备是\""+logingContent.getDeviceName()+"\"，请注意账号安全。"
								+"如果不是您的操作，可能是密码泄露，请及时修改密码。";
						DialogTools.showAlert(MyApplication.clientActivity, 5, "异常登录提醒", notifyStr, null);
						break;
					//服务器请求店铺信息，回复本地缓存中有的店铺
					case AndroidClientServiceConfig.CmdRequestShopsInfo:
						// The server asks for a list of shop IDs; the reply is built only from
						// what ShopKeeperServiceConfig.myShopListInfo already caches.
						ShopsInfoRequestContent shopsInfoRequestContent = msg.getData().getParcelable("ShopsInfoRequestContent");
						ArrayList<String> shopIDList = shopsInfoRequestContent.getShopIDList();
						HashMap<String, String> shopsInfoResponse = new HashMap<String, String>();
						// IDs with no cached JSON are skipped, and a repeated ID simply overwrites
						// its own map entry. Example: a request for [A, B, A] where only A is
						// cached yields a one-entry map {A: json}.
						for (int i=0;i<shopIDList.size();i++) 
						{
							String shopID = shopIDList.get(i);
							JSONObject shopInfoJSON = ShopKeeperServiceConfig.myShopListInfo.get(shopID);
							if(shopInfoJSON != null){
								shopsInfoResponse.put(shopID, shopInfoJSON.toString());
							}
						}
						// Nothing is sent when no requested shop was cached or the shared customer
						// client is not connected; the request is then dropped.
						if(shopsInfoResponse.size() > 0 && SorcketService.isConnAndroidClient(DishOrderClient.getSharedCusDishClient())){
							DishOrderClient.DOSendShopsInfo(DishOrderClient.getSharedCusDishClient(), shopsInfoResponse);
						}
						break;
					//连接断开，已登录时提示重连
					case AndroidClientServiceConfig.CmdDisconnectedWithServer:
						// Both connection flags are cleared before any reconnect prompt, so other
						// code that checks them sees the link as down.
						DishOrderClient.setCusConnected(false);
						DishOrderClient.setDeliverConnected(false);
						String isLogin = SharedPreferencesUtil.gainData(MyApplication.clientActivity, "isLogin");
						// The reconnect view appears only for a logged-in user ("1") while
						// nowAppId is "1" or "3"; in every other state the disconnect is only
						// recorded.
						if(isLogin.equals("1") && (MyApplication.nowAppId.equals("1")||MyApplication.nowAppId.equals("3")) ){
							ReconnectServerHelper.pushReconnectView(1,(BaseActivity) MyApplication.clientActivity,MyApplication.clientActivity,true);
						}
						break;
					// Unlike CmdAcceptedDishByShopV2 below, this type only plays a sound and
					// notifies observers, with no dialog.
					case AndroidClientServiceConfig.CmdAcceptedDishByShop:
						PushSoundUtil.pushSound(MyApplication.clientActivity,0);
						AcceptedOrderFromShopContent acceptedOnOtherEndPoint = msg.getData().getParcelable("AcceptedOrderFromShopContent");
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onAcceptOrderOnOtherEndPoint(acceptedOnOtherEndPoint);
						}
						break;
					case AndroidClientServiceConfig.CmdExchangeDishByShopNotify:
						PushSoundUtil.pushSound(MyApplication.clientActivity,0);
						ExchangeDishByShopNotifyContent exchangeDishContent = msg.getData().getParcelable("ExchangeDishByShopNotifyContent");
						// Order type 0 is stored as a dish exchange and 1 as a gift exchange. Any
						// other value stores nothing, but observers are still notified below.
						if(exchangeDishContent.getOrderType() == 0){
							MyApplication.getInstance().savaChangeDishData(exchangeDishContent);
						}
						if(exchangeDishContent.getOrderType() == 1){
							MyApplication.getInstance().savaChangeGiftData(exchangeDishContent);
						}
						// Observers are called after the exchange data has been saved.
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onDishShopSendExchangeDish(exchangeDishContent);
						}
						break;
					case AndroidClientServiceConfig.CmdCancelDishByShopNotify:
						PushSoundUtil.pushSound(MyApplication.clientActivity,0);
						CancelDishByShopNotifyContent cancelContent = msg.getData().getParcelable("CancelDishByShopNotifyContent");
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onDishShopCancleDish(cancelContent);
						}
						// Only the part of the reason after the first full-width colon is shown.
						// For "X：Y" indexOf returns 1, so the text is "Y"; with no colon indexOf
						// gives -1, the start becomes 0 and the whole reason is shown.
						DialogTools.showAlert(MyApplication.clientActivity, 4, "取消通知---"+cancelContent.getDishName(), cancelContent.getStoreName() +": "+  cancelContent.getReason().substring(cancelContent.getReason().indexOf("：")+1, cancelContent.getReason().length()), cancelContent);
						break;
					// This type carries no payload; MyThread posts it without a Bundle, and
					// observers get a no-argument callback.
					case AndroidClientServiceConfig.CmdHasNewOrderInDelivingStatus:
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onOrderDidBySended();
						}
						break;
					//快餐即将送到提示
					case AndroidClientServiceConfig.CmdDishesWillArrived:
						PushSoundUtil.pushSound(MyApplication.clientActivity,0);
						DishArrivedNotifyContent arrivedContent = msg.getData().getParcelable("DishArrivedNotifyContent");
						// The dialog is shown before its content is set, because an AlertDialog
						// installs its own layout when first shown and that would overwrite a view
						// set earlier. If the activity is finishing, show() is skipped.
						final AlertDialog dlg = new AlertDialog.Builder(MyApplication.clientActivity).create();
						if(!((BaseActivity)MyApplication.clientActivity).isFinishing()){
						    dlg.show();
					    }
						LayoutInflater inflater = ((BaseActivity)MyApplication.clientActivity).getLayoutInflater();  
					    View view = inflater.inflate(R.layout.dialog_home_setaddress_layout, null);
					    TextView title_str = (TextView) view.findViewById(R.id.title_str);
					    TextView content_str = (TextView) view.findViewById(R.id.content_str);
					    Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
					    Button queding_btn = (Button) view.findViewById(R.id.queding_btn);
					    LinearLayout shu_xian_ll = (LinearLayout) view.findViewById(R.id.shu_xian_ll);
					    // Hiding the divider and the cancel button leaves a single confirm button.
					    shu_xian_ll.setVisibility(View.GONE);
					    cancle_btn.setVisibility(View.GONE);
					    title_str.setText("温馨提示");
					    content_str.setText(arrivedContent.getShopName()+"：您的快餐即将送到，请注意签收");
						queding_btn.setText("我知道了");
						queding_btn.setOnClickListener(new View.OnClickListener()
					    {
					         public void onClick(View arg0)
					         {  
					        	 dlg.cancel();
					         }         
					     });
						// A touch outside does not close the dialog; the confirm button's cancel()
						// does.
						dlg.setCanceledOnTouchOutside(false);
						dlg.getWindow().setContentView(view);
						break;
					//送餐员任职邀请
					case AndroidClientServiceConfig.CmdToBeADeliverNotify:
						PushSoundUtil.pushSound(MyApplication.clientActivity,0);
						BeADeliveryRequestContent deliveryRequestContent = msg.getData().getParcelable("BeADeliveryRequestContent");
						String shopName = deliveryRequestContent.getShopName().toString();
						// The dialog type 9 and the request packet go to DialogTools, which
						// handles the accept or refuse step.
						DialogTools.showAlert(MyApplication.clientActivity, 9, "任职邀请", shopName+"对您发起了送餐员任职邀请，同意后您将成为对方的送餐员!", deliveryRequestContent);
						break;
					case AndroidClientServiceConfig.CmdAcceptedDishByShopV2:
						PushSoundUtil.pushSound(MyApplication.clientActivity,0);
						AcceptedOrderFromShopContent shopAccept = msg.getData().getParcelable("AcceptedOrderFromShopContent");
						// The dialog is raised before the observers run, using orderTypeId "1" so
						// showWindowAcceptOrder reads this packet as AcceptedOrderFromShopContent.
						showWindowAcceptOrder("1", shopAccept);
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onDishDidAcceptedByShop(shopAccept);
						}
						break;
					case AndroidClientServiceConfig.CmdRecvOrderFromCus:
						PushSoundUtil.pushSound(MyApplication.clientActivity,1);
						// New customer orders use sound type 1; observers receive the full
						// NewOrderFromCusContent.
						NewOrderFromCusContent content = msg.getData().getParcelable("NewOrderFromCusContent");
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onNewOrderFromCus(content);
						}
						break;
					case AndroidClientServiceConfig.CmdPrintBarcodeTask:
						// No sound is played here; the print notice goes only to observers.
						OrderDidPrintedNotifyPacket orderDidPrinnteddNotifyPacket = msg.getData().getParcelable("OrderDidPrintedNotifyPacket");
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onOrderDidPrintedByOrtherEndPointNotify(orderDidPrinnteddNotifyPacket);
						}
						break;
					case AndroidClientServiceConfig.CmdExchangeDishFromCusNotify:
						PushSoundUtil.pushSound(MyApplication.clientActivity,1);
						ReplayExchangeRequestContent replayExchangeRequestContent = msg.getData().getParcelable("ReplayExchangeRequestContent");
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onRecvExchangeRequestByCus(replayExchangeRequestContent);
						}
						break;
					case AndroidClientServiceConfig.CmdCancelDishFromCusNotify:
						// Customer cancel requests reach observers with no sound or dialog from
						// this class.
						CancelRequestByCusContent cancelRequestByCusContent = msg.getData().getParcelable("CancelRequestByCusContent");
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onRecvCancelRequestByCus(cancelRequestByCusContent);
						}
						break;
					case AndroidClientServiceConfig.CmdReceivedDishesFromCusNotify:
						CusSignedDishesNotifyPacket cusSignedDishesNotifyPacket = 
								msg.getData().getParcelable("CusSignedDishesNotifyPacket");
						
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onCusSigned(cusSignedDishesNotifyPacket);
						}
						break;
					case AndroidClientServiceConfig.CmdReceivedDishesFromDeliveryNotify:
						// No payload; MyThread posts this type without a Bundle.
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onOrderDidSignedByDelivery();
						}
						break;
					//店铺设置改变
					case ShopKeeperServiceConfig.CmdShopSettingChangedNotification:
						ShopSettingChangedContent changedDetail = msg.getData().getParcelable("ShopSettingChangedContent");
						changedDetail.getChangedDetail();
						// The packet is read, but what happens next depends only on the current
						// activity: showWindowSwitchVertion acts on the three shop-management
						// screens and does nothing elsewhere.
						showWindowSwitchVertion();
						break;
					case ShopKeeperServiceConfig.CmdSignMoneyDidGotNotify:
						// Both sign-money cases come from ShopKeeperServiceConfig and only fan out
						// to observers.
						SignMoneyDidGotOnOtherEndPoints  signDetailContent= msg.getData().
						getParcelable("SignMoneyDidGotOnOtherEndPoints");
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onSignMoneyDidGotOnOtherEndPointNotify(signDetailContent);
						}
						break;
					case ShopKeeperServiceConfig.CmdQuickSignMoneyDidGotNotify:
						QuickSignMoneyDidGotOnOtherEndPoints quickSignDetailContent = msg.getData().
						getParcelable("QuickSignMoneyDidGotOnOtherEndPoints");
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onQuickSignMoneyDidGotOnOtherEndPointNotify(quickSignDetailContent);
						}
						break;
					case AndroidClientServiceConfig.CmdCancelDishForMasterToCus:
						PushSoundUtil.pushSound(MyApplication.clientActivity,0);
						CancelMasterOrderByShopContent cancelingMasterOrderContent = msg.getData().getParcelable("CancelMasterOrderByShopContent");
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onCancelMasterOrderToCusByShopNotify(cancelingMasterOrderContent);
						}
						// replaceFirst removes the leading bracketed tag from the reason. For
						// "【取消通知】text" the body becomes "text"; a reason without the tag is shown
						// unchanged.
						DialogTools.showAlert(MyApplication.clientActivity, 14, "取消通知",cancelingMasterOrderContent.getReason().replaceFirst("【取消通知】", ""), cancelingMasterOrderContent);
						break;
					case ShopKeeperServiceConfig.CmdAcceptDishesForMasterByShop:
						PushSoundUtil.pushSound(MyApplication.clientActivity,0);
						// The master-dish acceptance for the shop side uses the same Bundle key as
						// CmdAcceptDishByShopToCus below; the two are told apart only by msg.what.
						AcceptMasterDishesContent acceptMastedDishContent2 = msg.getData().getParcelable("AcceptMasterDishesContent");
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onAcceptMasterDishsPointNotifyShop(acceptMastedDishContent2);
						}
						break;
					case AndroidClientServiceConfig.CmdAcceptDishByShopToCus:
						PushSoundUtil.pushSound(MyApplication.clientActivity,0);
						AcceptMasterDishesContent acceptMastedDishContent = msg.getData().getParcelable("AcceptMasterDishesContent");
						// orderTypeId "2" makes showWindowAcceptOrder cast the packet to
						// AcceptMasterDishesContent and show the generic message with no dish
						// name.
						showWindowAcceptOrder("2", acceptMastedDishContent);
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onAcceptMasterDishsPointNotifyCus(acceptMastedDishContent);
						}
						break;
					case AndroidClientServiceConfig.CmdCancelMasterOrderToShop:
						PushSoundUtil.pushSound(MyApplication.clientActivity,0);
						// Shares its Bundle key with CmdCancelDishForMasterToCus but shows no
						// dialog and calls the shop-side observer method.
						CancelMasterOrderByShopContent cancelingMasterOrderContent2 = msg.getData().getParcelable("CancelMasterOrderByShopContent");
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onCancelMasterOrderToShopByShopNotify(cancelingMasterOrderContent2);
						}
						break;
					case AndroidClientServiceConfig.CmdExchangeOrderNotifyToOtherEndPoint:
						PushSoundUtil.pushSound(MyApplication.clientActivity,0);
						// Reuses ExchangeDishByShopNotifyContent but, unlike
						// CmdExchangeDishByShopNotify, saves nothing before notifying observers.
						ExchangeDishByShopNotifyContent exchangeCheckContent = msg.getData().getParcelable("ExchangeDishByShopNotifyContent");
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onExchangeOrderOnOtherEndPoint(exchangeCheckContent);
						}
						break;
					// A packet type written as a bare number; it carries no payload and only
					// triggers a no-argument observer callback.
					case 3125:
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onOrderDidBySendedForOtherStore();
						}
						break;
					case AndroidClientServiceConfig.CmdNewDeliveOrdersByShopNotify:
						for (int i=0;i<observerCount;i++) 
						{
							DishServerNotifyInterface dishServerObserver = dishServerObservers.get(i);
							dishServerObserver.onNewDeliveOrdersByShopNotify();
						}
						break;
					// Types with no case here are dropped without notifying anyone.
					default:
						break;
				}
			}
		};
	}
	
	/**
	 * Acts only when the current activity is KeeperCenterActivity, OrderManagerActivity or
	 * SearchOrderActivity. It shows a one-button dialog whose button sends the user back to the
	 * shop center; on any other screen the call does nothing.
	 */
	public void showWindowSwitchVertion(){
		if(MyApplication.clientActivity instanceof KeeperCenterActivity || MyApplication.clientActivity instanceof OrderManagerActivity || MyApplication.clientActivity instanceof SearchOrderActivity){
			//取消 确定
			final AlertDialog dlog = new AlertDialog.Builder(MyApplication.clientActivity).create();
			// As in the handler, show() comes before setContentView so the custom view is not
			// replaced by the dialog's default layout.
			if(!((BaseActivity)MyApplication.clientActivity).isFinishing()){
			    dlog.show();
		    }
			LayoutInflater inflater = ((BaseActivity)MyApplication.clientActivity).getLayoutInflater();  
		    View view = inflater.inflate(R.layout.dialog_home_setaddress_layout, null);
		    //找控件
		    TextView title_str = (TextView) view.findViewById(R.id.title_str);
		    TextView content_str = (TextView) view.findViewById(R.id.content_str);
		    
		    Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
		    Button queding_btn = (Button) view.findViewById(R.id.queding_btn);
		    LinearLayout shu_xian_ll = (LinearLayout) view.findViewById(R.id.shu_xian_ll);
		    shu_xian_ll.setVisibility(View.GONE);
		    cancle_btn.setVisibility(View.GONE);
		    
		    title_str.setText("温馨提示");
		    String content = "您店铺的状态发生了改变，请重新进入店铺";
		    content_str.setText(content);
			queding_btn.setText("确  定");
			
			queding_btn.setOnClickListener(new View.OnClickListener()
		    {
		         public void onClick(View arg0)
		         {  
		        	 // The shop center is started before the current activity is finished, so an
		        	 // activity is always left to show; only then is the dialog closed.
		        	 Intent intent2 = new Intent(MyApplication.clientActivity, KeeperCenterActivity.class);
					 //将店铺中心带到前台
					 intent2.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					 MyApplication.clientActivity.startActivity(intent2);
					 ((BaseActivity)MyApplication.clientActivity).finish();
		        	 dlog.cancel();
		         }         
		     });
			
			dlog.setCanceledOnTouchOutside(false);
			dlog.getWindow().setContentView(view);
		}
	}
	
	/**
	 * orderTypeId "1" means packetTitle is an AcceptedOrderFromShopContent and supplies both the
	 * shop and dish names. Any other value casts it to AcceptMasterDishesContent and reads only
	 * the shop name, so the caller must pass the matching type or the cast fails.
	 */
	public void showWindowAcceptOrder(String orderTypeId,Object packetTitle){
		String storeNameStr = "";
		String dishNameStr = "";
		if(orderTypeId.equals("1")){
			AcceptedOrderFromShopContent orderContent = (AcceptedOrderFromShopContent) packetTitle;
			storeNameStr = orderContent.getShopName();
			dishNameStr = orderContent.getDishName();
		}else{
			// Master orders give no dish name, so dishNameStr stays "" and the generic message is
			// used.
			AcceptMasterDishesContent orderContent = (AcceptMasterDishesContent) packetTitle;
			storeNameStr = orderContent.getShopName();
		}
		final AlertDialog dlog = new AlertDialog.Builder(MyApplication.clientActivity).create();
		if(!((BaseActivity)MyApplication.clientActivity).isFinishing()){
		    dlog.show();
	    }
		LayoutInflater inflater = ((BaseActivity)MyApplication.clientActivity).getLayoutInflater();  
	    View view = inflater.inflate(R.layout.dialog_home_setaddress_layout, null);
	    //找控件
	    TextView title_str = (TextView) view.findViewById(R.id.title_str);
	    TextView content_str = (TextView) view.findViewById(R.id.content_str);
	    
	    Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
	    Button queding_btn = (Button) view.findViewById(R.id.queding_btn);
	    LinearLayout shu_xian_ll = (LinearLayout) view.findViewById(R.id.shu_xian_ll);
	    shu_xian_ll.setVisibility(View.GONE);
	    cancle_btn.setVisibility(View.GONE);
	    // The shop name becomes the title only when it is non-null, non-empty and not the literal
	    // text "null"; otherwise the fixed title is used.
	    if(storeNameStr != null && !storeNameStr.equals("") && !storeNameStr.equals("null")){
	    	title_str.setText(storeNameStr);
	    }else{
	    	title_str.setText("温馨提示");
	    }
	    String showStr = "";
	    // The dish name appears only for type "1" with a usable name. For dish "X" the text is
	    // "您点的X已被接单，请耐心等待!"; every other case gets the generic message.
	    if(orderTypeId.equals("1") && dishNameStr != null && !dishNameStr.equals("") && !dishNameStr.equals("null") ){
	    	showStr = "您点的"+dishNameStr+"已被接单，请耐心等待!";
	    }else{
	    	showStr = "商家已接单，请耐心等待!";
	    }
	    
	    content_str.setText(showStr);
		queding_btn.setText("知道了");
		queding_btn.setOnClickListener(new View.OnClickListener()
	    {
	         public void onClick(View arg0)
	         {  
	        	 dlog.cancel();
	         }         
	     });
		
		// Only the "知道了" button closes the dialog, since outside touches are ignored.
		dlog.setCanceledOnTouchOutside(false);
		dlog.getWindow().setContentView(view);
	}
	
	/**
	 * The first call builds the instance and, through the constructor, the handler; later calls
	 * return the same object.
	 */
	public static AndroidClientApplication getInstance()
	{  
		if (instance == null) 
		{  
			instance = new AndroidClientApplication();  
		}  
		return instance;  
	}

	//停止收信息线程
	public static void cancelMsgThread()
	{
		// This only sets the interrupt flag and keeps the reference. The thread stops when its
		// loop condition next sees the flag.
		if(dishServerMsgThread != null)
		{
			dishServerMsgThread.interrupt();
		}
	}
	
	//启动收信息线程
	public void recreateMsgThread()
	{
		// The old thread is interrupted but not joined, so it may finish the batch it is working
		// on while the new thread starts.
		if(dishServerMsgThread != null)
		{
			dishServerMsgThread.interrupt();
		}
		
		// The new thread posts to the handler of this instance, so this method must be called on
		// the object that getInstance returns.
		dishServerMsgThread = new MyThread(); 
		dishServerMsgThread.start();
	}
	
	/**
	 * An inner, non-static class, so each thread reaches the enclosing instance's
	 * dishSereverNotifyHandler.
	 */
	class MyThread extends Thread 
	{  
		@Override  
		public void run()  
		{  
			// Runs until interrupted, through cancelMsgThread or recreateMsgThread; the flag is
			// checked once per batch, not per packet.
			while(!Thread.currentThread().isInterrupted())
			{
				// Packets are read from the shared customer client; the array may contain null
				// slots, which the loop skips.
				Packet [] pakets = DishOrderClient.DOGetRequestPacket(DishOrderClient.getSharedCusDishClient(),0);
				int length = pakets.length;
				for(int i=0;i<length;i++)
				{
					Packet contentPacket = pakets[i];
					if(contentPacket==null)
					{
						continue;
					}
					int packetType = contentPacket.getPacketType();
					// Every packet's type and timestamp are logged before dispatch, including
					// types that are then dropped.
					Log.i("yan","客户端:"+packetType);
					Log.i("yan","Timestamp:"+contentPacket.getTimestamp());
					//解包，通知Native主线程，向所有观察者通知服务器收到数据包
					switch(packetType)
					{
					case AndroidClientServiceConfig.CmdAccountLoginOnOtherEndPoint:
						// m and b are declared in the first case, and because all cases of a
						// switch share one scope, every later case reassigns them instead of
						// redeclaring them.
						Message m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdAccountLoginOnOtherEndPoint; 
						Bundle b = new Bundle();
					    // The packet is stored as a Parcelable under the key that handleMessage
					    // reads for this type; the two keys must match.
					    b.putParcelable("LogingOnOtherDeviceNotifyContent", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
					    break;
					case AndroidClientServiceConfig.CmdRequestShopsInfo:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdRequestShopsInfo; 
						b = new Bundle();
					    b.putParcelable("ShopsInfoRequestContent", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
					    break;
					// Forwarded without a Bundle; handleMessage has no case for this type, so it
					// ends in the default branch.
					case AndroidClientServiceConfig.CmdLoginV2:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdLoginV2; 
					    dishSereverNotifyHandler.sendMessage(m);
					    break;
					case AndroidClientServiceConfig.CmdDisconnectedWithServer:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdDisconnectedWithServer; 
					    dishSereverNotifyHandler.sendMessage(m);
						break;
					// These four types confirm the user's own submissions; they are only logged
					// and never reach the handler or the observers.
					case AndroidClientServiceConfig.CmdNewDishOrder:
						Log.i("yan","订单提交成功");
						break;
					case AndroidClientServiceConfig.CmdDishesReceivedByCus:
						Log.i("yan","签收通知提交成功");
						break;
					case AndroidClientServiceConfig.CmdExchangeDishByCus:
						Log.i("yan","换菜通知提交成功");
						break;
					case AndroidClientServiceConfig.CmdCancelDishByCus:
						Log.i("yan","取消菜通知提交成功");
						break;
					// From here on, each packet is forwarded with what equal to its type and,
					// where it has content, with the packet in the Bundle.
					case AndroidClientServiceConfig.CmdAcceptedDishByShop:
						m=new Message(); 
					    m.what=AndroidClientServiceConfig.CmdAcceptedDishByShop; 
					    b = new Bundle();
					    b.putParcelable("AcceptedOrderFromShopContent", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
						break;
					case AndroidClientServiceConfig.CmdExchangeDishByShopNotify:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdExchangeDishByShopNotify; 
						b = new Bundle();
					    b.putParcelable("ExchangeDishByShopNotifyContent", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
						break;
					case AndroidClientServiceConfig.CmdCancelDishByShopNotify:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdCancelDishByShopNotify; 
						b = new Bundle();
					    b.putParcelable("CancelDishByShopNotifyContent", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
						break;
					// No Bundle is attached, because the handler's case for this type reads no
					// payload.
					case AndroidClientServiceConfig.CmdHasNewOrderInDelivingStatus:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdHasNewOrderInDelivingStatus; 
					    dishSereverNotifyHandler.sendMessage(m);
						break;
					case AndroidClientServiceConfig.CmdDishesWillArrived:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdDishesWillArrived; 
						b = new Bundle();
					    b.putParcelable("DishArrivedNotifyContent", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
						break;
					case AndroidClientServiceConfig.CmdToBeADeliverNotify:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdToBeADeliverNotify; 
						b = new Bundle();
					    b.putParcelable("BeADeliveryRequestContent", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
						break;
					case AndroidClientServiceConfig.CmdAcceptedDishByShopV2:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdAcceptedDishByShopV2; 
						b = new Bundle();
					    b.putParcelable("AcceptedOrderFromShopContent", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
						break;
					case AndroidClientServiceConfig.CmdRecvOrderFromCus:
							m=new Message(); 
							m.what=AndroidClientServiceConfig.CmdRecvOrderFromCus; 
							b = new Bundle();
						    b.putParcelable("NewOrderFromCusContent", contentPacket);
						    m.setData(b);
						    dishSereverNotifyHandler.sendMessage(m);
					    break;
					case AndroidClientServiceConfig.CmdPrintBarcodeTask:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdPrintBarcodeTask; 
						b = new Bundle();
					    b.putParcelable("OrderDidPrintedNotifyPacket", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
						break;
					case AndroidClientServiceConfig.CmdExchangeDishFromCusNotify:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdExchangeDishFromCusNotify; 
							b = new Bundle();
						    b.putParcelable("ReplayExchangeRequestContent", contentPacket);
						    m.setData(b);
						    dishSereverNotifyHandler.sendMessage(m);
						break;
					case AndroidClientServiceConfig.CmdCancelDishFromCusNotify:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdCancelDishFromCusNotify; 
							b = new Bundle();
						    b.putParcelable("CancelRequestByCusContent", contentPacket);
						    m.setData(b);
						    dishSereverNotifyHandler.sendMessage(m);
						break;
					case AndroidClientServiceConfig.CmdReceivedDishesFromCusNotify:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdReceivedDishesFromCusNotify; 
						b = new Bundle();
					    b.putParcelable("CusSignedDishesNotifyPacket", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
						break;
					case AndroidClientServiceConfig.CmdReceivedDishesFromDeliveryNotify:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdReceivedDishesFromDeliveryNotify; 
					    dishSereverNotifyHandler.sendMessage(m);
						break;
					case ShopKeeperServiceConfig.CmdShopSettingChangedNotification:
						m=new Message(); 
						m.what=ShopKeeperServiceConfig.CmdShopSettingChangedNotification; 
						b = new Bundle();
					    b.putParcelable("ShopSettingChangedContent", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
					    break;
					case ShopKeeperServiceConfig.CmdSignMoneyDidGotNotify:
						m=new Message(); 
						m.what=ShopKeeperServiceConfig.CmdSignMoneyDidGotNotify; 
						b = new Bundle();
					    b.putParcelable("SignMoneyDidGotOnOtherEndPoints", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
						break;
					case ShopKeeperServiceConfig.CmdQuickSignMoneyDidGotNotify:
						m=new Message(); 
						m.what=ShopKeeperServiceConfig.CmdQuickSignMoneyDidGotNotify; 
						b = new Bundle();
					    b.putParcelable("QuickSignMoneyDidGotOnOtherEndPoints", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
						break;
					case AndroidClientServiceConfig.CmdCancelDishForMasterToCus:
						m=new Message(); 
						// packetType equals the case constant here, so using it gives the same
						// what as naming the constant.
						m.what=packetType; 
						b = new Bundle();
					    b.putParcelable("CancelMasterOrderByShopContent", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
					    break;
					case ShopKeeperServiceConfig.CmdAcceptDishesForMasterByShop:
						m=new Message(); 
						m.what=ShopKeeperServiceConfig.CmdAcceptDishesForMasterByShop; 
						b = new Bundle();
					    b.putParcelable("AcceptMasterDishesContent", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
					    break;
					case AndroidClientServiceConfig.CmdAcceptDishByShopToCus:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdAcceptDishByShopToCus; 
						b = new Bundle();
					    // Same key as CmdAcceptDishesForMasterByShop; the handler tells them apart
					    // only by what.
					    b.putParcelable("AcceptMasterDishesContent", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
					    break;
					case AndroidClientServiceConfig.CmdCancelMasterOrderToShop:
						m=new Message(); 
						m.what=packetType; 
						b = new Bundle();
					    b.putParcelable("CancelMasterOrderByShopContent", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
					    break;
					case AndroidClientServiceConfig.CmdExchangeOrderNotifyToOtherEndPoint:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdExchangeOrderNotifyToOtherEndPoint; 
						b = new Bundle();
					    b.putParcelable("ExchangeDishByShopNotifyContent", contentPacket);
					    m.setData(b);
					    dishSereverNotifyHandler.sendMessage(m);
					    break;
					// Forwarded with no payload, matching the bare-number case in handleMessage.
					case 3125:
						m=new Message(); 
						m.what=3125; 
					    dishSereverNotifyHandler.sendMessage(m);
						break;
					case AndroidClientServiceConfig.CmdNewDeliveOrdersByShopNotify:
						m=new Message(); 
						m.what=AndroidClientServiceConfig.CmdNewDeliveOrdersByShopNotify; 
					    dishSereverNotifyHandler.sendMessage(m);
						break;
					// Unrecognized packet types are logged above but not forwarded.
					default:
						break;
					}
				}
			}
		}  
	}  
}
