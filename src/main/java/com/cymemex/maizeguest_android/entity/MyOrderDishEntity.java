/*
 * Holds one dish line of a customer's order along with the state its progress display needs: order
 * and dish ids, state strings, prices as strings, a support flag and like counts per state.
 * historyPoint and lastPoint are ints that read 0 until set. The accessors pass values and the
 * historyPointList reference straight through, so changes to a list taken from getHistoryPointList
 * show up in this entity.
 */
package com.cymemex.maizeguest_android.entity;

import java.util.List;

public class MyOrderDishEntity {
	private String ID;
	private String State;
	private String StoreId;
	private String PackPrice;
	private String Integral;//積分
	private String ChangeDishState;
	/**
	 * OrderType is a String here while the notification packet carries orderType as an int, so
	 * matching the two needs a conversion.
	 */
	private String OrderType;
	private String GiftName;//当前赠品名称
	private String AppVersion;
	private String DishId;
	private String DishName;
	private String Price;
	/**
	 * Read through isIsSupport; it defaults to false until set.
	 */
	private boolean IsSupport;
	private int historyPoint;//上一个状态的总点赞数
	private int lastPoint;
	/**
	 * Since a boolean starts false, a newly built entity counts as a history order until
	 * setClickAble(true) is called.
	 */
	private boolean clickAble;//是否可以点击查看商家地址；Flase表示已经是历史订单了
	/**
	 * The values are boxed, so unboxing a null element into an int throws NullPointerException.
	 */
	private List<Integer> historyPointList;//key为0表示第一个状态：5分钟。。。
	/**
	 * Read and written through isChangedDish() and setChangedDish(boolean).
	 */
	private boolean isChangedDish;//是否有更改菜品
	private boolean hasProgressLines;//订单进度线是否有绿色省略过的部分
	private String Remark;//备注
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getStoreId() {
		return StoreId;
	}
	public void setStoreId(String storeId) {
		StoreId = storeId;
	}
	public String getPackPrice() {
		return PackPrice;
	}
	public void setPackPrice(String packPrice) {
		PackPrice = packPrice;
	}

	public boolean isIsSupport() {
		return IsSupport;
	}
	public void setIsSupport(boolean isSupport) {
		IsSupport = isSupport;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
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
	public String getGiftName() {
		return GiftName;
	}
	public void setGiftName(String giftName) {
		GiftName = giftName;
	}
	public String getOrderType() {
		return OrderType;
	}
	public void setOrderType(String orderType) {
		OrderType = orderType;
	}
	public String getChangeDishState() {
		return ChangeDishState;
	}
	public void setChangeDishState(String changeDishState) {
		ChangeDishState = changeDishState;
	}
	public String getIntegral() {
		return Integral;
	}
	public void setIntegral(String integral) {
		Integral = integral;
	}
	public String getAppVersion() {
		return AppVersion;
	}
	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}
	public int getHistoryPoint() {
		return historyPoint;
	}
	public void setHistoryPoint(int historyPoint) {
		this.historyPoint = historyPoint;
	}
	public boolean isClickAble() {
		return clickAble;
	}
	public void setClickAble(boolean clickAble) {
		this.clickAble = clickAble;
	}
	public List<Integer> getHistoryPointList() {
		return historyPointList;
	}
	public void setHistoryPointList(List<Integer> historyPointList) {
		this.historyPointList = historyPointList;
	}
	public boolean isChangedDish() {
		return isChangedDish;
	}
	public void setChangedDish(boolean isChangedDish) {
		this.isChangedDish = isChangedDish;
	}
	public boolean isHasProgressLines() {
		return hasProgressLines;
	}
	public void setHasProgressLines(boolean hasProgressLines) {
		this.hasProgressLines = hasProgressLines;
	}
	public int getLastPoint() {
		return lastPoint;
	}
	public void setLastPoint(int lastPoint) {
		this.lastPoint = lastPoint;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}

}
