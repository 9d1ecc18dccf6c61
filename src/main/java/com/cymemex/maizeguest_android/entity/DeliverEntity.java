/*
 * Holds one delivery person's ID, nickname, task count, common-deliverer flag and selection mark,
 * with plain getters and setters.
 */
package com.cymemex.maizeguest_android.entity;

public class DeliverEntity {//配送员实体
	private String id;
	private String nickName;//名称
	private int taskCount;//任务数
	private boolean isCommon;//是否常用配送员
	/**
	 * The selection mark is a String rather than a boolean, so its meaning depends on the text
	 * callers store. It is null until set.
	 */
	private String cheaked;//选中标记
	/**
	 * deliverId is separate from id, and nothing here keeps the two equal.
	 */
	private String deliverId;//配送员id
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getTaskCount() {
		return taskCount;
	}
	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}
	public boolean isCommon() {
		return isCommon;
	}
	public void setCommon(boolean isCommon) {
		this.isCommon = isCommon;
	}
	public String getCheaked() {
		return cheaked;
	}
	public void setCheaked(String cheaked) {
		this.cheaked = cheaked;
	}
	public String getDeliverId() {
		return deliverId;
	}
	public void setDeliverId(String deliverId) {
		this.deliverId = deliverId;
	}
	
	
	
}
