/*
 * Groups one delivery task's store details with the list of order items it covers, using string
 * fields plus a list and a getter and setter for each. Nothing computes totalPrice from the items,
 * and nothing checks that datas is non-null. Both hold only what a caller set.
 */
package com.cymemex.maizeguest_android.entity;

import java.util.List;

public class CommonDliverOrder {
	String DeliveTaskId;//订单号
	String BossName;
	String StoreId;
	String StoreName;
	String CreateTime;
	String StoreTel;
	String StoreAddress;
	/**
	 * Lat and Lng are strings, so any map or distance code must parse them and handle null or
	 * non-numeric text itself.
	 */
	String Lat;//厨房纬度
	String Lng;//厨房经度
	String totalPrice;
	/**
	 * getDatas returns this same list object, not a copy, so changes a caller makes to it show up
	 * in the order.
	 */
	List<CommonDliverOrderItem> datas;
	public String getStoreId() {
		return StoreId;
	}
	public void setStoreId(String storeId) {
		StoreId = storeId;
	}
	public String getStoreName() {
		return StoreName;
	}
	public void setStoreName(String storeName) {
		StoreName = storeName;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getStoreTel() {
		return StoreTel;
	}
	public void setStoreTel(String storeTel) {
		StoreTel = storeTel;
	}
	public String getLat() {
		return Lat;
	}
	public void setLat(String lat) {
		Lat = lat;
	}
	public String getLng() {
		return Lng;
	}
	public void setLng(String lng) {
		Lng = lng;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getDeliveTaskId() {
		return DeliveTaskId;
	}
	public void setDeliveTaskId(String deliveTaskId) {
		DeliveTaskId = deliveTaskId;
	}
	public String getBossName() {
		return BossName;
	}
	public void setBossName(String bossName) {
		BossName = bossName;
	}
	public String getStoreAddress() {
		return StoreAddress;
	}
	public void setStoreAddress(String storeAddress) {
		StoreAddress = storeAddress;
	}
	public List<CommonDliverOrderItem> getDatas() {
		return datas;
	}
	public void setDatas(List<CommonDliverOrderItem> datas) {
		this.datas = datas;
	}
	
}
