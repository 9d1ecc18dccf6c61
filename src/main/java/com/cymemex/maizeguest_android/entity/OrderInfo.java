/*
 * Plain data holder for a shop ID and a master order ID, set and read only through its getters and
 * setters.
 */
package com.cymemex.maizeguest_android.entity;

/**
 * 下单成功后通知店铺的一条订单信息。
 */
public class OrderInfo {
	private String shopID;
	private String masterOrderID;

	public String getShopID() {
		return shopID;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public String getMasterOrderID() {
		return masterOrderID;
	}

	public void setMasterOrderID(String masterOrderID) {
		this.masterOrderID = masterOrderID;
	}
}
