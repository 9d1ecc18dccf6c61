/*
 * Profile of a store member with name, id, points, verification state and support count held as
 * strings and a delivery flag held as a boolean. The fields have package access and the accessors
 * store values unchanged.
 */
package com.cymemex.maizeguest_android.entity;

public class MemberProfileEntity {
	String StoreName;
	String StoreId;
	String Integral;
	/**
	 * The only boolean field, false until set and read through isIsDelive; the others, VerifyState
	 * included, have to be compared as text.
	 */
	boolean IsDelive;
	String VerifyState;
	String SupportCount;

	// Integral String 积分； VerifyState =1为认证代理商；SupportCount 点击数

	public String getStoreName() {
		return StoreName;
	}

	public void setStoreName(String storeName) {
		StoreName = storeName;
	}

	public String getStoreId() {
		return StoreId;
	}

	public void setStoreId(String storeId) {
		StoreId = storeId;
	}

	public String getIntegral() {
		return Integral;
	}

	public void setIntegral(String integral) {
		Integral = integral;
	}

	public String getVerifyState() {
		return VerifyState;
	}

	public void setVerifyState(String verifyState) {
		VerifyState = verifyState;
	}

	public String getSupportCount() {
		return SupportCount;
	}

	public void setSupportCount(String supportCount) {
		SupportCount = supportCount;
	}

	public boolean isIsDelive() {
		return IsDelive;
	}

	public void setIsDelive(boolean isDelive) {
		IsDelive = isDelive;
	}

}
