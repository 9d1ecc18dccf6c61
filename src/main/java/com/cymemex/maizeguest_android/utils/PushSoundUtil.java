/*
 * Plays a notification sound and vibrates for a push, but only when the stored "Process"
 * preference is "1"; sound and vibration each follow their own preference.
 */
package com.cymemex.maizeguest_android.utils;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;

import com.cymemex.maizeguest_android.R;

/****
 * 此类用于播放声音，以及震动
 * 
 */
public class PushSoundUtil {
 private final static int NTNewOrder=1;
	public static void pushSound(Context context,int type ){
		if (SharedPreferencesUtil.gainData(context, "Process").equals("1")) {
			if (getPushSettingWithKey(context,"sound") == true) {		//声音判断
				// A new pool is built on each call and playback is posted 1000 ms after the load
				// is requested; type 1 picks the new-order sound and any other type the generic
				// push sound.
				final SoundPool sp = new SoundPool(3, 3, 0); 
				if (type==NTNewOrder) {
				    final int ID=sp.load(context, R.raw.come_new_order,1);
				    new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							sp.play(ID, 1, 1, 0, 0, 1.0f);
							}
						}, 1000) ;
				}
				else{
					final int ID=sp.load(context, R.raw.push,1);
				    new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							sp.play(ID, 1, 1, 0, 0, 1.0f);
							}
						}, 1000) ;
				}
			}
			if (getPushSettingWithKey(context,"vibrate") == true) {      //震动判断
				Vibrator vibrator  =  (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		        // 振动500毫秒
		        vibrator.vibrate(500);				
			}					
		}
			
	}		

	/**
	 * Returns false only for a value other than "1", empty or "null", so "0" disables a setting
	 * while an empty value enables it.
	 */
	private static Boolean getPushSettingWithKey(Context context,String key) {
		if (SharedPreferencesUtil.gainData(context,key).equals("1") == false
				&& SharedPreferencesUtil.gainData(context,key).equals("") == false
				&& SharedPreferencesUtil.gainData(context,key).equals("null") == false) {
			return false;
		}
		return true;
	}
}
