/*
 * Caches the eight view references of one ordered-dish row so MenuOrderListItemAdapter can fill
 * and wire them after a single lookup.
 */
package com.cymemex.maizeguest_android.adapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class MenuOrderListItemHolder {
	CheckBox check_dish;
	TextView dish_name;
	TextView dish_money;
	TextView dish_number;
	Button productdetail_reducebtn;
	Button productdetail_addbtn;
	ImageView beizhu_image;
	TextView beizhu_text;
}
