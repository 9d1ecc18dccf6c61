/*
 * Describes one advertising image by its URL, its slot position, a dish flag and the dish and
 * store IDs, with plain getters and setters and no checks.
 */
package com.cymemex.maizeguest_android.entity;

public class AdImageEntity {//广告图片
	private String iamgeUrl;//图片地址
	private String DishId;//菜品id
	private int position;//图片位置
	/**
	 * The boolean's accessors are isDish and setDish, so the setter drops the field's "is" prefix.
	 */
	private boolean isDish;//是否是菜品
	private String StoreId;//餐厅id
	public String getIamgeUrl() {
		return iamgeUrl;
	}
	public void setIamgeUrl(String iamgeUrl) {
		this.iamgeUrl = iamgeUrl;
	}
	public String getDishId() {
		return DishId;
	}
	public void setDishId(String dishId) {
		DishId = dishId;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public boolean isDish() {
		return isDish;
	}
	public void setDish(boolean isDish) {
		this.isDish = isDish;
	}
	public String getStoreId() {
		return StoreId;
	}
	public void setStoreId(String storeId) {
		StoreId = storeId;
	}
	
	
}
