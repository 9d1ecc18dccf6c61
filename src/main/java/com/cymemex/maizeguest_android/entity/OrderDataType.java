/*
 * Order record as seen by the store and agent. It holds the order id and number; contact data for
 * customer, agent, boss, store and deliverer; coordinates; lifecycle times; state and print
 * status; and the list of dish items. Times, coordinates and prices are all strings, so sorting by
 * time or working out distances needs the caller to parse them. Every value, the dishDatas list
 * included, is stored and returned by reference with no checks.
 */
package com.cymemex.maizeguest_android.entity;

import java.util.List;

public class OrderDataType{
	private	 String OrderId; // 订单Id 标识
	private	 String OrderAddress; // 客户地址
	private	 String AgentTelPhone; // 代理商电话(FixPhone)
	private	 String AgentName;	// 代理商名称(CompanyName)
	private	 String OrderNo; // 订单单号
	private	 String CusTelPhone; // 客户电话
	private	 String BossName; // 老板名称
	/**
	 * The coordinates stay as text, so map use parses them, for example with Double.parseDouble,
	 * which throws NumberFormatException on bad text and NullPointerException on null.
	 */
	private	 String Lng; // 经
	private  String  Lat; // 维	
	private	 String DeliverID; // 理货员ID(代理商理货员)
	private	 String DeliverPrice; // 理货员价格
	private  String  StoreId; // 商户Id 标识
	private	 String StoreAddress; // 商户地址
	private	 String AgentId; // 代理商Id 标识
	/**
	 * The getter returns the stored list itself. The element type differs from the dishDatas list
	 * in ExchangeDishByShopNotifyContentEntity, so the two cannot be passed to each other.
	 */
	private	 List<OrderItemDataType> dishDatas; //菜式List
		
	private	 String CusName;//下单用户名
	/**
	 * Each time field stays null until its setter is called, so display code must handle stages
	 * the order has not reached yet.
	 */
	private	 String CreateTime;//下单时间
	private	 String DeliveTime;// 送出时间
	private	 String CancelTime;// 取消时间
	private	 String AcceptTime;// 接单时间
	private	 String SignedTime;// 签收时间
	
	/**
	 * state and storeName are lowercase, unlike the other fields, but their accessors still read
	 * getState and getStoreName.
	 */
	private String state;// 订单状态
	/**
	 * Accessed through isTag() and setTag(boolean), and through isChecked() and
	 * setChecked(boolean) for isChecked below.
	 */
	private boolean isTag;
	private	 String DeliverName;//理货员名称
	private String storeName;//商店名称
	/**
	 * Kept as a string, so the printed case is matched against the text "1".
	 */
	private String PrintStatus;//1 已打印，0 未打印
	private boolean isChecked;
	/**
	 * Read through isIsYMKSupport; it is false until set.
	 */
	private boolean IsYMKSupport;
	private	 String CusId;//客户ID
	
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getOrderAddress() {
		return OrderAddress;
	}
	public void setOrderAddress(String orderAddress) {
		OrderAddress = orderAddress;
	}
	public String getAgentTelPhone() {
		return AgentTelPhone;
	}
	public void setAgentTelPhone(String agentTelPhone) {
		AgentTelPhone = agentTelPhone;
	}
	public String getAgentName() {
		return AgentName;
	}
	public void setAgentName(String agentName) {
		AgentName = agentName;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public String getCusTelPhone() {
		return CusTelPhone;
	}
	public void setCusTelPhone(String cusTelPhone) {
		CusTelPhone = cusTelPhone;
	}
	public String getBossName() {
		return BossName;
	}
	public void setBossName(String bossName) {
		BossName = bossName;
	}
	public String getLng() {
		return Lng;
	}
	public void setLng(String lng) {
		Lng = lng;
	}
	public String getLat() {
		return Lat;
	}
	public void setLat(String lat) {
		Lat = lat;
	}
	public String getDeliverID() {
		return DeliverID;
	}
	public void setDeliverID(String deliverID) {
		DeliverID = deliverID;
	}
	public String getDeliverPrice() {
		return DeliverPrice;
	}
	public void setDeliverPrice(String deliverPrice) {
		DeliverPrice = deliverPrice;
	}
	public String getStoreId() {
		return StoreId;
	}
	public void setStoreId(String storeId) {
		StoreId = storeId;
	}
	public String getStoreAddress() {
		return StoreAddress;
	}
	public void setStoreAddress(String storeAddress) {
		StoreAddress = storeAddress;
	}
	public String getAgentId() {
		return AgentId;
	}
	public void setAgentId(String agentId) {
		AgentId = agentId;
	}
	public List<OrderItemDataType> getDishDatas() {
		return dishDatas;
	}
	public void setDishDatas(List<OrderItemDataType> dishDatas) {
		this.dishDatas = dishDatas;
	}
	public String getCusName() {
		return CusName;
	}
	public void setCusName(String cusName) {
		CusName = cusName;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getDeliveTime() {
		return DeliveTime;
	}
	public void setDeliveTime(String deliveTime) {
		DeliveTime = deliveTime;
	}
	public String getCancelTime() {
		return CancelTime;
	}
	public void setCancelTime(String cancelTime) {
		CancelTime = cancelTime;
	}
	public String getAcceptTime() {
		return AcceptTime;
	}
	public void setAcceptTime(String acceptTime) {
		AcceptTime = acceptTime;
	}
	public String getSignedTime() {
		return SignedTime;
	}
	public void setSignedTime(String signedTime) {
		SignedTime = signedTime;
	}
	public boolean isTag() {
		return isTag;
	}
	public void setTag(boolean isTag) {
		this.isTag = isTag;
	}
	public String getDeliverName() {
		return DeliverName;
	}
	public void setDeliverName(String deliverName) {
		DeliverName = deliverName;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPrintStatus() {
		return PrintStatus;
	}
	public void setPrintStatus(String printStatus) {
		PrintStatus = printStatus;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public boolean isIsYMKSupport() {
		return IsYMKSupport;
	}
	public void setIsYMKSupport(boolean isYMKSupport) {
		IsYMKSupport = isYMKSupport;
	}
	public String getCusId() {
		return CusId;
	}
	public void setCusId(String cusId) {
		CusId = cusId;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	
}
