/*
 * Plain data holder for one store: private fields with a getter and setter each, no logic, no
 * validation and only the default constructor. Most values, including prices, coordinates, times
 * and counts, are kept as strings exactly as set. Flags such as open, discount, verified, valid
 * and promotion are booleans. Every field starts at its Java default, so strings read null and
 * flags read false until a setter runs.
 */
package com.cymemex.maizeguest_android.entity;

public class StoreEntity {

    /**
     * Field names keep their leading capitals, which is why most setters can assign without this:
     * the lower-case parameter never shadows the field.
     */
    private String Name;
    private String ManagerName;
    private String TelPhone;
    private String Address;
    /**
     * Coordinates are strings, so any distance or map use has to parse them first, and
     * Double.parseDouble throws on null or non-numeric text.
     */
    private String Lng;
    private String Lat;
    /**
     * DeliverPrice, PackPrice and sendPrice are also strings, so convert them before adding them
     * to a total; otherwise + joins the text instead of summing it.
     */
    private String DeliverPrice;
    /**
     * Boolean flags default to false, so a freshly built entity reports not discounted, closed,
     * unverified, invalid and without promotion.
     */
    private boolean IsDiscount;
    private String CityName;
    private String ID;
    private boolean IsOpen;
    /**
     * The delivery window bounds are raw strings, so comparing them against a clock needs parsing
     * in whatever format the setter was given.
     */
    private String DeliverBeginTime;
    private String DeliverEndTime;
	private String ServiceType;
	private boolean IsVerify;
	private boolean IsValid;
	private String RangeId;
	private String RangeName;
	private String SupportCount;
	private String PackPrice;
	private String VerifyState;
	/**
	 * From here the fields start lower-case, so their setters must write this.field; otherwise the
	 * parameter, having the same name, would be assigned to itself.
	 */
	private String icon;
	private String openTime;
	private String key;
	private String sendPrice;
	private String ExistenceType;
	private boolean IsPromotion;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getManagerName() {
        return ManagerName;
    }

    public void setManagerName(String managerName) {
        ManagerName = managerName;
    }

    public String getTelPhone() {
        return TelPhone;
    }

    public void setTelPhone(String telPhone) {
        TelPhone = telPhone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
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

    public String getDeliverPrice() {
        return DeliverPrice;
    }

    public void setDeliverPrice(String deliverPrice) {
        DeliverPrice = deliverPrice;
    }

    /**
     * Boolean accessors put is in front of the field name, giving names such as isIsDiscount.
     */
    public boolean isIsDiscount() {
        return IsDiscount;
    }

    public void setIsDiscount(boolean isDiscount) {
        IsDiscount = isDiscount;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public boolean isIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(boolean isOpen) {
        IsOpen = isOpen;
    }

    public String getDeliverBeginTime() {
        return DeliverBeginTime;
    }

    public void setDeliverBeginTime(String deliverBeginTime) {
        DeliverBeginTime = deliverBeginTime;
    }

    public String getDeliverEndTime() {
        return DeliverEndTime;
    }

    public void setDeliverEndTime(String deliverEndTime) {
        DeliverEndTime = deliverEndTime;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public boolean isIsVerify() {
        return IsVerify;
    }

    public void setIsVerify(boolean isVerify) {
        IsVerify = isVerify;
    }

    public boolean isIsValid() {
        return IsValid;
    }

    public void setIsValid(boolean isValid) {
        IsValid = isValid;
    }

    public String getRangeId() {
        return RangeId;
    }

    public void setRangeId(String rangeId) {
        RangeId = rangeId;
    }

    public String getRangeName() {
        return RangeName;
    }

    public void setRangeName(String rangeName) {
        RangeName = rangeName;
    }

    public String getSupportCount() {
        return SupportCount;
    }

    public void setSupportCount(String supportCount) {
        SupportCount = supportCount;
    }

    public String getPackPrice() {
        return PackPrice;
    }

    public void setPackPrice(String packPrice) {
        PackPrice = packPrice;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

	public String getVerifyState() {
		return VerifyState;
	}

	public void setVerifyState(String verifyState) {
		VerifyState = verifyState;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSendPrice() {
		return sendPrice;
	}

	public void setSendPrice(String sendPrice) {
		this.sendPrice = sendPrice;
	}

	public String getExistenceType() {
		return ExistenceType;
	}

	public void setExistenceType(String existenceType) {
		ExistenceType = existenceType;
	}

	public boolean isIsPromotion() {
		return IsPromotion;
	}

	public void setIsPromotion(boolean isPromotion) {
		IsPromotion = isPromotion;
	}
}
