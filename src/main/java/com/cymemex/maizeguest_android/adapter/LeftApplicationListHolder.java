/*
 * Holds the icon and name views of one side-list row.
 */
package com.cymemex.maizeguest_android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class LeftApplicationListHolder {
	ImageView app_icon;
	TextView app_name;
}
