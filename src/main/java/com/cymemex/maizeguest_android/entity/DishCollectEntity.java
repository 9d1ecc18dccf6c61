/*
 * Records one dish a user has collected, with the dish's store, name, image, prices and gift name
 * and several status flags about the dish and its store. Each field has a getter and a setter.
 * Fields and accessors are interleaved, so CollectTime, SupportCount and the delete, valid, open
 * and store-valid flags are declared further down, beside their accessors.
 */
package com.cymemex.maizeguest_android.entity;

public class DishCollectEntity {
	String CollectId;
	String StoreId;
	String StoreName;
	String DishId;
	String DishName;
	String Image;
	/**
	 * Price and OriginalPrice are separate strings, and no discount or difference between them is
	 * computed here.
	 */
	String Price;
	String GiftName;
	/**
	 * Boolean fields that start with Is get accessors such as isIsDelive and setIsDelive, so the
	 * getter name carries the prefix twice.
	 */
	boolean  IsDelive;
	String OriginalPrice;
	boolean HasXifenFlag;
	public String getCollectTime() {
		return CollectTime;
	}
	public void setCollectTime(String collectTime) {
		CollectTime = collectTime;
	}
	String CollectTime;
	public String getOriginalPrice() {
		return OriginalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		OriginalPrice = originalPrice;
	}
	public String getCollectId() {
		return CollectId;
	}
	public void setCollectId(String collectId) {
		CollectId = collectId;
	}
	public boolean isIsDelive() {
		return IsDelive;
	}
	public void setIsDelive(boolean isDelive) {
		IsDelive = isDelive;
	}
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
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getGiftName() {
		return GiftName;
	}
	public void setGiftName(String giftName) {
		GiftName = giftName;
	}
	public String getDishName() {
		return DishName;
	}
	public void setDishName(String dishName) {
		DishName = dishName;
	}
	public String getDishId() {
		return DishId;
	}
	public void setDishId(String dishId) {
		DishId = dishId;
	}
	public String getSupportCount() {
		return SupportCount;
	}
	public void setSupportCount(String supportCount) {
		SupportCount = supportCount;
	}
	/**
	 * SupportCount is a string, so it must be parsed before any arithmetic or comparison.
	 */
	String SupportCount;
	
	boolean IsDelete;
	public boolean isIsDelete() {
		return IsDelete;
	}
	public void setIsDelete(boolean isDelete) {
		IsDelete = isDelete;
	}
	/**
	 * IsValid, IsStoreValid, IsOpen and IsDelete are separate flags. The class never combines them
	 * into one overall status, so callers must test each flag on its own.
	 */
	boolean IsValid;
	public boolean isIsValid() {
		return IsValid;
	}
	public void setIsValid(boolean isValid) {
		IsValid = isValid;
	}
	public boolean isIsOpen() {
		return IsOpen;
	}
	public void setIsOpen(boolean isOpen) {
		IsOpen = isOpen;
	}
	public boolean isIsStoreValid() {
		return IsStoreValid;
	}
	public void setIsStoreValid(boolean isStoreValid) {
		IsStoreValid = isStoreValid;
	}
	boolean IsOpen;
	boolean IsStoreValid;
	public boolean isHasXifenFlag() {
		return HasXifenFlag;
	}
	public void setHasXifenFlag(boolean hasXifenFlag) {
		HasXifenFlag = hasXifenFlag;
	}
	
}
