/*
 * Establishes and logs in two separate sessions with the dish server through DishOrderClient: one
 * for the delivery role and one for the customer role. Each method first checks the shared
 * connected flag for its role and returns true at once if it is set. Otherwise it connects, sets
 * the flag, logs in with an ID, and on success recreates that role's message thread. On any
 * failure the flag is cleared again, so the next call retries from scratch.
 */
package com.cymemex.maizeguest_android.http;

import com.cymemex.maizeguest_android.common.AndroidClientApplication;
import com.cymemex.maizeguest_android.common.AndroidClientServiceConfig;
import com.cymemex.maizeguest_android.common.DeliveryClientApplication;
import com.cymemex.maizeguest_android.common.DeliveryServiceConfig;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.utils.StringUtils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SorcketService {

	/**
	 * Serialises customer connection attempts, so two threads cannot both see the customer flag as
	 * unset and open duplicate connections.
	 */
	private static Lock _lock = new ReentrantLock();
	/**
	 * A separate lock for the delivery session, so a delivery connect never waits on a customer
	 * connect.
	 */
	private static Lock _deliverConnectionLock = new ReentrantLock();
	
	
	/**
	 * Callback for reporting the result of a connection attempt; the methods below return their
	 * result directly instead.
	 */
	public interface SocketConnectionProtocol{
		public void onConnectDone(boolean result);
	}
	
	/**
	 * Returns true when the delivery session is already marked connected, or when both connect and
	 * login succeed now.
	 */
	public static boolean isConnDeliverClient(long deliverclient)
	{
		_deliverConnectionLock.lock();
		boolean isConnDeliverClientServiceFlag = false;
		if(!DishOrderClient.isDeliverConnected())
		{
			if(DishOrderClient.DOConnect(deliverclient, IService.baseDishServerUrl, DeliveryServiceConfig.DishServerPort)==true)
			{
				DishOrderClient.setDeliverConnected(true);

				// The push token may be absent from preferences; it is passed to the login as
				// read.
				String regID = SharedPreferencesUtil.gainData(MyApplication.clientActivity, "jpushDeviceToken");

					String deliverID = DeliveryServiceConfig.deliverID;
					if(deliverID!=null&&!deliverID.equals(""))
					{
						String deviceName = "reserved";
						long loginIndex = DishOrderClient.DOLogin(deliverclient, deliverID, deviceName, DeliveryServiceConfig.EndPointTypeAndroidDelivery, regID);
						// A login index of 0 means the login was rejected.
						if(loginIndex!=0)
						{
							isConnDeliverClientServiceFlag = true;
						}
						else
						{
							isConnDeliverClientServiceFlag = false;
						}
					}
					else
					{
						isConnDeliverClientServiceFlag = false;
					}
				
					if(isConnDeliverClientServiceFlag)
					{
						DeliveryClientApplication.getInstance().recreateMsgThread();
					}
					else
					{
						DishOrderClient.setDeliverConnected(false);
					}
			}
			else
			{
				DishOrderClient.setDeliverConnected(false);
			}
		}
		else
		{
			// Trusts the flag without probing the connection, so a dropped link is only seen once
			// something clears the flag.
			isConnDeliverClientServiceFlag = true;
		}
		_deliverConnectionLock.unlock();
		return isConnDeliverClientServiceFlag;
	}
	
	public static boolean isConnAndroidClient(long androidClient)
	{
		_lock.lock();
		boolean isConnAndroidClientServiceFlag = false;
		// Read before the flag check, so it is read even when no reconnect happens.
		String regID = SharedPreferencesUtil.gainData(MyApplication.clientActivity, "jpushDeviceToken");
		if(!DishOrderClient.isCusConnected())
		{
			if(DishOrderClient.DOConnect(androidClient, IService.baseDishServerUrl, AndroidClientServiceConfig.DishServerPort)==true)
			{
				DishOrderClient.setCusConnected(true); 

				String clientID = SharedPreferencesUtil.gainData(MyApplication.clientActivity, "clientID");
					if(clientID!=null&&!clientID.equals(""))
					{
						String deviceName = StringUtils.getDeviceName();
						long loginIndex = DishOrderClient.DOLogin(androidClient, clientID, deviceName, AndroidClientServiceConfig.EndPointTypeAndroidclient, regID);
						if(loginIndex!=0)
						{
							isConnAndroidClientServiceFlag = true;
						}
						else
						{
							isConnAndroidClientServiceFlag = false;
						}
					}
					else
					{
						isConnAndroidClientServiceFlag = false;
					}
				
					if(isConnAndroidClientServiceFlag)
					{
						AndroidClientApplication.getInstance().recreateMsgThread();
						// Unlike the delivery path, the customer path also updates the
						// application-wide login state on every attempt.
						MyApplication.isLogin = true;
					}
					else
					{
						DishOrderClient.setCusConnected(false);
						MyApplication.isLogin = false;
					}
			}
			else
			{
				DishOrderClient.setCusConnected(false);
				MyApplication.isLogin = false;
			}
		}
		else
		{
			isConnAndroidClientServiceFlag = true;
		}
		_lock.unlock();
		return isConnAndroidClientServiceFlag;
	}
}
