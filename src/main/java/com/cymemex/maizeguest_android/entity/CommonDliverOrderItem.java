/*
 * Describes one line of a delivery order: a dish or gift name, order and item numbers, points, and
 * pack, delivery and item prices, all stored as strings with plain accessors. Because every amount
 * is a string, a caller that adds PackPrice, DeliverPrice and Price must parse each one and decide
 * what a null or empty value means. This class keeps no total and does no parsing.
 */
package com.cymemex.maizeguest_android.entity;

public class CommonDliverOrderItem {
	
	String DishName;
	String GiftName;
	String OrderNo;
	String ItemNo;
	String Integral;
	String PackPrice;
	String DeliverPrice;
	String Price;
	String OrderType;
	public String getDishName() {
		return DishName;
	}
	public void setDishName(String dishName) {
		DishName = dishName;
	}
	public String getGiftName() {
		return GiftName;
	}
	public void setGiftName(String giftName) {
		GiftName = giftName;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public String getItemNo() {
		return ItemNo;
	}
	public void setItemNo(String itemNo) {
		ItemNo = itemNo;
	}
	public String getIntegral() {
		return Integral;
	}
	public void setIntegral(String integral) {
		Integral = integral;
	}
	public String getPackPrice() {
		return PackPrice;
	}
	public void setPackPrice(String packPrice) {
		PackPrice = packPrice;
	}
	public String getDeliverPrice() {
		return DeliverPrice;
	}
	public void setDeliverPrice(String deliverPrice) {
		DeliverPrice = deliverPrice;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getOrderType() {
		return OrderType;
	}
	public void setOrderType(String orderType) {
		OrderType = orderType;
	}
	
	
}
