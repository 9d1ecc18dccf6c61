/*
 * Plain data holder pairing a sub-order's ID with its dish name; both fields stay null until their
 * setters run.
 */
package com.cymemex.maizeguest_android.entity;

/**
 * 送达通知里的一个子订单。
 */
public class OrderDetail {
	private String orderID;
	private String dishName;

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getDishName() {
		return dishName;
	}

	public void setDishName(String dishName) {
		this.dishName = dishName;
	}
}
