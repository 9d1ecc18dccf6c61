/*
 * Holder that keeps one name TextView for a reused list row.
 */
package com.cymemex.maizeguest_android.adapter;

import android.widget.TextView;

class TasteListViewHolder {
	TextView mName;
}
