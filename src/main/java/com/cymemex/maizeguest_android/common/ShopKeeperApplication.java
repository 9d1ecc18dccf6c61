/*
 * Keeps one lazily built application object. Its constructor makes a notification Handler and
 * starts a background thread, and its methods can interrupt that thread or replace it with a new
 * one.
 */
package com.cymemex.maizeguest_android.common;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

public class ShopKeeperApplication extends Application {
	private static final int HasNewOrderFromCus = 1;
	private static final int AcceptOrderOnOtherEndPoint = 2;
	private static final int DisconnectedWithServer = 3;
	private static final int ExchangeDishByShop = 4;
	private static final int CancelDishByShop = 5;
	private static final int ExchangeDishByCus = 6;
	private static final int CancelDishByCus = 7;
	private static final int NewDeliveOrdersByShopNotify = 8;
	private static final int ReceivedDishesFromCusNotify = 9;
	private static final int OrderDidPrintedByOrtherEndPointNotify = 10;
	private static final int AccountLoginOnOtherEndPoint = 11;
	private static final int ShopVersionDidChangedNotify = 12;
	/**
	 * Set by the first getInstance call; every later call returns this same object.
	 */
	private static ShopKeeperApplication instance;
	private static MyThread dishServerMsgThread = null;
	private Handler dishSereverNotifyHandler = null;
	
	private ShopKeeperApplication(){
		// A Handler built with no arguments binds to the Looper of the thread running the
		// constructor. The first getInstance call must therefore come from a thread that has a
		// Looper, such as the main thread.
		dishSereverNotifyHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			}
		};
		
		dishServerMsgThread = new MyThread();
		dishServerMsgThread.start();
	}
	
	public static ShopKeeperApplication getInstance(){
		if(instance == null){
			instance = new ShopKeeperApplication();
		}
		return instance;
	}
	
	public void cancelMsgThread(){
		if(dishServerMsgThread != null){
			dishServerMsgThread.interrupt();
		}
	}
	
	/**
	 * Interrupting does not wait for the old thread to stop. The static field is overwritten at
	 * once with the newly started thread.
	 */
	public void recreateMsgThread(){
		if(dishServerMsgThread != null){
			dishServerMsgThread.interrupt();
		}
		dishServerMsgThread = new MyThread();		
		dishServerMsgThread.start();
	}
	
	class MyThread extends Thread{
		
		@Override
		public void run() {
		}
		
		
	}

}
