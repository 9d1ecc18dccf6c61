/*
 * Carries a shop's cancellation of one dish, with the sub-order ID, dish name, store name and
 * reason, on top of the Packet fields. The Parcel constructor and writeToParcel must handle the
 * fields in the same order: the Packet part first, then subOrderID, dishName, storeName and
 * reason. Swapping two of them would silently put one string into the other's field.
 */
package com.cymemex.maizeguest_android.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺取消一道菜的通知：子订单号、菜名、店名和取消原因。
 */
public class CancelDishByShopNotifyContent extends Packet implements Parcelable {
	private String subOrderID;
	private String dishName;
	private String storeName;
	private String reason;

	public CancelDishByShopNotifyContent() {
		super();
	}

	public CancelDishByShopNotifyContent(Parcel source) {
		super(source);
		subOrderID = source.readString();
		dishName = source.readString();
		storeName = source.readString();
		reason = source.readString();
	}

	public String getSubOrderID() {
		return subOrderID;
	}

	public void setSubOrderID(String subOrderID) {
		this.subOrderID = subOrderID;
	}

	public String getDishName() {
		return dishName;
	}

	public void setDishName(String dishName) {
		this.dishName = dishName;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(subOrderID);
		out.writeString(dishName);
		out.writeString(storeName);
		out.writeString(reason);
	}

	/**
	 * The platform uses this to unparcel the type; newArray sizes arrays for lists of these
	 * objects.
	 */
	public static final Parcelable.Creator<CancelDishByShopNotifyContent> CREATOR = new Parcelable.Creator<CancelDishByShopNotifyContent>() {
		@Override
		public CancelDishByShopNotifyContent createFromParcel(Parcel source) {
			return new CancelDishByShopNotifyContent(source);
		}

		@Override
		public CancelDishByShopNotifyContent[] newArray(int size) {
			return new CancelDishByShopNotifyContent[size];
		}
	};
}
