/*
 * A data holder for one row of the GIFT table, with eight fields tying a gift and its points data
 * to a store. Most values are Strings, including integralValue and checkState. number is a boxed
 * Integer and remainPoint a boxed Float, so every field can hold null.
 */
package de.greenrobot.daoexample;

/**
 * 本地数据库，存储积分与赠品（每家商店的）
 * Entity mapped to table "GIFT".
 */
public class Gift {

    private String store_id;
    private String store_name;
    private String giftId;
    private String donation;
    /**
     * A String, so comparing or summing point values needs parsing first.
     */
    private String integralValue;
    private Integer number;
    /**
     * A String here, unlike Dish's Boolean check_state, so its values are whatever text callers
     * store.
     */
    private String checkState;
    /**
     * A boxed Float, so it may be null, and arithmetic on it carries float rounding.
     */
    private Float remainPoint;

    public Gift() {
    }

    /**
     * Arguments follow field declaration order, from store_id to remainPoint. Five adjacent
     * Strings come before number, so swapping two of them still compiles.
     */
    public Gift(String store_id, String store_name, String giftId, String donation, String integralValue, Integer number, String checkState, Float remainPoint) {
        this.store_id = store_id;
        this.store_name = store_name;
        this.giftId = giftId;
        this.donation = donation;
        this.integralValue = integralValue;
        this.number = number;
        this.checkState = checkState;
        this.remainPoint = remainPoint;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getDonation() {
        return donation;
    }

    public void setDonation(String donation) {
        this.donation = donation;
    }

    public String getIntegralValue() {
        return integralValue;
    }

    public void setIntegralValue(String integralValue) {
        this.integralValue = integralValue;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getCheckState() {
        return checkState;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }

    public Float getRemainPoint() {
        return remainPoint;
    }

    public void setRemainPoint(Float remainPoint) {
        this.remainPoint = remainPoint;
    }

}
