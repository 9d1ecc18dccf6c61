/*
 * Caches an address row's name text and three icons, so recycled rows skip view lookups.
 */
package com.cymemex.maizeguest_android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AddressListHolder {

		TextView addressName;
		
		ImageView gouIcon;
		ImageView cancleIcon;
		ImageView map_btn;
		
	}
