/*
 * Holds the icon and name views of one recycled list row.
 */
package com.cymemex.maizeguest_android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ClassifyItemHolder {
    ImageView mIcon;
    TextView mName;
}
