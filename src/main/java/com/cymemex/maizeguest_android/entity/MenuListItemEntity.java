/*
 * Serializable row model for one dish in a store menu and in the ordering flow. It joins menu data
 * (ID, Name, prices, dish type, store, taste and flavor) with client-side state such as the chosen
 * quantity, expand and more-panel toggles, the order check state, a gift marker and a changed-dish
 * flag. It holds no logic: every accessor reads or writes one field directly. Any agreement
 * between related fields, such as StoreId and belongStoreId or isChecked and checkState, must be
 * kept by the code that sets them.
 */
package com.cymemex.maizeguest_android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes every MenuXiFen in xifenList, so that element type has to be
 * Serializable whenever the list is non-empty.
 */
public class MenuListItemEntity implements Serializable {
	private String ID;
	private String Name;
	private String Image;
	/**
	 * Price, OriginalPrice and PackPrice are strings, so totals or discount checks must parse
	 * them; nothing here checks their format.
	 */
	private String Price;
	private String OriginalPrice;
	private String SupportCount;
	private String DishTypeId;
	private String DishTypeName;
	/**
	 * As an int the quantity starts at 0 for an item whose setter was never called.
	 */
	private int number;//数量
	private String StoreId;
	private String StoreName;
	private String Taste;
	private String PackPrice;
	/**
	 * The Is-prefixed booleans get accessors with a doubled prefix (isIsPack, isIsDiscount,
	 * isIsValid), and all of them default to false.
	 */
	private boolean IsPack;
	private boolean IsDiscount;
	private boolean IsValid;
	private boolean StoreIsOpen;
	private List<MenuXiFen> xifenList;
	/**
	 * Held as a string, so the not-in-menu case is matched against the text "0"; it is separate
	 * from the boolean checkState below.
	 */
	private String isChecked;//表示菜品是否还在菜单中，不在就是 0
	private String belongStoreId;//临时存放belongStoreid
	private int DishTypeSort;//食品种类列表排序显示
	private boolean isExpend;//false 不展开， true 展开

	/**
	 * These taste and flavor fields and beizhu_str have package access, unlike the private fields,
	 * so classes in this package can read them without the accessors.
	 */
	String TastesValue;
	String FlavorID;// 口味3id
	String FlavorName;// 口味3
	String TasteName;
	String CuisineId;

	private boolean morekkIsOpen;// 更多是否打开，默认false
	private String delete_status;
	private boolean checkState;// true：点菜；false:取消
	/**
	 * gift is a String even though its note uses true and false, so callers compare text, not a
	 * boolean.
	 */
	private String gift;//true: 奖品，false：菜品
	private boolean isChangeDish;
	String beizhu_str;

	public String getGift() {
		return gift;
	}

	public void setGift(String gift) {
		this.gift = gift;
	}

	public boolean isCheckState() {
		return checkState;
	}

	public void setCheckState(boolean checkState) {
		this.checkState = checkState;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public boolean isIsDiscount() {
		return IsDiscount;
	}

	public void setIsDiscount(boolean isDiscount) {
		IsDiscount = isDiscount;
	}

	public String getDishTypeId() {
		return DishTypeId;
	}

	public void setDishTypeId(String dishTypeId) {
		DishTypeId = dishTypeId;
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

	public String getSupportCount() {
		return SupportCount;
	}

	public void setSupportCount(String supportCount) {
		SupportCount = supportCount;
	}

	public String getDishTypeName() {
		return DishTypeName;
	}

	public void setDishTypeName(String dishTypeName) {
		DishTypeName = dishTypeName;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getBelongStoreId() {
		return belongStoreId;
	}

	public void setBelongStoreId(String belongStoreId) {
		this.belongStoreId = belongStoreId;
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

	public String getTaste() {
		return Taste;
	}

	public void setTaste(String taste) {
		Taste = taste;
	}

	public String getPackPrice() {
		return PackPrice;
	}

	public void setPackPrice(String packPrice) {
		PackPrice = packPrice;
	}

	public boolean isIsPack() {
		return IsPack;
	}

	public void setIsPack(boolean isPack) {
		IsPack = isPack;
	}

	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isIsValid() {
		return IsValid;
	}

	public void setIsValid(boolean isValid) {
		IsValid = isValid;
	}

	public boolean isStoreIsOpen() {
		return StoreIsOpen;
	}

	public void setStoreIsOpen(boolean storeIsOpen) {
		StoreIsOpen = storeIsOpen;
	}

	public List<MenuXiFen> getXifenList() {
		return xifenList;
	}

	public void setXifenList(List<MenuXiFen> xifenList) {
		this.xifenList = xifenList;
	}

	public int getDishTypeSort() {
		return DishTypeSort;
	}

	public void setDishTypeSort(int dishTypeSort) {
		DishTypeSort = dishTypeSort;
	}

	/**
	 * isExpend() has the same name as its field, and setExpend drops the prefix; isChangeDish and
	 * setChangeDish follow the same pattern.
	 */
	public boolean isExpend() {
		return isExpend;
	}

	public void setExpend(boolean isExpend) {
		this.isExpend = isExpend;
	}

	public boolean isMorekkIsOpen() {
		return morekkIsOpen;
	}

	public void setMorekkIsOpen(boolean morekkIsOpen) {
		this.morekkIsOpen = morekkIsOpen;
	}

	public String getDelete_status() {
		return delete_status;
	}

	public void setDelete_status(String delete_status) {
		this.delete_status = delete_status;
	}

	public String getFlavorName() {
		return FlavorName;
	}

	public void setFlavorName(String flavorName) {
		FlavorName = flavorName;
	}

	public String getFlavorID() {
		return FlavorID;
	}

	public void setFlavorID(String flavorID) {
		FlavorID = flavorID;
	}

	public String getTasteName() {
		return TasteName;
	}

	public void setTasteName(String tasteName) {
		TasteName = tasteName;
	}

	public String getTastesValue() {
		return TastesValue;
	}

	public void setTastesValue(String tastesValue) {
		TastesValue = tastesValue;
	}

	public String getCuisineId() {
		return CuisineId;
	}

	public void setCuisineId(String cuisineId) {
		CuisineId = cuisineId;
	}

	public String getBeizhu_str() {
		return beizhu_str;
	}

	public void setBeizhu_str(String beizhu_str) {
		this.beizhu_str = beizhu_str;
	}
	
	private String ExistenceType;

	public String getExistenceType() {
		return ExistenceType;
	}

	public void setExistenceType(String existenceType) {
		ExistenceType = existenceType;
	}


	public boolean isChangeDish() {
		return isChangeDish;
	}

	public void setChangeDish(boolean isChangeDish) {
		this.isChangeDish = isChangeDish;
	}

}
