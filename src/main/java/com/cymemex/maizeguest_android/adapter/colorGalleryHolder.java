/*
 * Groups a LinearLayout and a TextView so one item's views are kept together.
 */
package com.cymemex.maizeguest_android.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class colorGalleryHolder {
	LinearLayout attr_ke;
	TextView attr_content;

}
