/*
 * Holds one delivery account record as plain string fields, with a getter and a setter for each
 * field. It implements Serializable, so an instance can go through Java object serialization.
 * Nothing here parses, converts or checks a value: amounts, prices, counts, times and state all
 * stay strings exactly as set. Every field is null until its setter runs.
 */
package com.cymemex.maizeguest_android.entity;

import java.io.Serializable;

public class AccountEntity implements Serializable{
	/**
	 * These fields have no access modifier, so any class in this package can read or write them
	 * directly without going through the setters.
	 */
	String ID;
	String DeliverName;
	String DeliveAmount;
	/**
	 * ActualAmount is kept apart from DeliveAmount and DeliverPrice, and nothing here derives one
	 * from another or compares them.
	 */
	String ActualAmount;
	String DeliveTime;
	String TelPhone;
	String DeliverPrice;
	String State;
	String StoreId;
	String CreateTime;
	String DeliveLabel;
	String DeliveCount;
	String CheckTime;
	String DeliverId;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getDeliverName() {
		return DeliverName;
	}

	public void setDeliverName(String deliverName) {
		DeliverName = deliverName;
	}

	public String getDeliveAmount() {
		return DeliveAmount;
	}

	public void setDeliveAmount(String deliveAmount) {
		DeliveAmount = deliveAmount;
	}

	public String getActualAmount() {
		return ActualAmount;
	}

	public void setActualAmount(String actualAmount) {
		ActualAmount = actualAmount;
	}

	public String getDeliveTime() {
		return DeliveTime;
	}

	public void setDeliveTime(String deliveTime) {
		DeliveTime = deliveTime;
	}

	public String getDeliverPrice() {
		return DeliverPrice;
	}

	public void setDeliverPrice(String deliverPrice) {
		DeliverPrice = deliverPrice;
	}

	public String getTelPhone() {
		return TelPhone;
	}

	public void setTelPhone(String telPhone) {
		TelPhone = telPhone;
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

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getDeliveLabel() {
		return DeliveLabel;
	}

	public void setDeliveLabel(String deliveLabel) {
		DeliveLabel = deliveLabel;
	}

	public String getDeliveCount() {
		return DeliveCount;
	}

	public void setDeliveCount(String deliveCount) {
		DeliveCount = deliveCount;
	}

	public String getCheckTime() {
		return CheckTime;
	}

	public void setCheckTime(String checkTime) {
		CheckTime = checkTime;
	}

	public String getDeliverId() {
		return DeliverId;
	}

	public void setDeliverId(String deliverId) {
		DeliverId = deliverId;
	}


}
