/*
 * Loads an animation resource and starts it on a view, doing nothing when the context or view is
 * null.
 */
package com.cymemex.maizeguest_android.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class MyAnimationUtils {

	public static void loadAnimation(Context context,View ad_view,int anim){
		if (context != null&&ad_view != null) {
			Animation pop_in = AnimationUtils.loadAnimation(context, anim);
			ad_view.startAnimation(pop_in);
		}
	}
}
