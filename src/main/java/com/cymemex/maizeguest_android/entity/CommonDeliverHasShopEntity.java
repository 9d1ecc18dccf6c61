/*
 * Describes one store that a shared delivery worker serves: id, name, logo, address, phone, and
 * how many delivery tasks are open there. It has getters and setters only.
 */
package com.cymemex.maizeguest_android.entity;

/**
 * 公共送餐员所服务的一家店铺，以及该店待送的任务数。
 */
public class CommonDeliverHasShopEntity {
	private String storeId;
	private String name;
	private String logo;
	private String address;
	private String telPhone;
	/**
	 * A plain int that is 0 when never set.
	 */
	private int taskCount;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}
}
