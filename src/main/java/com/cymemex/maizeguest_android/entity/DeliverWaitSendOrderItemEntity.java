/*
 * Holds one order waiting for delivery: store and customer IDs and names, total, delivery price,
 * actual amount, address, phone, creation time and the list of dishes, with plain accessors. It is
 * Serializable, and OrderItems holds Serializable DishEntity objects, so a whole order with its
 * dishes can go through Java serialization as long as the list implementation is serializable too.
 */
package com.cymemex.maizeguest_android.entity;

import java.io.Serializable;
import java.util.List;

public class DeliverWaitSendOrderItemEntity implements Serializable{
	String StoreId;
	String CustomerId;
	String NickName;
	String StoreName;
	/**
	 * TotalPrice, DeliverPrice and ActualAmount are three independent strings. Nothing here
	 * derives one from the others or checks that they agree.
	 */
	String TotalPrice;
	String CreateTime;
	String DeliverPrice;
	String OrderId;
	String ActualAmount;
	String OrderAddress;
	String TelPhone;
	/**
	 * getOrderItems returns this same list, not a copy.
	 */
	List<DishEntity> OrderItems;
	public String getStoreId() {
		return StoreId;
	}
	public void setStoreId(String storeId) {
		StoreId = storeId;
	}
	public String getCustomerId() {
		return CustomerId;
	}
	public void setCustomerId(String customerId) {
		CustomerId = customerId;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getStoreName() {
		return StoreName;
	}
	public void setStoreName(String storeName) {
		StoreName = storeName;
	}
	public String getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getDeliverPrice() {
		return DeliverPrice;
	}
	public void setDeliverPrice(String deliverPrice) {
		DeliverPrice = deliverPrice;
	}
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getActualAmount() {
		return ActualAmount;
	}
	public void setActualAmount(String actualAmount) {
		ActualAmount = actualAmount;
	}
	public String getOrderAddress() {
		return OrderAddress;
	}
	public void setOrderAddress(String orderAddress) {
		OrderAddress = orderAddress;
	}
	public String getTelPhone() {
		return TelPhone;
	}
	public void setTelPhone(String telPhone) {
		TelPhone = telPhone;
	}
	public List<DishEntity> getOrderItems() {
		return OrderItems;
	}
	public void setOrderItems(List<DishEntity> orderItems) {
		OrderItems = orderItems;
	}
	
}
