/*
 * Holds cached child views for one order-type list row: a check image, an arrow, name, gift and
 * state texts, a remark area, a divider and four buttons.
 */
package com.cymemex.maizeguest_android.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class OrderTypeItemListHolder {
		ImageView check_item;	//选择框
		LinearLayout kuozhang_ll;
		ImageView jiantou;	//箭头
		TextView dish_name; //名字
		TextView gift_name; //赠食
		TextView change_dish_state; //状态
		LinearLayout remark_ll;
		TextView remark_tv;
		View buttom_xu_xian;
		Button button1;
		Button button2;
		Button button3;
		Button button4;
	}
