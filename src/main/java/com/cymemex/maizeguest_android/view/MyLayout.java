/*
 * Behaves as a plain LinearLayout; it defines only the constructor used for XML inflation.
 */
package com.cymemex.maizeguest_android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 注册页的整体容器，点击空白处时由页面收起键盘。
 */
public class MyLayout extends LinearLayout {

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
