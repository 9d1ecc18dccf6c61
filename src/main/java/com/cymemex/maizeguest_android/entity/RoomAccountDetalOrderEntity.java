/*
 * Data holder for one order in a deliverer's settlement detail, carrying the order ID, address,
 * delivery fee, total money and its RoomAccountDetalDishEntity lines.
 */
package com.cymemex.maizeguest_android.entity;

import java.util.List;

/**
 * 送餐员结算明细里的一个订单及其菜品。
 */
public class RoomAccountDetalOrderEntity {
	private String order_id;
	private String address;
	private double deliverPrice;
	private double total_money;
	/**
	 * Holds the very list the setter receives, without copying it; it stays null until setDishs is
	 * called, so code iterating it should check for null.
	 */
	private List<RoomAccountDetalDishEntity> dishs;

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getDeliverPrice() {
		return deliverPrice;
	}

	public void setDeliverPrice(double deliverPrice) {
		this.deliverPrice = deliverPrice;
	}

	public double getTotal_money() {
		return total_money;
	}

	public void setTotal_money(double total_money) {
		this.total_money = total_money;
	}

	public List<RoomAccountDetalDishEntity> getDishs() {
		return dishs;
	}

	public void setDishs(List<RoomAccountDetalDishEntity> dishs) {
		this.dishs = dishs;
	}
}
