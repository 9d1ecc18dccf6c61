/*
 * Groups two TextViews, name and value, under one holder object.
 */
package com.cymemex.maizeguest_android.adapter;

import android.widget.TextView;

class DuiHuanListHolder{
	TextView name;
	TextView value;
}
