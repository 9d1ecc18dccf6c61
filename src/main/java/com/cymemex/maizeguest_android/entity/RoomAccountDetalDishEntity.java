/*
 * Data holder for one dish line in a deliverer's settlement detail: IDs for the line, its order
 * and customer, the store and dish names, a status string and the delivery address as Strings,
 * with dish price, pack price and delivery fee as doubles.
 */
package com.cymemex.maizeguest_android.entity;

/**
 * 送餐员结算明细里的一道菜（或赠品）。
 */
public class RoomAccountDetalDishEntity {
	private String id;
	private String orderId;
	private String customerId;
	private String storeName;
	private String dish_name;
	/**
	 * Status is kept as free text; no values are checked or restricted here.
	 */
	private String item_status;
	/**
	 * Amounts default to 0.0 when never set; DateUtils.saveTwoPoint can format them to two
	 * decimals, e.g. 12.5 becomes "12.50".
	 */
	private double price;
	private double pack_price;
	private double deliverPrice;
	private String deliveAddress;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getDish_name() {
		return dish_name;
	}

	public void setDish_name(String dish_name) {
		this.dish_name = dish_name;
	}

	public String getItem_status() {
		return item_status;
	}

	public void setItem_status(String item_status) {
		this.item_status = item_status;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getPack_price() {
		return pack_price;
	}

	public void setPack_price(double pack_price) {
		this.pack_price = pack_price;
	}

	public double getDeliverPrice() {
		return deliverPrice;
	}

	public void setDeliverPrice(double deliverPrice) {
		this.deliverPrice = deliverPrice;
	}

	public String getDeliveAddress() {
		return deliveAddress;
	}

	public void setDeliveAddress(String deliveAddress) {
		this.deliveAddress = deliveAddress;
	}
}
