/*
 * Carries the flat record of one order row, merging order, store, customer, rider, agent and
 * location fields with the timestamps of each step in the order's life. Every value other than
 * isChecked and the IsYMKSupport flag is a String, so state codes, amounts, times and coordinates
 * stay text and must be parsed by whoever uses them. Each accessor only reads or writes one field,
 * with no checks or conversion. No call order is needed, and any field that is never set stays
 * null or false.
 */
package com.cymemex.maizeguest_android.entity;

/**
 * Field names keep their key-style spelling (ID, OrderId, kuozhang_type), while most accessors use
 * bean case. Mapping by field name and mapping through the accessors therefore see different keys.
 */
public class OrderItemDataType {

	/**
	 * ID and OrderId are both described as order ids but are separate fields. Nothing here copies
	 * one into the other.
	 */
	private String ID;// 订单Id
	private String StoreName;//商店名称
    private String CustomerId;
    private String PrintStatus;//是否打印
    private String ApplyChangeDishTime;
    /**
     * IsSupport is a String here, whereas OrderDetailDishEntity stores a field of the same name as
     * a boolean. Values cannot be moved between the two classes without conversion.
     */
    private String IsSupport;//是否支持
    private String DishName;//菜名
    private String ChangeDishState;//换菜状态
	private String OrderId;//订单Id
	private String CreateTime;// 如果是待处理，此字段为下单时间字段、如果是待小吃妹接受，此字段为申请退款时间、如果待退款，为审核退款时间、如果待上门骑手配送，此字段为上门自取时间
	private String Price;// 订单金额

	/**
	 * Because State is text, code that branches on it compares strings, for example
	 * "5".equals(getState()). Putting the literal first also avoids a NullPointerException when
	 * State was never set.
	 */
	private String State; // 订单状态 0:待小吃妹接受 1:待小吃妹接受 2:待退款 3:待上门骑手配送（送餐）4:待用户自取（上门自取） 5:完成
    // 6 取消


	private String CancelTime;// 取消订单时间
	private String AcceptTime;// 小吃妹接受时间
	private String SignedTime;// 骑手送达时间
	private String DeliverName; // 骑手名字
	private String ChangedDishTime; // 换菜时间
	private String ItemNo;
    private String DishId;
	private String GiftName;//赠送的礼物
	private String PackPrice;//套餐金额
	private String kuozhang_type;//扩展字段;
	private String UniqueId;//订单唯一标示，用于打印订单和推送广播;
	/**
	 * 送达时间
	 */
	private String DeliveTime;
	/**
	 * 订单类型 0:商店配送 1：上门自取
	 */
	private String OrderType;
	/**
	 * 上门自取地址
	 */
	private String OrderAddress;
	/**
	 * 区域经理手机号码
	 */
	private String AgentTelPhone;
	/**
	 * 区域经理姓名
	 */
	private String AgentName;
	/**
	 * 到店支付定单随机数
	 */
	private String OrderNo;
	/**
	 * 用户手机号
	 */
	private String CusTelPhone;
	/**
	 * 骑手id
	 */
	private String DeliverID;
	/**
	 * 配送金额
	 */
    private String DeliverPrice;
	/**
	 * 商店id
	 */
	private String StoreId;
	/**
	 * 区域经理Id
	 */
	private String AgentId;
	/**
	 * 客户名称
	 */
	private String CusName;
	/**
	 * 经销商名称
	 */
	private String BossName;
	/**
	 * 经度
	 */
	private String Lng;
	/**
	 * 纬度
	 */
	private String Lat;
	/**
	 *商店地址
	 */
	private String StoreAddress;

    /**
     * isChecked starts false and, being private, changes only through setChecked. Its accessor
     * pair isChecked and setChecked makes the bean property checked.
     */
    private boolean isChecked;
    /**
     * Unlike the String IsSupport above, IsYMKSupport is a boolean, so an unset value reads as
     * false rather than null. Its accessors are isIsYMKSupport and setIsYMKSupport.
     */
    private boolean IsYMKSupport;//是否支持云码客支付

    private String Remark;//备注

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }


	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

	public String getPrintStatus() {
		return PrintStatus;
	}

	public void setPrintStatus(String printStatus) {
		PrintStatus = printStatus;
	}

	public String getApplyChangeDishTime() {
		return ApplyChangeDishTime;
	}

	public void setApplyChangeDishTime(String applyChangeDishTime) {
		ApplyChangeDishTime = applyChangeDishTime;
	}

	public String getIsSupport() {
		return IsSupport;
	}

	public void setIsSupport(String isSupport) {
		IsSupport = isSupport;
	}

	public String getDishName() {
		return DishName;
	}

	public void setDishName(String dishName) {
		DishName = dishName;
	}

	public String getChangeDishState() {
		return ChangeDishState;
	}

	public void setChangeDishState(String changeDishState) {
		ChangeDishState = changeDishState;
	}

    public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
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

	public String getDeliverName() {
		return DeliverName;
	}

	public void setDeliverName(String deliverName) {
		DeliverName = deliverName;
	}

	public String getChangedDishTime() {
		return ChangedDishTime;
	}

	public void setChangedDishTime(String changedDishTime) {
		ChangedDishTime = changedDishTime;
	}

	public String getItemNo() {
		return ItemNo;
	}

	public void setItemNo(String itemNo) {
		ItemNo = itemNo;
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

	public String getPackPrice() {
		return PackPrice;
	}
	public void setPackPrice(String packPrice) {
		PackPrice = packPrice;
	}
	/**
	 * The accessors keep the underscore in the field name, giving getKuozhang_type and
	 * setKuozhang_type.
	 */
	public String getKuozhang_type() {
		return kuozhang_type;
	}

	public void setKuozhang_type(String kuozhang_type) {
		this.kuozhang_type = kuozhang_type;
	}


	public String getDeliveTime() {
		return DeliveTime;
	}
	public void setDeliveTime(String deliveTime) {
		DeliveTime = deliveTime;
	}

	public String getOrderType() {
		return OrderType;
	}
	public void setOrderType(String orderType) {
		OrderType = orderType;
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
	public String getDeliverID() {
		return DeliverID;
	}
	public void setDeliverID(String deliverID) {
		DeliverID = deliverID;
	}
	/**
	 * DeliverPrice is stored apart from Price and PackPrice, and no total is formed here. Any sum
	 * of them is the caller's job after parsing the text.
	 */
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
	public String getAgentId() {
		return AgentId;
	}
	public void setAgentId(String agentId) {
		AgentId = agentId;
	}
	public String getCusName() {
		return CusName;
	}
	public void setCusName(String cusName) {
		CusName = cusName;
	}
	public String getBossName() {
		return BossName;
	}
	public void setBossName(String bossName) {
		BossName = bossName;
	}
	/**
	 * Lng and Lat are text. Turning them into numbers with Double.parseDouble throws
	 * NullPointerException when they are unset and NumberFormatException on non-numeric text, so
	 * callers check them first.
	 */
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
	public String getStoreAddress() {
		return StoreAddress;
	}
	public void setStoreAddress(String storeAddress) {
		StoreAddress = storeAddress;
	}
    public boolean isIsYMKSupport() {
        return IsYMKSupport;
    }

    public void setIsYMKSupport(boolean isYMKSupport) {
        this.IsYMKSupport = isYMKSupport;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

	/**
	 * UniqueId is kept separately from ID, OrderId, OrderNo and ItemNo. This getter returns
	 * whatever was set, or null.
	 */
	public String getUniqueId() {
		return UniqueId;
	}

	public void setUniqueId(String uniqueId) {
		UniqueId = uniqueId;
	}
}
