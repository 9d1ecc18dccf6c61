/*
 * Pairs a store ID with its delivery fee, both kept as Strings exactly as set, with no parsing or
 * checking.
 */
package com.cymemex.maizeguest_android.entity;

/**
 * 某店铺对当前地址的配送费。
 */
public class StoreAndSendIdEntity {
	private String storeId;
	private String sendFree;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getSendFree() {
		return sendFree;
	}

	public void setSendFree(String sendFree) {
		this.sendFree = sendFree;
	}
}
