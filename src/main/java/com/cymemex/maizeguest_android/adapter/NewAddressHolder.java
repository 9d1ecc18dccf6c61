/*
 * Holder caching the name and address text views of one list row.
 */
package com.cymemex.maizeguest_android.adapter;

import android.widget.TextView;

class NewAddressHolder {
    TextView mName;
    TextView mAddress;
}
