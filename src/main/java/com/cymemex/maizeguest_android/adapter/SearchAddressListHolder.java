/*
 * Caches an address row's name and detail text views for reuse.
 */
package com.cymemex.maizeguest_android.adapter;

import android.widget.TextView;

class SearchAddressListHolder{
	TextView addressName,addressDetail;
}
