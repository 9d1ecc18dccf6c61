/*
 * Plain holder of view references for one layout: an image, two labels, three RelativeLayouts with
 * three matching texts, and two LinearLayouts. It has no behavior.
 */
package com.cymemex.maizeguest_android.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class MenuTitleHolder {
	ImageView serviceTypeImage;
	TextView shopname;
	TextView bossName;
	RelativeLayout button1;
	RelativeLayout button2;
	RelativeLayout button3;
	LinearLayout kuozhang_ll;
	LinearLayout set_btn;
	TextView button_text1;
	TextView button_text2;
	TextView button_text3;
}
