/*
 * Resizes views through their LayoutParams.
 */
package com.cymemex.maizeguest_android.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 按屏幕尺寸算出的宽高设置控件大小（-1 即 MATCH_PARENT）。
 */
public class ImageUtils {

	public static void adapterSgreenView(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view not yet attached may have no LayoutParams, so a plain ViewGroup.LayoutParams is
		// created.
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		// Calling setLayoutParams triggers a new layout after the fields change.
		view.setLayoutParams(params);
	}

	/**
	 * 图片铺满设定的区域。
	 */
	public static void adapterSgreenImageView(ImageView imageView, int width, int height) {
		adapterSgreenView(imageView, width, height);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}
}
