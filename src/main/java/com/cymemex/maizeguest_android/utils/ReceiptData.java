/*
 * Plain holder whose ten fields are all Strings, so prices and counts arrive already formatted and
 * are drawn exactly as stored.
 */
package com.cymemex.maizeguest_android.utils;

/**
 * 一张小票的内容：店名、流水号、订单号、菜品行、备注和顾客的地址电话，由 ReceiptPainter 和 MyView 画出。
 */
public class ReceiptData {
	private String shopName;
	/**
	 * The serial number and the order number are separate values, both kept as text.
	 */
	private String serialNO;
	private String orderNO;
	/**
	 * dishName, dishPrice, packPrice and itemCount describe the dish line; itemCount is text, so
	 * no arithmetic happens here.
	 */
	private String dishName;
	private String dishPrice;
	private String packPrice;
	private String itemCount;
	/**
	 * Remark text, null until set; like the other fields, it gets no default value.
	 */
	private String reMarkStr;
	private String addr;
	private String telphone;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getSerialNO() {
		return serialNO;
	}

	public void setSerialNO(String serialNO) {
		this.serialNO = serialNO;
	}

	public String getOrderNO() {
		return orderNO;
	}

	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}

	public String getDishName() {
		return dishName;
	}

	public void setDishName(String dishName) {
		this.dishName = dishName;
	}

	public String getDishPrice() {
		return dishPrice;
	}

	public void setDishPrice(String dishPrice) {
		this.dishPrice = dishPrice;
	}

	public String getPackPrice() {
		return packPrice;
	}

	public void setPackPrice(String packPrice) {
		this.packPrice = packPrice;
	}

	public String getItemCount() {
		return itemCount;
	}

	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}

	public String getReMarkStr() {
		return reMarkStr;
	}

	public void setReMarkStr(String reMarkStr) {
		this.reMarkStr = reMarkStr;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
}
