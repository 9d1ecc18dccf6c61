package com.cymemex.maizeguest_android.utils;

import android.app.Activity;

import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;

import java.util.ArrayList;

//定时发送心跳包
public class HeartBeatManager {
	/**
	 * Send loop: one heartbeat every mInterval seconds, with each send time recorded as
	 * unanswered.
	 */
	private Boolean mIsRunning = false;
	private int mInterval = 5; //心跳包发送的时间间隔，单位秒
	private int mRetryTimes = 3; //重试次数
	private int mCurrentSendTimes = 0; // 当前已经重发次数，根据服务器反馈重置
	private Thread mThread;
	private long mDishClient; // 核心外挂
	
	public interface HeartBeatCallBack{
		void onDetectMayDisconnect(); // 监测超过重发次数，服务器未反馈心跳包
	}
	
	private HeartBeatCallBack mCallback;
	private ArrayList<Long> mUnResponsePackets = new ArrayList<Long>();
	private long mLastServerReponseTimestamp;
	private Runnable threadRunner = new Runnable() {
		public void run(){	
			while (mIsRunning) {
				long now = DishOrderClient.DOSendHeartbeat(mDishClient);
				synchronized (HeartBeatManager.this) {
					mUnResponsePackets.add(now);
					++mCurrentSendTimes;
					// Once more than mRetryTimes sends are unanswered (the fourth with the
					// defaults), and a callback and client activity exist, stop() is posted to the
					// UI thread and the callback is then invoked.
					if (mCurrentSendTimes > mRetryTimes && mCallback != null
							&& MyApplication.clientActivity != null) {
						Activity act = (Activity)MyApplication.clientActivity;
						final HeartBeatCallBack cb = mCallback;
						act.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								stop();
								cb.onDetectMayDisconnect();
							}
						});	
					}
				}
				try {
					// Also interrupted by stop(); the exception is swallowed and the loop then
					// exits because mIsRunning is false.
					Thread.sleep(mInterval * 1000, 0); // 间隔5秒，发送心跳包
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	public HeartBeatManager(long core) {
		mDishClient = core;
	}
	
	public HeartBeatCallBack getCallback() {
		return mCallback;
	}

	public void setCallback(HeartBeatCallBack mCallback) {
		this.mCallback = mCallback;
	}

	public void start() {
		mIsRunning = true;
		// Only one thread is created; start() again while running just keeps the flag set.
		if (mThread == null) {
			mThread = new Thread(this.threadRunner);
			mThread.start();
		}
	}
	
	public void resetRetryTimes() {
		synchronized (this) {
			mCurrentSendTimes = 0;
			mUnResponsePackets.clear();
			mLastServerReponseTimestamp = System.currentTimeMillis() / 1000;
		}
	}
	
	/**
	 * A reply counts only if its send time matches one that is still unanswered; stale or unknown
	 * times are ignored. This check runs outside the lock.
	 */
	public void checkServerResponse(long send_time) {
		if (mUnResponsePackets.contains(send_time)) {
			resetRetryTimes();
		}
	}
	
	public void stop() {
		mIsRunning = false;
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		// The interval is restored to its default, so a later start() pauses between heartbeats.
		mInterval = 5;
		mUnResponsePackets.clear();
	}
}
