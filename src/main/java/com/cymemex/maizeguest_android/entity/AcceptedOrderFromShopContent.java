/*
 * Carries a dish name and a shop name on top of the Packet fields and can travel in a Parcel.
 * writeToParcel writes the Packet part first, then dishName, then shopName, and the Parcel
 * constructor reads them back in that same order. Any field added must be written and read at the
 * same position in both.
 */
package com.cymemex.maizeguest_android.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺接单的通知（菜名和店名）。
 */
public class AcceptedOrderFromShopContent extends Packet implements Parcelable {
	private String dishName;
	private String shopName;

	public AcceptedOrderFromShopContent() {
		super();
	}

	public AcceptedOrderFromShopContent(Parcel source) {
		super(source);
		dishName = source.readString();
		shopName = source.readString();
	}

	public String getDishName() {
		return dishName;
	}

	public void setDishName(String dishName) {
		this.dishName = dishName;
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
		out.writeString(dishName);
		out.writeString(shopName);
	}

	public static final Parcelable.Creator<AcceptedOrderFromShopContent> CREATOR = new Parcelable.Creator<AcceptedOrderFromShopContent>() {
		@Override
		public AcceptedOrderFromShopContent createFromParcel(Parcel source) {
			// The platform rebuilds this type from a Parcel through CREATOR, which delegates to
			// the Parcel constructor.
			return new AcceptedOrderFromShopContent(source);
		}

		@Override
		public AcceptedOrderFromShopContent[] newArray(int size) {
			return new AcceptedOrderFromShopContent[size];
		}
	};
}
