/*
 * Holds one dish line of an order as plain state: its name, price and packing price, order and
 * item identifiers, refund, gift and points values, change-dish and support status, plus flags for
 * drawing progress lines and allowing clicks. Each method only reads or writes one field, so
 * nothing is derived or validated. Strings start null, booleans false and ints 0 until they are
 * set. Because the class is Serializable, an instance can travel through Java serialization, which
 * needs whatever List is stored in historyPointList to be serializable as well. No call order is
 * needed.
 */
package com.cymemex.maizeguest_android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Several fields start with a capital letter while their accessors use the usual bean case, for
 * example PackPrice with getPackPrice and setPackPrice. A mapper that reads fields by name
 * therefore sees a different key than one that goes through the getters and setters.
 */
public class OrderDetailDishEntity implements Serializable  {
    private String dishName;
    private String price;
    private String PackPrice;
    /**
     * orderStatus and orderState are two separate fields with their own accessors. Writing one
     * never updates the other, so callers must read the one their data source filled.
     */
    private String orderStatus;
    private String orderItemId;//订单明细id
    private String OrderType;//退款状
    private String Integral;//积分
    private String GiftName;//礼物名称
    private String AppVersion;
    private String Remark;//备注
    private boolean hasProgressLines;  //是否需要描绘虚线
    private boolean clickAble;//是否需要用户点击
    /**
     * The getter hands back this stored list itself, so changes a caller makes to it show up in
     * the entity. It is null until setHistoryPointList runs.
     */
    private List<Integer> historyPointList;
    private boolean isChangedDish;//已经换菜

    /**
     * lastPoint, historyPoint and historyPointList are stored independently, and no code here
     * computes one from another. Keep them consistent wherever they are set.
     */
    private int lastPoint;
    private int historyPoint;

    private String orderState;//订单状态
    private String orderId;
    private String dishId;
    private String storeId;
    private String storeName;
    private String ChangeDishState;//换菜状态
    /**
     * IsSupport is a boolean flag while supportStatus is free text, and the two are not linked. A
     * boolean that is never set reads as false.
     */
    private boolean IsSupport;//是否支持
    private String supportStatus;//点赞的相关
    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPackPrice() {
        return PackPrice;
    }

    public void setPackPrice(String packPrice) {
        PackPrice = packPrice;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getDishId() {
        return dishId;
    }

    public void setDishId(String dishId) {
        this.dishId = dishId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getChangeDishState() {
        return ChangeDishState;
    }

    public void setChangeDishState(String changeDishState) {
        ChangeDishState = changeDishState;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getSupportStatus() {
        return supportStatus;
    }

    public void setSupportStatus(String supportStatus) {
        this.supportStatus = supportStatus;
    }

    /**
     * The accessors keep the field's own prefix, giving isIsSupport and setIsSupport, so
     * bean-style tools see a property named isSupport.
     */
    public boolean isIsSupport() {
        return IsSupport;
    }

    public void setIsSupport(boolean isSupport) {
        this.IsSupport = isSupport;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String integral) {
        Integral = integral;
    }

    public String getGiftName() {
        return GiftName;
    }

    public void setGiftName(String giftName) {
        GiftName = giftName;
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
    /**
     * The field is named isChangedDish, but the accessors are isChangedDish and setChangedDish, so
     * bean-style tools see a property named changedDish.
     */
    public boolean isChangedDish() {
        return isChangedDish;
    }

    public void setChangedDish(boolean changedDish) {
        isChangedDish = changedDish;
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
