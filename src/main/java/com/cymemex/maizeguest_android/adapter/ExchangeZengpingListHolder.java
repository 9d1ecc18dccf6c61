/*
 * Groups a row LinearLayout with name and value TextViews in one holder.
 */
package com.cymemex.maizeguest_android.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class ExchangeZengpingListHolder{
	LinearLayout item_ll;
	TextView name;
	TextView value;
}
