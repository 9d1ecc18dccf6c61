/*
 * Holds one dish-change request from a store: the store, the order, the order item IDs and the
 * dish name, with plain getters and setters.
 */
package com.cymemex.maizeguest_android.entity;

/**
 * 店铺发起的一条换菜（或换赠品）请求。
 */
public class ChangeingDishEntity {
	private String storeId;
	private String orderId;
	private String orderItemIds;
	/**
	 * This name is what ColorGalleryAdapter shows on each tag.
	 */
	private String dishName;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderItemIds() {
		return orderItemIds;
	}

	public void setOrderItemIds(String orderItemIds) {
		this.orderItemIds = orderItemIds;
	}

	public String getDishName() {
		return dishName;
	}

	public void setDishName(String dishName) {
		this.dishName = dishName;
	}
}
