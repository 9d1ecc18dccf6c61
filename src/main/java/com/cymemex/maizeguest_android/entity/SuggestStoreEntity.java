/*
 * Data holder for one suggestion thread per store: its own ID, the store's ID and name, who
 * replied last and when, all as Strings.
 */
package com.cymemex.maizeguest_android.entity;

/**
 * 我的建议列表里的一条（按店铺）。
 */
public class SuggestStoreEntity {
	private String ID;
	private String storeId;
	private String storeName;
	/**
	 * Kept as a String flag rather than a boolean; its accepted values are not checked here.
	 */
	private String isStoreLastReply;
	private String lastReplyTime;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getIsStoreLastReply() {
		return isStoreLastReply;
	}

	public void setIsStoreLastReply(String isStoreLastReply) {
		this.isStoreLastReply = isStoreLastReply;
	}

	public String getLastReplyTime() {
		return lastReplyTime;
	}

	public void setLastReplyTime(String lastReplyTime) {
		this.lastReplyTime = lastReplyTime;
	}
}
