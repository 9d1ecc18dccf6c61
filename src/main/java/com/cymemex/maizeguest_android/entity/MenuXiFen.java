/*
 * Holds one sub-item (spec) of a dish: its id, name, current and original price as doubles, and
 * its dish type id. It also holds client-side state: the ordered count, a delete status string and
 * a boolean flag. It is Serializable, so it can travel in Intent extras, and its setters store
 * values unchecked.
 */
package com.cymemex.maizeguest_android.entity;

import java.io.Serializable;

/**
 * 菜式的一个细分项（规格），及其已点份数和界面状态。
 */
public class MenuXiFen implements Serializable {
	private String ID;
	private String Name;
	/**
	 * Prices are doubles, so a sum such as 0.1 + 0.2 comes out as 0.30000000000000004; round
	 * before showing totals.
	 */
	private double Price;
	private double OriginalPrice;
	private String DishTypeID;
	/**
	 * Starts at 0, and the setter stores any int as given.
	 */
	private int dishNumber;
	private String deleteStatus;
	private boolean fockedFlag;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double Price) {
		this.Price = Price;
	}

	public double getOriginalPrice() {
		return OriginalPrice;
	}

	public void setOriginalPrice(double OriginalPrice) {
		this.OriginalPrice = OriginalPrice;
	}

	public String getDishTypeID() {
		return DishTypeID;
	}

	public void setDishTypeID(String DishTypeID) {
		this.DishTypeID = DishTypeID;
	}

	public int getDishNumber() {
		return dishNumber;
	}

	public void setDishNumber(int dishNumber) {
		this.dishNumber = dishNumber;
	}

	public String getDeleteStatus() {
		return deleteStatus;
	}

	public void setDeleteStatus(String deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

	public boolean isFockedFlag() {
		return fockedFlag;
	}

	public void setFockedFlag(boolean fockedFlag) {
		this.fockedFlag = fockedFlag;
	}
}
