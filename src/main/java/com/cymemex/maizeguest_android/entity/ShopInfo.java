/*
 * Holds a shop's name and id, open and printer flags, app version and an extra state string, plus
 * customer-service details (service name and id, icon, boss id and name, user id). It implements
 * Parcelable so it can be sent between Android components. writeToParcel and the Parcel
 * constructor move only the eight String fields, in one fixed order. kuozhangStates, IsOpen,
 * IsUsePrinter and AppVersion are not written, so after a round trip through a Parcel they come
 * back null or false. CREATOR links the two halves for the framework.
 */
package com.cymemex.maizeguest_android.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopInfo implements Parcelable {
	private String name;
	private String shopID;
	private String kuozhangStates;
	private boolean IsOpen;
	private boolean IsUsePrinter;
	private String AppVersion;

	private String serviceName;
	private String serviceID;
	private String icon;
	private String bossID;
	private String userID;
	private String bossName;

	public ShopInfo(){

	}
	/**
	 * Reads the strings in exactly the order writeToParcel writes them: name, shopID, serviceName,
	 * serviceID, icon, bossID, userID, bossName. Adding or moving a field means changing both
	 * methods together; otherwise every value after the change lands in the wrong field.
	 */
	public ShopInfo(Parcel source){
		name = source.readString();
		shopID = source.readString();
		serviceName = source.readString();
		serviceID = source.readString();
		icon = source.readString();
		bossID = source.readString();
		userID = source.readString();
		bossName = source.readString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShopID() {
		return shopID;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public String getKuozhangStates() {
		return kuozhangStates;
	}


	public void setKuozhangStates(String kuozhangStates) {
		this.kuozhangStates = kuozhangStates;
	}

	public boolean isIsOpen() {
		return IsOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.IsOpen = isOpen;
	}

	public boolean isIsUsePrinter() {
		return IsUsePrinter;
	}

	public void setIsUsePrinter(boolean isUsePrinter) {
		this.IsUsePrinter = isUsePrinter;
	}

	public String getAppVersion() {
		return AppVersion;
	}

	public void setAppVersion(String appVersion) {
		this.AppVersion = appVersion;
	}

	/**
	 * 让ShopInfo实现Parcelabel接口必须满足的方法
	 */
	public static final Parcelable.Creator<ShopInfo> CREATOR = new Creator<ShopInfo>() {
		// Called by the framework to rebuild an instance; it delegates to the Parcel constructor.
		public ShopInfo createFromParcel(Parcel source) {
			return new ShopInfo(source);
		}

		// Supplies an array of the requested size, with every slot null, for the framework to
		// fill.
		public ShopInfo[] newArray(int size) {
			return new ShopInfo[size];
		}
	};

	/**
	 * Returns the same CREATOR instance held in the static field.
	 */
	public static Parcelable.Creator<ShopInfo> getCreator() {
		return CREATOR;
	}

	/**
	 * Returning 0 declares that the flattened object carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags argument is ignored. Each writeString call appends one value, null included, in
	 * the order the Parcel constructor reads them back.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(shopID);
		out.writeString(serviceName);
		out.writeString(serviceID);
		out.writeString(icon);
		out.writeString(bossID);
		out.writeString(userID);
		out.writeString(bossName);
	}


//客服属性

	public String getServiceName() {
		return serviceName;
	}


	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}


	public String getServiceID() {
		return serviceID;
	}


	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}


	public String getIcon() {
		return icon;
	}


	public void setIcon(String icon) {
		this.icon = icon;
	}


	public String getBossID() {
		return bossID;
	}


	public void setBossID(String bossID) {
		this.bossID = bossID;
	}


	public String getUserID() {
		return userID;
	}


	public void setUserID(String userID) {
		this.userID = userID;
	}


	public String getBossName() {
		return bossName;
	}


	public void setBossName(String bossName) {
		this.bossName = bossName;
	}

}
