/*
 * Runs a background thread that polls DishOrderClient for packets addressed to the shared delivery
 * client and relays each recognized packet as an Android Message to a Handler. The handler passes
 * each message on to the observers registered in DeliveryServiceConfig. The thread turns packet
 * types into message codes and puts any packet in the message Bundle under a fixed key; the
 * handler reads the packet back under the same key and calls the matching observer method.
 * getInstance creates the single instance lazily, its private constructor starts the thread, and
 * recreateMsgThread replaces that thread.
 */
package com.cymemex.maizeguest_android.common;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elnovio.orderdish_shopkeeper.network.CusSignedDishesNotifyPacket;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.entity.CancelDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.Packet;
import com.cymemex.maizeguest_android.entity.YMKDeliveTaskContent;
import com.cymemex.maizeguest_android.utils.PushSoundUtil;
import com.cymemex.maizeguest_android.utils.ReconnectServerHelper;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;

import java.util.List;

public class DeliveryClientApplication extends Application{
	/**
	 * Local message codes 1 to 6; the handler also uses packet types 3008, 3205 and 3206 directly
	 * as codes, and these never collide with the local ones.
	 */
	static private final int CancelDishByShop = 5;
    static private final int CusDidSignedOrders = 2;
    static private final int HasNewDeliveTaskComming = 1;
    static private final int DisconnectedWithServer = 3;//失去服务器连接
    static private final int AccountLoginOnOtherEndPoint = 4;
    static private final int ReceivedDishesFromCusNotify = 6;

    	
    private static MyThread dishServerMsgThread = null;
    
// Polls the dish server and forwards each packet to the main-thread handler
class MyThread extends Thread{
    	
		public void run(){
			 
			// The interrupt flag is tested only at the top of each pass, so a thread interrupted
			// by recreateMsgThread leaves only after its current pass.
			while(!Thread.currentThread().isInterrupted()){
			     
				Packet packet[] = null;
				packet =DishOrderClient.DOGetRequestPacket(DishOrderClient.getSharedDeliverDishClient(), 0);
				
				 
				for( Packet curPacket : packet){						  					
					// Null slots in the returned array are skipped, and a packet type with no case
					// below is dropped without posting a message.
					if (curPacket != null){
						switch (curPacket.getPacketType()){
	
			
						// Both task packet types share this branch and keep the packet type itself
						// as the message code, so the handler tells them apart by what; the packet
						// travels under the key "YMKDeliveTaskContent".
						case DeliveryServiceConfig.CmdTaskDidProcessedByDelivery:		
						case DeliveryServiceConfig.CmdNewTaskCommingByShopNotify:
							Message msg1 = new Message();
							msg1.what = curPacket.getPacketType(); 
							Bundle bundle = new Bundle();
					        bundle.putParcelable("YMKDeliveTaskContent", curPacket);
					        msg1.setData(bundle);//mes利用Bundle传递数据
					        dishSereverNotifyHandler.sendMessage(msg1);
							break;
						// The message carries no packet, so observers get onNewTaskDeliveToMe with
						// no arguments.
						case DeliveryServiceConfig.CmdNewDeliveOrdersByShopNotify:
							Log.i("devlog","来了新的派送任务");
				        	Message msg7 = new Message();
							msg7.what = HasNewDeliveTaskComming;
							dishSereverNotifyHandler.sendMessage(msg7);
							break;
						// Stored under "CusSignedOrdersPacket", the key that the
						// CusDidSignedOrders case reads back.
						case DeliveryServiceConfig.CmdDishesReceivedByCusNotifyForDeliver:
				        	Message msg4 = new Message();
				        	msg4.what = CusDidSignedOrders;
				        	Bundle bundle2 = new Bundle();
				        	bundle2.putParcelable("CusSignedOrdersPacket", curPacket);
				        	msg4.setData(bundle2);
				        	dishSereverNotifyHandler.sendMessage(msg4);
							break;
				        	
						case DeliveryServiceConfig.CmdDisconnectedWithServer:
				        	Message msg5 = new Message();
							msg5.what = DisconnectedWithServer;
							dishSereverNotifyHandler.sendMessage(msg5);
							break; 
						
						case DeliveryServiceConfig.CmdAccountLoginOnOtherEndPoint:
							Message loginMsg = new Message();
				        	loginMsg.what = AccountLoginOnOtherEndPoint;
				        	dishSereverNotifyHandler.sendMessage(loginMsg);
				        break;
						case DeliveryServiceConfig.CmdCancelDishByShopNotify:
				        	Message orderMsg = new Message();
				        	orderMsg.what = DeliveryServiceConfig.CmdCancelDishByShopNotify;
				        	Bundle bundle11 = new Bundle();
				        	bundle11.putParcelable("CancelOrderFromShopContent", curPacket);
				        	orderMsg.setData(bundle11);
				        	dishSereverNotifyHandler.sendMessage(orderMsg);
							break; 
						// Carries the same packet class as the CusDidSignedOrders branch, but
						// under its own code and key, so observers get onCusSigned instead of
						// onCusSignedOrders.
						case DeliveryServiceConfig.CmdReceivedDishesFromCusNotify:
				        	Message orderMsg31 = new Message();
				        	orderMsg31.what = ReceivedDishesFromCusNotify;
				        	Bundle bundle31 = new Bundle();
				        	bundle31.putParcelable("CusSignedDishesNotifyPacket", curPacket);
				        	orderMsg31.setData(bundle31);
				        	dishSereverNotifyHandler.sendMessage(orderMsg31);

						}
						}
					}
			} 
		}
    }	
	
	
	
	
	
	
	
    private static DeliveryClientApplication instance;
    
    /**
     * Java runs the instance initializer below before this body, so the handler already exists
     * when the new thread first posts to it; getInstance limits construction to one call.
     */
    private DeliveryClientApplication (){
    	
    	dishServerMsgThread = new MyThread();
    	dishServerMsgThread.start();
    	
    
     
	}
	
	private Handler dishSereverNotifyHandler = null;
	
	
	{
		// The no-argument Handler binds to the Looper of the thread running this initializer, so
		// messages are handled on the thread that first called getInstance; if that thread has no
		// Looper, the constructor throws.
		dishSereverNotifyHandler = new Handler() { 
		    @Override
		    public void handleMessage(Message msg) {  
		    	
		    	// The live observer list from DeliveryServiceConfig; its size is read once, before
		    	// the switch, and every case walks the list by index.
		    	List<DeliveryServiceConfig.DishServerNotifyInterface> observers = DeliveryServiceConfig.getDishServerObservers();
		    	
		    	
		    	int nCount = observers.size();
		    	switch(msg.what){
		        // Marks both connections down, then shows the reconnect view only when the stored
		        // isLogin value is "1" and the current app id is "4"; the cast needs
		        // clientActivity to be a BaseActivity.
		        case DisconnectedWithServer:
		        {
					DishOrderClient.setCusConnected(false);
					DishOrderClient.setDeliverConnected(false);
					if (SharedPreferencesUtil.gainData(MyApplication.clientActivity, "isLogin").equals("1")&&MyApplication.nowAppId.equals("4")){
						ReconnectServerHelper.pushReconnectView(4,((BaseActivity) MyApplication.clientActivity),MyApplication.clientActivity,true);
				}
		    	}
		    	break;
		        case CusDidSignedOrders:
		        {	 
		        	CusSignedDishesNotifyPacket packet = (CusSignedDishesNotifyPacket)msg.getData().getParcelable("CusSignedOrdersPacket");
		        	
		        	for( int i = 0; i < nCount; i++) {
		        		DeliveryServiceConfig.DishServerNotifyInterface observer = observers.get(i);
		        		
		        		observer.onCusSignedOrders(packet);
		        		}
		        	}
		        	break;
		        	
		        	case ReceivedDishesFromCusNotify:
			        {
			        	CusSignedDishesNotifyPacket packet = (CusSignedDishesNotifyPacket)msg.getData().getParcelable("CusSignedDishesNotifyPacket");
			        	
			        	for( int i = 0; i < nCount; i++) {
			        		DeliveryServiceConfig.DishServerNotifyInterface observer = observers.get(i);
			        		
			        		observer.onCusSigned(packet);
			        		}
			        	}
			        	break;
		        	
		        // The alert sound plays only while the current app id is "4", and it plays before
		        // any observer is called; the new-task case below follows the same rule.
		        case DeliveryServiceConfig.CmdCancelDishByShopNotify:
		        {
		        	
		        	if(MyApplication.nowAppId.equals("4")){
						PushSoundUtil.pushSound(MyApplication.clientActivity,0);
					}
		        	
		        	CancelDishByShopNotifyContent packet = (CancelDishByShopNotifyContent)msg.getData().getParcelable("CancelOrderFromShopContent");
		        	
		        	for( int i = 0; i < nCount; i++) {
		        		DeliveryServiceConfig.DishServerNotifyInterface observer = observers.get(i);
		        		
		        		observer.onCancelOrderOnOtherEndPoint(packet);
		        		}
		        	}
		    		break; 
		        case HasNewDeliveTaskComming:
		        {
		        	if(MyApplication.nowAppId.equals("4")){
						PushSoundUtil.pushSound(MyApplication.clientActivity,0);
					}
		        	for( int i = 0; i < nCount; i++) {
		        		DeliveryServiceConfig.DishServerNotifyInterface observer = observers.get(i);
		        		
		        		observer.onNewTaskDeliveToMe();
		        		}
		        	}
		        	break;
		        	
		        case AccountLoginOnOtherEndPoint:
		        {
		        	
		        	for( int i = 0; i < nCount; i++) {
		        		DeliveryServiceConfig.DishServerNotifyInterface observer = observers.get(i);
		        		
		        		observer.onAccountLogonOnOtherDevice();
		        		}
		        	}
		        	break;
		        	
		        // The cast depends on the poller having stored a YMKDeliveTaskContent under this
		        // key for this packet type.
		        case DeliveryServiceConfig.CmdNewTaskCommingByShopNotify:
		        {
		        	YMKDeliveTaskContent packet = (YMKDeliveTaskContent)msg.getData().getParcelable("YMKDeliveTaskContent");
		        	
		        	for( int i = 0; i < nCount; i++) {
		        		DeliveryServiceConfig.DishServerNotifyInterface observer = observers.get(i);
		        		
		        		observer.onNewYMKDeliveTaskComming(packet);
		        		}
		        	}
		        	break;
		        	
		        case DeliveryServiceConfig.CmdTaskDidProcessedByDelivery:
		        {
		        	YMKDeliveTaskContent packet = (YMKDeliveTaskContent)msg.getData().getParcelable("YMKDeliveTaskContent");
		        	
		        	for( int i = 0; i < nCount; i++) {
		        		DeliveryServiceConfig.DishServerNotifyInterface observer = observers.get(i);
		        		
		        		observer.onYMKDeliveTaskDidProcessed(packet);
		        		}
		        	}
		        	break;
	    	
		    default:
		        break;
		    }

		    super.handleMessage(msg);
			}
			};
	}
	
	/**
	 * Only the first call creates the instance, and with it the polling thread and the handler;
	 * later calls return that same object.
	 */
	public static DeliveryClientApplication getInstance()
	{
	
	if(instance == null)
		
		instance = new DeliveryClientApplication();
	
	return instance;	
	
	}
    
	
	
	/**
	 * Interrupts the current thread, if there is one, and starts a new one in its place; the new
	 * thread posts to this instance's handler.
	 */
	public void recreateMsgThread(){
		if (dishServerMsgThread != null){
			dishServerMsgThread.interrupt();
		}
		dishServerMsgThread = new MyThread();
    	dishServerMsgThread.start();
	}

	
}
