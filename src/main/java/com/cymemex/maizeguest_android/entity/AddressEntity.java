/*
 * Holds one delivery address: its ID, its text, latitude and longitude as strings, and whether it
 * is the default. Being Serializable, it can be put in an Intent extra or a Bundle.
 */
package com.cymemex.maizeguest_android.entity;

import java.io.Serializable;

/**
 * 用户的一个送餐地址；IsUse 表示是否为默认地址。
 */
public class AddressEntity implements Serializable {
	private String ID;
	private String Address;
	private String Lat;
	private String Lng;
	private boolean IsUse;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String Address) {
		this.Address = Address;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String Lat) {
		this.Lat = Lat;
	}

	public String getLng() {
		return Lng;
	}

	public void setLng(String Lng) {
		this.Lng = Lng;
	}

	public boolean isIsUse() {
		return IsUse;
	}

	public void setIsUse(boolean IsUse) {
		this.IsUse = IsUse;
	}
}
