/*
 * Carries the shop name of an arriving-dish notice on top of the Packet fields and can be sent in
 * a Parcel. shopName is written after the Packet part and read back in the same place by the
 * Parcel constructor.
 */
package com.cymemex.maizeguest_android.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 快餐即将送到的通知。
 */
public class DishArrivedNotifyContent extends Packet implements Parcelable {
	private String shopName;

	public DishArrivedNotifyContent() {
		super();
	}

	public DishArrivedNotifyContent(Parcel source) {
		super(source);
		shopName = source.readString();
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(shopName);
	}

	public static final Parcelable.Creator<DishArrivedNotifyContent> CREATOR = new Parcelable.Creator<DishArrivedNotifyContent>() {
		@Override
		public DishArrivedNotifyContent createFromParcel(Parcel source) {
			// Rebuilds through the Parcel constructor, so the reads follow writeToParcel's order.
			return new DishArrivedNotifyContent(source);
		}

		@Override
		public DishArrivedNotifyContent[] newArray(int size) {
			return new DishArrivedNotifyContent[size];
		}
	};
}
