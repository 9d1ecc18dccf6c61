/*
 * Describes one dish in search results: name, type and store identifiers, image, current and
 * original price, taste, support count and gift. It also holds flags for discount, validity and a
 * reduction tag, plus a local count in number. The accessors only store and return values. Prices
 * stay as Strings and nothing compares them, so IsDiscount and HasXifenFlag are taken as set
 * rather than derived from Price and OriginalPrice.
 */
package com.cymemex.maizeguest_android.entity;

public class SearchDishEntity {
	
	/**
	 * 菜名
	 */
	private String Name;
	/**
	 * 是否优惠价
	 */
	private boolean IsDiscount;
	/**
	 * 菜品类别ID
	 */
	private String DishTypeId;
	/**
	 * 店铺id
	 */
    private String StoreId;
    /**
     * 店铺名称
     */
    private String StoreName;
    
    /**
     * 图片
     */
    private String Image;
    /**
     * 当前价格
     */
    private String Price;
    /**
     * 原价
     */
    private String OriginalPrice;
    /**
	 * 菜品ID
	 */
	private String ID;
	/**
	 * 是否支持云码客使用
	 */
	private boolean IsValid;
	private String Taste;
	private String SupportCount;
	private String Gift;
	/**
	 * key is lower-case unlike the other stored values. This class only stores and returns it,
	 * without giving it any meaning.
	 */
	private String key;

	/**
	 * number is the only int field and starts at 0. It is not derived from any other field here
	 * and changes only through setNumber.
	 */
	private int number;
	//是否有优惠满减标签
	private boolean HasXifenFlag;

	public String getDishTypeId() {
		return DishTypeId;
	}
	public void setDishTypeId(String dishTypeId) {
		DishTypeId = dishTypeId;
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
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getOriginalPrice() {
		return OriginalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		OriginalPrice = originalPrice;
	}
	public String getTaste() {
		return Taste;
	}
	public void setTaste(String taste) {
		Taste = taste;
	}
	public String getSupportCount() {
		return SupportCount;
	}
	public void setSupportCount(String supportCount) {
		SupportCount = supportCount;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	/**
	 * The boolean accessors keep the field's Is prefix, giving isIsDiscount and isIsValid, so bean
	 * tools see properties named isDiscount and isValid.
	 */
	public boolean isIsDiscount() {
		return IsDiscount;
	}
	public void setIsDiscount(boolean isDiscount) {
		IsDiscount = isDiscount;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getGift() {
		return Gift;
	}
	public void setGift(String gift) {
		Gift = gift;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public boolean isIsValid() {
		return IsValid;
	}
	public void setIsValid(boolean isValid) {
		IsValid = isValid;
	}
	public boolean isHasXifenFlag() {
		return HasXifenFlag;
	}
	public void setHasXifenFlag(boolean hasXifenFlag) {
		HasXifenFlag = hasXifenFlag;
	}

}
