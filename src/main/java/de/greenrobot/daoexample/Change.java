/*
 * A plain data holder for one row of the CHANGE table, with seven fields that ChangeDao maps to
 * columns 0 to 6. Each field is a String or a boxed Integer, so null stands for SQL NULL in both
 * directions. ChangeDao builds instances through the full constructor on reads and reads them back
 * through the getters when binding inserts and updates.
 */
package de.greenrobot.daoexample;

/**
 * Entity mapped to table "CHANGE".
 */
public class Change {

    private String bossID;
    private String dishID;
    private String subOrderID;
    private String storeName;
    private String dishName;
    private String reason;
    /**
     * Boxed Integer rather than int, so a NULL ORDER_TYPE column round-trips as null instead of 0.
     */
    private Integer orderType;

    /**
     * Lets callers create an empty record and fill it through setters; all fields start as null.
     */
    public Change() {
    }

    /**
     * Argument order must match ChangeDao's column indices (bossID at 0, orderType at 6), because
     * readEntity passes cursor values positionally. Swapping two String parameters would still
     * compile but would put data in the wrong fields.
     */
    public Change(String bossID, String dishID, String subOrderID, String storeName, String dishName, String reason, Integer orderType) {
        this.bossID = bossID;
        this.dishID = dishID;
        this.subOrderID = subOrderID;
        this.storeName = storeName;
        this.dishName = dishName;
        this.reason = reason;
        this.orderType = orderType;
    }

    public String getBossID() {
        return bossID;
    }

    public void setBossID(String bossID) {
        this.bossID = bossID;
    }

    public String getDishID() {
        return dishID;
    }

    public void setDishID(String dishID) {
        this.dishID = dishID;
    }

    public String getSubOrderID() {
        return subOrderID;
    }

    public void setSubOrderID(String subOrderID) {
        this.subOrderID = subOrderID;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

}
