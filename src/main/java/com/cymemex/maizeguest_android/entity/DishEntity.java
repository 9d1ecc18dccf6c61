/*
 * Describes one dish line: ID, name, price, count, pack price, gift name, store and customer IDs,
 * order type, expand-button state and a note, all strings with plain accessors. It is
 * Serializable, so a dish, and the DishsEntity and DeliverWaitSendOrderItemEntity objects that
 * hold lists of dishes, can go through Java serialization.
 */
package com.cymemex.maizeguest_android.entity;

import java.io.Serializable;

public class DishEntity implements Serializable{
	private String id;
	private String name;
	private String price;
	/**
	 * num is a string, so a line total such as price times num needs both values parsed first.
	 * Nothing here multiplies them or guards against null.
	 */
	private String num;
	private String packPrice;
	private String giftName;
	private String storeId;
	private String cusId;
	private String OrderType;//1是普通菜，2是体验菜品
	private String kuozhangState;//扩展按钮状态
	private String mark; //菜品备注
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getPackPrice() {
		return packPrice;
	}
	public void setPackPrice(String packPrice) {
		this.packPrice = packPrice;
	}
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getCusId() {
		return cusId;
	}
	public void setCusId(String cusId) {
		this.cusId = cusId;
	}
	public String getOrderType() {
		return OrderType;
	}
	public void setOrderType(String orderType) {
		OrderType = orderType;
	}
	public String getKuozhangState() {
		return kuozhangState;
	}
	public void setKuozhangState(String kuozhangState) {
		this.kuozhangState = kuozhangState;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}

	
	
}
